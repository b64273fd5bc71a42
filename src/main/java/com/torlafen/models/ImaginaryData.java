/*
 * Holds one image entry from a JSON object: an image path, a name, a date-time and a bounding box,
 * all kept as strings. It can be passed between components as a Parcel. Values are stored exactly
 * as delivered, with no parsing of the date or the box.
 */
package com.torlafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ImaginaryData implements Parcelable {
    String imageUrl, dateTime, name, boundingBox;

    /**
     * The generic keys data_1 and data_2 fill name and dateTime. optString leaves "" for any
     * absent key, so no field is null after this constructor.
     */
    public ImaginaryData(JSONObject jsonObject) {

        setImageUrl(jsonObject.optString("filepath"));
        setName(jsonObject.optString("data_1"));
        setDateTime(jsonObject.optString("data_2"));
        setBoundingBox(jsonObject.optString("bbox"));
    }

    /**
     * Read order must match writeToParcel: imageUrl, dateTime, name, boundingBox. Note that this
     * differs from the field declaration order.
     */
    protected ImaginaryData(Parcel in) {
        imageUrl = in.readString();
        dateTime = in.readString();
        name = in.readString();
        boundingBox = in.readString();
    }

    public static final Creator<ImaginaryData> CREATOR = new Creator<ImaginaryData>() {
        @Override
        public ImaginaryData createFromParcel(Parcel in) {
            return new ImaginaryData(in);
        }

        @Override
        public ImaginaryData[] newArray(int size) {
            return new ImaginaryData[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(dateTime);
        dest.writeString(name);
        dest.writeString(boundingBox);
    }
}
