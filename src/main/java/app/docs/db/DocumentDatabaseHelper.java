/*
 * Keeps two local SQLite tables in DocumentUpload.db at schema version 2: one for uploaded files
 * (name, type, size and raw bytes) and one for saved property search filters. Inserts build a
 * ContentValues row and turn the returned row id into a Boolean. Reads return an open Cursor over
 * every row of a table. The clear methods empty a table but keep its schema. Every method opens
 * the database through getWritableDatabase, so the first call creates the tables or runs
 * onUpgrade.
 */
package app.docs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DocumentDatabaseHelper extends SQLiteOpenHelper {

    public DocumentDatabaseHelper(Context context) {
        // Version 2 is compared with the version stored on the device; a lower stored version
        // makes the first open run onUpgrade instead of onCreate.
        super(context, "DocumentUpload.db", null, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Upgrading drops both tables with all their rows and rebuilds them through onCreate, so
        // saved files and filters do not survive a version change.
        db.execSQL("drop Table if exists FileDetails");
        db.execSQL("drop Table if exists FilterDB");
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase myDB) {
        // The key column is named name but holds an autoincrement integer; the file's own name is
        // in fileName, which is the column deleteFileByName matches. Size is kept as text and the
        // content as a BLOB.
        myDB.execSQL("create Table FileDetails(name INTEGER Primary Key AUTOINCREMENT,fileName TEXT,fileType TEXT,fileSize TEXT,fileContent BLOB )");
        // Every filter value, including filterCount, is stored as the text insertFilter receives;
        // no value is parsed or range-checked here.
        myDB.execSQL("create Table FilterDB (name INTEGER Primary Key AUTOINCREMENT,PropertyType TEXT,Location TEXT,ProjBuilding TEXT,Bedroom TEXT,RentMIN TEXT,RentMAX,PropertySizeMIN TEXT,PropertySizeMAX TEXT,offerEnable TEXT,filterCount TEXT)");
    }

    /**
     * Maps the ten arguments by position onto FilterDB columns: size goes to Bedroom, min and max
     * to the rent bounds, and spricemin and spricemax to the property size bounds.
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so that value
     * becomes FALSE and any row id becomes TRUE.
     */
    public Boolean insertFilter(String proprtyType, String location, String block, String size, String min, String max, String spricemin, String spricemax, String offerenable, String filtercount) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("PropertyType", proprtyType);
        cv.put("Location", location);
        cv.put("ProjBuilding", block);
        cv.put("Bedroom", size);
        cv.put("RentMIN", min);
        cv.put("RentMAX", max);
        cv.put("PropertySizeMIN", spricemin);
        cv.put("PropertySizeMAX", spricemax);
        cv.put("offerEnable", offerenable);
        cv.put("filterCount", filtercount);
        Long result = myDB.insert(" FilterDB", null, cv);
        if (result == -1)
            return Boolean.FALSE;
        else
            return Boolean.TRUE;
    }
    /**
     * Writes the whole byte array into the BLOB column in one row. The result is FALSE when insert
     * returns -1 and TRUE for any new row id.
     */
    public Boolean insertFileDetails(String fname, String ftype, String fsize, byte[] fcontent) {
        SQLiteDatabase myDB = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("fileName", fname);
        cv.put("fileType", ftype);
        cv.put("fileSize", fsize);
        cv.put("fileContent", fcontent);

        Long result = myDB.insert("FileDetails", null, cv);

        if (result == -1)
            return Boolean.FALSE;
        else
            return Boolean.TRUE;

    }



    /**
     * The query has no ORDER BY, so callers get no particular row order; the caller owns the
     * returned Cursor and must close it.
     */
    public Cursor getFilters() {
        SQLiteDatabase myDB = this.getWritableDatabase();
        Cursor cursor = myDB.rawQuery("Select * from FilterDB", null);
        return cursor;

    }
    /** The uploaded documents: getFileDetails under the name the details screen calls. */
    public Cursor getAllDocuments() {
        return getFileDetails();
    }

    /**
     * Same contract as getFilters, over FileDetails; each row also carries the full fileContent
     * blob.
     */
    public Cursor getFileDetails() {
        SQLiteDatabase myDB = this.getWritableDatabase();

        Cursor cursor = myDB.rawQuery("Select * from FileDetails", null);
        return cursor;
    }

    /**
     * Deletes every file row but keeps the table. An SQLException is printed and then swallowed,
     * so the caller gets no sign that the delete failed.
     */
    public void clearFileDetails() {
        SQLiteDatabase dba = this.getWritableDatabase();
        try {
            dba.execSQL("delete from FileDetails");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as clearFileDetails, applied to FilterDB.
     */
    public void clearFilters() {
        SQLiteDatabase dba = this.getWritableDatabase();
        try {
            dba.execSQL("delete from  FilterDB");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches on the fileName text, so every row stored under that name is removed at once. The
     * name is passed as a bound argument rather than spliced into SQL. String.valueOf turns a null
     * filename into the text null.
     */
    public boolean deleteFileByName(String filename) {


        SQLiteDatabase DB = this.getWritableDatabase();
        if (DB.delete("FileDetails", "fileName=?", new String[]{String.valueOf(filename)}) != -1) {
            return true;
        } else {
            return false;
        }
    }
}
