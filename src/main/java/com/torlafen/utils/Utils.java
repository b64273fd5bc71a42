package com.torlafen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.torlafen.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Small helpers shared by the screens: empty checks, network state, dialogs, toasts, multipart
 * parts for the survey server and date formatting.
 */
public class Utils {

    /** Null and "" are empty; any other text, "null" included, is not. */
    public static boolean isEmptyString(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. A null service or no active network both count as
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows and returns a progress dialog; the caller dismisses it. */
    public static ProgressDialog showProgress(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // With cancelable false, back and outside taps do not dismiss it.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** A two-button dialog; an empty label leaves its button out. */
    public static void showAlert(Context context, String title, String message, String positive, String negative,
                                 DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (!isEmptyString(positive)) {
            // Both buttons share one listener, which tells them apart by the `which` argument:
            // BUTTON_POSITIVE or BUTTON_NEGATIVE.
            builder.setPositiveButton(positive, listener);
        }
        if (!isEmptyString(negative)) {
            builder.setNegativeButton(negative, listener);
        }
        builder.show();
    }

    /**
     * A dialog with up to three buttons, btnPositive, btnNagative and btnCancel, labelled with
     * positive, negative and cancel; a button whose label is empty is hidden. A click dismisses the
     * dialog and is handed to listener with the clicked button.
     */
    public static void showAlertCustomNew(Context context, String message, String title, boolean cancelable,
                                          String positive, String negative, String neutral, String cancel,
                                          final View.OnClickListener listener) {
        // The root is null because the view is attached to the dialog by setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_custom, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create();
        if (!isEmptyString(title)) {
            dialog.setTitle(title);
        }
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        // ids and labels are paired by index, so they must keep the same length and order.
        int[] ids = {R.id.btnPositive, R.id.btnNagative, R.id.btnCancel};
        String[] labels = {positive, negative, cancel};
        for (int i = 0; i < ids.length; i++) {
            TextView button = view.findViewById(ids[i]);
            button.setText(labels[i]);
            button.setVisibility(isEmptyString(labels[i]) ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs. The listener gets the clicked
                    // button and tells buttons apart by its id.
                    dialog.dismiss();
                    listener.onClick(v);
                }
            });
        }
        dialog.show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static MultipartBody.Part prepareStringPart(String name, String value) {
        // A null value is sent as "", so the part is still present in the request.
        return MultipartBody.Part.createFormData(name, value == null ? "" : value);
    }

    public static MultipartBody.Part prepareImageFilePart(String partName, File file) {
        // The file's own name is sent as the part's filename, so the server sees "stem.jpg", not a
        // full path.
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    /** Zero-pads to two digits: 3 gives "03", 12 gives "12". */
    public static String towDigit(int value) {
        // Locale.US keeps ASCII digits on any device. Values are never cut: 123 gives "123", and
        // -3 gives "-3".
        return String.format(Locale.US, "%02d", value);
    }

    public static String getTwoDigit(int value) {
        // Same as towDigit.
        return towDigit(value);
    }

    /** Parses value with pattern; null when value is missing or does not match. */
    public static Date getDateFromString(String value, String pattern) {
        if (isEmptyString(value)) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // is lenient and parses only a leading match. With "yyyy-MM-dd", "2021-13-01" gives 1
            // January 2022, and "2021-01-05x" parses.
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Downloads an image; blocking, so it runs off the main thread. Null when it fails. */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            // On the main thread this throws NetworkOnMainThreadException, which the catch turns
            // into null.
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream gives null when the body is not an image.
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** True for the colours Color.parseColor accepts, e.g. "#FF0000" or "red". */
    public static boolean isValidHex(String color) {
        if (isEmptyString(color)) {
            return false;
        }
        try {
            // Accepts #RRGGBB, #AARRGGBB and colour names; a three-digit form like "#FFF" throws
            // and gives false.
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Shows the image at url over the whole screen; a tap closes it. */
    public static void showFullImage(Context context, String url) {
        // The full-screen theme without a title bar lets the image take the whole screen.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        // The app icon shows until the image loads.
        Picasso.with(context).load(url).placeholder(R.drawable.app_icon).into(imageView);
        dialog.show();
    }
}
