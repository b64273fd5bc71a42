/*
 * Runs one scan per launch. onCreate hands the camera app a FileProvider URI for scan.jpg in the
 * app's external files directory. onActivityResult then decodes that file through decode and
 * finishes. The camera writes the picture to that URI, so the file path is kept in imageFile
 * between the two calls, and each launch reuses the same path.
 */
package com.torlafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.torlafen.utils.Utils;

import java.io.File;

/**
 * Takes a picture of a bar or QR code with the camera app, reads the code in it and returns it as
 * "code". Without a readable code it says so and returns nothing.
 */
public class ScanerActivity extends AppCompatActivity {
    private static final int RQ_CAMERA = 1;
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFile = new File(getExternalFilesDir(null), "scan.jpg");
        // The authority must match a FileProvider declared as the package name plus ".provider",
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Without an app that can take a picture, the screen shows a toast and closes without
        // setting a result.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Utils.showToast(this, getString(R.string.no_app_for_picture));
            finish();
            return;
        }
        startActivityForResult(intent, RQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reads the file. decodeFile gives null for a missing or unreadable
        // file, and decode turns that into a null code.
        String code = resultCode == Activity.RESULT_OK ? decode(BitmapFactory.decodeFile(imageFile.getAbsolutePath())) : null;
        if (code != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("code", code));
        } else if (resultCode == Activity.RESULT_OK) {
            Utils.showToast(this, getString(R.string.no_code_found));
        }
        finish();
    }

    /** The text of the code in the picture, or null when none can be read. */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Holds one ARGB int per pixel, e.g. a 4000x3000 photo needs 12,000,000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so rows are packed back to back from offset 0.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // Pixels are turned into luminance, binarized by HybridBinarizer, and tried against
            // every format MultiFormatReader supports.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (NotFoundException e) {
            // A picture with no readable code gives null, which onActivityResult reports with a
            // toast.
            return null;
        }
    }
}
