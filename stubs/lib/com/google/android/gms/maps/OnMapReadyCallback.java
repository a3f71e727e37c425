/* Stand-in for Google Maps (com.google.android.gms.maps), not on Maven Central; draws nothing. Here: the callback that receives the map. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
