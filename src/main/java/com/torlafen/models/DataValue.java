/*
 * Parses one labelled server value from JSON and carries it between screens as a Parcelable. The
 * JSON constructor fills every field except checked. The selection state is set later through
 * setChecked and still survives the parcel round trip.
 */
package com.torlafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A value with its label, as the server sends units, farms, orchards and trap numbers. A trap
 * carries the field number of its orchard and, once irrigation started, its "start_date".
 * A null object gives an empty value.
 */
public class DataValue implements Parcelable {
    /**
     * These defaults stay in place when the JSON object is null, so the getters never return null
     * in that case.
     */
    private String value = "";
    private String label = "";
    private String fieldNumber = "";
    private String dateTime = "";
    private int farmId;
    private boolean checked;

    public DataValue(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString returns "" for a missing key and optInt returns 0, so a partial object
            // still builds.
            value = jsonObject.optString("value");
            label = jsonObject.optString("label");
            fieldNumber = jsonObject.optString("field_number");
            dateTime = jsonObject.optString("start_date");
            farmId = jsonObject.optInt("farm_id");
        }
    }

    /**
     * Fields must be read in the exact order writeToParcel writes them. A change to one method
     * needs the same change to the other.
     */
    protected DataValue(Parcel in) {
        value = in.readString();
        label = in.readString();
        fieldNumber = in.readString();
        dateTime = in.readString();
        farmId = in.readInt();
        // A Parcel has no boolean here, so checked travels as 1 for true and 0 for false.
        checked = in.readInt() == 1;
    }

    public static final Creator<DataValue> CREATOR = new Creator<DataValue>() {
        @Override
        public DataValue createFromParcel(Parcel in) {
            return new DataValue(in);
        }

        @Override
        public DataValue[] newArray(int size) {
            return new DataValue[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(value);
        parcel.writeString(label);
        parcel.writeString(fieldNumber);
        parcel.writeString(dateTime);
        parcel.writeInt(farmId);
        // 1 or 0 here matches the == 1 test in the Parcel constructor.
        parcel.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getFarmId() {
        return farmId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** What a spinner shows for this value. */
    @Override
    public String toString() {
        return label;
    }
}
