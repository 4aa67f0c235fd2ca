// Stand-in for the Maps SDK's UiSettings (not served as a jar): there is no rendered map whose
// controls these settings would change.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

}
