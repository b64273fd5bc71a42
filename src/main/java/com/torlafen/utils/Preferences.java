/*
 * Static access to one private SharedPreferences file, named by PREFS_NAME and opened through the
 * application context, plus the key constants the app stores in it. String and int writes use
 * apply, which updates memory at once and writes to disk later. Boolean writes and single deletes
 * use commit, which writes synchronously. String reads default to "", so an unset key looks the
 * same as an empty value. cleareAll also deletes saved forms from the database, so logging out
 * clears both stores together.
 */
package com.torlafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlafen.TorlaFen;
import com.torlafen.database.dbHelperOperations;

public class Preferences {
    private static final String PREFS_NAME = "torlaFen";
    public static final String KEY_USER = "username";
    public static final String KEY_PASS = "password";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_ROLE = "user_role";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_PROFILE_PIC = "profile_pic";
    /**
     * Holds the support contact email from the login answer, not the login email. That one is
     * KEY_UER_EMAIL.
     */
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_COUNTRY_ID = "country_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_IMAGINARY_DATA = "key_imaginary_data";
    public static final String KEY_CROP_TYPE_DATA="key-crop_type_data";
    public static final String KEY_TASK_RESPONSE = "key_task_response";
    public static final String KEY_TASK_USER_DATA = "key_task_user_data";
    /**
     * The saved login credentials, which NetworkChangeReceiver sends again when re-authenticating.
     */
    public static final String KEY_UER_EMAIL = "user_email";
    public static final String KEY_USER_PASSWORD = "user_password";
    public static final String KEY_FORM_AUTO_GENERATED = "key_form_ato_generated";
    public static final String KEY_CREATE_TASK = "create_task";
    public static final String KEY_VIEW_TASK = "view_task";
    public static final String KEY_SHOW_FIELD = "key_show_filed";
    public static final String KEY_FIELD_NOTE = "field_notes";
    public static final String KEY_SIGHTING_ALERT = "key_sighting_alert";
    public static final String KEY_PHOTO_COMMENT = "key_photo_comment";
    public static final String KEY_SHOW_SCAN_BUTTON = "show_scan_button";
    public static final String KEY_LOOP_COUNT = "key_loop_count";
    public static final String KEY_FORM_MAPPING = "key_form_mapping";
    public static final String KEY_FUAL_START_ELEMENT = "key_fual_start_element";
    public static final String KEY_FUAL_STOP_ELEMENT = "key_fual_stop_element";
    public static final String KEY_REPORT_DATA = "key_report_data";
    public static final String KEY_FORM_TABLE_NAME="key_form_table_name";
    /**
     * Unlike KEY_FORM_AUTO_GENERATED, this value continues with "_form" and ends in a hyphen, so
     * the two keys never collide.
     */
    public static final String KEY_FORM_AUTO_GENERATED_FORM = "key_form_ato_generated_form-";
    public static final String KEY_IS_SIGHTING = "key_is_sighting";
    public static final String KEY_IS_I_SCOUT = "key_is_i_scout";
    public static final String KEY_PARNER_LOGO_URL = "key_partner_logo_url";
    public static final String KEY_FORM_ASSIGN_VALUES = "key_form_assign_values";
    public static final String KEY_SIGNATURE_PIC = "signature_pic";
    public static final String KEY_POPUP_CONTENT = "key_popup_content";
    public static final String KEY_POPUP_BUTTON_TEXT = "key_popup_button_text";
    public static final String KEY_POPUP_BUTTON_TEXT_2 = "key_popup_button_text_2";
    public static final String KEY_POPUP_BUTTON_TEXT_3 = "key_popup_button_text_3";
    /**
     * Ends in a hyphen, which sets it apart from the weather intent extra key in Constant.
     */
    public static final String KEY_WEATHER_URL = "key_weather_url-";
    public static final String KEY_SIGHTING_FORM_ID = "key_sighing_form_id";
    public static final String KEY_FARM_ID = "farm_id";
    public static final String KEY_IMAGES_DATA = "image_data";

    public static final String KEY_PROVIENCES = "proviences";
    public static final String KEY_DISTRICTS = "districts";
    public static final String KEY_DIALOG_SHOW = "dialog_show";
    public static final String KEY_DOCUMATATION_URL = "documantetion_url";
    public static final String KEY_HOW_TO_URL = "how_to_url";
    public static final String KEY_FORM_CONDITIONS="form_conditions";
    public static final String KEY_FORM_SESSION_FIELD="form_session_field";

    /**
     * Fetched again on every call. Android caches the instance per file name, so repeated calls
     * share the same in-memory map.
     */
    private static SharedPreferences get() {
        return TorlaFen.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences keeps listeners only through weak references, so the caller must hold its
     * own reference or the listener may stop firing.
     */
    public static void registerPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        get().registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * With apply, a read right after this call already sees the new value, even before it reaches
     * disk.
     */
    public static void writeSharedPreferences(String key, String value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void writeSharedPreferencesInt(String key, int value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * commit blocks until the value is on disk, unlike the string and int writers.
     */
    public static void writeSharedPreferencesBool(String key, boolean value) {
        get().edit().putBoolean(key, value).commit();
    }


    /**
     * Returns "" for a missing key. DownloadImage relies on this when it tests for an empty path.
     */
    public static String getAppPrefString(String key) {
        return get().getString(key, "");
    }


    public static String getAppPrefString(String key, String default_value) {
        return get().getString(key, default_value);
    }


    public static int getAppPrefInt(String key, int defaultValue) {
        return get().getInt(key, defaultValue);
    }

    public static boolean getAppPrefBool(String key, boolean default_value) {
        return get().getBoolean(key, default_value);
    }


    /**
     * Removes only this key and commits synchronously. A missing key has no effect.
     */
    public static void deleteSharedPreferences(String key) {
        get().edit().remove(key).commit();
    }

    /**
     * Clears every key, including the saved credentials and token, and then deletes the stored
     * forms. The preference clear is applied asynchronously, while the database delete runs right
     * away.
     */
    public static void cleareAll() {
        get().edit().clear().apply();

        dbHelperOperations helper = new dbHelperOperations(TorlaFen.getAppContext());
        helper.deleteForms();

    }


    /**
     * Tells an unset key apart from one stored as "", which getAppPrefString cannot do.
     */
    public static boolean containsKey(String key) {

        return get().contains(key);
    }

}
