/*
 * Starts FilterActivity with one filter category and its values, then checks the date range
 * dialog, the value search and what Apply returns. The category list shows Date Range first, then
 * the titles passed in listTitle. Choosing a category fills the checkbox list with that category's
 * values, and the ticked values come back in the result's data map under the same key.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlafen.filter.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Test
    public void aDateRangeAndTickedValuesAreWhatApplyReturns() {
        HashMap<String, ArrayList<String>> data = new HashMap<>();
        data.put("pest", new ArrayList<>(Arrays.asList("Aphid", "Mite", "Thrips")));
        HashMap<String, String> titles = new HashMap<>();
        titles.put("pest", "Pest");
        // data maps a category key to its values, and listTitle maps the same key to the label
        // shown in the category list.
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class,
                new Intent().putExtra("data", data).putExtra("listTitle", titles)).setup().get();
        TestSupport.layout(activity.getWindow().getDecorView());
        ListView categories = FormFilling.find(activity.getWindow().getDecorView(), ListView.class);
        assertEquals("Date Range", categories.getAdapter().getItem(0));
        assertEquals("Pest", categories.getAdapter().getItem(1));

        activity.findViewById(R.id.btnDate).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        List<DatePicker> pickers = FormFilling.all(range.getWindow().getDecorView(), DatePicker.class);
        // The first picker is the start and the second the end. With zero-based months, 10 and 11
        // are November and December, so the field reads 2026-11-01 TO 2026-12-31.
        pickers.get(0).updateDate(2026, 10, 1);
        pickers.get(1).updateDate(2026, 11, 31);
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2026-11-01 TO 2026-12-31", ((TextView) activity.findViewById(com.torlafen.cropscout.R.id.tvDate)).getText().toString());

        // Position 1 is the Pest category, so its three values are listed.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        RecyclerView values = activity.findViewById(com.torlafen.cropscout.R.id.recyclerView);
        assertEquals(Arrays.asList("Aphid", "Mite", "Thrips"), TestSupport.rowTexts(values, R.id.checkbox));
        ((EditText) activity.findViewById(com.torlafen.cropscout.R.id.edtSearch)).setText("mi");
        TestSupport.waitFor(() -> TestSupport.rowTexts(values, R.id.checkbox).equals(Arrays.asList("Mite")));
        // Tapping the only row left ticks Mite, so the result holds Mite alone.
        TestSupport.tapRow(values, 0);

        activity.findViewById(R.id.btnApply).performClick();
        // Apply splits the range into fromDate and toDate and returns only the ticked values for
        // each category.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2026-11-01", result.getStringExtra("fromDate"));
        assertEquals("2026-12-31", result.getStringExtra("toDate"));
        assertEquals(Arrays.asList("Mite"), ((HashMap<?, ?>) result.getSerializableExtra("data")).get("pest"));
    }
}
