/*
 * Opens the notification settings screen with province, migratory type and notification type
 * lists, plus the saved choices, as JSON extras. It checks which rows start ticked, toggles one
 * row in each list, saves, and reads what the server stored for the user.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationConfigurationActivityTest extends LoggedInTest {
    @Test
    public void theSavedRowsAreTickedEntryByEntryAndTheTickedOnesSaved() {
        Intent intent = new Intent()
                .putExtra("province", "[{\"name\":\"Western Cape\"},{\"name\":\"Limpopo\"},{\"name\":\"Free State\"}]")
                .putExtra("migratory", "[{\"type_description\":\"Locust\"},{\"type_description\":\"Armyworm\"},{\"type_description\":\"Brown Locust\"}]")
                .putExtra("notification_type", "[{\"name\":\"Email\"},{\"name\":\"SMS\"}]")
                .putExtra("notifications", "{\"provience\":[\"Western Cape\"],\"migratory_type\":[\"Brown Locust\"],\"notification_type\":[\"SMS\"]}");
        NotificationConfigurationActivity activity = Robolectric.buildActivity(NotificationConfigurationActivity.class, intent).setup().get();
        RecyclerView provinces = activity.findViewById(R.id.recycleProvience);
        // Laying out the decor view makes the RecyclerViews create row views, so
        // findViewByPosition can return them.
        TestSupport.layout(activity.getWindow().getDecorView());
        assertTrue(((CheckBox) provinces.getLayoutManager().findViewByPosition(0)).isChecked());
        RecyclerView types = activity.findViewById(R.id.recycleMigratory);
        assertTrue(!((CheckBox) types.getLayoutManager().findViewByPosition(0)).isChecked()); // Locust is not Brown Locust
        // Brown Locust at position 2 is ticked, because a row is ticked only when its whole name
        // matches a saved one.
        assertTrue(((CheckBox) types.getLayoutManager().findViewByPosition(2)).isChecked());

        // Tapping province row 2 adds Free State, migratory row 1 adds Armyworm, and notification
        // type row 1 unticks SMS, the only saved type.
        TestSupport.tapRow(provinces, 2);
        TestSupport.tapRow((RecyclerView) activity.findViewById(R.id.recycleMigratory), 1);
        TestSupport.tapRow((RecyclerView) activity.findViewById(R.id.recycleNotificationTypes), 1);
        activity.findViewById(R.id.btnSave).performClick();
        TestSupport.waitFor(activity::isFinishing);

        JsonObject saved = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("sighting_notification");
        // Each saved list follows the order of the on-screen list, and the notification type list
        // ends empty.
        assertEquals("[\"Western Cape\",\"Free State\"]", saved.get("provience").toString());
        assertEquals("[\"Armyworm\",\"Brown Locust\"]", saved.get("migratory_type").toString());
        assertEquals("[]", saved.get("notification_type").toString());
    }
}
