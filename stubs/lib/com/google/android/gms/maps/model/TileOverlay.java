/* Stand-in for Google Maps (com.google.android.gms.maps), not on Maven Central; draws nothing. Here: a tile layer on the map, with its transparency. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final TileProvider tileProvider;
    private final List<TileOverlay> onMap;
    private float transparency;

    /** Made by GoogleMap.addTileOverlay; onMap is the map's list of overlays, which holds it. */
    public TileOverlay(TileProvider tileProvider, List<TileOverlay> onMap) {
        this.tileProvider = tileProvider;
        this.onMap = onMap;
    }

    public void setTransparency(float transparency) { this.transparency = transparency; }

    public float getTransparency() { return transparency; }

    public TileProvider getTileProvider() { return tileProvider; }

    public void remove() { onMap.remove(this); }
}
