/*
 * Checks the app's SQLite schema through dbHelper in two cases: a fresh install, and an upgrade
 * from a version-10 database built by hand with four tables and one farm row. Both read a table's
 * columns from a SELECT * cursor, whose column names are there even when the table holds no rows.
 * A missing table makes rawQuery throw, so each column check also proves that the table exists.
 */
package com.torlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.test.core.app.ApplicationProvider;

import com.torlafen.database.dbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * The table name is concatenated into the SQL, and only the literal names in this class are
     * passed. Column names are available without moving the cursor.
     */
    private static List<String> columns(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }

    @Test
    public void freshInstallCreatesEveryTable() {
        SQLiteDatabase db = new dbHelper(context).getWritableDatabase();
        for (String table : new String[]{"FormTable", "AreaTable", "FormDetailTable", "TrackPathTable", "FarmTable",
                "TaskTable", "CommentsTable", "IrrigationTaskTable"}) {
            // More than one column means the table was created with its real schema, not as a bare
            // placeholder.
            assertTrue(table, columns(db, table).size() > 1);
        }
        assertTrue(columns(db, "TaskTable").containsAll(Arrays.asList("sprayDetail", "transferDetail", "assignToName")));
        // 14 is the version dbHelper records after creating the schema.
        assertEquals(14, db.getVersion());
    }

    @Test
    public void upgradeAddsTheColumnsAndTablesAnOlderVersionLacked() {
        // A plain helper on the same file at version 10 writes the older layout. Its onUpgrade is
        // empty because it only ever creates.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "survayApp.db", null, 10) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE FormTable (fID INTEGER PRIMARY KEY, formName Varchar, tableName Varchar, formDetail Varchar, farmID integer)");
                db.execSQL("CREATE TABLE FormDetailTable (fdID INTEGER PRIMARY KEY, fID integer, formName Varchar, formData Varchar, formFileData Varchar)");
                db.execSQL("CREATE TABLE FarmTable (fID INTEGER PRIMARY KEY, farmID integer, farmName Varchar, farmDetail Varchar, farmUrl Varchar)");
                db.execSQL("CREATE TABLE TrackPathTable (pID INTEGER PRIMARY KEY, pathName Varchar, pathDetail Varchar, formIds Varchar, localIds Varchar, createDate Varchar)");
                // This row checks that the upgrade keeps existing data.
                db.execSQL("INSERT INTO FarmTable (farmID, farmName) VALUES (7, 'North')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase();
        // Closing releases the file. dbHelper then opens it at version 10, below its own, so
        // SQLiteOpenHelper runs its onUpgrade.
        old.close();

        SQLiteDatabase db = new dbHelper(context).getWritableDatabase();
        // Each check is something the version-10 layout lacked: new columns on FarmTable,
        // FormTable and TrackPathTable, and TaskTable and IrrigationTaskTable, which are created
        // from scratch.
        assertTrue(columns(db, "FarmTable").contains("farmFields"));
        assertTrue(columns(db, "FormTable").contains("formType"));
        assertTrue(columns(db, "TrackPathTable").contains("farmID"));
        assertTrue(columns(db, "TaskTable").contains("assignToName"));
        assertTrue(columns(db, "IrrigationTaskTable").contains("irrigationDetail"));
        try (Cursor cursor = db.rawQuery("SELECT farmName FROM FarmTable WHERE farmID = ?", new String[]{"7"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("North", cursor.getString(0));
        }
    }
}
