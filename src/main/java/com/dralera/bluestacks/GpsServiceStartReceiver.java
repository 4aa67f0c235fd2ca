/*
 * Starts GpsService with an explicit intent for every broadcast it receives, without checking the
 * action or extras.
 */
package com.dralera.bluestacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsServiceStartReceiver extends BroadcastReceiver {

    private final String TAG = "GpsServiceReceiver";

    public GpsServiceStartReceiver(){

    }

    @Override
    public void onReceive( Context context , Intent intent ){

        Intent startServiceIntent = new Intent( context , GpsService.class );
        context.startService( startServiceIntent );

    }

}
