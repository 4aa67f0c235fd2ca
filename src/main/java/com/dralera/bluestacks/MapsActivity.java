/*
 * Lets the user pick a device location on a map and pushes it into the platform's test location
 * providers. onCreate records first-run state in shared preferences and starts CheckNetworkStatus.
 * Off the main thread, that task checks connectivity, Play Services and an HTTPS probe to the maps
 * API, then asks a host endpoint whose reply sets version. Its onPostExecute either requests the
 * map fragment, which leads to onMapReady, or hides the map and shows the last known coordinates
 * with an error message. onMapReady picks a start point from a database, the last known location
 * or fixed defaults, depending on version, os and the stored preference, then places a marker and
 * wires click handlers that mock the network and GPS providers and store MOCK_LOCATION. The fields
 * os, version, locationManager and myMarker are shared between these steps, so onMapReady relies
 * on the task having finished first.
 */
package com.dralera.bluestacks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Single screen that owns the map, the location manager and two progress dialogs; the inner task
 * and the map callbacks write into its fields, so each field's value depends on which callbacks
 * have already run.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Host OS string read in onCreate; onMapReady compares it with "MAC" to choose its location
     * path.
     */
    private String os = null;
    /**
     * Stays 0 until the background task gets a reply from the host endpoint, which sets it to 8 or
     * 7; any value below 8 sends onMapReady down the preference and database path unless the host
     * is MAC.
     */
    private int version = 0;
    /**
     * Kept so the anonymous listeners and the inner task can pass the activity where a Context is
     * needed.
     */
    private MapsActivity myContext=null;
    /**
     * Shown in onPreExecute of the connectivity check and dismissed in its onPostExecute.
     */
    private ProgressDialog asyncProgressDialog = null;

    private final String TAG = "MapsActivity";
    /**
     * Created in onPostExecute only on the branch that requests the map, and dismissed in
     * onMapReady.
     */
    private ProgressDialog progressDialog=null;
    private LocationManager locationManager=null;
    private SQLiteDatabase db=null;
    private DataBaseHelper dataBaseHelper=null;
    private GoogleMap globalGoogleMap=null;
    /**
     * Marker added in onMapReady; onRevert and the map click listener move it, so both depend on
     * onMapReady having run.
     */
    private Marker myMarker=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        //store reference to current activity
        myContext=this;

        // Read once here and reused by onMapReady and getOs; the property key is passed as it
        // stands.
        os = SystemPropertiesProxy.get(MapsActivity.this, "bst.config.hostOS");

        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        // When the preference was never written, the FIRST_TIME default comes back and is replaced
        // with TRUE_LOCATION below, so later reads see TRUE_LOCATION until a map or marker click
        // stores MOCK_LOCATION.
        int status = sharedPreferences.getInt(Constants.LOCATION, Constants.FIRST_TIME);

        if(status == Constants.FIRST_TIME){
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putInt(Constants.LOCATION, Constants.TRUE_LOCATION);
            // commit writes synchronously, so the value is stored before the map setup that reads
            // it runs later.
            sharedPreferencesEditor.commit();
        }

        //obtain location manager object
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        CheckNetworkStatus checkNetworkStatus = new CheckNetworkStatus();
        // Runs on the thread pool instead of the serial default executor; the network calls inside
        // can block for several seconds each, and onPostExecute continues the setup on the main
        // thread.
        checkNetworkStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


    }


    /*
     * Handler of revert button of layout
     */
    public void onRevert(View v){
        //If GpsService not started, then start it
        if(!GpsService.isServiceRunning){
            // GpsService exposes a static running flag; the start request is sent only when that
            // flag is false.
            startService(new Intent(this, GpsService.class));
        }
        //Create a location listener to get location update
        LocationListener myLocationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            @Override
            public void onProviderEnabled(String provider) {
            }
            @Override
            public void onProviderDisabled(String provider) {
            }
            @Override
            public void onLocationChanged(Location location) {
                // Moves the marker created in onMapReady to whatever position the passive provider
                // reports next.
                myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                Log.d(TAG, "After revert --- Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());
            }
        };
        //Request location update
        try {
            // Requests one fix only, so the listener fires at most once; a null Looper makes the
            // callback arrive on the calling thread, here the main thread.
            locationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, myLocationListener, null);
        }catch (SecurityException exception){
            Log.d(TAG, "Security exception while accessing location from network provider. Your app might not have permission to access location from network provider.");
            exception.printStackTrace();
        }

    }


    /*
     * Reset activity
     */
    public void onClick(View v){
        // Finishing and relaunching the same activity reruns onCreate, which repeats the
        // connectivity check and the map setup from the start; this is how a reload after a failed
        // check retries.
        finish();
        Intent intent=new Intent(MapsActivity.this, MapsActivity.class);
        startActivity(intent);
    }

    /*
    *This function is called when map is loaded on google maps fragment
    */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        //dismiss progress dialog
        progressDialog.dismiss();

        //Enable My Location
        googleMap.setMyLocationEnabled(true);

        //Add zoom buttons
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        //Disable rotate gestures
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

       // Set by one of the branches below; the camera move and the marker both use it.
       LatLng myLatlng = null;

        //Store google map reference globally
        globalGoogleMap=googleMap;

        // Legacy path when the host reply was missing or did not contain "true" (version 0 or 7)
        // and the host OS is not MAC. Example: a reply of "false" on a non-MAC host gives version
        // 7 and takes this branch, while version 8 goes straight to the last known location.
        if(version < 8 && !os.equals("MAC")) {

            //Hide location revert button
            Button revertButton = findViewById(R.id.buttonRevert);
            // The revert button is offered only on the other path.
            revertButton.setVisibility(View.GONE);

            //Retrive location status, i.e check whether location is set or not
            SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
            // TRUE_LOCATION is both the value stored on first run and the default here, so only a
            // different stored value, such as MOCK_LOCATION after a click, leads to the else
            // branch.
            int status = sharedPreferences.getInt(Constants.LOCATION, Constants.TRUE_LOCATION);

            if (status == Constants.TRUE_LOCATION){               //If location is not set

                    //Get reference to database helper
                    dataBaseHelper = new DataBaseHelper(MapsActivity.this);

                    //Create database to store states and their latitude, longitude
                    dataBaseHelper.createDataBase();

                    //get a readable database instance
                    try {
                        db = dataBaseHelper.getReadableDatabase();
                    } catch (SQLiteException exception) {
                        Log.d(TAG, "Problem in getting readable database.");
                        exception.printStackTrace();
                    }

                    //Default latitude and longitude values to set on map
                    Double lat = 22.11;
                    // These defaults remain when the database query returns no cursor.
                    Double lng = 72.67;

                    //get capital latitude, longitude from database
                    Cursor latLong = dataBaseHelper.setAtCapital(db);
                    if (latLong != null) {

                        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor
                        // lacks the column, instead of returning -1.
                        int latitudeColumn = latLong.getColumnIndexOrThrow(Constants.COLUMN_NAME_LATITUDE);
                        lat = latLong.getDouble(latitudeColumn);
                        int longitudeColumn = latLong.getColumnIndexOrThrow(Constants.COLUMN_NAME_LONGITUDE);
                        lng = latLong.getDouble(longitudeColumn);
                        latLong.close();
                    } else {
                        Log.d(TAG, "Cursor object is null.");
                    }
                    //close connection with database.
                    dataBaseHelper.close();

                    //Set location on map with position at state capital
                    myLatlng = new LatLng(lat, lng);
                    // Pushes the start point into both test providers, so apps that read network
                    // or GPS location see it, not just this map.
                    mockNetworkLocationProvider(lat, lng);
                    mockGpsLocationProvider(lat,lng);

            }else {          // Else set position on last know a location i.e. location set by user
                Double lat = 0.0;
                Double lng = 0.0;

                try {
                    // Reads the point last set by the user; after a click both mock providers
                    // carry it, and the passive provider reports fixes that come from the other
                    // providers.
                    Location lastLoc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    lat = lastLoc.getLatitude();
                    lng = lastLoc.getLongitude();
                    myLatlng = new LatLng(lat, lng);
                }catch (SecurityException exception){
                    Log.d(TAG, "App does not have permmission to access location from network provider.");
                    exception.printStackTrace();
                }catch (IllegalArgumentException exception){
                    Log.d(TAG, "Illegal argument exception while accessing location from network provider.");
                }catch (NullPointerException exception){
                    // A null last-known location makes lastLoc.getLatitude() throw, and this catch
                    // substitutes the same defaults as the database path.
                    Log.d(TAG, "NullPointerException while getting mock location.Setting default location.");
                    lat = 22.11;
                    lng = 72.67;
                    myLatlng = new LatLng(lat, lng);
                }
            }
        }else{                      //for version 8 and above or MAC host
            try{
                Location lastLoc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if(lastLoc == null){
                    Log.d(TAG,"lastLocation is null.");
                }
                // When there is no last fix, the log above is written and this dereference throws
                // NullPointerException, which the catch below turns into fixed coordinates.
                myLatlng = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
            }catch (SecurityException exception){
                Log.d(TAG, "App does not have permmission to access location from network provider.");
                exception.printStackTrace();
            }catch (IllegalArgumentException exception){
                Log.d(TAG, "Illegal argument exception while accessing location from network provider.");
            }catch (NullPointerException exception){
                Log.d(TAG,"NullPointerException");
                myLatlng = new LatLng(22.11, 72.61);
            }
        }

        //Zoom to my location
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatlng, 5));

        //Add a marker on your current location or that position which is set by user
        myMarker = googleMap.addMarker(new MarkerOptions().position(myLatlng));

        //Show a toast to user to help him
        Toast.makeText(MapsActivity.this, "Click on marker or map to set location.", Toast.LENGTH_LONG).show();

        // Action on marker click
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Uses the marker's current position, which the map click listener last set.
                LatLng latLng = marker.getPosition();
                Intent stopGpsService = new Intent(myContext, GpsService.class);
                stopService(stopGpsService);
                mockNetworkLocationProvider(latLng.latitude, latLng.longitude);
                mockGpsLocationProvider(latLng.latitude, latLng.longitude);
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF_NAME,MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Storing MOCK_LOCATION sends the next onMapReady on the legacy path to the
                // last-known-location branch instead of the database default.
                editor.putInt(Constants.LOCATION, Constants.MOCK_LOCATION);
                editor.commit();
                Toast.makeText(MapsActivity.this, "Location has been set.", Toast.LENGTH_LONG).show();
                // Returning false keeps the map's default marker-click behaviour, which centres
                // the camera on the marker and shows its info window if it has one.
                return false;
            }
        });

        //Change marker location on map click
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng clickLocation) {
                // The marker follows every tap, so a later marker click reapplies the same point.
                myMarker.setPosition(clickLocation);
                Intent stopGpsService = new Intent(myContext, GpsService.class);
                stopService(stopGpsService);
                mockNetworkLocationProvider(clickLocation.latitude, clickLocation.longitude);
                mockGpsLocationProvider(clickLocation.latitude, clickLocation.longitude);
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF_NAME,MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Same preference write as the marker click, so either gesture marks the location
                // as set by the user.
                editor.putInt(Constants.LOCATION, Constants.MOCK_LOCATION);
                editor.commit();
                Toast.makeText(MapsActivity.this, "Location has been set.", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Package-level accessor; returns 0 until the background task has received a host reply.
     */
    int getVersion(){
        return version;
    }

    /**
     * Package-level accessor for the host OS value read in onCreate.
     */
    String getOs(){
        return os;
    }

    /*
     * Set location for passive location provider
     */
    public void mockPassiveLocationProviders(Double latitude, Double longitude) {

        // Removes any registration under this name first, so addTestProvider starts from a fresh
        // provider. The flags that follow declare that it needs network and satellite and supports
        // altitude, with low power and fine accuracy.
        if (locationManager.getProvider(LocationManager.PASSIVE_PROVIDER) != null) {
            locationManager.removeTestProvider(LocationManager.PASSIVE_PROVIDER);
        }
        locationManager.addTestProvider(LocationManager.PASSIVE_PROVIDER, true, true, false, false, true,
                false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        locationManager.setTestProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);

        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(4);
        location.setAccuracy(1);
        // setTestProviderLocation rejects a Location that lacks a time, an elapsed-realtime time
        // or an accuracy, so all three are set; the altitude and the 1-metre accuracy are fixed
        // values.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(System.nanoTime());
        locationManager.setTestProviderLocation(LocationManager.PASSIVE_PROVIDER, location);

    }

    /*
     * Set location for network location provider.
     */
    public void mockNetworkLocationProvider(Double latitude, Double longitude) {

        // Same replace-then-add sequence as the passive provider; here the flags declare that it
        // needs network but not satellite.
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            locationManager.removeTestProvider(LocationManager.NETWORK_PROVIDER);
        }
        locationManager.addTestProvider(LocationManager.NETWORK_PROVIDER, true, false, false, false, true,
                false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        locationManager.setTestProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(4);
        location.setAccuracy(1);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(System.nanoTime());
        // After this call, location requests and getLastKnownLocation for the network provider
        // return the given point.
        locationManager.setTestProviderLocation(LocationManager.NETWORK_PROVIDER, location);

    }

    /*
     * Set location for gps location provider
     */
    public void mockGpsLocationProvider(Double latitude, Double longitude) {

        if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {

        }
        // Registered as needing satellite but not network, the reverse of the network provider's
        // flags.
        locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, true, false, false, true,
                false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(4);
        location.setAccuracy(1);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(System.nanoTime());
        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);

    }

    /*
     * Asynchronous task to check
     * whether network is available or not
     * whether google play service available or not
     * whether google maps available or not
     */
    private class CheckNetworkStatus extends AsyncTask<Void, Void, Integer> {
        /**
         * Assigned in onPreExecute on the main thread and read in doInBackground.
         */
        private ConnectivityManager connectivityManager=null;
        //pre execution of this asynchronous task
        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            //obtain reference to connectivityManaager
            connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            //Create progressDialog to show user to wait
            asyncProgressDialog = new ProgressDialog(myContext);
            asyncProgressDialog.setMessage("Loading...");
            // Cancelable, so the back key can dismiss the spinner while the check keeps running.
            asyncProgressDialog.setCancelable(true);
            asyncProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncProgressDialog.show();
        }
        //background work i.e. network connectivity checking
        @Override
        protected Integer doInBackground(Void... params) {

            int status = -1;    //information of network or google maps availability. 0 = available, 1 = no network, 2 = no play services, 3 = unreachable

            // A null active network means no connection: the Play Services and maps checks are
            // skipped, but the host query below still runs.
            if(connectivityManager.getActiveNetworkInfo()!=null){

                Log.d(TAG, "Network info available");

                //Check for google play services
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                int statusOfPlayServices = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());

                if(statusOfPlayServices == ConnectionResult.SUCCESS) {

                    Log.d(TAG,"Google Play Services installed.");
                    //Google play services available . Check for google maps
                        try {

                            // A plain HTTPS GET to the geocoding endpoint serves as a reachability
                            // test; only the response code is used and the body is never read.
                            URL googleMapUrl = new URL("https://maps.googleapis.com/maps/api/geocode/json?address=1600+Amphitheatre+Parkway,+Mountain+View,+CA");
                            HttpsURLConnection connection = (HttpsURLConnection) googleMapUrl.openConnection();
                            connection.setDoInput(true);
                            connection.setRequestMethod("GET");
                            connection.setConnectTimeout(5000 );
                            // Connect and read each allow 5000 ms, so this probe can block for
                            // about 10 seconds before an IOException marks the maps unreachable.
                            connection.setReadTimeout(5000);
                            connection.connect();
                            int code = connection.getResponseCode();
                            // A 302 counts as reachable as well; any other code, such as 403 or
                            // 500, gives GOOGLE_MAPS_UNREACHABLE.
                            if(code == HttpURLConnection.HTTP_OK || code== HttpURLConnection.HTTP_MOVED_TEMP) {
                                status = Constants.GOOGLE_MAPS_AVAILABLE;
                                Log.d(TAG, "Google maps available.");
                            }
                            else {
                                status = Constants.GOOGLE_MAPS_UNREACHABLE;
                                Log.d(TAG, "Google maps unreachable.");
                            }
                        } catch (MalformedURLException exception) {
                            Log.d(TAG,"Malformed url exception.");
                            exception.printStackTrace();
                        } catch (IOException e) {
                            Log.d(TAG, "IO exception.");
                            // Timeouts arrive here, because SocketTimeoutException is a subclass
                            // of IOException.
                            status = Constants.GOOGLE_MAPS_UNREACHABLE;
                        }

                }else{
                    status = Constants.GOOGLE_PLAY_SERVICES_NOT_INSTALLED;
                    Log.d(TAG, "Google Play Services not installed.");
                }
            } else{
                status = Constants.NETWORK_NOT_AVAILABLE;
                Log.d(TAG, "Network not available.");
            }

            // The host endpoint is queried whatever the outcome above; its reply only changes
            // version, never the returned status.
            String windowsHttpHost = SystemPropertiesProxy.get(myContext, Constants.WINDOWS_FRONTEND_ADDRESS);
            URL url = null;
            if (windowsHttpHost != null) {
                try {
                    url = new URL("http://" + windowsHttpHost + "/isgpssupported");

                }  catch (MalformedURLException e) {
                    Log.d(TAG, "Malformed url exception while quering to windows frontend.");
                    e.printStackTrace();
                }
            }else{
                Log.d(TAG,"Error in getting windows frontend address.");
            }
            // Without a URL, version keeps its previous value and the status from the checks above
            // is returned.
            if (url == null) {
                return status;
            }
            HttpURLConnection httpConn =null;
            try {
               httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setReadTimeout(5 * 1000);
                httpConn.setConnectTimeout(5 * 1000);
                httpConn.setDoInput(true);
                InputStreamReader streamReader = new InputStreamReader(httpConn.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);
                String inputLine = null, finalResult = "";
                while ((inputLine = reader.readLine()) != null) {
                    // Lines are joined without separators, which is enough for the substring test
                    // below.
                    finalResult += inputLine;
                }
                reader.close();
                // Any occurrence of "true" in the body sets version 8; for example, a body of
                // {"gps":true} gives 8 and {"gps":false} gives 7.
                if(finalResult.contains("true")){
                    version = 8;
                }else{
                    version = 7;
                }
            } catch (SocketTimeoutException exception){
                // On this and the other caught failures version is left unchanged, which is 0 on a
                // fresh activity.
                Log.d(TAG, "Socket timeout exception while querying to windows frontend.");
                exception.printStackTrace();
            } catch (MalformedURLException exception) {
                Log.d(TAG, "Malformed URL exception while connecting to windows frontend.");
                exception.printStackTrace();
            } catch (IOException exception) {
                Log.d(TAG, "IO Exception while querying to windows frontend for location coordinates.");
                exception.printStackTrace();
            } catch (IllegalArgumentException e) {
                Log.d(TAG,"Illegal argument exception while querying to windows frontend.");
                e.printStackTrace();
            }

            return status;
        }


        @Override
        protected void onPostExecute(Integer status){
            // Runs on the main thread, so the dialogs and views below can be touched directly.
            super.onPostExecute(status);

            //dismiss asyncProgress dialog
            asyncProgressDialog.dismiss();

            if(status==Constants.GOOGLE_MAPS_AVAILABLE){          //network and google play services available

                LinearLayout layout = findViewById(R.id.errorLinearLayout);
                // Hides the error panel, then requests the map; its onMapReady callback dismisses
                // the progressDialog created right after the request.
                layout.setVisibility(View.GONE);

                //Get Google map fragment
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

                //Load map asynchronously
                mapFragment.getMapAsync(MapsActivity.this);

                //Start progress dialog while map is loading
                progressDialog = new ProgressDialog(MapsActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }else{      //Network, play services or google maps unavailable
                // Failure path: the map area is hidden and the last known coordinates are shown in
                // text views instead.
                LinearLayout maplayout = findViewById(R.id.mapLinearLayout);
                maplayout.setVisibility(View.GONE);
                TextView textView = findViewById(R.id.textView);
                TextView tLatitude = findViewById(R.id.textlang);
                TextView tLongitude = findViewById(R.id.textlat);

                Double latitude = null;
                Double longitude = null;
                //Get and show current location from passive provider
                try {
                    // A null location makes the next line throw, and the catch shows fixed
                    // coordinates instead; after a SecurityException both values stay null.
                    Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }catch (SecurityException exception){
                    Log.d(TAG, "SecurityException while getting location.");
                    exception.printStackTrace();
                }catch (NullPointerException ex){
                    Log.d(TAG, "NullPointerException while accessing location.");
                    latitude = 28.61;
                    longitude = 77.21;
                }

                // append adds to the text the layout already holds, so each run adds these lines
                // below it.
                tLatitude.append("\nLatitude : "+latitude);
                tLongitude.append("\nLongitude : "+longitude);

                //Display messages according to errors
                if(status ==Constants.NETWORK_NOT_AVAILABLE)textView.append("\nNo Network available. Check your internet connection and click reload.\n\n");
                else if(status==Constants.GOOGLE_PLAY_SERVICES_NOT_INSTALLED)textView.append("\nGoogle play services not installed on this device. Installed Google paly services and click reload.\n\n");
                else if(status==Constants.GOOGLE_MAPS_UNREACHABLE)textView.append("\nGoogle map is not reachable. Check your internet connection and click reload. \n\n");
            }
        }
    }
}
