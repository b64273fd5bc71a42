/*
 * Represents a comment, with an optional image path, attached to a task. It moves between server
 * JSON, a local table row (read from a Cursor and written as ContentValues) and Android Parcels.
 * The JSON constructor fills only the text, image path and task API id, leaving taskId and
 * commentId at 0. The Cursor constructor reads all five fields.
 */
package com.torlafen.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Comment implements Parcelable {
    private String comment, imageUrl;
    private int taskId, taskApiId, commentId;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * alone scrambles the values.
     */
    protected Comment(Parcel in) {
        comment = in.readString();
        imageUrl = in.readString();
        taskId = in.readInt();
        taskApiId = in.readInt();
        commentId = in.readInt();
    }

    /**
     * The "filepath" key becomes imageUrl; optString gives "" and optInt gives 0 when a key is
     * absent.
     */
    public Comment(JSONObject taskObject) {
        setComment(taskObject.optString("comment"));
        setImageUrl(taskObject.optString("filepath"));
        setTaskApiId(taskObject.optInt("task_id"));
    }
    /**
     * Leaves the strings null and the ints 0 until callers fill them through the setters.
     */
    public Comment() {

    }

    /**
     * Expects a cursor positioned on a row whose query selects the columns cId, tId, tApiId,
     * comment and imagePath. getColumnIndex returns -1 for a name that is not present.
     */
    public Comment(Cursor cursor) {
        setCommentId(cursor.getInt(cursor.getColumnIndex("cId")));
        setTaskId(cursor.getInt(cursor.getColumnIndex("tId")));
        setTaskApiId(cursor.getInt(cursor.getColumnIndex("tApiId")));
        setComment(cursor.getString(cursor.getColumnIndex("comment")));
        setImageUrl(cursor.getString(cursor.getColumnIndex("imagePath")));
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskApiId() {
        return taskApiId;
    }

    public void setTaskApiId(int taskApiId) {
        this.taskApiId = taskApiId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comment);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.taskId);
        dest.writeInt(this.taskApiId);
        dest.writeInt(this.commentId);
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Puts every field except commentId. The uploaded argument is stored unchanged in the sync
     * column, so the caller decides the row's sync state.
     */
    public ContentValues getCommentInsertValue(int uploaded) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("tId", getTaskId());
        contentValues.put("tApiId", getTaskApiId());
        contentValues.put("comment", getComment());
        contentValues.put("imagePath", getImageUrl());
        contentValues.put("sync", uploaded);
        return contentValues;
    }
}
