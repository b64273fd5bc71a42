/*
 * Carries one irrigation detail entry tied to a task through two integer ids, and moves it either
 * between Android components as a Parcelable or into a database row as ContentValues. The Parcel
 * constructor reads the four fields in the exact order writeToParcel writes them, so any field
 * added or reordered must change in both places.
 */
package com.torlafen.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class IrrigationTaskDetail implements Parcelable {

    /**
     * itId is filled only by its setter or from a parcel; neither the public constructor nor
     * getContentValue touches it.
     */
    int itId, tId, tApiId;
    String irrigationDetail;


    public int getItId() {
        return itId;
    }

    public void setItId(int itId) {
        this.itId = itId;
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public int gettApiId() {
        return tApiId;
    }

    public void settApiId(int tApiId) {
        this.tApiId = tApiId;
    }


    public String getIrrigationDetail() {
        return irrigationDetail;
    }

    public void setIrrigationDetail(String irrigationDetail) {
        this.irrigationDetail = irrigationDetail;
    }


    public static final Creator<IrrigationTaskDetail> CREATOR = new Creator<IrrigationTaskDetail>() {
        @Override
        public IrrigationTaskDetail createFromParcel(Parcel in) {
            return new IrrigationTaskDetail(in);
        }

        @Override
        public IrrigationTaskDetail[] newArray(int size) {
            return new IrrigationTaskDetail[size];
        }
    };

    protected IrrigationTaskDetail(Parcel in) {
        itId = in.readInt();
        tId = in.readInt();
        tApiId = in.readInt();
        irrigationDetail = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itId);
        dest.writeInt(tId);
        dest.writeInt(tApiId);
        dest.writeString(irrigationDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Leaves itId at its default 0; callers that need it must call setItId afterwards.
     */
    public IrrigationTaskDetail(int tId, int tApiId, String irrigationDetail) {
        this.tId = tId;
        this.tApiId = tApiId;
        this.irrigationDetail = irrigationDetail;
    }

    /**
     * tApiId goes into the column apiId, not a column named tApiId, and itId is left out of the
     * row.
     */
    public ContentValues getContentValue() {
        ContentValues cv = new ContentValues();
        cv.put("tId", gettId());
        cv.put("apiId", gettApiId());
        cv.put("irrigationDetail", getIrrigationDetail());
        return cv;
    }
}
