/*
 * Each screen is built from the intent the previous one started, then passed to show, which lays
 * it out, prints its visible view tree and saves a numbered PNG. The option dialog is only
 * printed, not saved as a picture. The login steps run only when start.login is set; otherwise the
 * command stops after the launcher screen.
 */
package com.torlafen.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.torlafen.R;
import com.torlafen.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import surveyserver.SurveyServer;

/**
 * The start command (mvn test -Prun): starts the survey server's stand-in, points the app at it,
 * launches the manifest's launcher activity, and, with -Dstart.login=email:password, logs in and
 * follows the app to the farm list, the first farm's forms and the first form's options. Prints
 * each screen's view tree and writes a screenshot of it under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Screenshot counter, incremented before use, so the first file is named 1-<activity>.png.
     */
    private static int screens;

    @Test
    public void start() throws Exception {
        SurveyServer server = TestSupport.startServer();
        System.out.println("survey server stand-in at " + server.baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        // Takes the first activity that answers the launcher intent. If none does, get(0) throws.
        ResolveInfo launcher = ApplicationProvider.getApplicationContext().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        show(activity);

        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            ((EditText) activity.findViewById(R.id.edtEmail)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) activity.findViewById(R.id.edtPassword)).setText(login.substring(login.indexOf(':') + 1));
            activity.findViewById(R.id.btnLogin).performClick();
            // activity is reassigned below, so the lambda needs this final copy.
            Activity from = activity;
            // peek leaves the intent in place, and the next line then consumes it.
            TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            long until = System.currentTimeMillis() + 1500;
            // Gives the next screen 1.5 s of real time, with the main looper running, before it is
            // printed and photographed.
            TestSupport.waitFor(() -> System.currentTimeMillis() > until);
            show(activity);

            // a farm's forms, and the options of its first form
            androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recyclerView);
            TestSupport.tapRow(list, 0);
            // Assumes tapping the first row started an activity. A null intent here would throw.
            Intent forms = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(forms.getComponent().getClassName()).asSubclass(Activity.class), forms).setup().get();
            show(activity);
            TestSupport.tapRow((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recyclerView), 0);
            // The tap on the first form's row is expected to leave its options dialog as the
            // latest dialog.
            android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("== option dialog");
            print(options.getWindow().getDecorView(), "");
        }
        // Reached only when every step succeeded, because an exception skips the stop.
        server.stop();
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        TestSupport.layout(root);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root, "");
        // Sized to the root as just laid out. The white fill makes transparent areas show white in
        // the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // For example, the second screen shown as DashboardActivity gives
        // target/screenshots/2-DashboardActivity.png.
        File file = new File("target/screenshots", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so views without an id print no name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and EditTexts are TextViews too, so their text is printed.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // An adapter's items print through their toString, one line each, such as the entries of
        // the option dialog's list.
        if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getAdapter() != null) {
            android.widget.Adapter items = ((android.widget.AdapterView<?>) view).getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                System.out.println(indent + "  - " + items.getItem(i));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
