package com.torlafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.torlafen.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera app or the gallery, as its "ACTION" extra asks, saves it to a file
 * of the app and returns the file's path as "image-path" with the caller's "tag". A failure returns
 * RESULT_FIRST_USER with "error_msg".
 */
public class ImageCropActivity extends AppCompatActivity {
    private static final int RQ_CAMERA = 1;
    private static final int RQ_GALLERY = 2;
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFile = new File(getExternalFilesDir(null), "img-" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        int request;
        if (Constant.IntentExtras.ACTION_CAMERA.equals(getIntent().getStringExtra("ACTION"))) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            request = RQ_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            request = RQ_GALLERY;
        }
        if (intent.resolveActivity(getPackageManager()) == null) {
            fail(getString(R.string.no_app_for_picture));
            return;
        }
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == RQ_GALLERY) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(imageFile)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                fail(getString(R.string.picture_not_read));
                return;
            }
        }
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra(Constant.IntentExtras.IMAGE_PATH, imageFile.getAbsolutePath())
                .putExtra("tag", getIntent().getStringExtra("tag")));
        finish();
    }

    private void fail(String message) {
        setResult(Activity.RESULT_FIRST_USER, new Intent().putExtra("error_msg", message));
        finish();
    }
}
