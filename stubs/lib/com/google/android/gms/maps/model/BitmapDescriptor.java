/* Stand-in for Google Maps (com.google.android.gms.maps), not on Maven Central; draws nothing. Here: a marker image (never drawn). */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
