/*
 * Creates map tile providers that fill a WMS GetMap URL template with each tile's bounding box, as
 * computed by WMSTileProvider.getBoundingBox.
 */
package com.drarero.mobile.siar.wms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import android.util.Log;

/**
 * Builds WMS tile providers from a GetMap URL whose BBOX holds four %f.
 */
public class TileProviderFactory {

    public static WMSTileProvider getOsgeoWmsTileProvider(final String wmsUrl) {
        return new WMSTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                double[] bbox = getBoundingBox(x, y, zoom);
                // Locale.US makes the four %f values use a dot as the decimal mark, with six
                // decimals each, so -20037508.34 becomes "-20037508.340000". They go into the
                // template in the order minX, minY, maxX, maxY, so the template's BBOX must expect
                // that order.
                String s = String.format(Locale.US, wmsUrl, bbox[0], bbox[1], bbox[2], bbox[3]);
                try {
                    return new URL(s);
                } catch (MalformedURLException e) {
                    Log.e("SIAR", "Bad WMS URL " + s, e);
                    // Returning null leaves this tile empty on the map; the URL that failed is
                    // logged under the "SIAR" tag.
                    return null;
                }
            }
        };
    }
}
