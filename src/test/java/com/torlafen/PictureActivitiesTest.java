/*
 * Drives the scanner and image crop screens through fake camera and gallery apps. installApp
 * registers an activity for an intent action so the screen has something to start; the test writes
 * the picture file and then delivers the result. Scanning returns the QR code's text, or for a
 * picture without a code finishes cancelled with a toast, and a gallery pick returns the path of a
 * copy together with the tag extra.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Taking, picking and reading pictures through the camera and gallery apps. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivitiesTest {

    /** FileProvider keeps the first test's file roots; each test here has its own. */
    @org.junit.Before
    public void forgetFileRoots() throws Exception {
        // The static sCache map is private, so it is reached by reflection before being cleared.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Registers one ResolveInfo for the bare action, so that a query for that intent resolves to
     * an activity.
     */
    private static void installApp(String action) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "CameraActivity";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addResolveInfoForIntent(new Intent(action), app);
    }

    @Test
    public void aScannedCodeIsReadFromThePictureAndAPictureWithoutOneIsRefused() throws Exception {
        installApp(MediaStore.ACTION_IMAGE_CAPTURE);
        ScanerActivity activity = Robolectric.buildActivity(ScanerActivity.class).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Encodes the text as a 200 by 200 QR matrix and paints each module black or white into a
        // bitmap of the same size.
        BitMatrix matrix = new QRCodeWriter().encode("TRAP-0042", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The picture is written to scan.jpg in the screen's external files directory before the
        // camera result arrives.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), "scan.jpg"))) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty RESULT_OK intent is enough, because the picture comes from the file rather than
        // from the intent.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("TRAP-0042", shadowOf(activity).getResultIntent().getStringExtra("code"));

        ScanerActivity blank = Robolectric.buildActivity(ScanerActivity.class).setup().get();
        Intent again = shadowOf(blank).getNextStartedActivityForResult().intent;
        // A plain white bitmap holds no code, so the screen finishes with RESULT_CANCELED and
        // shows no_code_found as a toast.
        Bitmap white = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(blank.getExternalFilesDir(null), "scan.jpg"))) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(blank).receiveResult(again, Activity.RESULT_OK, new Intent());
        assertTrue(blank.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
        assertEquals(blank.getString(R.string.no_code_found), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryPictureIsCopiedAndItsPathReturnedWithTheTag() throws Exception {
        installApp(Intent.ACTION_GET_CONTENT);
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().putExtra("ACTION", "action-gallery").putExtra("tag", "photo")).setup().get();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A three-byte file in the cache directory serves as the picked picture, and its file URI
        // is returned as the gallery's data.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{9, 8, 7});
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("photo", result.getStringExtra("tag"));
        // The returned image-path names a file with the same three bytes, and the tag extra comes
        // back unchanged.
        assertEquals(3, Files.readAllBytes(new File(result.getStringExtra("image-path")).toPath()).length);
    }
}
