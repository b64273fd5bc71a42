package com.torlafen;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torlafen.api.ApiClient;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import surveyserver.SurveyServer;

/** Touches as a user gives them, and the survey server's stand-in with the app pointed at it. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Lays out the list and taps the middle of the row at position. */
    public static void tapRow(RecyclerView list, int position) {
        // Scrolling first makes the row at position get laid out, since findViewByPosition finds
        // only rows that are attached.
        list.scrollToPosition(position);
        layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        // The coordinates are in the list's own space, because the events go to the list and not
        // to the row.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** Taps the middle of a view inside a list's row, as a finger on it does. */
    public static void tapInRow(RecyclerView list, View child) {
        int[] in = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(in);
        child.getLocationInWindow(at);
        // Taking the list's window position from the child's gives the child's place inside the
        // list, even when it sits deep inside a row. For example, a list at (0, 200) and a 100×40
        // child at (300, 450) get a tap at (350, 270).
        tap(list, at[0] - in[0] + child.getWidth() / 2f, at[1] - in[1] + child.getHeight() / 2f);
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, and the up comes 50 ms later. That is well short of a
        // long press, so it reads as a click.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // A click from a touch is posted to the main looper, so idling runs the click handler
        // before this returns.
        ShadowLooper.idleMainLooper();
    }

    public static void layout(View root) {
        // A view that was never laid out has a width and height of 0, so it is sized to 720×1280
        // instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the list's rows, read from the view with id textId in each row. */
    public static java.util.List<String> rowTexts(RecyclerView list, int textId) {
        // Only rows that are attached after layout are read, so rows beyond the screen are left
        // out.
        layout(list.getRootView());
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Starts the survey server's stand-in and points ApiClient at it. */
    public static SurveyServer startServer() throws IOException {
        SurveyServer server = SurveyServer.start();
        // A system property holds for the whole JVM, so it stays set for later tests until another
        // server overwrites it.
        System.setProperty(ApiClient.API_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Runs the main thread until condition holds, for answers that come back from the server; its
     * clock moves on with the real one, so messages posted with a delay arrive too.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each round moves the looper's clock on by 10 ms
        // and then sleeps 10 ms, so the two clocks keep roughly in step.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The check comes after idling, so even a condition that already holds lets queued
            // messages run once.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The sleep gives the server and background threads real time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the login screen, as a user does, and waits for the stored token. */
    public static void loginAs(String email, String password) {
        LoginActivity activity = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((android.widget.EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        // A finishing login screen is taken as success. A failed login never finishes and times
        // out here with an AssertionError.
        waitFor(activity::isFinishing);
    }

    /** Grants location, as the user does in the prompt, with GPS on; returns the location manager. */
    public static android.location.LocationManager grantLocation() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** The listeners that get location updates: trackers only (true), or every one (false). */
    public static long listening(boolean trackers) {
        android.location.LocationManager locations = (android.location.LocationManager) androidx.test.core.app.ApplicationProvider
                .getApplicationContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        // distinct counts a listener only once, even if it is registered more than once.
        return org.robolectric.Shadows.shadowOf(locations).getLocationUpdateListeners().stream()
                .filter(listener -> !trackers || listener instanceof fr.quentinklein.slt.LocationTracker).distinct().count();
    }

    /** Takes this device off the network (true) or puts it back. */
    public static void offline(boolean offline) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) androidx.test.core.app.ApplicationProvider
                .getApplicationContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. Otherwise the device gets a connected Wi-Fi
        // network.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(offline ? null
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Opens the farm list and taps the farm of that name, as the user picks a farm. */
    public static void chooseFarm(String name) {
        DashboardActivity dashboard = org.robolectric.Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        // The farm rows come from the server, so this waits for them. Only laid-out rows are
        // searched, so a farm below the screen is never found.
        waitFor(() -> rowTexts(list, R.id.tvName).contains(name));
        // The child index is used as the adapter position, which holds only while the list still
        // starts at its first row.
        tapRow(list, rowTexts(list, R.id.tvName).indexOf(name));
    }

    /** The farm list, a tap on the farm, and the forms screen that tap opens. */
    public static DashboardActivity formsOf(String farm) {
        chooseFarm(farm);
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // The tap may start other activities first, so the loop skips to the first intent that
        // carries "result". If no such intent exists, getNextStartedActivity returns null and this
        // throws a NullPointerException.
        android.content.Intent forms = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        while (!forms.hasExtra("result")) {
            forms = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        }
        return org.robolectric.Robolectric.buildActivity(DashboardActivity.class, forms).setup().get();
    }

    /** Taps the form's row, picks the option and answers the screen that opens. */
    public static android.content.Intent option(DashboardActivity dashboard, int row, int mode) {
        tapRow((RecyclerView) dashboard.findViewById(R.id.recyclerView), row);
        // Idling lets the options dialog show before its list is read.
        ShadowLooper.idleMainLooper();
        android.widget.ListView modes = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // The child index is used as the item position, so this needs the dialog's list to be laid
        // out from its first item.
        modes.performItemClick(modes.getChildAt(mode), mode, mode);
        // This is null if the option started no activity.
        return org.robolectric.Shadows.shadowOf(dashboard).getNextStartedActivity();
    }
}
