/*
 * Reads one saved form submission from a local Cursor row: its row id, form id, form name,
 * submitted data and file data, kept as strings. It has no JSON, Parcel or ContentValues path, so
 * it is built only from query results and offers plain getters and setters afterwards.
 */
package com.torlafen.models;

import android.database.Cursor;

public class FormSyncData {
    int fdId, fomId;
    String formName, data, fileData;

    /**
     * Needs the columns fdID, fID, formName, formData and formFileData; the fID value is stored in
     * fomId.
     */
    public FormSyncData(Cursor cursor) {
        setFdId(cursor.getInt(cursor.getColumnIndex("fdID")));
        setFomId(cursor.getInt(cursor.getColumnIndex("fID")));
        setFormName(cursor.getString(cursor.getColumnIndex("formName")));
        setData(cursor.getString(cursor.getColumnIndex("formData")));
        setFileData(cursor.getString(cursor.getColumnIndex("formFileData")));
    }

    public int getFdId() {
        return fdId;
    }

    public void setFdId(int fdId) {
        this.fdId = fdId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public int getFomId() {
        return fomId;
    }

    public void setFomId(int fomId) {
        this.fomId = fomId;
    }
}
