/*
 * Holds one image entry (picture, name, description, id) together with its filter tag. It is built
 * from JSON and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor carry the six fields in one fixed order, which lets the Creator rebuild the same
 * values on the other side.
 */
package com.torlafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SightDetail implements Parcelable {
    String image;
    String imageName;
    String imageDesc;
    String filterType;
    int id;
    String relationHideShow;

    /**
     * A missing string key gives "" and a missing id gives 0.
     */
    public SightDetail(JSONObject jsonObject){
        setId(jsonObject.optInt("id"));
        setImage(jsonObject.optString("image"));
        setImageName(jsonObject.optString("image_name"));
        setImageDesc(jsonObject.optString("image_description"));
        // The "rel" value goes to a different field depending on the case. When filter_name is
        // present, filterType takes filter_name and relationHideShow takes rel. When it is absent,
        // filterType takes rel and relationHideShow stays null. For example, {"rel":"a"} gives
        // filterType "a" and a null relationHideShow.
        if (jsonObject.has("filter_name")) {
            setFilterType(jsonObject.optString("filter_name"));
            setRelationHideShow(jsonObject.optString("rel"));
        }else
            setFilterType(jsonObject.optString("rel"));
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering only one side
     * would put values into the wrong fields, and a string read where an int was written breaks
     * the rest of the read.
     */
    protected SightDetail(Parcel in) {
        image = in.readString();
        imageName = in.readString();
        imageDesc = in.readString();
        filterType = in.readString();
        id = in.readInt();
        relationHideShow = in.readString();
    }

    public static final Creator<SightDetail> CREATOR = new Creator<SightDetail>() {
        @Override
        public SightDetail createFromParcel(Parcel in) {
            return new SightDetail(in);
        }

        @Override
        public SightDetail[] newArray(int size) {
            return new SightDetail[size];
        }
    };

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRelationHideShow() {
        return relationHideShow;
    }

    public void setRelationHideShow(String relationHideShow) {
        this.relationHideShow = relationHideShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, and no fields beyond these six are written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeString(imageName);
        parcel.writeString(imageDesc);
        parcel.writeString(filterType);
        parcel.writeInt(id);
        parcel.writeString(relationHideShow);
    }
}
