/* Stand-in for Google Maps (com.google.android.gms.maps), not on Maven Central; draws nothing. Here: a source of tile images. */
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** The tile's image, or null when there is none. */
    Tile getTile(int x, int y, int zoom);
}
