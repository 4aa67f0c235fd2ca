/*
 * Ships a prebuilt SQLite database as an app asset and copies it into the app's database directory
 * the first time createDataBase finds no file there, then answers coordinate lookups from it. The
 * schema comes from the copied file, so onCreate and onUpgrade do nothing and the version stays at
 * 1. setAtCapital reads a country code from a system property and returns a cursor on that row's
 * latitude and longitude. createDataBase has to run before the database is opened, or the helper
 * opens an empty file.
 */
package com.dralera.bluestacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    private Context context = null;
    private final String TAG = "DBHelper";

    /**
     * No cursor factory and version 1; with onUpgrade empty, raising the version would run no
     * migration.
     */
    public DataBaseHelper( Context context ){
        super( context , Constants.DATABASE_NAME , null , 1 );
        this.context = context;
    }

    @Override
    public void onCreate( SQLiteDatabase sqLiteDatabase ){

    }

    @Override
    public void onUpgrade( SQLiteDatabase sqLiteDatabase , int oldVersion , int newVersion ){

    }

    /**
     * Copies only when no file exists at the database path, so an existing copy is never
     * overwritten.
     */
    public void createDataBase(){
        if( !isDataBaseExists() ){
            try{

                // Opening first lets the helper create the databases directory so the copy's
                // FileOutputStream can be opened. It is closed again before the empty file it
                // makes is overwritten, so the next open reads the copy.
                getReadableDatabase();
                close();

            }catch ( SQLiteException sqLiteException ){

                Log.d( TAG , "Exception in getting readable data base." );

            }
            // Runs even if the open above failed; the copy then depends on the directory already
            // existing.
            copyDataBase();
        }
    }

    /**
     * Streams the asset byte for byte, in 1 KB chunks, to the path where the helper opens it.
     * Errors are logged, not thrown.
     */
    private void copyDataBase(){

        InputStream inputStream = null;
        OutputStream outputStream = null;
        String dest_file = context.getDatabasePath( Constants.DATABASE_NAME ).getPath();

        try {
            inputStream = context.getAssets().open( Constants.DATABASE_NAME );
        }catch ( IOException ioException ){
            Log.d( TAG , "Problem in opening data base file from assests folder." );
            ioException.printStackTrace();
        }
        File outputFile = null;
        try {
            outputFile = new File(dest_file);
        }catch ( NullPointerException nullPointerException ){
            Log.d( TAG , "File path is null." );
        }
        try {
            outputStream = new FileOutputStream(outputFile);
        }catch ( FileNotFoundException fileNotFoundException ){
            Log.d( TAG , "Problem in opening output file." );
            fileNotFoundException.printStackTrace();
        }
        int length;
        byte[] buffer = new byte[1024];
        try {
            // read returns -1 at the end of the asset, which also ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                try {
                    outputStream.write(buffer, 0, length);
                }catch ( IOException ioException ){
                    Log.d( TAG , "Problem in writing in output file." );
                    ioException.printStackTrace();
                }catch ( NullPointerException nullPointerException ){
                    Log.d( TAG , "NullPointerException while copying database." );
                    if( outputStream == null ){ Log.d( TAG , "Output stream is null." ); }else{ Log.d( TAG , "Output stream is not null." ); }
                }
            }
        }catch ( IOException ioException ){
            Log.d( TAG , "Problem in reading from input file." );
            ioException.printStackTrace();
        }
        try {
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }catch (IOException ioException){
            Log.d( TAG , "Problem in closing streams." );
            ioException.printStackTrace();
        }catch ( NullPointerException nullPointerException ){
            Log.d( TAG , "NullPointerException while flushing out output stream." );
            nullPointerException.printStackTrace();
        }
    }

    /**
     * Checks the helper's database path, the same path the copy writes to.
     */
    private boolean isDataBaseExists(){
        return context.getDatabasePath( Constants.DATABASE_NAME ).exists();
    }

    /**
     * Finds the row whose _id equals the bst.config.country value and leaves the cursor on its
     * first row, so the caller can read latitude and longitude at once. The logging reads assume
     * such a row exists. Returns null when given no database; the caller owns closing the cursor.
     */
    public Cursor setAtCapital( SQLiteDatabase sqLiteDatabase ){
        String projections [] = { Constants.COLUMN_NAME_LATITUDE , Constants.COLUMN_NAME_LONGITUDE };
        String selections = Constants.COLUMN_NAME_ID + " = ? ";
        String selectionsArgs [] = { SystemPropertiesProxy.get( context , "bst.config.country" ) };
        Cursor c = null;
        if( sqLiteDatabase != null ) {
            c = sqLiteDatabase.query(Constants.TABLE_NAME, projections, selections, selectionsArgs, null, null, null);
            c.moveToFirst();
            Log.d(TAG, "Country code : " + SystemPropertiesProxy.get(context, "bst.config.country"));
            Log.d(TAG, "Latitude : " + c.getDouble(c.getColumnIndexOrThrow(Constants.COLUMN_NAME_LATITUDE)));
            Log.d(TAG, "Longitude : " + c.getDouble(c.getColumnIndexOrThrow(Constants.COLUMN_NAME_LONGITUDE)));
        }else{
            Log.d( TAG , "DataBase is null." );
        }
        return c;
    }
}
