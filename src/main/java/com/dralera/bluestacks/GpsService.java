/*
 * IntentService whose handler marks the service running and starts a location poll on the
 * AsyncTask pool, so onHandleIntent returns at once while polling continues.
 */
package com.dralera.bluestacks;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class GpsService extends IntentService{

    public static boolean isServiceRunning = false;
    public final String TAG = "GpsService";
    public boolean stopFlag = false;

    public GpsService(){

        super( "GpsService" );

    }

    @Override
    protected void onHandleIntent( Intent intent ){

        // A null intent starts nothing.
        if( intent != null ) {
            Log.d(TAG, "Gps Service is running.");
            isServiceRunning = true;
            BstLocationProvider bstLocationProvider = new BstLocationProvider(this);
            bstLocationProvider.startAsyncTask();
        }

    }

    @Override
    public void onDestroy(){

        stopFlag = false;
        isServiceRunning = false;
        super.onDestroy();

    }


}
