/*
 * Checks the crop's satellite-image screen: the map marker and camera at the crop's point, the
 * date shown, and the WMS tile URL whose layer and time follow that date and the chosen index.
 * Each test opens SateliteActivity through Screens. mapOf then waits on the main looper until the
 * map has its marker and either a tile overlay or an alert that there is no image. Stepping back
 * and forward moves the date five days at a time, and for a herbaceous crop it stops at sowing.
 * One test answers the image-dates request from a local HTTP server that holds its reply, to show
 * the screen does not wait on it. Another checks tile bounding boxes alone.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarero.mobile.siar.wms.TileProviderFactory;
import com.drarero.mobile.siar.wms.WMSTileProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.TileOverlay;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.Satellite;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SatelliteTest {

    /**
     * The dd/MM/yyyy form the screen shows its dates in.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aCropsSatelliteImages() throws Exception {
        // A stored login, since this crop's intent carries no USER extra, unlike the herbaceous
        // one below.
        Screens.loggedIn("agricultor@siar.es", "riego");
        Intent crop = new Intent().putExtra("ID_USUARIO_CULTIVO", "2").putExtra("CULTIVO", "Olivar")
                .putExtra("COORDX", "-0.3763").putExtra("COORDY", "39.4699").putExtra("ID_TIPO_CULTIVO", "2");
        // The hub's satellite button must start SateliteActivity, which is then opened with that
        // started intent.
        Screens.open(CultivoUserActivity.class, crop).findViewById(R.id.imgSatelite).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(SateliteActivity.class.getName(), started.getComponent().getClassName());
        SateliteActivity screen = Screens.open(SateliteActivity.class, started);
        GoogleMap map = mapOf(screen);

        assertEquals(1, map.getMarkers().size());
        assertEquals("Olivar", map.getMarkers().get(0).getTitle());
        assertEquals(39.4699, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // Marker latitude and camera longitude both come from the COORDY and COORDX extras.
        assertEquals(-0.3763, map.getCameraPosition().target.longitude, 1e-9);
        TextView date = screen.findViewById(R.id.txtSatFecha);
        LocalDate today = LocalDate.now();
        // The starting date is two days back, and the tile URL carries that same day as a one-day
        // time span.
        assertEquals(today.minusDays(2).format(SHOWN), date.getText().toString());
        // Tile (1,1) at zoom 1 is the south-east quarter of the Web Mercator square: x from 0 to
        // 20037508.34, y from -20037508.34 to 0.
        assertTrue(tileUrl(map).contains("BBOX=0.000000,-20037508.340000,20037508.340000,0.000000&layers=S2-2018-KCB-MASKED-B&time="
                + today.minusDays(2) + "/" + today.minusDays(2) + "/P1D"));

        View prev = screen.findViewById(R.id.imgGoPrevSat), next = screen.findViewById(R.id.imgGoNextSat);
        prev.performClick();
        prev.performClick();
        // Two steps back from today-2 reach today-12, so each step is five days; one step forward
        // then gives today-7.
        assertEquals(today.minusDays(12).format(SHOWN), date.getText().toString());
        assertTrue(tileUrl(map).contains("time=" + today.minusDays(12) + "/"));
        next.performClick();
        assertEquals(today.minusDays(7).format(SHOWN), date.getText().toString());

        ((SeekBar) screen.findViewById(R.id.sbTransparency)).setProgress(40);
        // Progress 40 becomes transparency 0.4, which is kept after the layer change below.
        assertEquals(0.4f, map.getTileOverlays().get(0).getTransparency(), 1e-6);
        screen.findViewById(R.id.btn_ndvi).performClick();
        // NDVI swaps the layer name but keeps the date picked, and shows lyNdvi.
        assertTrue(tileUrl(map).contains("layers=S2-2018-NDVI-MASKED-B&time=" + today.minusDays(7) + "/"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyNdvi).getVisibility());
        assertEquals(0.4f, map.getTileOverlays().get(0).getTransparency(), 1e-6);

        // A call carrying the user and crop 2 must reach Satellite; it is polled for because it
        // may land after the map.
        Screens.waitFor(() -> Satellite.CALLS.contains("agricultor@siar.es 2"));
    }

    @Test
    public void aHerbaceousCropsImagesStartAtSowing() throws Exception {
        LocalDate today = LocalDate.now();
        SateliteActivity screen = herbaceous(today.minusDays(20));
        mapOf(screen);
        View prev = screen.findViewById(R.id.imgGoPrevSat);
        // Sown today-20: from today-2, three steps reach today-7, -12 and -17, with prev shown
        // before each; a fourth would reach today-22, before sowing, so prev hides.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, prev.getVisibility());
            prev.performClick();
        }
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(today.minusDays(17).format(SHOWN), ((TextView) screen.findViewById(R.id.txtSatFecha)).getText().toString());

        // Sown yesterday: the first date, today-2, falls before sowing, so no overlay is added and
        // an alert shows instead.
        GoogleMap map = mapOf(herbaceous(today.minusDays(1)));
        assertTrue(map.getTileOverlays().isEmpty());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withoutLocationPermissionTheCropAndItsImagesShow() throws Exception {
        // Permission denied after setup granted it; the crop's point and its one overlay still
        // show.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = mapOf(herbaceous(LocalDate.now().minusDays(20)));
        assertEquals(-0.3763, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(1, map.getTileOverlays().size());
    }

    @Test
    public void theScreenGoesOnWhileTheImageDatesLoad() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 takes any free port; the handler holds its reply until released or 20 s pass,
        // then sends an empty feature list.
        HttpServer wfs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        wfs.createContext("/", exchange -> {
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            answered.set(true);
            byte[] body = "{\"features\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        wfs.start();
        // Static URL of the dates request, pointed at the local server and put back in finally so
        // later tests see the given one.
        String given = ReflectionHelpers.getStaticField(SateliteActivity.class, "sUrlFechas");
        ReflectionHelpers.setStaticField(SateliteActivity.class, "sUrlFechas", "http://127.0.0.1:" + wfs.getAddress().getPort() + "/wfs?");
        try {
            SateliteActivity screen = herbaceous(LocalDate.now().minusDays(20));
            // The screen is open and the looper idle while the request is still held, so the
            // screen did not wait on it.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(answered.get());
            release.countDown();
            mapOf(screen);
            // An empty feature list gives no dates, hence the alert.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            ReflectionHelpers.setStaticField(SateliteActivity.class, "sUrlFechas", given);
            wfs.stop(0);
        }
    }

    @Test
    public void aTileUrlCarriesItsBox() {
        // Four %f for minx, miny, maxx and maxy, each written with six decimals.
        WMSTileProvider tiles = TileProviderFactory.getOsgeoWmsTileProvider("http://127.0.0.1/wms?BBOX=%f,%f,%f,%f");
        // Zoom 1 tiles are 20037508.34 wide: tile (0,0) spans x -20037508.34 to 0 and y 0 to
        // 20037508.34, the north-west one, with y counted down from the top.
        assertEquals("http://127.0.0.1/wms?BBOX=-20037508.340000,0.000000,0.000000,20037508.340000", tiles.getTileUrl(0, 0, 1).toString());
        // Zoom 2 tiles are 10018754.17 wide: x 3 starts at -20037508.34 + 3 × 10018754.17 =
        // 10018754.17; y 1 is the second row from the top, from 0 to 10018754.17.
        assertEquals("http://127.0.0.1/wms?BBOX=10018754.170000,0.000000,20037508.340000,10018754.170000", tiles.getTileUrl(3, 1, 2).toString());
    }

    /** The satellite screen of a herbaceous crop sown on that day, with the extras that the crop's hub gives. */
    private static SateliteActivity herbaceous(LocalDate sown) {
        // USER and FECHA_SIEMBRA are passed as the hub would; the sowing date in the shown form
        // bounds how far back images go.
        return Screens.open(SateliteActivity.class, new Intent().putExtra("USER", "agricultor@siar.es")
                .putExtra("ID_USUARIO_CULTIVO", "1").putExtra("CULTIVO", "Maíz de la vega").putExtra("COORDX", "-0.3763")
                .putExtra("COORDY", "39.4699").putExtra("ID_TIPO_CULTIVO", "1").putExtra("FECHA_SIEMBRA", sown.format(SHOWN)));
    }

    /** The screen's map, once the screen has had it and has shown an image or that there is none. */
    private static GoogleMap mapOf(SateliteActivity screen) throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Marker first, then either an overlay or a showing alert; both outcomes end the wait.
        Screens.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty() && (!map[0].getTileOverlays().isEmpty()
                || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return map[0];
    }

    /** The URL of tile (1, 1) at zoom 1 of the map's one overlay. */
    private static String tileUrl(GoogleMap map) {
        assertEquals(1, map.getTileOverlays().size());
        TileOverlay overlay = map.getTileOverlays().get(0);
        // The overlay's provider must be a WMSTileProvider to give a URL; tile (1,1,1) is used for
        // every check.
        return ((WMSTileProvider) overlay.getTileProvider()).getTileUrl(1, 1, 1).toString();
    }
}
