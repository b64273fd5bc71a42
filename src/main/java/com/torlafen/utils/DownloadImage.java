/*
 * Fetches an image from a URL on a background thread, saves it as a file, and records the file
 * path in preferences with the URL as the key, so a later run reuses the file while it still
 * exists. A task built with a Handler sends the path back in a message under "path". A task
 * without one shows a progress dialog, then dismisses it and shows a toast. The dialog is created
 * only when there is no handler and dismissed only in that same case, so both methods depend on
 * the same null check.
 */
package com.torlafen.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadImage extends AsyncTask<String, Void, String> {
    private String TAG = "DownloadImage";
    Context context;
    /**
     * Written by saveImage and doInBackground, and read by onPostExecute in place of its
     * parameter. Both hold the same value. Stays "" when no file was saved.
     */
    public String fileOutPath = "";
    ProgressDialog dialog;
    Handler handler;

    public DownloadImage(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (handler == null) {
            dialog = Utils.showProgress(context, "Downloading..", true);
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // The image URL doubles as the preference key for its cached local path; a path whose
        // file is gone is downloaded again, and only a saved file's path is kept
        String filepath = Preferences.getAppPrefString(params[0]);
        if (Utils.isEmptyString(filepath) || !new File(filepath).exists()) {
            Bitmap map = Utils.getBitmapfromUrl(params[0]);
            fileOutPath = saveImage(context, map);
            if (!Utils.isEmptyString(fileOutPath))
                Preferences.writeSharedPreferences(params[0], fileOutPath);
        } else {
            fileOutPath = filepath;
        }

        return fileOutPath;
    }

    @Override
    protected void onPostExecute(String s) {
        if (handler != null) {
            System.out.println("sent msg");
            Message msg = new Message();
            Bundle data = new Bundle();
            // Receivers read the result under "path". The value is "" when the download or save
            // failed.
            data.putString("path", fileOutPath);
            msg.setData(data);
            handler.sendMessage(msg);

        } else {
            dialog.dismiss();
            Utils.showToast(context, "Download completed");


        }

    }

    /**
     * Returns the fileOutPath field. If anything throws, including a null bitmap from a failed
     * download, the field keeps its earlier value, which is "" for a new task.
     */
    public String saveImage(Context context, Bitmap image) {

        try {
            String folderName = context.getPackageName() + File.separator + ".imaginary";

            File directory = null;
            // On Android 11 and later the folder goes under the app-specific external Pictures
            // directory. On earlier versions it goes under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + folderName + File.separator);
            } else {
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator);
            }


            // The mkdirs result is not checked. If the folder is missing, the FileOutputStream
            // throws and the outer catch handles it.
            directory.mkdirs();
            // A millisecond timestamp names each file, so downloading again creates a new file and
            // leaves any earlier one in place.
            String filename = "img-" + System.currentTimeMillis() + ".jpg";
            File file = new File(directory, filename);


            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            // Gives every app read access to the file, not only the owner.
            file.setReadable(true, false);
            fileOutPath = file.getAbsolutePath();
            System.out.println("path " + file.getAbsolutePath());


        } catch (Exception e) {
            e.printStackTrace();
        }


        return fileOutPath;
    }
}
