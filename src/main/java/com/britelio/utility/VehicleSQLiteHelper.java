package com.britelio.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import com.britelio.entityclass.PartList;
import com.britelio.entityclass.VehicleDetail;
import com.britelio.library.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VehicleSQLiteHelper extends SQLiteOpenHelper
{

    //For Database and table variables
    public static String DB_FULL_PATH = "";
    private static String TEMP_DATABASE_NAME = "TempVehicleMaster.db";
    private static String DATABASE_NAME = "VehicleMaster.db";
    // Database table names
    public static final String TABLE_NAME = "VehicleDetails";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_YEAR = "Year";
    public static final String COLUMN_MAKE = "Make";
    public static final String COLUMN_MODEL = "Model";
    public static final String COLUMN_MODELID = "ModelDetailId";
    public static final String COLUMN_VERSION = "VersionNumber";

    // Table Names
    public static final String VERSION_TABLE = "VersionDetail";

    Context mycontext;

/////////////////////////////////////////////////////////////////////////
//
// Constructor of the VehicleSQLiteHelper class
// Parameters: Context mycontext, int dbVersion
// Description: Used to check and initialize the database
/////////////////////////////////////////////////////////////////////////
    public VehicleSQLiteHelper(Context mycontext, int dbVersion) throws IOException {
        super(mycontext, DATABASE_NAME, null, dbVersion);
        this.mycontext = mycontext;
        // This is a static field, so every construction overwrites it for all instances. Every
        // file operation in this class builds its path from it.
        DB_FULL_PATH = mycontext.getDatabasePath(DATABASE_NAME).getParent() + "/";
        //Check existence of database or not and copy database from the raw resource
        boolean dbexist = checkdatabase();
        if (dbexist) {
            boolean isTableAvailable = isTableAvailable();
            if (!isTableAvailable){
                Log.i("------constructor-----------", "----------table is not there----------");
                File file = new File(DB_FULL_PATH + DATABASE_NAME);
                file.delete();
                // The rollback journal is removed with the file so that a leftover journal is not
                // applied to the freshly copied database.
                file = new File(DB_FULL_PATH + DATABASE_NAME +"-journal");
                file.delete();
                copydatabase();
            }else{
                boolean isTableEmpty = isTableEmpty();
                if (isTableEmpty){
                    Log.i("------constructor-----------", "----------table is empty----------");
                    File file = new File(DB_FULL_PATH + DATABASE_NAME);
                    file.delete();
                    file = new File(DB_FULL_PATH + DATABASE_NAME +"-journal");
                    file.delete();
                    copydatabase();
                }
            }
        } else {
            // Creates an empty database file, and the databases folder if needed, so the
            // FileOutputStream in copydatabase() has a folder to write into. The empty file is
            // then overwritten by the bundled copy.
            getReadableDatabase();
            copydatabase();
        }
    }
    private boolean isTableEmpty() {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FULL_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            //chk VehicleDetail table has records or not
            String selectQuery = "select count(*) from "+TABLE_NAME;
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Returns false as soon as either table has rows. Only both tables empty, or any
            // exception (for example a missing table), reaches the final return true and triggers
            // a recopy.
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                cursor.close();
                db.close();
                return false;
            }
            cursor.close();
            //chk VersionDetail table has records or not
            selectQuery = "select count(*) from "+VERSION_TABLE;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                cursor.close();
                db.close();
                return false;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e("isTableEmpty():",e.getMessage());
        }
        return true;
    }
/////////////////////////////////////////////////////////////////////////
//
//  function:             void onCreate(SQLiteDatabase db)
//  Description:          Default invoked method; does nothing, the database is copied from the raw resource.
//  Parameters:           SQLiteDatabase db
//
/////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

/////////////////////////////////////////////////////////////////////////
//
//  function:             void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
//  Description:          Default invoked method for upgrading the database; does nothing.
//  Parameters:           SQLiteDatabase db, int oldVersion, int newVersion
//
/////////////////////////////////////////////////////////////////////////
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
/////////////////////////////////////////////////////////////////////////
//
//  function:             boolean checkdatabase()
//  Description:          checks whether the database exists.
//  Parameters:           no
//
//  Return Value/s:        boolean value based on the existence of the database file
/////////////////////////////////////////////////////////////////////////
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String mypath = DB_FULL_PATH + DATABASE_NAME;
            File dbfile = new File(mypath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return checkdb;
    }

/////////////////////////////////////////////////////////////////////////
//
//  function:             boolean isTableAvailable()
//  Description:          checks whether the database contains more than one table.
//  Parameters:           no
//
//  Return Value/s:       true if more than one table name is found in sqlite_master
/////////////////////////////////////////////////////////////////////////
    public boolean isTableAvailable() {
        try {
            String myPath = DB_FULL_PATH + DATABASE_NAME;
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            String selectQuery = "select distinct tbl_name from sqlite_master";
            Cursor cur = checkDB.rawQuery(selectQuery, null);
            if (cur != null) {
                // A file holding a single table name, such as only the metadata table Android
                // adds, counts as missing its data tables. At least two distinct names are needed
                // to return true.
                if (cur.getCount() > 1) {
                    cur.close();
                    checkDB.close();
                    return true;
                }
                cur.close();
                checkDB.close();
            }
        } catch (Exception e) {
            Log.e("isTableAvailable():", e.getMessage());
        }
        return false;
    }

/////////////////////////////////////////////////////////////////////////
//
//  function:             void copydatabase()
//  Description:          Copies the database from the raw resource to the database
//                        folder, from where it can be accessed and handled. This is done by transferring bytes.
//  Parameters:           no
//
//  Return Value/s:       no
/////////////////////////////////////////////////////////////////////////
    private void copydatabase() throws IOException {
        // Open the bundled db as the input stream
        InputStream myInput = mycontext.getResources().openRawResource(R.raw.vehiclemaster);
        // Path to the db file
        String outFileName = DB_FULL_PATH + DATABASE_NAME;
        // Open the db file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer byte to inputfile to outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read() returns -1 at end of stream, which ends the loop. Each write covers only the
        // bytes just read, so a final partial chunk such as 300 of the 1024 bytes is copied
        // exactly.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
// Update database version
    public void updateVersion(String strVersionNumber) {
        try {
            //Open the database
            String myPath = DB_FULL_PATH + DATABASE_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put(COLUMN_VERSION, strVersionNumber);
            // Only the row with id 1 is changed. If that row does not exist, the call updates
            // nothing and raises no error.
            db.update(VERSION_TABLE, values, "id=1", null);
            db.close();
        }
        catch (Exception e) {
            Log.e("updateVersion():", e.getMessage());
        }
    }
    // Get database version
    public String getVersion() {
            // Returned unchanged when the query fails or VersionDetail has no rows. Only the first
            // row's value is read.
            String strVersionNumber = "1";
        try {
            //Open the database
            String myPath = DB_FULL_PATH + DATABASE_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            String selectQuery = "select "+COLUMN_VERSION + " from "+ VERSION_TABLE;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) strVersionNumber= cursor.getString(0);
            cursor.close();
            db.close();
        }
        catch (Exception e) {
            Log.e("getVersion():", e.getMessage());
        }
        return strVersionNumber;
    }
    //Code to insert the downloaded records into database
    void addRecords(ArrayList<VehicleDetail> arrDetail) throws IOException{

        // Order matters here. Clear any stale temp file, clone the main database into it so
        // VersionDetail is kept, rebuild VehicleDetails in the temp copy, then swap the temp copy
        // into the main location.
        checkAndDeleteTempDatabase();
        //create temp database
        copyMasterDatabase();


    SQLiteDatabase db = null;
    try {

        // From here on only the temp file is written. The main database keeps serving reads until
        // removeMainDatabase() replaces it.
        db = SQLiteDatabase.openOrCreateDatabase(DB_FULL_PATH + TEMP_DATABASE_NAME, null);
        //Drop the table "VehicleDetails" if it exists
        String DROP_TEMP_TABLE="drop table if exists VehicleDetails";
        db.execSQL(DROP_TEMP_TABLE);
        // The rebuilt table has no id column, unlike COLUMN_ID. The queries below use only Year,
        // Make, Model and ModelDetailId.
        String TEMP_DATABASE_CREATE = "create table " + TABLE_NAME + "("
                + COLUMN_YEAR + " text not null,"
                + COLUMN_MAKE + " text not null,"
                + COLUMN_MODEL + " text not null,"
                + COLUMN_MODELID + " text not null);";
        db.execSQL(TEMP_DATABASE_CREATE);
        // All inserts share one transaction, so they commit once. A null field makes bindString
        // throw, and then no row is committed because setTransactionSuccessful is skipped.
        db.beginTransaction();
        try {
            //compile an insert statement
            String INSERT = "insert into " + TABLE_NAME + " (" + COLUMN_YEAR + ", " + COLUMN_MAKE + "," + COLUMN_MODEL + "," + COLUMN_MODELID + ") values (?, ?, ?, ?)";
            SQLiteStatement statement = db.compileStatement(INSERT);
            for (int i = 0; i < arrDetail.size(); i++) {
                statement.bindString(1, arrDetail.get(i).getYear());
                statement.bindString(2, arrDetail.get(i).getMake());
                statement.bindString(3, arrDetail.get(i).getModel());
                statement.bindString(4, arrDetail.get(i).getModelDetailId());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    } catch (Exception e) {
        Log.e("addRecords():", e.getMessage());
        // A failed rebuild leaves the main database in place and is reported to the caller.
        if (db != null) db.close();
        throw new IOException(e);
    }

        // Runs only when the block above succeeded.
        removeMainDatabase();
}
    private  void checkAndDeleteTempDatabase(){
        boolean checkdb = false;
        try {

            String mypath = DB_FULL_PATH + TEMP_DATABASE_NAME;
            File dbfile = new File(mypath);
            checkdb = dbfile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(checkdb){
            //remove the temp database
            File file = new File(DB_FULL_PATH + TEMP_DATABASE_NAME);
            file.delete();
            file = new File(DB_FULL_PATH + TEMP_DATABASE_NAME +"-journal");
            file.delete();
        }
    }
    /**
     * Deletes the main file and its journal first, then copies the temp file into its place. The
     * copy also deletes the temp file afterwards.
     */
    private  void removeMainDatabase(){
        //remove the main database
        File file = new File(DB_FULL_PATH + DATABASE_NAME);
        file.delete();
        file = new File(DB_FULL_PATH + DATABASE_NAME +"-journal");
        file.delete();
        //copy the temp database into the main database location
        try {
            copyTempDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * If reading or writing fails, the IOException leaves before the temp file is deleted. The
     * main file has already been removed by the caller by then.
     */
    private void copyTempDatabase() throws IOException {


        InputStream myInput = new FileInputStream(DB_FULL_PATH + TEMP_DATABASE_NAME);
        // Path to the main db
        String outFileName = DB_FULL_PATH + DATABASE_NAME;
        // Open the main db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer byte to inputfile to outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        //remove the temp database
        checkAndDeleteTempDatabase();

    }
    /**
     * The temp database starts as a byte copy of the main one. That requires the main file to
     * exist, or the FileInputStream throws FileNotFoundException.
     */
    private void copyMasterDatabase() throws IOException {

    // Open the main db as the input stream
    InputStream myInput = new FileInputStream(DB_FULL_PATH + DATABASE_NAME);
    // Path to the temp db
    String outFileName = DB_FULL_PATH + TEMP_DATABASE_NAME;
    // Open the temp db as the output stream
    OutputStream myOutput = new FileOutputStream(outFileName);
    // transfer byte to inputfile to outputfile
    byte[] buffer = new byte[1024];
    int length;
    while ((length = myInput.read(buffer)) > 0) {
        myOutput.write(buffer, 0, length);
    }
    // Close the streams
    myOutput.flush();
    myOutput.close();
    myInput.close();
}
    // Function called for displaying the list of years in the screen
    public ArrayList<PartList> getYears() {
        ArrayList<PartList> lst = new ArrayList<>();
        try {
            //Open the database
            String myPath = DB_FULL_PATH + DATABASE_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Year is stored as text, so this sorts as strings. "2010" comes before "2009" as
            // expected, but a three-character value such as "999" would come before "2010".
            String selectQuery = "select distinct "+COLUMN_YEAR+" from " + TABLE_NAME + " order by " + COLUMN_YEAR + " desc";
            Cursor cur = db.rawQuery(selectQuery, null);
            if (cur.moveToFirst()) {
                do {
                    PartList item = new PartList(cur.getString(0), "1", 0);
                    lst.add(item);


                } while (cur.moveToNext());
            }
            cur.close();
            //Close the database
            db.close();

        }
        catch (Exception e) {
            Log.e("getYears():", e.getMessage());
        }
        return lst;
    }
    // Function called for displaying the list of makes in the screen
    public ArrayList<PartList> getMakes(String strYear) {
        ArrayList<PartList> lst = new ArrayList<>();
        try {
            String myPath = DB_FULL_PATH + DATABASE_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            // The year is bound through the ? placeholder rather than concatenated into the SQL,
            // so its content cannot change the query.
            String selectQuery = "select distinct " + COLUMN_MAKE + " from " + TABLE_NAME + " where " + COLUMN_YEAR + "=? order by " + COLUMN_MAKE + " asc";
            Cursor cur = db.rawQuery(selectQuery, new String[]{strYear});
            if (cur.moveToFirst()) {
                do {
                    PartList item = new PartList(cur.getString(0), "1", 0);
                    lst.add(item);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        }
        catch (Exception e) {
            Log.e("getMakes():", e.getMessage());
        }
        return lst;
    }
    // Function called for displaying the list of models in the screen
    public ArrayList<PartList> getModels(String strMake,String strYear) {
        ArrayList<PartList> lst = new ArrayList<>();
        try {
            String myPath = DB_FULL_PATH + DATABASE_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            // DISTINCT applies to the Model and ModelDetailId pair. One model name with two
            // different ids therefore yields two entries.
            String selectQuery = "select distinct " + COLUMN_MODEL +", "+COLUMN_MODELID+ " from " + TABLE_NAME + " where " + COLUMN_YEAR + "=? and " + COLUMN_MAKE + "=? order by " + COLUMN_MODEL + " asc";
            // Arguments follow the placeholder order, year then make, which is the reverse of the
            // method's parameter order.
            Cursor cur = db.rawQuery(selectQuery, new String[]{strYear, strMake});
            if (cur.moveToFirst()) {
                do {
                    // Carries the ModelDetailId as the second value, where the year and make lists
                    // pass the constant "1".
                    PartList item = new PartList(cur.getString(0), cur.getString(1), 0);
                    lst.add(item);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            Log.e("getModels():", e.getMessage());
        }
        return lst;
    }
}
