/*
 * A data-access layer over an SQLite database opened through dbHelper: each public method gets a
 * writable handle, runs one insert, update, delete or query, and maps cursor rows into model
 * objects such as forms, farms, areas, paths, tasks, comments and map records. Most tables have
 * fixed names held in the string constants, but createTable builds a table at run time from JSON
 * column definitions and fills it through insert, and the map-data readers then query such tables
 * by name. Tasks and comments carry a sync flag: readers pick rows with sync '0', updateTaskSync
 * and updateCommentSync set it to 1, and deleteSyncedTaskAnComment removes rows already set. The
 * DB field is reassigned at the start of every method, so getTaskList hands its open handle to
 * getTaskComments instead of letting it reopen one. Query failures are printed, and the reader
 * returns whatever it built so far, an empty list, null or "".
 */
package com.torlafen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orhanobut.logger.Logger;
import com.torlafen.models.Area;
import com.torlafen.models.Comment;
import com.torlafen.models.FarmData;
import com.torlafen.models.Form;
import com.torlafen.models.FormSyncData;
import com.torlafen.models.MapData;
import com.torlafen.models.Path;
import com.torlafen.models.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbHelperOperations {

    /**
     * Created once in the constructor; every method asks it for the writable database instead of
     * keeping a connection between calls.
     */
    private dbHelper DB_HELPER;
    /**
     * Holds the handle from the most recent call only, since each method overwrites it before use.
     */
    private SQLiteDatabase DB;
    public static final String FARM_TABLE = "FarmTable";
    public static final String FORM_TABLE = "FormTable";
    public static final String FARM_FIELDS = "farmFields";
    public static final String FD_FILE_DATA = "formFileData";
    public static final String FD_DATA = "formData";
    /**
     * Same column name as FORM_ID; FD_FORM_NAME likewise matches FORM_NAME.
     */
    public static final String FD_FORM_ID = "fID";
    public static final String FD_FORM_NAME = "formName";
    public static final String FORM_DETAIL = "formDetail";
    public static final String FORM_DETAIL_TABLE = "FormDetailTable";
    public static final String AREA_DETAIL = "areaDetail";
    public static final String FORM_TYPE = "formType";
    public static final String FARM_DETAIL = "farmDetail";
    public static final String FARM_URL = "farmUrl";
    private Context CONTEXT;
    public static final String FARM_ID = "farmID";
    public static final String FARM_NAME = "farmName";
    public static final String AREA_TABLE = "AreaTable";
    public static final String AREA_NAME = "areaName";
    public static final String FORM_ID = "fID";
    public static final String FORM_NAME = "formName";
    public static final String FORM_TABLE_NAME = "tableName";
    public static final String PATH_TABLE = "TrackPathTable";
    public static final String IRRIGATION_TASK_TABLE = "IrrigationTaskTable";
    public static final String TASK_TABLE = "TaskTable";
    public static final String COMMENTS_TABLE = "CommentsTable";
    public static final String PATH_CREATED_DATE = "createDate";
    public static final String PATH_NAME = "pathName";
    public static final String PATH_ID = "pID";
    public static final String PATH_FORM_IDS = "formIds";
    public static final String PATH_FORM_LOCAL_IDS = "localIds";
    public static final String PATH_DETAIL = "pathDetail";
    /**
     * Key column of FORM_DETAIL_TABLE, used by getFormsDetails(String) to select rows and by
     * deleteFormDetailData to remove them.
     */
    public static final String FD_ID = "fdID";


    /**
     * No database is opened here; each method opens its handle on demand through the helper.
     */
    public dbHelperOperations(Context _context) {
        DB_HELPER = new dbHelper(_context);
    }

    /**
     * Inserts the rows in array order with CONFLICT_REPLACE, so a row whose primary or unique key
     * matches an existing row replaces it. Only the row id of the last insert is returned, cast to
     * int; an empty array returns 0. The handle is left open, which createTable relies on before
     * closing it itself.
     */
    public int insert(String tableName, ContentValues valueToInsert[]) {
        DB = DB_HELPER.getWritableDatabase();
        long res = 0;
        for (int i = 0; i < valueToInsert.length; i++) {
            res = DB.insertWithOnConflict(tableName, null, valueToInsert[i], SQLiteDatabase.CONFLICT_REPLACE);
        }
        return (int) res;

    }

    /**
     * Returns the new row id cast to int, or -1 when SQLite reports a failed insert;
     * replace-on-conflict applies as in insert.
     */
    public int insertSingleRecord(String tableName, ContentValues valueToInsert) {
        DB = DB_HELPER.getWritableDatabase();
        long id = DB.insertWithOnConflict(tableName, null, valueToInsert, SQLiteDatabase.CONFLICT_REPLACE);
        System.out.println("id " + id);
        return (int) id;
    }


    /**
     * A farmId of 0 selects every form; any other value builds a clause with the id as quoted
     * text, e.g. 7 gives farmID=='7'.
     */
    public ArrayList<Form> getForms(int farmId) {
        ArrayList<Form> listFarm = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            if (farmId == 0) {
                cursor = DB.query(false, FORM_TABLE, null, null, null, null, null, null, null);
            } else {
                cursor = DB.query(false, FORM_TABLE, null, FARM_ID + "=='" + farmId + "'", null, null, null, null, null);
            }
            // The count check keeps moveToFirst and the do-while from reading a row of an empty
            // cursor; the same guard appears in every reader below.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    listFarm.add(new Form(cursor));
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listFarm;
    }


    /**
     * Returns a Form built from the first row whose fID matches, or null when no row matches or
     * the query fails.
     */
    public Form getSightingForms(int fID) {
        Cursor cursor = null;
        Form currentForm = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, FORM_TABLE, null, FORM_ID + "=='" + fID + "'", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                currentForm = new Form(cursor);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return currentForm;
    }

    public ArrayList<Path> getPaths() {
        ArrayList<Path> pathList = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            // Rows whose path name is NULL or the empty string are left out of the list.
            String selection = PATH_NAME + " IS NOT NULL AND " + PATH_NAME + " != ''";
            cursor = DB.query(false, PATH_TABLE, null, selection, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    pathList.add(new Path(cursor));
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return pathList;
    }


    /**
     * Reads every row of the form detail table with no filter.
     */
    public ArrayList<FormSyncData> getFormsDetails() {
        ArrayList<FormSyncData> listFarm = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, FORM_DETAIL_TABLE, null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    listFarm.add(new FormSyncData(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listFarm;
    }

    public ArrayList<FormSyncData> getFormsDetails(String ids) {
        ArrayList<FormSyncData> listFarm = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            // The ids string is placed into the IN list as given, so callers pass comma-separated
            // keys such as "3,5,9".
            cursor = DB.query(false, FORM_DETAIL_TABLE, null, FD_ID + " IN (" + ids + ")", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    listFarm.add(new FormSyncData(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        return listFarm;
    }

    /**
     * Removes every form row whose farm id matches; the farm row itself is kept.
     */
    public void deleteFormByFarm(int id) {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(FORM_TABLE, FARM_ID + "=='" + id + "'", null);
        DB.close();
    }


    public void deleteFormDetailData(int formId) {
        DB = DB_HELPER.getWritableDatabase();
        // Removes the detail row(s) whose fdID equals formId.
        DB.delete(FORM_DETAIL_TABLE, FD_ID + "=='" + formId + "'", null);
        DB.close();
    }

    /**
     * Deletes by a column literally named id in whichever table is named, such as tables from
     * createTable whose id column is the autoincrement key; the number of rows removed is logged.
     */
    public void deleteMarker(String tableName, int pID) {
        DB = DB_HELPER.getWritableDatabase();
        int idDelete = DB.delete(tableName, "id=='" + pID + "'", null);
        Logger.d("idDelete " + idDelete);
        DB.close();
    }


    public void deletePathDetailData(int pathId) {
        DB = DB_HELPER.getWritableDatabase();
        // Removes path rows whose pID matches.
        DB.delete(PATH_TABLE, PATH_ID + "=='" + pathId + "'", null);
    }

    public ArrayList<Area> getAreas() {
        ArrayList<Area> listFarm = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            // Reads every area row with no filter.
            cursor = DB.query(false, AREA_TABLE, null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    listFarm.add(new Area(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listFarm;
    }


    /**
     * Empties both the form and farm tables; the tables themselves stay, so later inserts need no
     * schema work.
     */
    public void deleteForms() {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(FORM_TABLE, null, null);
        DB.delete(FARM_TABLE, null, null);
        DB.close();
    }

    // Creates a table from the given column definitions and fills it with the data rows
    public void createTable(String tableName, JSONArray columns, JSONArray data, int formId) {
        // Each column contributes its Field name followed by a SQL type, joined by commas inside
        // one CREATE statement.
        DB = DB_HELPER.getWritableDatabase();
        StringBuilder createTableQuery = new StringBuilder();
        // IF NOT EXISTS makes the statement do nothing for an existing table, so on a repeat call
        // the rows below go into the schema already there.
        createTableQuery.append("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        for (int i = 0; i < columns.length(); i++) {
            try {
                JSONObject column_item = columns.getJSONObject(i);
                createTableQuery.append(column_item.optString("Field") + " ");
                // A column named id in any letter case becomes the autoincrement primary key,
                // which is what lets insert replace a row that arrives again with the same id.
                if (column_item.optString("Field").equalsIgnoreCase("id")) {
                    createTableQuery.append("INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
                } else {
                    // Any type beginning with "int", such as "int(11)", becomes INTEGER; every
                    // other type string is copied as given, such as "varchar(50)".
                    if (column_item.optString("Type").startsWith("int")) {
                        createTableQuery.append("INTEGER");
                    } else {
                        createTableQuery.append(column_item.optString("Type"));
                    }
                }

                // Commas separate all but the last column; after the last one an extra formId
                // INTEGER column is added when formId is positive, then the list is closed.
                // Columns id int and name varchar(50) with formId 4 give "CREATE TABLE IF NOT
                // EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name varchar(50),formId
                // INTEGER)".
                if (i < columns.length() - 1) {
                    createTableQuery.append(",");
                } else {
                    if (formId > 0) {
                        createTableQuery.append(",");
                        createTableQuery.append("formId " + "INTEGER");
                    }
                    createTableQuery.append(")");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("createTableQuery " + createTableQuery);
        DB.execSQL(createTableQuery.toString());
        // One ContentValues slot per data row, at the same index as the row in the JSON array.
        ContentValues[] farmValues = new ContentValues[data.length()];
        for (int i = 0; i < data.length(); i++) {
            JSONObject crnItem;
            try {
                crnItem = data.getJSONObject(i);
                if (data != null) {
                    // Every key of the row object is used directly as a column name, and its value
                    // is stored as the string that getString returns, so numbers arrive as their
                    // text.
                    Iterator<String> itr = crnItem.keys();
                    ContentValues values = new ContentValues();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        try {
                            values.put(key, crnItem.getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Stamps each row with the same formId that the extra column above was created
                    // for.
                    if (formId > 0) {
                        values.put("formId", formId);
                    }
                    farmValues[i] = values;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // insert fetches the handle from the same helper and leaves it open, so the close on the
        // next line ends this whole create-and-fill step.
        insert(tableName, farmValues);
        DB.close();
    }

    /**
     * Reads every row of the named table; fieldNames is handed unchanged to each MapData along
     * with the cursor positioned on its row.
     */
    public ArrayList<MapData> getMapData(String tableName, HashMap<String, String> fieldNames) {
        Logger.d("tableName " + tableName);
        ArrayList<MapData> listMapData = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, tableName, null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    listMapData.add(new MapData(cursor, fieldNames));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listMapData;
    }

    public ArrayList<MapData> getMapData(String tableName, HashMap<String, String> fieldNames, int filter_id) {
        Logger.d("tableName " + tableName);
        ArrayList<MapData> listMapData = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            // A filter_id of 0 reads every row; any other value needs the table to have a farm_id
            // column, matched as quoted text.
            if (filter_id != 0) {
                cursor = DB.query(false, tableName, null, "farm_id=='" + filter_id + "'", null, null, null, null, null);
            } else {
                cursor = DB.query(false, tableName, null, null, null, null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    listMapData.add(new MapData(cursor, fieldNames));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listMapData;
    }

    /**
     * Runs the caller's SQL verbatim, so the caller chooses the table, the filter and which
     * columns MapData will see.
     */
    public ArrayList<MapData> getMapFilteredData(String query, HashMap<String, String> fieldNames) {
        ArrayList<MapData> listMapData = new ArrayList<>();
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    listMapData.add(new MapData(cursor, fieldNames));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listMapData;
    }

    /**
     * Reads one column from every row, then removes duplicates by passing the values through a
     * HashSet.
     */
    public ArrayList<String> getFilterData(String tableName, String field_name) {
        Cursor cursor = null;
        DB = DB_HELPER.getWritableDatabase();
        ArrayList<String> data = new ArrayList<>();
        try {
            cursor = DB.query(false, tableName, new String[]{field_name}, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int columnIndex = cursor.getColumnIndex(field_name);
                    data.add(cursor.getString(columnIndex));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        // The HashSet gives no order guarantee, so the returned list order can differ from table
        // order; NULL cells collapse into a single null entry. Values a, b, a and NULL come back
        // as three entries in no set order.
        HashSet<String> hs = new HashSet<>();
        hs.addAll(data);
        data.clear();
        data.addAll(hs);
        return data;
    }

    public ArrayList<FarmData> getFarmData() {
        Cursor cursor = null;
        ArrayList<FarmData> farmList = new ArrayList<>();
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, FARM_TABLE, null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    farmList.add(new FarmData(cursor));
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return farmList;

    }

    /**
     * Every matching row is read in turn and the last one is kept; null is returned when none
     * match or the query fails.
     */
    public FarmData getFarmFromId(int farmId) {
        Cursor cursor = null;
        FarmData farmData = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, FARM_TABLE, null, FARM_ID + "=='" + farmId + "'", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    farmData = new FarmData(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return farmData;
    }


    /**
     * A positive apiId selects the row by its apiId column; otherwise the local tId key is used.
     * The handle is left open.
     */
    public void updateTask(String tableName, ContentValues valueToInsert, int id, int apiId) {
        DB = DB_HELPER.getWritableDatabase();
        if (apiId > 0) {
            DB.update(tableName, valueToInsert, "apiId='" + apiId + "'", null);
        } else {
            DB.update(tableName, valueToInsert, "tId='" + id + "'", null);
        }

    }


    /**
     * Each task's comments are loaded by a separate query per task while the handle is still open,
     * before the close below.
     */
    public ArrayList<Task> getTaskList() {
        Cursor cursor = null;
        ArrayList<Task> listTask = new ArrayList<>();
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, TASK_TABLE, null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Task singleTask = new Task(cursor);
                    // Passing the open handle keeps getTaskComments from reopening or closing the
                    // database midway through this cursor loop.
                    singleTask.setCommnents(getTaskComments(DB, singleTask.getTaskId()));
                    listTask.add(singleTask);

                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listTask;

    }

    /**
     * The DB parameter hides the field; the caller owns this handle, so the method closes only its
     * own cursor and leaves the database open.
     */
    private List<Comment> getTaskComments(SQLiteDatabase DB, int taskId) {
        Cursor cursor = null;
        ArrayList<Comment> listComment = new ArrayList<>();
        try {
            // Comments are matched to a task through their tId column holding the task's local id.
            cursor = DB.query(false, COMMENTS_TABLE, null, "tId" + "=='" + taskId + "'", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Comment singleComment = new Comment(cursor);
                    listComment.add(singleComment);

                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        return listComment;
    }

    /**
     * Selects unsynced tasks whose createOrUpdate equals statusCreate; statusCreate 1 builds
     * "sync='0'  And createOrUpdate='1'". Comments are not attached here, unlike getTaskList.
     */
    public ArrayList<Task> getCreatedOrUpdatedTask(int statusCreate) {
        Cursor cursor = null;
        ArrayList<Task> listTask = new ArrayList<>();
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, TASK_TABLE, null, "sync" + "=" + "'0' " + " And " + "createOrUpdate" + "='" + statusCreate + "'", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Task singleTask = new Task(cursor);
                    listTask.add(singleTask);

                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return listTask;

    }


    /**
     * Stores the id returned for a local task under apiId, after which updateTask and
     * getTaskOnApiId can find the row by that value.
     */
    public void updateTaskId(int id, int apiId) {
        DB = DB_HELPER.getWritableDatabase();
        ContentValues sync = new ContentValues();
        sync.put("apiId", apiId);
        DB.update(TASK_TABLE, sync, "tId='" + id + "'", null);
    }

    /**
     * Setting sync to 1 removes the task from getCreatedOrUpdatedTask results for every status and
     * marks it for deleteSyncedTaskAnComment; createOrUpdate is reset to 0 as well.
     */
    public void updateTaskSync(int id) {
        DB = DB_HELPER.getWritableDatabase();
        ContentValues sync = new ContentValues();
        sync.put("sync", 1);
        sync.put("createOrUpdate", 0);
        DB.update(TASK_TABLE, sync, "tId='" + id + "'", null);
    }

    /**
     * Marks one comment, found by its cId, as synced.
     */
    public void updateCommentSync(int id) {
        DB = DB_HELPER.getWritableDatabase();
        ContentValues sync = new ContentValues();
        sync.put("sync", 1);
        DB.update(COMMENTS_TABLE, sync, "cId='" + id + "'", null);
    }

    /**
     * Looks up a task by its local tId and keeps the last matching row; comments are not loaded,
     * and null means no match.
     */
    public Task getTaskOnId(int id) {
        Cursor cursor = null;
        Task singleTask = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, TASK_TABLE, null, "tId" + "=='" + id + "'", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    singleTask = new Task(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return singleTask;
    }

    /**
     * The same lookup keyed on apiId, the id stored by updateTaskId.
     */
    public Task getTaskOnApiId(int id) {
        Cursor cursor = null;
        Task singleTask = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, TASK_TABLE, null, "apiId" + "=='" + id + "'", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    singleTask = new Task(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return singleTask;
    }

    /**
     * Only rows with sync 1 are removed, so unsynced tasks and comments stay in both tables.
     */
    public void deleteSyncedTaskAnComment() {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(TASK_TABLE, "sync" + "=='1'", null);
        DB.delete(COMMENTS_TABLE, "sync" + "=='1'", null);
    }

    /**
     * The id is matched against the comment's tApiId column, not cId, and only unsynced comments
     * qualify; the last matching row is returned, or null.
     */
    public Comment getCommentbyId(int id) {
        Cursor cursor = null;
        Comment singleComment = null;
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.query(false, COMMENTS_TABLE, null, "sync" + "=" + "'0' " + " And " + "tApiId" + "='" + id + "'", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    singleComment = new Comment(cursor);

                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return singleComment;
    }


    /**
     * Runs the caller's SQL and returns the named column from the first row only; no rows or a
     * failed query leave the result as "", and a NULL cell gives null.
     */
    public String getAutoFillFormValue(String query, String columnName) {
        Cursor cursor = null;
        String data = "";
        DB = DB_HELPER.getWritableDatabase();
        try {
            cursor = DB.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(columnName);
                data = cursor.getString(columnIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) cursor.close();
        DB.close();
        return data;
    }

}
