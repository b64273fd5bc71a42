/*
 * Opens the app's local SQLite database, survayApp.db, through SQLiteOpenHelper at schema version
 * 14. If no database file exists, onCreate builds all eight tables. If the stored version is
 * older, onUpgrade recreates any missing tables and adds columns that later versions introduced,
 * checking each table's columns before it runs ALTER TABLE. Tables are only created or extended
 * here, never dropped, so existing rows survive an upgrade.
 */
package com.torlafen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHelper extends SQLiteOpenHelper {
    private Context CONTEXT;
    /**
     * Within this class this field is assigned only in onCreate. It therefore stays null when the
     * helper opens a database that already existed and onCreate never ran.
     */
    SQLiteDatabase DB;

    public dbHelper(Context context) {
        // SQLiteOpenHelper compares 14 with the version stored in the file: a missing file calls
        // onCreate and a lower stored version calls onUpgrade. Raising this number is what makes a
        // schema change reach installed copies of the app.
        super(context, "survayApp.db", null, 14);
        CONTEXT=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DB=db;
        db.execSQL("CREATE TABLE IF NOT EXISTS FormTable (fID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,formName Varchar,tableName Varchar," +
                "formDetail Varchar,farmID integer,formType Varchar);");
        db.execSQL("CREATE TABLE IF NOT EXISTS AreaTable (fID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,areaName Varchar,areaDetail Varchar);");
        db.execSQL("CREATE TABLE IF NOT EXISTS FormDetailTable (fdID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                "fID integer,formName Varchar,formData Varchar Default '',formFileData Varchar Default '');");
        db.execSQL("CREATE TABLE IF NOT EXISTS TrackPathTable (pID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,pathName Varchar,"+
                "pathDetail Varchar,formIds Varchar,localIds Varchar,createDate Varchar,farmID Integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS FarmTable (fID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,farmID integer,farmName Varchar,farmDetail Varchar," +
                "farmUrl Varchar,farmFields Varchar);");
        // Dates and coordinates are stored as Varchar text, so any comparison or sorting on them
        // in SQL works on strings, not on numbers or dates.
        db.execSQL("CREATE TABLE IF NOT EXISTS TaskTable (tId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "userId Integer, apiId Integer,fieldTypeId Integer,taskName Varchar," +
                "taskDesc Varchar,status Varchar,startDate Varchar," +
                "dueDate Varchar,completionDate Varchar,latitude Varchar," +
                "longitude Varchar,farmId Integer,type Varchar," +
                "imagePath Varchar,createdBy Integer,assignName Varchar," +
                "geoJson Varchar,sync Integer,createOrUpdate Integer," +
                "sprayDetail Varchar,transferDetail Varchar,assignToName Varchar);");
        db.execSQL("CREATE TABLE IF NOT EXISTS CommentsTable (cId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL" +
                ",tId Integer,tApiId Integer,comment Varchar,imagePath Varchar,sync Integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS IrrigationTaskTable (itId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tId Integer, apiId Integer," +
                "irrigationDetail Varchar);");
        System.out.println("The Database is Created Here :" + db.getPath());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table that onCreate makes, except FormTable and FormDetailTable, is created again
        // here with IF NOT EXISTS. A database from a version that lacked one of these tables gets
        // it, while tables that already exist keep their rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS AreaTable (fID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,areaName Varchar,areaDetail Varchar);");
        db.execSQL("CREATE TABLE IF NOT EXISTS FarmTable (fID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,farmID integer,farmName Varchar,farmDetail Varchar," +
                "farmUrl Varchar,farmFields Varchar);");
        db.execSQL("CREATE TABLE IF NOT EXISTS TrackPathTable (pID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,pathName Varchar,"+
                "pathDetail Varchar,formIds Varchar,localIds Varchar,createDate Varchar,farmID Integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS TaskTable (tId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "userId Integer, apiId Integer,fieldTypeId Integer,taskName Varchar," +
                "taskDesc Varchar,status Varchar,startDate Varchar," +
                "dueDate Varchar,completionDate Varchar,latitude Varchar," +
                "longitude Varchar,farmId Integer,type Varchar," +
                "imagePath Varchar,createdBy Integer,assignName Varchar," +
                "geoJson Varchar,sync Integer,createOrUpdate Integer," +
                "sprayDetail Varchar,transferDetail Varchar,assignToName Varchar);");
        db.execSQL("CREATE TABLE IF NOT EXISTS CommentsTable (cId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL" +
                ",tId Integer,tApiId Integer,comment Varchar,imagePath Varchar,sync Integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS IrrigationTaskTable (itId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tId Integer, apiId Integer," +
                "irrigationDetail Varchar);");

        // Add columns introduced after older schema versions
        Cursor res = db.rawQuery("SELECT * FROM FarmTable", null);
        // SELECT * returns a cursor whose column names follow the current table definition even
        // when the table has no rows. getColumnIndex returns -1 for a missing name, so the column
        // is added only when it is absent. A table created just above already has the column, and
        // the ALTER is skipped.
        if(res.getColumnIndex("farmFields")<0)
            db.execSQL("ALTER TABLE FarmTable ADD COLUMN farmFields VARCHAR");
        res.close();

        Cursor res1 = db.rawQuery("SELECT * FROM TaskTable", null);
        if(res1.getColumnIndex("sprayDetail")<0)
            db.execSQL("ALTER TABLE TaskTable ADD COLUMN sprayDetail Varchar");
        res1.close();

        // The same check repeats for each later column. For example, an old TaskTable without
        // assignToName gets that column, and every existing row holds NULL in it.
        if(db.rawQuery("SELECT * FROM TaskTable", null).getColumnIndex("assignToName")<0)
            db.execSQL("ALTER TABLE TaskTable ADD COLUMN assignToName Varchar");

        // FormTable is not created earlier in onUpgrade, so this query needs the table to exist
        // already from an earlier version of the database.
        if(db.rawQuery("SELECT * FROM FormTable", null).getColumnIndex("formType")<0)
            db.execSQL("ALTER TABLE FormTable ADD COLUMN formType Varchar");

        if(db.rawQuery("SELECT * FROM TaskTable", null).getColumnIndex("transferDetail")<0)
            db.execSQL("ALTER TABLE TaskTable ADD COLUMN transferDetail Varchar");

        // After this ALTER, track paths saved earlier have a NULL farmID.
        if(db.rawQuery("SELECT * FROM TrackPathTable", null).getColumnIndex("farmID")<0)
            db.execSQL("ALTER TABLE TrackPathTable ADD COLUMN farmID Integer");

    }
}
