// Stand-in for the Maps SDK's OnMapReadyCallback (not served as a jar).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);

}
