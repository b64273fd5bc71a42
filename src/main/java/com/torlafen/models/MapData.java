/*
 * Turns one database row of a mapped form entry, or a JSON point, into a map marker with
 * coordinates, an HTML popup text and an optional audio link, and carries part of it as a
 * Parcelable. The Cursor constructor reads the fixed columns first, then walks every column. It
 * keeps the displayable ones in cursorData and feeds them into either a default label list or the
 * form's stored popup template. formId must be read before the template lookup because the
 * preference key depends on it, and the final text lands in data with any audio URL appended after
 * ###.
 */
package com.torlafen.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.orhanobut.logger.Logger;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MapData implements Parcelable, Comparable {

    String latitude;
    String longitude;
    String scoutName;
    String data;
    String markerIconUrl;
    String audioUrl;
    String createdAt;

    int id;
    int formId;

    public HashMap<String, String> getCursorData() {
        return cursorData;
    }

    public void setCursorData(HashMap<String, String> cursorData) {
        this.cursorData = cursorData;
    }

    /**
     * Holds every displayable column of the row by name, including empty values, as filled by the
     * Cursor constructor.
     */
    private HashMap<String, String> cursorData = new HashMap<>();

    // Columns that are never shown in the popup content
    private boolean notIn(String name) {
        // Returns true when the column may be shown. Most checks are substring matches, so
        // farm_path or created_by_name are hidden too, while ip and id must match whole, so a
        // column like farm_id stays visible; created_at passes while updated_at does not.
        if (!(name.contains("altitude")
                || name.contains("metadata")
                || name.equalsIgnoreCase("ip")
                || name.contains("sender")
                || name.contains("created_by")
                || name.contains("updated_by")
                || name.contains("updated_at")
                || name.contains("formId")
                || name.equalsIgnoreCase("id")
                || name.contains("icon_path")
                || name.contains("icon_name")|| name.contains("path")

        )) {
            return true;
        }
        return false;
    }

    public MapData(Cursor cursor, HashMap<String, String> columnTitle) {
        String columnNames[] = cursor.getColumnNames();

        String notShow;

        // The cursor must carry latitude, longitude and id columns; coordinates are trimmed and
        // all inner spaces removed, so " 12. 5 " becomes "12.5".
        setLatitude(cursor.getString(cursor.getColumnIndex("latitude")).trim().replace(" ", ""));
        setLongitude(cursor.getString(cursor.getColumnIndex("longitude")).trim().replace(" ", ""));

        setId(cursor.getInt(cursor.getColumnIndex("id")));
        // Optional columns: when absent, formId stays 0 and createdAt, markerIconUrl and audioUrl
        // stay null.
        int index = cursor.getColumnIndex("formId");
        if (index >= 0)
            this.setFormId(cursor.getInt(index));
        if (cursor.getColumnIndex("created_at") >= 0)
            setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        // A marker icon, when the row carries one, is kept apart from the popup content.
        if (cursor.getColumnIndex("icon_path") >= 0)
            setMarkerIconUrl(cursor.getString(cursor.getColumnIndex("icon_path")));

        int index1 = cursor.getColumnIndex("path");
        if (index1 >= 0)
            this.setAudioUrl(cursor.getString(index1));

        columnNames = cursor.getColumnNames();

        Logger.d(columnNames);
        StringBuilder sb = new StringBuilder();

        // With no formId column this looks up key_popup_content_0.
        String popUpContent = Preferences.getAppPrefString("key_popup_content_" + getFormId());

        for (int j = 0; j < columnNames.length; j++) {
            notShow = columnNames[j];
            if (notIn(notShow)) {

                String value = cursor.getString(cursor.getColumnIndex(columnNames[j]));
                cursorData.put(columnNames[j], value);
                if (!Utils.isEmptyString(value)) {

                    // Without a title from columnTitle the label comes from the column name, e.g.
                    // soil_type with value Clay gives "Soil type: Clay<br>".
                    String keyword = columnNames[j].replace("_", " ").trim();
                    String displayAppLabel = keyword.substring(0, 1).toUpperCase() + keyword.substring(1);

                    // A title found in columnTitle replaces the name-derived label computed just
                    // above.
                    displayAppLabel = columnTitle.get(columnNames[j]);

                    if (Utils.isEmptyString(displayAppLabel)) {
                        sb.append(keyword.substring(0, 1).toUpperCase() + keyword.substring(1) + ": "
                                + value + "<br>");

                    } else {
                        sb.append(displayAppLabel + ": " + value + "<br>");

                    }


                }
                // Fill the #column# placeholders of the customized popup template
                if (!Utils.isEmptyString(popUpContent)) {
                    if (!Utils.isEmptyString(value)) {


                        // Each #column# token is replaced with the value, e.g. "Crop: #crop#" with
                        // crop = Maize becomes "Crop: Maize"; tokens for hidden columns are never
                        // replaced and stay in the text.
                        popUpContent = popUpContent.replace("#" + columnNames[j] + "#", value);


                    } else {
                        // Empty values remove their token instead of leaving it visible.
                        popUpContent = popUpContent.replace("#" + columnNames[j] + "#", "");
                    }
                }


            }
        }


        // A stored template wins over the default list; in both cases a non-empty audio URL is
        // appended after ###, e.g. "Crop: Maize###clip.mp3".
        if (!Utils.isEmptyString(popUpContent)) {
            if (Utils.isEmptyString(getAudioUrl())) {
                setData(popUpContent);
            } else {
                setData(popUpContent + "###" + getAudioUrl());
            }
        } else {

            if (Utils.isEmptyString(getAudioUrl())) {
                setData(sb.toString());

            } else {


                setData(sb.toString() + "###" + getAudioUrl());
            }
        }
    }

    /**
     * Only latitude, longitude, scoutName, data, id and audioUrl cross a parcel, in the order
     * writeToParcel writes them; formId, createdAt and markerIconUrl come back at their defaults
     * and cursorData comes back empty.
     */
    protected MapData(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
        scoutName = in.readString();
        data = in.readString();
        id = in.readInt();
        audioUrl = in.readString();
    }

    public static final Creator<MapData> CREATOR = new Creator<MapData>() {
        @Override
        public MapData createFromParcel(Parcel in) {
            return new MapData(in);
        }

        @Override
        public MapData[] newArray(int size) {
            return new MapData[size];
        }
    };

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getScoutName() {
        return scoutName;
    }

    public void setScoutName(String scoutName) {
        this.scoutName = scoutName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(this.latitude);
        parcel.writeString(this.longitude);
        parcel.writeString(this.scoutName);
        parcel.writeString(this.data);
        parcel.writeInt(this.id);
        parcel.writeString(this.audioUrl);
    }


    /**
     * latitude and longitude are required; if either is missing the JSONException is printed and
     * the object keeps whatever was set before it. scoutName takes the data value, or an empty
     * string when absent.
     */
    public MapData(JSONObject jsonObject) {
        try {
            this.setLatitude(jsonObject.getString("latitude").trim().replace(" ", ""));
            this.setLongitude(jsonObject.getString("longitude").trim().replace(" ", ""));
            this.setScoutName(jsonObject.optString("data"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getMarkerIconUrl() {
        return markerIconUrl;
    }

    public void setMarkerIconUrl(String markerIconUrl) {
        this.markerIconUrl = markerIconUrl;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }


    /**
     * Every MapData compares equal to any other, so a stable sort such as Collections.sort keeps
     * the existing order.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
