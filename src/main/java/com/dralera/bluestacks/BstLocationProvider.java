/*
 * Feeds coordinates from a host-side HTTP endpoint into Android's network and GPS providers as
 * test locations. GpsService builds this provider with itself as the context and calls
 * startAsyncTask. The inner task's onPreExecute registers both test providers and builds the
 * endpoint URL. doInBackground then polls that URL and hands each response body to
 * setLocationCoordinates, which either pushes one latitude and longitude into both providers or
 * sets the stop flag. The loop checks that flag after each successful poll; once it is set, the
 * loop ends and the service stops.
 */
package com.dralera.bluestacks;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class BstLocationProvider {

    /**
     * Same object as callingContext, kept under its service type so doInBackground can call
     * stopSelf.
     */
    private GpsService gpsServiceContext = null;
    private Context callingContext = null;
    private final String TAG = "BstLocationProvider";

    public BstLocationProvider( GpsService context ){
        this.callingContext = context;
        gpsServiceContext = context;
    }

    /**
     * Uses the thread pool rather than the default serial executor, so the endless poll loop does
     * not hold up other AsyncTasks in the process. The null argument reaches doInBackground as its
     * unused params.
     */
    public void startAsyncTask(){
        BstAsyncTask bstAsyncTask = new BstAsyncTask();
        bstAsyncTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR , null );
        Log.d( TAG , "Started async task." );
    }

    public class BstAsyncTask extends AsyncTask<Void,Void,Void> {

        private String windowsFrontendAddr = null;
        private final String KEY_WINDOWS_FRONTEND = "bst.windowsFrontend.addr";
        private final String TAG = "AsyncTask";
        private HttpURLConnection httpURLConnection = null;
        private URL url = null;
        private LocationManager locationManager = null;
        /**
         * Set only by setLocationCoordinates when the host answers false. The loop checks it only
         * after a response was read without an exception.
         */
        private Boolean stopServiceFlag = false;

        public BstAsyncTask(){
            super();
        }

        /**
         * Runs on the thread that calls executeOnExecutor, before the background work is queued,
         * so locationManager and url are in place when doInBackground first reads them.
         */
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            stopServiceFlag = false;
            locationManager = ( LocationManager ) callingContext.getSystemService( Context.LOCATION_SERVICE );
            if( locationManager != null ) {
                try {
                    // The flags declare the provider as needing network, satellite and cell data,
                    // with no cost and no altitude, speed or bearing support. Each provider has
                    // its own try, so a failure on one still lets the other be added.
                    locationManager.addTestProvider(LocationManager.NETWORK_PROVIDER , true , true , true , false , false , false , false , Criteria.POWER_LOW , Criteria.ACCURACY_COARSE);
                    locationManager.setTestProviderEnabled(LocationManager.NETWORK_PROVIDER , true );
                }catch( SecurityException s ){
                    Log.d( TAG , "Security exception while adding network provider" );
                    s.printStackTrace();
                }catch ( IllegalArgumentException illegalArgumentException ){
                    Log.d( TAG , "Illegal argument exception while adding network provider." );
                    illegalArgumentException.printStackTrace();
                }
                try {
                    locationManager.addTestProvider(LocationManager.GPS_PROVIDER,true , true , true , false ,false , false , false , Criteria.POWER_LOW ,Criteria.ACCURACY_COARSE  );
                    locationManager.setTestProviderEnabled( LocationManager.GPS_PROVIDER , true );
                }catch( SecurityException s ){
                    Log.d( TAG , "Security exception while adding gps provider." );
                    s.printStackTrace();
                }catch ( IllegalArgumentException illegalArgumentException ){
                    Log.d( TAG , "Illegal argument exception while adding gps provider." );
                    illegalArgumentException.printStackTrace();
                }
            }else{
                Log.d( TAG , "Location manager is null." );
            }
            // Uses the same key as Constants.WINDOWS_FRONTEND_ADDRESS. The URL is built only when
            // a value comes back; otherwise url stays null.
            windowsFrontendAddr = SystemPropertiesProxy.get( callingContext , KEY_WINDOWS_FRONTEND );
            if( windowsFrontendAddr != null ) {
                try {
                    url = new URL("http://" + windowsFrontendAddr + "/gpscoordinates");
                } catch (MalformedURLException malformedURLException) {
                    Log.d( TAG , "Malformed url exception while quering to windows frontend." );
                    malformedURLException.printStackTrace();
                }
            }else{
                Log.d( TAG , "Error in getting windows frontend address." );
            }
        }

        /**
         * Each pass opens a new connection, reads the whole body and hands it on. A caught
         * exception is logged and skips the sleep, so the next request follows at once.
         */
        @Override
        protected Void doInBackground(Void... params) {
            while (true) {
                String output = null;
                // Asked again here in case onPreExecute got null from getSystemService.
                if( locationManager == null ){
                    locationManager = ( LocationManager ) callingContext.getSystemService( Context.LOCATION_SERVICE );
                }
                try {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Both connect and read are capped at 5000 ms; a timeout ends in
                    // SocketTimeoutException and the loop tries again.
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setDoInput(true);
                    InputStreamReader inputStreamReader = new InputStreamReader( httpURLConnection.getInputStream() );
                    BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
                    // Lines are joined with no separator, so a body of "12.5," and "77.25" on two
                    // lines becomes "12.5,77.25".
                    while (true) {
                        String result = bufferedReader.readLine();
                        if (result == null) {
                            break;
                        }
                        // An empty body leaves output null.
                        output = ( output == null ) ? result : output + result;
                    }
                    bufferedReader.close();
                    setLocationCoordinates(output);
                    // THREAD_SLEEP_TIME is 600000 ms, so a working endpoint is polled about every
                    // ten minutes plus request time.
                    if( !stopServiceFlag ) {
                        Thread.sleep( Constants.THREAD_SLEEP_TIME );
                    }else{
                        break;
                    }
                }catch ( SocketTimeoutException socketTimeoutException ){
                    Log.d( TAG , "Socket timeout exception while querying to windows frontend." );
                    socketTimeoutException.printStackTrace();
                }catch ( MalformedURLException malformedURLException ){
                    Log.d( TAG , "Malformed URL exception while connecting to windows frontend." );
                    malformedURLException.printStackTrace();
                }catch ( IOException iOException ){
                    Log.d( TAG , "IO Exception while querying to windows frontend for location coordinates." );
                    iOException.printStackTrace();
                }catch ( IllegalArgumentException illegalArgumentException ){
                    // Also catches NumberFormatException, a subclass, which Double.parseDouble
                    // throws in setLocationCoordinates on a non-numeric part.
                    Log.d( TAG , "Illegal argument exception while querying to windows frontend." );
                    illegalArgumentException.printStackTrace();
                }catch ( InterruptedException interruptedException ){
                    Log.d( TAG , "Thread interrupted exception." );
                    interruptedException.printStackTrace();
                }
            }
            // Reached only through the break taken once the flag is set, so this is how a false
            // from the host ends the service.
            if( stopServiceFlag ){
                gpsServiceContext.stopSelf();
            }
            return null;
        }

        /**
         * "false" (after trimming) stops polling and "Exception" is only logged. Anything else
         * must split on commas into exactly two numbers: "12.5,77.25" sets latitude 12.5 and
         * longitude 77.25 on both providers, while "1,2,3" gives three parts and is dropped. Null
         * input, as from an empty body, is logged and ignored.
         */
        public void setLocationCoordinates( String locationCoordinates ){
            if( locationCoordinates != null ){
                if( locationManager == null ){
                    Log.d( TAG , "Location manager is not initialized properly." );
                }else {
                    if (locationCoordinates.trim().equals("false")) {
                        Log.d(TAG, "Windows frontend returned false. Stopping service.");
                        stopServiceFlag = true;
                    } else if( locationCoordinates.trim().equals( "Exception" ) ){
                        Log.d(TAG, "Exception occurred at host side.");
                    } else {
                        // Parts are not trimmed, but parseDouble accepts spaces around a number,
                        // so "12.5, 77.25" also works.
                        String[] latLng = locationCoordinates.split(",");
                        if (latLng.length != 2) {
                            Log.d(TAG, "Wrong number of values has been received.");
                        } else {
                            double latitude = Double.parseDouble(latLng[0]);
                            double longitude = Double.parseDouble(latLng[1]);
                            // Altitude and accuracy are fixed values. The time and elapsed-time
                            // stamps are filled in so the Location counts as complete for
                            // setTestProviderLocation.
                            Location location = new Location(LocationManager.NETWORK_PROVIDER);
                            location.setLatitude(latitude);
                            location.setLongitude(longitude);
                            location.setAltitude(4.00);
                            location.setAccuracy(2.00f);
                            location.setTime(System.currentTimeMillis());
                            location.setElapsedRealtimeNanos(System.nanoTime());
                            try {
                                locationManager.setTestProviderLocation(LocationManager.NETWORK_PROVIDER, location);
                            } catch (SecurityException securityException) {
                                Log.d( TAG , "Security exception while mocking location for network provider." );
                                securityException.printStackTrace();
                            } catch (IllegalArgumentException illegalArgumentException) {
                                Log.d( TAG , "Illegal argument exception while mocking location for network provider." );
                                illegalArgumentException.printStackTrace();
                            }
                            // A fresh Location with the same coordinates is built for the GPS
                            // provider; its own try keeps a failure on one provider from skipping
                            // the other.
                            location = new Location(LocationManager.GPS_PROVIDER);
                            location.setLatitude(latitude);
                            location.setLongitude(longitude);
                            location.setAltitude(4.00);
                            location.setAccuracy(2.00f);
                            location.setTime(System.currentTimeMillis());
                            location.setElapsedRealtimeNanos(System.nanoTime());
                            try {
                                locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
                            } catch (SecurityException securityException) {
                                Log.d( TAG , "Security exception while mocking location for gps." );
                                securityException.printStackTrace();
                            } catch (IllegalArgumentException illegalArgumentException) {
                                Log.d( TAG , "Illegal argument exception while mocking location for gps provider." );
                                illegalArgumentException.printStackTrace();
                            }
                        }
                    }
                }
            }else{
                Log.d( TAG , "Returned string is null." );
            }
        }

        @Override
        protected void onPostExecute(Void args){
            super.onPostExecute( args);
        }

    }

}
