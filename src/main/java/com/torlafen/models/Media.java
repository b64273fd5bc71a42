/*
 * Describes a media item with a name, description, main image, crop type and a list of
 * MediaImages, built from JSON or a Parcel. The JSON constructor parses each image entry and, when
 * the device is online, asks Picasso to fetch it so it is cached before being shown. The Parcel
 * constructor reads fields in the same order writeToParcel writes them: name, description, main
 * image URL, image list, crop type.
 */
package com.torlafen.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.picasso.Picasso;
import com.torlafen.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Media implements Parcelable {
    private String name;
    private String Disscription;
    /**
     * Starts as an empty list, which stays in place when the JSON has no image array or an empty
     * one.
     */
    private ArrayList<MediaImages> images = new ArrayList<MediaImages>();
    private String imageurl;
    String cropType;
    protected Media(Parcel in) {
        name = in.readString();
        Disscription = in.readString();
        imageurl = in.readString();
        // The MediaImages class loader is needed to rebuild the list elements from the parcel.
        images = in.readArrayList(MediaImages.class.getClassLoader());
        cropType = in.readString();
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisscription() {
        return Disscription;
    }

    public void setDisscription(String disscription) {
        Disscription = disscription;
    }

    public ArrayList<MediaImages> getImages() {
        return images;
    }

    public void setImages(ArrayList<MediaImages> images) {
        this.images = images;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.Disscription);
        parcel.writeString(this.imageurl);
        parcel.writeList(images);
        parcel.writeString(this.cropType);
    }

    public Media(JSONObject jsonObject, Context context) {
        // optString yields an empty string, not null, for any absent key.
        this.setImageurl(jsonObject.optString("main_img"));
        this.setName(jsonObject.optString("name"));
        this.setDisscription(jsonObject.optString("description"));
        this.setCropType(jsonObject.optString("crop_type"));
        JSONArray images = jsonObject.optJSONArray("image");
        ArrayList<MediaImages> imageArrayList = new ArrayList<>();
        if (images != null && images.length() > 0) {
            for (int i = 0; i < images.length(); i++) {
                // A malformed entry is printed and skipped; the remaining entries are still read.
                try {
                    MediaImages image = new MediaImages(images.getJSONObject(i));
                    imageArrayList.add(image);
                    // Prefetch the image into the cache while online
                    if (Utils.isNetworkAvailable(context)) {
                        // fetch() only warms Picasso's cache and displays nothing; offline, no
                        // prefetch is attempted.
                        Picasso.with(context).load(image.getImageurl()).fetch();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.setImages(imageArrayList);
        }
    }

    public String getCropType() {
        return cropType;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }
}
