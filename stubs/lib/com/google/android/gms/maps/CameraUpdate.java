/* Stand-in for Google Maps (com.google.android.gms.maps), not on Maven Central; draws nothing. Here: a camera move, to the position it names. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
