/*
 * Checks the field task list and the screens it opens against the server that LoggedInTest starts,
 * whose data gives the chosen farm five tasks. tasks() opens the list and waits until its adapter
 * holds all five. names() reads task names from the adapter, and details() follows a row tap into
 * TaskDetailApplicationActivity. Submissions are verified by reading server.data() back and
 * finding a task by id with task(). Map checks read MapRenderer.lastMap(), and date entry goes
 * through pickDateTime, which confirms the date dialog and then the time dialog it opens.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class FieldTasksTest extends LoggedInTest {

    private FieldTaskActivity tasks() {
        // The farm has to be chosen before the list is built, because the list loads that farm's
        // tasks. The wait holds the caller until the adapter has all five.
        TestSupport.chooseFarm("Hillside Farm");
        FieldTaskActivity activity = Robolectric.buildActivity(FieldTaskActivity.class).setup().get();
        TestSupport.waitFor(() -> names(activity).size() == 5);
        return activity;
    }

    private static List<String> names(FieldTaskActivity activity) {
        List<String> names = new java.util.ArrayList<>();
        // Reading the adapter's data counts rows that are not laid out on screen too.
        for (com.torlafen.models.Task task : ((com.torlafen.adapter.TaskAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            names.add(task.getName());
        }
        return names;
    }

    private static JsonObject task(JsonObject data, int id) {
        // An unknown id fails the test instead of returning null.
        for (com.google.gson.JsonElement task : data.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("id").getAsInt() == id) {
                return task.getAsJsonObject();
            }
        }
        throw new AssertionError("no task " + id);
    }

    /** Taps the task's row and opens the details screen the tap starts. */
    private TaskDetailApplicationActivity details(FieldTaskActivity list, int row) {
        // Building the details screen from the started intent gives it the same task extras that a
        // real start would.
        TestSupport.tapRow((RecyclerView) list.findViewById(R.id.recyclerView), row);
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(TaskDetailApplicationActivity.class, next).setup().get();
    }

    @Test
    public void theFarmsTasksAreListedWithTheirStatusAndKeptForOffline() {
        FieldTaskActivity activity = tasks();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Scout block A", "Move fertiliser", "Irrigate block B", "Fence repair", "Pruning crew"), names(activity));
        // Only the first two statuses are checked: task one is Open and the transfer task is In
        // progress.
        assertEquals(Arrays.asList("Open", "In progress"), TestSupport.rowTexts(list, R.id.tvStatus).subList(0, 2));
        View transferRow = list.getLayoutManager().findViewByPosition(1);
        // The transfer row shows an extra label. Binding position 2's task into the same holder
        // has to clear it, or a recycled card would keep the transfer text.
        assertEquals("Transfer Task", ((TextView) transferRow.findViewById(R.id.tvLabelEndDate)).getText().toString());
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(list.findViewHolderForAdapterPosition(1), 2); // the card recycled
        assertEquals("", ((TextView) transferRow.findViewById(R.id.tvLabelEndDate)).getText().toString());

        // With the server down and offline mode on, a new list still shows all five tasks, so the
        // online load stored them locally.
        server.stop();
        TestSupport.offline(true);
        FieldTaskActivity offline = Robolectric.buildActivity(FieldTaskActivity.class).setup().get();
        assertEquals(5, names(offline).size());
    }

    @Test
    public void aTasksMapCardShowsItAsAMarkerOrAsItsShape() throws Exception {
        FieldTaskActivity activity = tasks();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A layout pass positions the row's child views before the card is found and tapped.
        TestSupport.layout(activity.getWindow().getDecorView());
        View card = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cardMap);
        assertEquals(View.VISIBLE, card.getVisibility());
        TestSupport.tapInRow(list, card);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskMapsActivity.class.getName(), map.getComponent().getClassName());
        Robolectric.buildActivity(TaskMapsActivity.class, map).setup();
        // Markers are drawn after setup returns, so the test waits until the renderer's last map
        // has one.
        TestSupport.waitFor(() -> MapRenderer.lastMap() != null && !MapRenderer.lastMap().markers().isEmpty());
        // The first task appears as one marker titled with its name at its stored point.
        assertEquals("Scout block A", MapRenderer.lastMap().markers().get(0).getTitle());
        assertEquals(new LatLng(-33.911, 18.421), MapRenderer.lastMap().markers().get(0).getPosition());

        // Task 204 is built straight from the server's JSON and started with an empty status map,
        // without going through the list. Its first marker and the camera target are the same
        // point.
        com.torlafen.models.Task fence = new com.torlafen.models.Task(new org.json.JSONObject(task(server.data(), 204).toString()), null);
        Robolectric.buildActivity(TaskMapsActivity.class, new Intent().putExtra("task", fence).putExtra("task_status", new java.util.HashMap<String, String>())).setup();
        TestSupport.waitFor(() -> !MapRenderer.lastMap().markers().isEmpty());
        assertEquals(new LatLng(-33.915, 18.415), MapRenderer.lastMap().markers().get(0).getPosition());
        assertEquals(new LatLng(-33.915, 18.415), MapRenderer.lastMap().target());
    }

    @Test
    public void aTasksDetailsShowItsTypeAndTheStatusAndCommentAreSentAndTheListShowsTheNewStatus() {
        TestSupport.chooseFarm("Hillside Farm");
        // The controller is kept so the list can be paused and stopped while the details screen is
        // open, and resumed afterwards.
        org.robolectric.android.controller.ActivityController<FieldTaskActivity> list = Robolectric.buildActivity(FieldTaskActivity.class).setup();
        TestSupport.waitFor(() -> names(list.get()).size() == 5);
        // Row 1 is the transfer task, so the details show the transfer section with its product
        // and quantity.
        TaskDetailApplicationActivity transfer = details(list.get(), 1);
        list.pause().stop();
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.layTransferTask).getVisibility());
        assertEquals("LAN 28", ((TextView) transfer.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("40", ((TextView) transfer.findViewById(R.id.tvQuantity)).getText().toString());

        // Submitting with no comment is refused with a toast and nothing is sent.
        transfer.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        assertEquals(transfer.getString(R.string.error_comment), ShadowToast.getTextOfLatestToast());
        ((android.widget.Spinner) transfer.findViewById(R.id.spinStatus)).setSelection(2);
        ((EditText) transfer.findViewById(R.id.edtComments)).setText("Both pallets moved");
        // Spinner position 2 is stored on the server as status 3, which the list later shows as
        // Completed.
        transfer.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        // The screen finishes only after the server answers, so the server data is read after
        // that.
        TestSupport.waitFor(transfer::isFinishing);
        JsonObject stored = task(server.data(), 202);
        assertEquals(3, stored.get("status").getAsInt());
        assertEquals("Both pallets moved", stored.getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());

        // Restarting and resuming reloads the list, and the wait ends when the second row's status
        // reads Completed.
        list.restart().start().resume();
        TestSupport.waitFor(() -> "Completed".equals(TestSupport.rowTexts(list.get().findViewById(R.id.recyclerView), R.id.tvStatus).get(1)));
    }

    @Test
    public void anIrrigationStartIsCheckedAgainstTheTaskWindowAndItsTrapsMoved() {
        // Row 2 is the irrigation task. The start button on an irrigation row opens
        // IrrigationTaskDetailActivity for a result, with the extra_action START.
        TaskDetailApplicationActivity irrigation = details(tasks(), 2);
        RecyclerView rows = irrigation.findViewById(R.id.recyclerViewIrrigation);
        TestSupport.layout(irrigation.getWindow().getDecorView());
        View start = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnStart);
        TestSupport.tapInRow(rows, start);
        Intent startIntent = shadowOf(irrigation).getNextStartedActivityForResult().intent;
        assertEquals("START", startIntent.getStringExtra("extra_action"));
        IrrigationTaskDetailActivity activity = Robolectric.buildActivity(IrrigationTaskDetailActivity.class, startIntent).setup().get();
        TextView date = activity.findViewById(com.torlafen.cropscout.R.id.tvDate);

        // Months are zero-based, as in DatePickerDialog. 5 January 2027 is refused with the trap
        // start date error and leaves the field empty, while month 11, that is 10 December 2026 at
        // 07:30, is accepted and shown as 2026-12-10 07:30:00.
        pickDateTime(date, 2027, 0, 5, 7, 30);
        assertEquals(activity.getString(R.string.trap_start_date_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", date.getText().toString());
        pickDateTime(date, 2026, 11, 10, 7, 30);
        assertEquals("2026-12-10 07:30:00", date.getText().toString());

        MultiAutoCompleteTextView orchards = activity.findViewById(com.torlafen.cropscout.R.id.acOrchard);
        // The trailing ", " ends the typed token. The item click is sent with a ListView whose
        // getItemAtPosition reads the orchard adapter, so position 0 resolves to the adapter's
        // first orchard.
        orchards.setText("Block B, ");
        orchards.getOnItemClickListener().onItemClick(new android.widget.ListView(activity) {
            @Override
            public Object getItemAtPosition(int position) {
                return orchards.getAdapter().getItem(position);
            }
        }, orchards, 0, 0);
        RecyclerView cards = activity.findViewById(R.id.recyclerviewIrrigationOrchid);
        TestSupport.layout(activity.getWindow().getDecorView());
        // The picked orchard's card lists an All box first and then one box per trap.
        List<CheckBox> traps = FormFilling.all(cards, CheckBox.class);
        assertEquals(Arrays.asList("All", "T1", "T2"), Arrays.asList(traps.get(0).getText().toString(),
                traps.get(1).getText().toString(), traps.get(2).getText().toString()));
        // After a tap on the first trap row, the stored entry has one stopped trap, T1, carrying
        // the picked start date, and two entries in tap_number_start.
        TestSupport.tapRow((RecyclerView) cards.findViewById(R.id.recyclerviewIrrigationTrapNumber), 0);
        activity.findViewById(com.torlafen.cropscout.R.id.btnSubmit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject entry = task(server.data(), 203).getAsJsonArray("irrigation_data").get(0).getAsJsonObject();
        assertEquals(1, entry.getAsJsonArray("tap_number_stop").size());
        assertEquals("T1", entry.getAsJsonArray("tap_number_stop").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("2026-12-10 07:30:00", entry.getAsJsonArray("tap_number_stop").get(0).getAsJsonObject().get("start_date").getAsString());
        assertEquals(2, entry.getAsJsonArray("tap_number_start").size());
    }

    /**
     * Each idle lets the button's callback run and the next dialog appear before it is read as the
     * latest one. Month is zero-based.
     */
    private static void pickDateTime(TextView date, int year, int month, int day, int hour, int minute) {
        date.performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateDate(year, month, day);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog times = (TimePickerDialog) ShadowDialog.getLatestDialog();
        times.updateTime(hour, minute);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
