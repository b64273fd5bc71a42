/*
 * Holds one support message: the comment text, an attached image URL and its name, and the
 * message, support and user ids. It is built from JSON or left empty, and passed between
 * components as a Parcelable. The Parcel constructor reads the three strings and then the three
 * ints, in the same order writeToParcel writes them.
 */
package com.torlafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SupportMsg implements Parcelable {
    private String comment;
    int msgId;
    int supportId;
    int userId;
    private String imageUrl;
    private String imageNamge;

    /**
     * Leaves the strings null and the ids 0, for callers that fill the fields through setters.
     */
    public SupportMsg() {
    }

    public SupportMsg(JSONObject jsonObject) {

        // A null object gives the same empty state as the no-argument constructor instead of
        // throwing.
        if (jsonObject!=null) {
            setMsgId(jsonObject.optInt("id"));
            setSupportId(jsonObject.optInt("support_id"));
            setUserId(jsonObject.optInt("user_id"));
            setComment(jsonObject.optString("comment"));
            setImageUrl(jsonObject.optString("image"));
            // The image name is taken from the "org_name" key, and the image URL from "image".
            setImageNamge(jsonObject.optString("org_name"));
        }
    }

    /**
     * Changing the read order here without changing writeToParcel to match would put values into
     * the wrong fields.
     */
    protected SupportMsg(Parcel in) {
        comment = in.readString();
        imageUrl = in.readString();
        imageNamge = in.readString();
        msgId = in.readInt();
        supportId = in.readInt();
        userId = in.readInt();
    }

    public static final Creator<SupportMsg> CREATOR = new Creator<SupportMsg>() {
        @Override
        public SupportMsg createFromParcel(Parcel in) {
            return new SupportMsg(in);
        }

        @Override
        public SupportMsg[] newArray(int size) {
            return new SupportMsg[size];
        }
    };

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getSupportId() {
        return supportId;
    }

    public void setSupportId(int supportId) {
        this.supportId = supportId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageNamge() {
        return imageNamge;
    }

    public void setImageNamge(String imageNamge) {
        this.imageNamge = imageNamge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(comment);
        parcel.writeString(imageUrl);
        parcel.writeString(imageNamge);
        parcel.writeInt(msgId);
        parcel.writeInt(supportId);
        parcel.writeInt(userId);
    }
}
