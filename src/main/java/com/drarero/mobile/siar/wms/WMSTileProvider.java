package com.drarero.mobile.siar.wms;

import com.google.android.gms.maps.model.UrlTileProvider;

/**
 * 256x256 tiles from a WMS in web mercator (EPSG:3857): gives each tile's box in metres.
 */
public abstract class WMSTileProvider extends UrlTileProvider {

    // Half the extent of the web-mercator world, in metres.
    protected static final double ORIGIN_SHIFT = 20037508.34;

    public WMSTileProvider(int width, int height) {
        super(width, height);
    }

    /** The tile's box {minX, minY, maxX, maxY}; y counts tiles from the top. */
    protected double[] getBoundingBox(int x, int y, int zoom) {
        // At zoom 0 one tile spans the world; each zoom halves it, so zoom 1 tiles are 20037508.34
        // m wide.
        double tileSize = 2 * ORIGIN_SHIFT / Math.pow(2, zoom);
        double minX = -ORIGIN_SHIFT + x * tileSize;
        // Tile rows count down while metres grow north. E.g. zoom 1, x 1, y 0 gives {0, 0,
        // 20037508.34, 20037508.34}.
        double maxY = ORIGIN_SHIFT - y * tileSize;
        return new double[] { minX, maxY - tileSize, minX + tileSize, maxY };
    }
}
