/*
 * Holds a task and moves it between three forms: server JSON, a local database row, and a Parcel
 * passed between Android components. The JSON and Cursor constructors fill the fields through the
 * setters. getTaskInsertValue maps the fields back to the same column names the Cursor constructor
 * reads, so a task written as a row can be loaded again. The Parcel constructor and writeToParcel
 * share one fixed field order. Payloads that depend on the task type are kept as JSON text in
 * transferData and sprayData rather than as typed fields.
 */
package com.torlafen.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.torlafen.database.dbHelperOperations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task implements Parcelable {

    private String name;
    /**
     * Description text, read from the JSON key "desc" and stored in the column taskDesc.
     */
    private String Disscription;
    private String from;
    private String to;
    private String completionDate;
    private String imageUrl;
    /**
     * Local row id, read from the column "tId". The JSON constructor never sets it and
     * getTaskInsertValue never writes it.
     */
    private int taskId;
    /**
     * taskApiId is the server id: JSON "id", column "apiId". assignTo comes from JSON "assign_id"
     * and maps to the column "userId".
     */
    private int status,createdBy,assignTo,taskApiId;
    private String latitude,longitude;
    /**
     * fieldTypeId and farmId come only from a cursor or from setters. The JSON constructor leaves
     * them at 0.
     */
    private int taskType,fieldTypeId,farmId,createOrUpdate;
    /**
     * Stays null unless the JSON held a non-empty comments array or a caller set it. It never goes
     * into the database row.
     */
    private List<Comment> commnents;
    private String assignName;
    private String assignToName;
    private String geoJson;
    /**
     * Starts as an empty list. Neither the JSON nor the Cursor constructor fills it, and it is not
     * written to the database row, so only the Parcel path and setters change it.
     */
    private ArrayList<IrrigationTaskDetail> irrigationTaskDetail=new ArrayList<>();

    /**
     * JSON text stored in the sprayDetail and transferDetail columns. The JSON constructor never
     * sets sprayData, so it is only filled from a cursor, a parcel or a setter.
     */
    String sprayData,transferData;

    /**
     * Leaves every field at its default, apart from the empty irrigation list, for callers that
     * fill it through setters.
     */
    public Task() {

    }
    /**
     * Every named column must be in the cursor's projection. getColumnIndex returns -1 for a
     * missing column, and the typed getter then fails. The cursor must already be on a row.
     * Comments and irrigation details are not loaded here.
     */
    public Task(Cursor cursor) {
        setTaskId(cursor.getInt(cursor.getColumnIndex("tId")));
        setTaskApiId(cursor.getInt(cursor.getColumnIndex("apiId")));
        setAssignTo(cursor.getInt(cursor.getColumnIndex("userId")));
        setFieldTypeId(cursor.getInt(cursor.getColumnIndex("fieldTypeId")));
        setFarmId(cursor.getInt(cursor.getColumnIndex("farmId")));
        setTaskType(cursor.getInt(cursor.getColumnIndex("type")));
        setName(cursor.getString(cursor.getColumnIndex("taskName")));
        setDisscription(cursor.getString(cursor.getColumnIndex("taskDesc")));
        setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        setFrom(cursor.getString(cursor.getColumnIndex("startDate")));
        setTo(cursor.getString(cursor.getColumnIndex("dueDate")));
        setCompletionDate(cursor.getString(cursor.getColumnIndex("completionDate")));
        setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
        setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
        setImageUrl(cursor.getString(cursor.getColumnIndex("imagePath")));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex("createdBy")));
        setAssignName(cursor.getString(cursor.getColumnIndex("assignName")));
        setGeoJson(cursor.getString(cursor.getColumnIndex("geoJson")));
        setCreateOrUpdate(cursor.getInt(cursor.getColumnIndex("createOrUpdate")));
        setSprayData(cursor.getString(cursor.getColumnIndex("sprayDetail")));
        setTransferData(cursor.getString(cursor.getColumnIndex("transferDetail")));
        setAssignToName(cursor.getString(cursor.getColumnIndex("assignToName")));
    }

    /**
     * Reads in the same order writeToParcel writes. The two typed lists come back null when null
     * was written, so a Task rebuilt this way can hold a null irrigationTaskDetail.
     */
    protected Task(Parcel in) {
        sprayData = in.readString();
        transferData = in.readString();
        name = in.readString();
        Disscription = in.readString();
        from = in.readString();
        to = in.readString();
        completionDate = in.readString();
        imageUrl = in.readString();
        taskId = in.readInt();
        status = in.readInt();
        createdBy = in.readInt();
        assignTo = in.readInt();
        taskApiId = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        taskType = in.readInt();
        fieldTypeId = in.readInt();
        farmId = in.readInt();
        createOrUpdate = in.readInt();
        commnents = in.createTypedArrayList(Comment.CREATOR);
        assignName = in.readString();
        assignToName = in.readString();
        geoJson = in.readString();
        irrigationTaskDetail = in.createTypedArrayList(IrrigationTaskDetail.CREATOR);
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public int getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(int assignTo) {
        this.assignTo = assignTo;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public List<Comment> getCommnents() {
        return commnents;
    }

    public void setCommnents(List<Comment> commnents) {
        this.commnents = commnents;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getAssignName() {
        return assignName;
    }

    public void setAssignName(String assignName) {
        this.assignName = assignName;
    }

    public String getGeoJson() {
        return geoJson;
    }

    public void setGeoJson(String geoJson) {
        this.geoJson = geoJson;
    }

    /**
     * Missing string keys give "" and missing int keys give 0, so a sparse object still builds a
     * Task. Here taskId stays 0 and only taskApiId receives the server id.
     */
    public Task(JSONObject jsonObject, dbHelperOperations dbHelperOperations) {
        setName(jsonObject.optString("name"));
        setDisscription(jsonObject.optString("desc"));
        setFrom(jsonObject.optString("start_date"));
        setTo(jsonObject.optString("due_date"));
        setCompletionDate(jsonObject.optString("actual_end_date"));
        setStatus(jsonObject.optInt("status"));
        setTaskType(jsonObject.optInt("type"));
        setTaskApiId(jsonObject.optInt("id"));
        setCreatedBy(jsonObject.optInt("created_by"));
        setAssignTo(jsonObject.optInt("assign_id"));
        setImageUrl(jsonObject.optString("filepath"));
        setLatitude(jsonObject.optString("latitude"));
        setLongitude(jsonObject.optString("longitude"));
        setAssignName(jsonObject.optString("assign_name"));
        setAssignToName(jsonObject.optString("assign_to_name"));

        // geoJson stays null when "geoJSON" is absent or is not an object. Otherwise it holds the
        // object's JSON text.
        if (jsonObject.optJSONObject("geoJSON")!=null)
            setGeoJson(jsonObject.optJSONObject("geoJSON").toString());

        JSONArray jsonArray = jsonObject.optJSONArray("comments");
        // A missing or empty array leaves commnents null rather than an empty list, and null
        // entries inside the array are skipped.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<Comment> commentList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i) != null)
                    commentList.add(new Comment(jsonArray.optJSONObject(i)));
            }
            setCommnents(commentList);
        }

        // transferData holds a different shape per task type: 14 a rebuilt transfer object, 17 the
        // irrigation_data array, 18 the labour_activity array, 19 the whole task JSON. Any other
        // type, or a missing array, leaves it null.
        if (getTaskType()==14){
            // Only these eight keys are copied, each as a string that is "" when absent. Any other
            // key in the transfer object is dropped. A missing transfer object leaves transferData
            // null.
            JSONObject transferObject = jsonObject.optJSONObject("transfer");
            JSONObject object = new JSONObject();
            if (transferObject!=null){
                try {
                    object.put("mahela_site", transferObject.optString("mahela_site"));
                    object.put("site", transferObject.optString("site"));
                    object.put("transfer_in_or_out", transferObject.optString("transfer_in_or_out"));
                    object.put("product_type", transferObject.optString("product_type"));
                    object.put("product_name", transferObject.optString("product_name"));
                    object.put("comments", transferObject.optString("comments"));
                    object.put("quantity", transferObject.optString("quantity"));
                    object.put("unit", transferObject.optString("unit"));
                    setTransferData(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (getTaskType()==17 && jsonObject.optJSONArray("irrigation_data") != null)
                setTransferData(jsonObject.optJSONArray("irrigation_data").toString());
        else if (getTaskType()==18 && jsonObject.optJSONArray("labour_activity") != null)
                setTransferData(jsonObject.optJSONArray("labour_activity").toString());
        else if (getTaskType()==19)
            setTransferData(jsonObject.toString());
    }

    public String getSprayData() {
        return sprayData;
    }

    public void setSprayData(String sprayData) {
        this.sprayData = sprayData;
    }

    public int getFieldTypeId() {
        return fieldTypeId;
    }

    public void setFieldTypeId(int fieldTypeId) {
        this.fieldTypeId = fieldTypeId;
    }

    public int getFarmId() {
        return farmId;
    }

    public void setFarmId(int farmId) {
        this.farmId = farmId;
    }

    public int getTaskApiId() {
        return taskApiId;
    }

    public void setTaskApiId(int taskApiId) {
        this.taskApiId = taskApiId;
    }

    public int getCreateOrUpdate() {
        return createOrUpdate;
    }

    public void setCreateOrUpdate(int createOrUpdate) {
        this.createOrUpdate = createOrUpdate;
    }

    public String getAssignToName() {
        return assignToName;
    }

    public void setAssignToName(String assignToName) {
        this.assignToName = assignToName;
    }

    public String getTransferData() {
        return transferData;
    }

    public void setTransferData(String transferData) {
        this.transferData = transferData;
    }

    public ArrayList<IrrigationTaskDetail> getIrrigationTaskDetail() {
        return irrigationTaskDetail;
    }

    public void setIrrigationTaskDetail(ArrayList<IrrigationTaskDetail> irrigationTaskDetail) {
        this.irrigationTaskDetail = irrigationTaskDetail;
    }

    /**
     * Builds a row using the same column names the Cursor constructor reads. apiId is added only
     * when sync is 1; with sync 0 the key is left out, so the row carries no server id. The stored
     * createOrUpdate comes from the argument, not the field. tId, the comments and the irrigation
     * details are never written.
     */
    public ContentValues getTaskInsertValue(int sync, int createOrUpdate){
        ContentValues cv = new ContentValues();
        if (sync==1)
            cv.put("apiId",getTaskApiId());
        cv.put("userId",getAssignTo());
        cv.put("fieldTypeId",getFieldTypeId());
        cv.put("taskName",getName());
        cv.put("taskDesc",getDisscription());
        cv.put("status",getStatus());
        cv.put("startDate",getFrom());
        cv.put("dueDate",getTo());
        cv.put("completionDate",getCompletionDate());
        cv.put("latitude",getLatitude());
        cv.put("longitude",getLongitude());
        cv.put("farmId",getFarmId());
        cv.put("type",getTaskType());
        cv.put("imagePath",getImageUrl());
        cv.put("createdBy",getCreatedBy());
        cv.put("assignName",getAssignName());
        cv.put("geoJson",getGeoJson());
        // The sync argument is stored as given next to the row's other values.
        cv.put("sync",sync);
        cv.put("createOrUpdate",createOrUpdate);
        cv.put("sprayDetail",getSprayData());
        cv.put("transferDetail",getTransferData());
        cv.put("assignToName",getAssignToName());
        return cv;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sprayData);
        parcel.writeString(transferData);
        parcel.writeString(name);
        parcel.writeString(Disscription);
        parcel.writeString(from);
        parcel.writeString(to);
        parcel.writeString(completionDate);
        parcel.writeString(imageUrl);
        parcel.writeInt(taskId);
        parcel.writeInt(status);
        parcel.writeInt(createdBy);
        parcel.writeInt(assignTo);
        parcel.writeInt(taskApiId);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeInt(taskType);
        parcel.writeInt(fieldTypeId);
        parcel.writeInt(farmId);
        parcel.writeInt(createOrUpdate);
        // writeTypedList also accepts a null list, which Task(Parcel) reads back as null, so a
        // task with no comments crosses the parcel unchanged.
        parcel.writeTypedList(commnents);
        parcel.writeString(assignName);
        parcel.writeString(assignToName);
        parcel.writeString(geoJson);
        parcel.writeTypedList(irrigationTaskDetail);
    }
}
