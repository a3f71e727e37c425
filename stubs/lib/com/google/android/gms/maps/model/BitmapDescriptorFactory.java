/* Stand-in for Google Maps (com.google.android.gms.maps), not on Maven Central; draws nothing. Here: makes marker images. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
