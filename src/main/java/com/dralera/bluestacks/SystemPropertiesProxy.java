package com.dralera.bluestacks;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads system properties set by the emulator (android.os.SystemProperties is hidden from apps,
 * so it is reached by reflection through the context's class loader).
 */
public class SystemPropertiesProxy {

    private static final String TAG = "SystemPropertiesProxy";

    /**
     * Returns the property's value, or "" when it is unset or can't be read.
     */
    public static String get( Context context , String key ){
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass( "android.os.SystemProperties" );
            Method get = systemProperties.getMethod( "get" , String.class );
            return (String) get.invoke( null , key );
        }catch ( Exception exception ){
            Log.d( TAG , "Problem in reading system property " + key );
            return "";
        }
    }

}
