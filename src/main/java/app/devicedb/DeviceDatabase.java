/*
 * Keeps a list of devices in one table of a SQLite file that is copied from the app's bundled
 * assets the first time a DeviceDatabase is built. The constructor sets the shared static dbPath
 * and uses a throwaway helper to copy the asset file if none is on disk yet. open() then makes a
 * second helper and keeps its writable handle, which the clear, list and save methods all use.
 * Each device row holds id, name and online status, and all three are read and written as strings.
 */
package app.devicedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import models.DeviceInfo;

/**
 * Device list kept in "devicetable" of a database copied from the app's assets. open() must run
 * before close() or any query, because helper and database are only assigned there.
 */
public class DeviceDatabase
{
    /**
     * Assigned only in open(), and this is the helper that close() shuts; the helper built in the
     * constructor is used only for the copy step.
     */
    private DatabaseHelper helper;
    private final Context context;

   private static  String DATABASE_NAME = "boltdb";
    /**
     * Static and overwritten by each constructor call; copyDatabaseFromAssets writes the asset to
     * this path.
     */
    public static String dbPath;

    private static final String TABLE_NAME = "devicetable";

    private static final String ID = "id";
    private static final String DEVICENAME = "devicename";
    private static final String ISONLINE = "isonline";

    /**
     * The writable handle from open(); every query method uses it directly.
     */
    public SQLiteDatabase database;

    public DeviceDatabase(Context ctx)
    {
        context = ctx;
        // Set before initialize() runs because the copy step reads it as its target file.
        dbPath = ctx.getDatabasePath(DATABASE_NAME).getAbsolutePath();

        DatabaseHelper myDbHelper = new DatabaseHelper(ctx);
        myDbHelper.initialize();
    }

    /**
     * Opens version 1 of the file with an empty onCreate, so the table and its columns come only
     * from the copied asset.
     */
    public class DatabaseHelper extends SQLiteOpenHelper
    {
        public DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, 1);
        }

        // The database file is expected in the "databases" folder next to the app's "files" folder.
        private boolean databaseExists() {
            boolean exists = false;
            try {
                // The path is built from the files directory with "files" swapped for "databases",
                // so a files dir ending in /files gives /databases/boltdb beside it.
                String myPath = context.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator + DATABASE_NAME;
                exists = new File(myPath).exists();
            } catch (SQLiteException sqle) {
            }
            return exists;
        }

        private void copyDatabaseFromAssets() throws IOException {
            // The asset is named boltdb.sqlite but is written to dbPath, whose file name is
            // boltdb.
            final String DB_NAME = "boltdb.sqlite";
            InputStream myInput = context.getAssets().open(DB_NAME);

            String outFileName = "" + dbPath;
            OutputStream myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read() returns -1 at end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

        // Copies the bundled database from the assets when no database file is there yet.
        public void initialize() {
            if (this.databaseExists()) {
            } else {
                // Opening and then closing makes SQLite create the file and its folder, so the
                // FileOutputStream on dbPath can open; the copy then overwrites that empty file.
                this.getReadableDatabase();
                this.close();
                try {
                    this.copyDatabaseFromAssets();
                } catch (IOException e) {
                    // On failure only the trace is printed, and the file left on disk is the empty
                    // one made above, without devicetable.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open, so the database keeps its data in the single boltdb file instead
            // of a separate write-ahead log.
            db.disableWriteAheadLogging();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Calls the empty onCreate, so an upgrade leaves the file's tables unchanged.
            onCreate(db);
        }
    }

    public void close()
    {
        helper.close();
    }

    public void clearDevices()
    {
        // Deletes every row; resetDevices runs the identical statement.
        database.execSQL("delete from devicetable");
    }
    public void resetDevices()
    {
        database.execSQL("delete from devicetable");
    }

    /**
     * Reads every row into a new DeviceInfo in cursor order and closes the cursor before
     * returning; an empty table gives an empty list.
     */
    public  ArrayList<DeviceInfo> getDevices()
    {
        ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        String query = "select * from "+TABLE_NAME;
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToLast();
        // moveToFirst() is false only when the query returned no rows, which skips the loop.
        if(cursor.moveToFirst())
        {
            while(!cursor.isAfterLast())
            {
                DeviceInfo di = new DeviceInfo();
                di.setId(cursor.getString(cursor.getColumnIndex(ID)));
                di.setName(cursor.getString(cursor.getColumnIndex(DEVICENAME)));
                di.setStatus(cursor.getString(cursor.getColumnIndex(ISONLINE)));
                devices.add(di);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return devices;
    }

    public DeviceDatabase open()
    {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * Inserts the device only when no stored row has the same id, found by scanning the whole
     * table; an existing row is left as it is, so a changed name or status is not saved. getId()
     * must not be null, since equals is called on it. Example: with rows "a" and "b", saving "b"
     * returns without writing, and saving "c" inserts a third row.
     */
    public void saveDevice(DeviceInfo devicemodel)
    {
        ContentValues content = new ContentValues();
        content.put(ID, devicemodel.getId());
        content.put(DEVICENAME, devicemodel.getName());
        content.put(ISONLINE, devicemodel.getStatus());

        String query = "select * from " +TABLE_NAME;
        Cursor cursor = database.rawQuery(query,null);
        cursor.getCount();
        cursor.moveToLast();
        if(cursor.moveToFirst())
        {
            cursor.moveToFirst();
            boolean isExists = false;

            while (!cursor.isAfterLast())
            {
                if (devicemodel.getId().equals(cursor.getString(cursor.getColumnIndex(ID))))
                {
                    isExists = true;
                    break;
                }
                else
                {
                    cursor.moveToNext();
                }
            }

            if(isExists)
            {
                cursor.close();
                return;
            }
            database.insert(TABLE_NAME, null, content);
        }
        else
        {
            // Empty table, so there is nothing to compare against and the row is inserted
            // directly.
            database.insert(TABLE_NAME, null, content);
        }
        cursor.close();
    }
}
