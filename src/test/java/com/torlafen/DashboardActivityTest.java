package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torlafen.utils.Preferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends LoggedInTest {
    private static List<String> farms(DashboardActivity activity) {
        return TestSupport.rowTexts(activity.findViewById(R.id.recyclerView), R.id.tvName);
    }

    @Test
    public void listsTheFarmsFromTheServerAndOfflineFromTheTable() {
        DashboardActivity online = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.waitFor(() -> farms(online).size() == 2);
        assertEquals(Arrays.asList("Hillside Farm", "River Orchard"), farms(online));

        server.stop();
        TestSupport.offline(true);
        DashboardActivity offline = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(Arrays.asList("Hillside Farm", "River Orchard"), farms(offline));
    }

    @Test
    public void searchNarrowsTheFarmsAndATapOpensTheFarmsForms() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.waitFor(() -> farms(activity).size() == 2);
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("orch");
        TestSupport.waitFor(() -> farms(activity).size() == 1);
        assertEquals(Arrays.asList("River Orchard"), farms(activity));

        TestSupport.tapRow((RecyclerView) activity.findViewById(R.id.recyclerView), 0);
        assertEquals(6, Preferences.getAppPrefInt(Preferences.KEY_FARM_ID, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, new JSONArray(next.getStringExtra("result")).getJSONObject(0).getInt("id"));
    }
}
