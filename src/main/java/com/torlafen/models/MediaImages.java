/*
 * Holds one media image built from a JSON object and passes it between components as a Parcelable.
 * The JSON constructor reads image, name and description with optString, so a missing key gives
 * "". Both constructors must set all three final fields.
 */
package com.torlafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One image of a media entry with its name and description.
 */
public class MediaImages implements Parcelable {
    private final String imageurl;
    private final String name;
    private final String disscription;

    public MediaImages(JSONObject jsonObject) {
        // The JSON key is "image". The field and getter use the name imageurl.
        imageurl = jsonObject.optString("image");
        name = jsonObject.optString("name");
        disscription = jsonObject.optString("description");
    }

    /**
     * The read order must match writeToParcel: image address, then name, then description.
     */
    protected MediaImages(Parcel in) {
        imageurl = in.readString();
        name = in.readString();
        disscription = in.readString();
    }

    public static final Creator<MediaImages> CREATOR = new Creator<MediaImages>() {
        @Override
        public MediaImages createFromParcel(Parcel in) {
            return new MediaImages(in);
        }

        @Override
        public MediaImages[] newArray(int size) {
            return new MediaImages[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(imageurl);
        parcel.writeString(name);
        parcel.writeString(disscription);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getName() {
        return name;
    }

    public String getDisscription() {
        return disscription;
    }
}
