/*
 * Describes one form belonging to a farm: its id, farm id, name, table name, element definitions
 * and type. These move between server JSON, a local table row, ContentValues and Parcels. Besides
 * filling fields, the JSON constructor stores twelve per-form settings in shared preferences, each
 * under a key ending in the form id, so other code reads them by form id rather than from this
 * object. Those settings are written only when a form is built from JSON, not when it is read from
 * a Cursor or a Parcel.
 */
package com.torlafen.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.torlafen.utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Form implements Parcelable {

    int id, farmId;
    String name, elements;
    String tableName;
    /**
     * The "" default holds only with the three-argument constructor. The Cursor, Parcel and JSON
     * constructors overwrite it with whatever they read.
     */
    String formType = "";

    /**
     * farmId stays 0 and tableName null here, and formType keeps its "" default.
     */
    public Form(int formId, String formName, String s) {
        id = formId;
        name = formName;
        elements = s;
    }

    /**
     * Expects the columns fID, farmID, formName, tableName, formDetail and formType, the same
     * names getContentValue writes.
     */
    public Form(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("fID")));
        setFarmId(cursor.getInt(cursor.getColumnIndex("farmID")));
        setName(cursor.getString(cursor.getColumnIndex("formName")));
        setTableName(cursor.getString(cursor.getColumnIndex("tableName")));
        setElements(cursor.getString(cursor.getColumnIndex("formDetail")));
        setFormType(cursor.getString(cursor.getColumnIndex("formType")));
    }

    /**
     * Read order matches writeToParcel: id, farmId, name, tableName, elements, formType.
     */
    protected Form(Parcel in) {
        id = in.readInt();
        farmId = in.readInt();
        name = in.readString();
        tableName = in.readString();
        elements = in.readString();
        formType = in.readString();
    }

    /**
     * farm is the form's JSON and id is the owning farm's id. getInt("id") is the only required
     * read. If it throws, farmId is already set but nothing else is, and no preferences are
     * written.
     */
    public Form(JSONObject farm, int id) {
        try {
            setFarmId(id);
            // The id must be set before the preference writes because every key uses getId(): form
            // 7 gives "key_show_filed_7".
            setId(farm.getInt("id"));
            setName(farm.optString("name"));
            setTableName(farm.optString("table_name"));
            setElements(farm.optString("elements"));
            setFormType(farm.optString("form_type"));
            Preferences.writeSharedPreferencesBool("key_show_filed_" + getId(), farm.optBoolean("show_field", false));
            // Defaults when absent are show_field false, is_scan_btn 1 and loop_type 0. The other
            // reads fall back to "" or 0.
            Preferences.writeSharedPreferencesInt("show_scan_button_"+getId(), farm.optInt("is_scan_btn", 1));
            Preferences.writeSharedPreferencesInt("key_is_i_scout_" + getId(), farm.optInt("loop_type", 0));
            Preferences.writeSharedPreferences("key_form_mapping_" + getId(), farm.optString("mapping")); //mapping

            Preferences.writeSharedPreferences("key_popup_button_text_" + getId(), farm.optString("button_text")); //1st button text
            Preferences.writeSharedPreferencesInt("key_loop_count_" + getId(), farm.optInt("loop_count"));
            Preferences.writeSharedPreferences("key_popup_button_text_2_" + getId(), farm.optString("button_2_text")); //2nd button text
            Preferences.writeSharedPreferences("key_popup_button_text_3_" + getId(), farm.optString("button_3_text")); //3rd button text
            Preferences.writeSharedPreferences("key_fual_start_element_" + getId(), farm.optString("fuel_start_element"));
            Preferences.writeSharedPreferences("key_fual_stop_element_" + getId(), farm.optString("fuel_stop_element"));

            Preferences.writeSharedPreferences("key_popup_content_" + getId(), farm.optString("popup_content"));
            Preferences.writeSharedPreferencesInt("key_photo_comment_" + getId(), farm.optInt("is_photo_comment"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getElements() {
        return elements;
    }

    public void setElements(String elements) {
        this.elements = elements;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getFarmId() {
        return farmId;
    }

    public void setFarmId(int farmId) {
        this.farmId = farmId;
    }

    public String getFormType() {
        return formType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.farmId);
        dest.writeString(this.name);
        dest.writeString(this.tableName);
        dest.writeString(this.elements);
        dest.writeString(this.formType);
    }

    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel source) {
            return new Form(source);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };

    public void setFormType(String formType) {
        this.formType = formType;
    }

    /**
     * Uses the same column names the Cursor constructor reads, so a row written here reads back
     * into the same field values. The preference settings are not part of the row.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fID", getId());
        contentValues.put("farmID", getFarmId());
        contentValues.put("formName", getName());
        contentValues.put("tableName", getTableName());
        contentValues.put("formDetail", getElements());
        contentValues.put("formType", getFormType());
        return contentValues;
    }
}
