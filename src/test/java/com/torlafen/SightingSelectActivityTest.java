/*
 * Robolectric tests for SightingSelectActivity, fed the four sightings in SIGHTINGS as a JSON
 * string under "data". The "rel" extra picks which sightings are listed, the search box narrows
 * them without regard to case, and tapping a row finishes with that SightDetail under
 * "selected_data".
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torlafen.models.SightDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SightingSelectActivityTest {
    /**
     * Entry 3 has rel "deer" but filter_name "mammal,large", and it is still listed for rel
     * "mammal". The first test therefore shows that filter_name counts as well as rel.
     */
    private static final String SIGHTINGS = "["
            + "{\"id\":1,\"image\":\"file:///sdcard/sighting1.png\",\"image_name\":\"Red Fox\",\"image_description\":\"fox\",\"rel\":\"mammal\"},"
            + "{\"id\":2,\"image\":\"file:///sdcard/sighting2.png\",\"image_name\":\"Grey Heron\",\"image_description\":\"bird\",\"rel\":\"bird\"},"
            + "{\"id\":3,\"image\":\"file:///sdcard/sighting3.png\",\"image_name\":\"Roe Deer\",\"image_description\":\"deer\",\"filter_name\":\"mammal,large\",\"rel\":\"deer\"},"
            + "{\"id\":4,\"image\":\"file:///sdcard/sighting4.png\",\"image_name\":\"Badger\",\"image_description\":\"badger\",\"rel\":\"mammal\"}]";

    /**
     * Starts the screen with the fixture and the given rel. Returning the controller lets callers
     * reach the activity through get().
     */
    private ActivityController<SightingSelectActivity> start(String rel) {
        Intent intent = new Intent().putExtra("data", SIGHTINGS).putExtra("rel", rel);
        return Robolectric.buildActivity(SightingSelectActivity.class, intent).setup();
    }

    @Test
    public void listsTheMatchingSightingsNarrowsBySearchAndReturnsTheTappedOne() {
        SightingSelectActivity activity = start("mammal").get();
        RecyclerView list = activity.findViewById(com.torlafen.cropscout.R.id.recyclerView);
        assertEquals(Arrays.asList("Red Fox", "Roe Deer", "Badger"), TestSupport.rowTexts(list, R.id.tvTitle));

        ((EditText) activity.findViewById(R.id.edtSearch)).setText("ER");
        // "ER" in upper case keeps Roe Deer and Badger and drops Red Fox, so the search ignores
        // case.
        assertEquals(Arrays.asList("Roe Deer", "Badger"), TestSupport.rowTexts(list, R.id.tvTitle));

        // The row position refers to the narrowed list. Row 1 there is Badger, id 4, which is the
        // detail returned with RESULT_OK.
        TestSupport.tapRow(list, 1);
        assertTrue(activity.isFinishing());
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        SightDetail picked = result.getParcelableExtra("selected_data");
        assertEquals(4, picked.getId());
        assertEquals("Badger", picked.getImageName());
    }

    @Test
    public void withoutRelEverySightingIsListedAndBlankSearchRestoresThem() {
        // An empty rel lists all four sightings.
        SightingSelectActivity activity = start("").get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        EditText search = activity.findViewById(R.id.edtSearch);
        search.setText("heron");
        assertEquals(Arrays.asList("Grey Heron"), TestSupport.rowTexts(list, R.id.tvTitle));
        // A search of only spaces counts as blank, and all four rows come back.
        search.setText("  ");
        assertEquals(4, TestSupport.rowTexts(list, R.id.tvTitle).size());
    }
}
