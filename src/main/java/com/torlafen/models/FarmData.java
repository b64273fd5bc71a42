/*
 * Holds one farm: its name, URL, numeric id, a JSON string of form results and an optional JSON
 * string of fields. It is built from server JSON, from a Cursor row or directly, saved back
 * through getContentValue, and passed between components as a Parcel. The JSON constructor also
 * writes the farm's weather URL into shared preferences under a key built from the farm id, so
 * that setting exists only after this constructor has run.
 */
package com.torlafen.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.torlafen.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmData implements Parcelable {
    /**
     * result and fileds hold serialized JSON arrays as strings; fileds stays null when the farm
     * has no fields.
     */
    String name, result,farmUrl, fileds;
    int id;
    /**
     * Read order matches writeToParcel: name, farmUrl, id, result, fileds.
     */
    protected FarmData(Parcel in) {
        name = in.readString();
        farmUrl = in.readString();
        id = in.readInt();
        result = in.readString();
        fileds = in.readString();
    }

    public static final Creator<FarmData> CREATOR = new Creator<FarmData>() {
        @Override
        public FarmData createFromParcel(Parcel in) {
            return new FarmData(in);
        }

        @Override
        public FarmData[] newArray(int size) {
            return new FarmData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(farmUrl);
        dest.writeInt(id);
        dest.writeString(result);
        dest.writeString(fileds);
    }

    public FarmData(JSONObject jsonObject) {

        // getString and getJSONObject throw JSONException when a key is missing, and the catch
        // ends construction early. For example, if "forms" is absent, name, URL and id are set,
        // but result and fileds stay null and no weather URL is stored.
        try {
            setName(jsonObject.getString("farm_name"));
            setFarmUrl(jsonObject.getString("farm_url"));
            // Unlike name and URL, the id uses optInt, so a missing farm_id gives 0 instead of
            // aborting.
            setId(jsonObject.optInt("farm_id"));
            setResult(jsonObject.getJSONObject("forms").getJSONArray("result").toString());

            JSONArray fields = jsonObject.optJSONArray("fields");
            // An empty array is treated like a missing one, so fileds stays null in both cases.
            if (fields != null && fields.length()>0) {
                Log.e("FILEDS DATA ", fields.toString());
                setFileds(fields.toString());
            }
            // The id was set above, so the key includes it: farm 12 gives "key_weather_url-12".
            if(jsonObject.has("weather_url"))
                Preferences.writeSharedPreferences("key_weather_url-"+getId(),jsonObject.optString("weather_url"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * farmUrl and fileds stay null with this constructor.
     */
    public FarmData(int id, String name, String result) {
        this.id = id;
        this.name = name;
        this.result = result;
    }

    /**
     * Expects the columns farmID, farmName, farmUrl, farmDetail and farmFields on the current row.
     */
    public FarmData(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("farmID")));
        setName(cursor.getString(cursor.getColumnIndex("farmName")));
        setFarmUrl(cursor.getString(cursor.getColumnIndex("farmUrl")));
        setResult(cursor.getString(cursor.getColumnIndex("farmDetail")));
        setFileds(cursor.getString(cursor.getColumnIndex("farmFields")));

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFarmUrl() {
        return farmUrl;
    }

    public void setFarmUrl(String farmUrl) {
        this.farmUrl = farmUrl;
    }

    public String getFileds() {
        return fileds;
    }

    public void setFileds(String fileds) {
        this.fileds = fileds;
    }

    /**
     * The same id is put under both fID and farmID, and the Cursor constructor reads it back from
     * farmID.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fID", getId());
        contentValues.put("farmID", getId());
        contentValues.put("farmName", getName());
        contentValues.put("farmUrl", getFarmUrl());
        contentValues.put("farmDetail", getResult());
        contentValues.put("farmFields", getFileds());
        return contentValues;
    }
}
