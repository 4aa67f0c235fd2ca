package com.dralera.bluestacks;

/**
 * Holds all the constants which are required by entire application.
 */

public class Constants {

    // Database related constants.
    public static final String DATABASE_PATH = "/data/data/com.dralera.bluestacks/databases/";
    /**
     * This is the asset file name, copied to the app's database path by DataBaseHelper.
     */
    public static final String DATABASE_NAME = "country_database";
    public static final String TABLE_NAME = "country_data";
    public static final String PREF_NAME = "FakeGps";

    // Database related columns constants.
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_LONGITUDE = "longitude";
    public static final String COLUMN_NAME_LATITUDE = "latitude";
    public static final String COLUMN_NAME_COUNTRY = "country";
    public static final String COLUMN_NAME_CAPITAL = "capital";

    // App related coonstants.
    public static final String LOCATION = "location";
    public static final int MOCK_LOCATION = 1;
    public static final int TRUE_LOCATION = 0;
    public static final int FIRST_TIME = -1;
    public static final int NETWORK_NOT_AVAILABLE = 1;
    public static final int GOOGLE_MAPS_AVAILABLE = 0;
    public static final int GOOGLE_PLAY_SERVICES_NOT_INSTALLED = 2;
    public static final int GOOGLE_MAPS_UNREACHABLE = 3;

    // Thread related constants
    public static final long THREAD_SLEEP_TIME = 600000; // in milli seconds.

    // System properties related constants
    public static final String WINDOWS_FRONTEND_ADDRESS = "bst.windowsFrontend.addr";

}
