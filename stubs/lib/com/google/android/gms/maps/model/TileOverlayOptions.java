/* Stand-in for Google Maps (com.google.android.gms.maps), not on Maven Central; draws nothing. Here: what a new tile overlay draws from. */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() { return tileProvider; }
}
