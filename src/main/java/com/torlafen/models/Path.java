/*
 * Represents a stored path on a farm, with its detail text and related form and local ids, read
 * from a database Cursor or a Parcel and written back as ContentValues. The Cursor constructor and
 * getContentValue share the column names pID, farmID, pathName and pathDetail, while formIds,
 * localIds and createDate are only ever read. Parcel reading and writing follow the same
 * seven-field order.
 */
package com.torlafen.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Path implements Parcelable {
    int id;
    int farmId;
    String name;
    String pathDetail, formIds, localId, createdDate;

    /**
     * farmId stays 0 and formIds, localId and createdDate stay null with this constructor.
     */
    public Path(int id, String name, String pathDetail) {
        this.id = id;
        this.name = name;
        this.pathDetail = pathDetail;
    }
    /**
     * Every listed column must exist in the cursor; the column localIds feeds the field localId
     * and createDate feeds createdDate.
     */
    public Path(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("pID")));
        setFarmId(cursor.getInt(cursor.getColumnIndex("farmID")));
        setName(cursor.getString(cursor.getColumnIndex("pathName")));
        setPathDetail(cursor.getString(cursor.getColumnIndex("pathDetail")));
        setFormIds(cursor.getString(cursor.getColumnIndex("formIds")));
        setLocalId(cursor.getString(cursor.getColumnIndex("localIds")));
        setCreatedDate(cursor.getString(cursor.getColumnIndex("createDate")));
    }

    /**
     * Reads in the order writeToParcel writes: id, farmId, name, pathDetail, formIds, localId,
     * createdDate.
     */
    protected Path(Parcel in) {
        id = in.readInt();
        farmId = in.readInt();
        name = in.readString();
        pathDetail = in.readString();
        formIds = in.readString();
        localId = in.readString();
        createdDate = in.readString();
    }

    public static final Creator<Path> CREATOR = new Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel in) {
            return new Path(in);
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };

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

    public String getPathDetail() {
        return pathDetail;
    }

    public void setPathDetail(String pathDetail) {
        this.pathDetail = pathDetail;
    }

    public String getFormIds() {
        return formIds;
    }

    public void setFormIds(String formIds) {
        this.formIds = formIds;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getFarmId() {
        return farmId;
    }

    public void setFarmId(int farmId) {
        this.farmId = farmId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(farmId);
        dest.writeString(name);
        dest.writeString(pathDetail);
        dest.writeString(formIds);
        dest.writeString(localId);
        dest.writeString(createdDate);
    }

    /**
     * Only four columns are written; formIds, localIds and createDate are not part of the values.
     */
    public ContentValues getContentValue() {
        ContentValues cv = new ContentValues();
        cv.put("pID", getId());
        cv.put("farmID", getFarmId());
        cv.put("pathName", getName());
        cv.put("pathDetail", getPathDetail());
        return cv;
    }
}
