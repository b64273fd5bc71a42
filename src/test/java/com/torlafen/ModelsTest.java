/*
 * Builds each model from a literal JSON object and checks both its getters and the preference
 * entries its constructor writes. Those entries are keyed by form id, as in key_popup_content_31,
 * or by farm id, as in key_weather_url-5.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torlafen.models.FarmData;
import com.torlafen.models.Form;
import com.torlafen.models.SightDetail;
import com.torlafen.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON constructors that the farm list, the dashboard and the sighting list rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void formReadsItsFieldsAndStoresItsSettingsEvenWithoutMapping() throws Exception {
        Form form = new Form(new JSONObject("{\"id\":31,\"name\":\"Pest scouting\",\"table_name\":\"pest_scouting\","
                + "\"elements\":\"[]\",\"form_type\":\"custom\",\"show_field\":true,\"loop_type\":2,"
                + "\"popup_content\":\"<b>{pest}</b>\"}"), 5);
        assertEquals(31, form.getId());
        assertEquals(5, form.getFarmId());
        assertEquals("pest_scouting", form.getTableName());
        assertEquals("custom", form.getFormType());
        // show_field true and loop_type 2 are stored under keys ending in the form id 31;
        // show_scan_button reads 1 even though the JSON has no such field.
        assertEquals(true, Preferences.getAppPrefBool("key_show_filed_31", false));
        assertEquals(2, Preferences.getAppPrefInt("key_is_i_scout_31", 0));
        assertEquals(1, Preferences.getAppPrefInt("show_scan_button_31", 0));
        assertEquals("<b>{pest}</b>", Preferences.getAppPrefString("key_popup_content_31"));
        // Without a mapping, the mapping key holds an empty string; form 32 below shows that a
        // mapping object is stored as its JSON text.
        assertEquals("", Preferences.getAppPrefString("key_form_mapping_31"));

        new Form(new JSONObject("{\"id\":32,\"mapping\":{\"pest\":{\"column\":\"pest\"}}}"), 5);
        assertEquals("pest", new JSONObject(Preferences.getAppPrefString("key_form_mapping_32"))
                .getJSONObject("pest").getString("column"));
    }

    @Test
    public void farmKeepsItsFormsAndFieldsAndStopsAtAMissingName() throws Exception {
        FarmData farm = new FarmData(new JSONObject("{\"farm_id\":5,\"farm_name\":\"Hillside\",\"farm_url\":\"\","
                + "\"forms\":{\"result\":[{\"id\":31}]},\"fields\":[{\"id\":1,\"name\":\"Block A\"}],\"weather_url\":\"w\"}"));
        assertEquals(5, farm.getId());
        assertEquals("Hillside", farm.getName());
        // getResult and getFileds return JSON array text, which is parsed here to reach the
        // entries.
        assertEquals(31, new org.json.JSONArray(farm.getResult()).getJSONObject(0).getInt("id"));
        assertEquals("Block A", new org.json.JSONArray(farm.getFileds()).getJSONObject(0).getString("name"));
        assertEquals("w", Preferences.getAppPrefString("key_weather_url-5"));

        // Without farm_name, getResult stays null even though forms.result is present.
        FarmData broken = new FarmData(new JSONObject("{\"farm_id\":6,\"forms\":{\"result\":[]}}"));
        assertNull(broken.getResult());
    }

    @Test
    public void sightingTakesFilterNameAsItsTypeWhenGivenElseRel() throws Exception {
        SightDetail withFilter = new SightDetail(new JSONObject("{\"id\":3,\"image_name\":\"Roe Deer\",\"filter_name\":\"mammal\",\"rel\":\"deer\"}"));
        // With filter_name present, it becomes the type and rel becomes the relation; without it,
        // rel becomes the type and the relation is null.
        assertEquals("mammal", withFilter.getFilterType());
        assertEquals("deer", withFilter.getRelationHideShow());
        SightDetail plain = new SightDetail(new JSONObject("{\"id\":4,\"rel\":\"bird\"}"));
        assertEquals("bird", plain.getFilterType());
        assertNull(plain.getRelationHideShow());
    }
}
