/*
 * Shows a Google map centred on one crop and lays Sentinel Hub satellite imagery over it as WMS
 * tiles. onCreate reads the crop's coordinates and type from the intent extras, wires the layer
 * toggles, the date arrows and the transparency bar, and asks for the map. onMapReady then centres
 * the map, places a marker and starts a background query to a WFS service for the image dates
 * around the crop. Those dates fill arrDates, and addSateliteLayer rebuilds the tile overlay from
 * the selected layer in sLayer and the date index nDate; the toggles and arrows change both. A
 * second background task sends the user and crop ids to WebService.setSinergiseCallLogWS when the
 * screen is created.
 */
package com.drarero.mobile.siar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.drarero.mobile.siar.wms.TileProviderFactory;
import com.drarero.mobile.siar.wms.WMSTileProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SateliteActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mapV;
    private LatLng latLng;

    private LinearLayout lyKcb;
    private LinearLayout lyNdvi;

    private ToggleButton btn_kcb;
    private ToggleButton btn_ndvi;
    private ToggleButton btn_rgb;

    private String sCultivoAlias = "";
    private String sIdTipoCultivo;
    private String sFechaSiembra;
    private String sCoordX = "0";
    private String sCoordY = "0";
    private String sIdUsuarioCultivo = "";
    private String responseText;
    private String sUrlSentinel;
    /**
     * WFS GetFeature request for Sentinel-2 tiles as JSON. getFechasFromWFS swaps the literal
     * "replacement" for the instance id and appends BBOX and TIME. A system property can override
     * the whole string.
     */
    private static String sUrlFechas = System.getProperty("siar.wfs.url", "https://services.sentinel-hub.com/ogc/wfs/replacement?REQUEST=GetFeature&TYPENAMES=S2.TILE&OUTPUTFORMAT=application/json&SRSNAME=EPSG:4326&VERSION=1.0.0");

    /**
     * GetMap template for 256x256 PNG tiles in EPSG:3857. addSateliteLayer fills in the instance
     * id and appends layers and time. The four %f BBOX slots are still unformatted when the string
     * is passed to TileProviderFactory.
     */
    private static String SENTINEL_WMS = System.getProperty("siar.wms.url", "http://services.sentinel-hub.com/ogc/wms/replacement?service=WMS&version=1.1.1&request=GetMap&width=256&height=256&SRS=EPSG:3857&format=image/png&transparent=true&BBOX=%f,%f,%f,%f");

    private SeekBar sbTransparency;

    private TextView txtSatFecha;

    private String sUser = "";
    /**
     * Once dates load, nDates is the last valid index into arrDates, that is its length minus one,
     * so it is -1 when the WFS returned none. nDate is the index of the date on show, and the
     * arrows keep it within 0..nDates.
     */
    private int nDates = 0;
    private int nDate = 0;
    private String sDateSel = "";
    /**
     * Date strings from the WFS features, kept in the order received and without repeats.
     * addSateliteLayer splits each one on '-' and expects three parts.
     */
    private JSONArray arrDates = new JSONArray();
    private String sPolygonCoords ="";
    /**
     * WMS layer name for the overlay. When it is empty, addSateliteLayer draws nothing.
     */
    private String sLayer = "S2-2018-KCB-MASKED-B";

    private ImageView imgGoPrevSat;
    private ImageView imgGoNextSat;

    /**
     * The overlay currently on the map. Each redraw removes it before adding the next one, so
     * layers never stack up.
     */
    private TileOverlay sateliteTileOverlay;
    private Boolean boLoaded = false;
    private Context thisContext;

    private static final String[] layers = new String[]{"Imagen KCB", "Imagen NDVI", "Imagen RGB"};
    private  AlertDialog  dgConfirm;
    // Partes del identificador de instancia de Sentinel Hub, unidas con sStrCon
    private String sStrCon = "-";
    private String sStrId1 = "00000000";
    private String sStrId2 = "0000";
    private String sStrId3 = "0000";
    private String sStrId4 = "0000";
    private String sStrId5 = "000000000000";

    /**
     * Makes the group act like radio buttons for ToggleButtons: when the checked id changes, each
     * child is checked only if its id matches. Every child is cast to ToggleButton, so the group
     * must hold nothing else.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for(int i = 0; i < group.getChildCount(); ++i) {
                ToggleButton view = (ToggleButton) group.getChildAt(i);
                view.setChecked(view.getId() == checkedId);
            }
        }
    };

    /**
     * Selects the tapped toggle and redraws the overlay with its layer. parent.check fires
     * ToggleListener, which unchecks the other buttons before the isChecked tests below. The KCB
     * or NDVI legend is shown and the other hidden; RGB hides both. If no button ends up checked,
     * the old overlay is still removed and sLayer stays empty.
     */
    public void onToggle(View view) {
        RadioGroup parent = (RadioGroup) view.getParent();
        parent.check(view.getId());

        sLayer = "";
        if (sateliteTileOverlay != null) {
            sateliteTileOverlay.remove();
        }
        if (btn_kcb.isChecked()) {
            lyKcb.setVisibility(View.VISIBLE);
            lyNdvi.setVisibility(View.GONE);
            sLayer = "S2-2018-KCB-MASKED-B";
            addSateliteLayer();
        } else if (btn_ndvi.isChecked()) {
            lyKcb.setVisibility(View.GONE);
            lyNdvi.setVisibility(View.VISIBLE);
            sLayer = "S2-2018-NDVI-MASKED-B";
            addSateliteLayer();
        } else if (btn_rgb.isChecked()) {
            lyKcb.setVisibility(View.GONE);
            lyNdvi.setVisibility(View.GONE);
            sLayer = "S2-2018-RGB-11-8-4";
            addSateliteLayer();
        }

    }

    /**
     * Without extras the coordinates stay "0". If a bundle is present but lacks COORDX or COORDY,
     * getString gives null and Double.parseDouble throws, so both must be decimal strings. X is
     * used as longitude and Y as latitude throughout. Map work waits for onMapReady.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_satelite);
        thisContext = this;

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sUser = extras.getString("USER");
            sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
            sCultivoAlias = extras.getString("CULTIVO");
            sCoordX = extras.getString("COORDX");
            sCoordY = extras.getString("COORDY");
            sIdTipoCultivo = extras.getString("ID_TIPO_CULTIVO");
            sFechaSiembra = extras.getString("FECHA_SIEMBRA");
        }

        // Polígono en EPSG:3857 de +/- 10000 m alrededor del cultivo, en sentido anti-horario
        double bl_x = lng2meters( Double.parseDouble( sCoordX ) ) - 10000;
        double bl_y = lat2meters( Double.parseDouble( sCoordY ) ) - 10000;
        double tr_x = lng2meters( Double.parseDouble( sCoordX ) ) + 10000;
        double tr_y = lat2meters( Double.parseDouble( sCoordY ) ) + 10000;
        // The ring is written as "x y" pairs joined by commas: bottom-left, bottom-right,
        // top-right, top-left, then bottom-left again to close it, so each side is 20000 m. At
        // coordinates 0,0 the first pair is "-10000.0 -10000.0".
        sPolygonCoords = bl_x + " " + bl_y + ",";
        sPolygonCoords += tr_x + " " + bl_y + ",";
        sPolygonCoords += tr_x + " " + tr_y + ",";
        sPolygonCoords += bl_x + " " + tr_y + ",";
        sPolygonCoords += bl_x + " " + bl_y;

        lyKcb = (LinearLayout) findViewById(R.id.lyKcb);
        lyNdvi = (LinearLayout) findViewById(R.id.lyNdvi);
        btn_kcb = (ToggleButton)findViewById(R.id.btn_kcb);
        btn_ndvi = (ToggleButton)findViewById(R.id.btn_ndvi);
        btn_rgb = (ToggleButton)findViewById(R.id.btn_rgb);

        btn_kcb.setTypeface(face);
        btn_ndvi.setTypeface(face);
        btn_rgb.setTypeface(face);
        RadioGroup rGroup = (RadioGroup)findViewById(R.id.toggleGroup);
        rGroup.setOnCheckedChangeListener(ToggleListener);

        txtSatFecha = (TextView)findViewById(R.id.txtSatFecha);
        imgGoPrevSat = (ImageView)findViewById(R.id.imgGoPrevSat);
        imgGoNextSat = (ImageView)findViewById(R.id.imgGoNextSat);
        sbTransparency = (SeekBar)findViewById(R.id.sbTransparency);

        txtSatFecha.setTypeface(face);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the main thread, and mapV stays null until then.
        mapFragment.getMapAsync(this);

        // Chain together various setter methods to set the dialog characteristics
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Built once and reused by addSateliteLayer whenever no image dates are known. Its only
        // button just dismisses it.
        builder.setTitle( getString(R.string.label_image_satellite) )
                .setMessage(R.string.label_no_image_satellite)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {}
                });
        dgConfirm = builder.create();

        // Moves nDate up by one towards nDates and re-shows the other arrow. It hides itself on
        // reaching the end: with nDates 3, three taps from 0 reach index 3 and hide it.
        imgGoPrevSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgGoNextSat.setVisibility(View.VISIBLE);
                nDate += 1;
                if (nDate == nDates)
                    imgGoPrevSat.setVisibility(View.INVISIBLE);

                addSateliteLayer();
            }
        });

        // The mirror step: nDate goes down by one, and this arrow hides itself at index 0.
        imgGoNextSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgGoPrevSat.setVisibility(View.VISIBLE);
                nDate -= 1;
                if (nDate == 0)
                    imgGoNextSat.setVisibility(View.INVISIBLE);

                addSateliteLayer();
            }
        });
        // Starts hidden because nDate begins at 0, the lowest index.
        imgGoNextSat.setVisibility(View.INVISIBLE);

        sbTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is read as a percentage, so 50 gives transparency 0.5. addSateliteLayer
                // applies the same conversion to each new overlay, so the setting carries across
                // redraws.
                if (sateliteTileOverlay != null) {
                    sateliteTileOverlay.setTransparency((float) i / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Runs once per onCreate, apart from the map. Its reply lands in the responseText field.
        AsyncCallSetSinergiseCallLogWS task = new AsyncCallSetSinergiseCallLogWS(this);
        task.execute();
    }

    /**
     * Needs mapV and latLng, both of which onMapReady sets before calling this.
     */
    public void setStartPoint(){
        // Vista híbrida: satélite con las calles principales
        mapV.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        /**
         * GoogleMap.MAP_TYPE_NONE - No base map tiles.
         GoogleMap.MAP_TYPE_NORMAL - Basic maps.
         GoogleMap.MAP_TYPE_SATELLITE - Satellite maps with no labels.
         GoogleMap.MAP_TYPE_TERRAIN - Terrain maps.
         GoogleMap.MAP_TYPE_HYBRID - Satellite maps with a transparent layer of major streets.
         */
        mapV.setIndoorEnabled(false);
        // Animate the camera to the crop with a zoom of 14.
        if (mapV!=null){
            /**
             * Options for the camera view.
             */
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to the crop
                    .bearing(0)            // Sets the orientation of the camera to north
                    .tilt(0)               // Sets the tilt of the camera to 0 degrees
                    .zoom(14)              // Sets the zoom
                    .build();              // Creates a CameraPosition from the builder
            mapV.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        mapV.getUiSettings().setZoomControlsEnabled(false); // Los controles de zoom no aparecen
    }

    /**
     * A blocking network call, run from AsyncCallGetFechasFromWFS.doInBackground. It asks for
     * Sentinel-2 tiles within 0.01 degrees of the crop over a time window and appends each
     * distinct "date" property to arrDates. On success it sets nDates to the last index, resets
     * nDate to 0 and sets boLoaded. On an exception it prints the trace and leaves those fields as
     * they were. It returns the raw body, or null if no body was read.
     */
    private String getFechasFromWFS(){

        String sUrl = sUrlFechas.replace("replacement", sStrId1 + sStrCon + sStrId2 + sStrCon + sStrId3 + sStrCon + sStrId4 + sStrCon + sStrId5);

        // BBOX is min lon, min lat, max lon, max lat in EPSG:4326. For a crop at 0,0 it is
        // -0.01,-0.01,0.01,0.01.
        sUrl += "&BBOX=" + String.valueOf( Double.parseDouble(sCoordX) - 0.01 ) + "," + String.valueOf( Double.parseDouble(sCoordY) - 0.01 ) + "," + String.valueOf( Double.parseDouble(sCoordX) + 0.01 ) + "," + String.valueOf( Double.parseDouble(sCoordY)+ 0.01);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        String strDateTo = mdformat.format(calendar.getTime());
        // The default window starts on the same month and day one year earlier. It subtracts 1
        // from the year digits at positions 0-3 of today's "yyyy-MM-dd" and keeps the month and
        // day substrings.
        String strDateFrom = String.valueOf( Integer.parseInt(strDateTo.substring(0,4)) - 1 ) + "-" + strDateTo.substring(5,7) + "-" + strDateTo.substring(8,10);
        // For crop type 1 the window starts at the sowing date instead. sFechaSiembra is read by
        // position (day at 0-1, month at 3-4, year at 6-9), so it needs a day-month-year layout
        // with one separator character at positions 2 and 5.
        if (Integer.parseInt(sIdTipoCultivo) == 1){
            strDateFrom = sFechaSiembra.substring(6,10) + "-" + sFechaSiembra.substring(3,5) + "-" + sFechaSiembra.substring(0,2);
        }

        String prmTimes = "&TIME=" + strDateFrom + "/" + strDateTo;

        sUrl += prmTimes; // Añade Time

        HttpClient client = new DefaultHttpClient();
        String responseText = null;
        try {
            HttpResponse response = client.execute(new HttpGet(sUrl));
            HttpEntity entity = response.getEntity();
            responseText = EntityUtils.toString(entity);

            JSONObject jsonObjSiteResponse = new JSONObject(responseText);
            JSONArray arraySitesAux = jsonObjSiteResponse.getJSONArray("features");
            for (int i = 0; i < arraySitesAux.length(); i++) {
                JSONObject jsonObjects = arraySitesAux.getJSONObject(i);
                // The properties member is read back as a string and parsed again as its own
                // object before "date" is taken from it.
                JSONObject jsonProperties = new JSONObject(jsonObjects.getString("properties")); // De aquí sólo necesitamos el dato "date"
                String sAux = jsonProperties.getString("date");
                // Several tiles can share one day, so each date is added only once, compared
                // without regard to case.
                if (!checkStringInArray( sAux )) {
                    arrDates.put( sAux );
                }
            }
            nDates = arrDates.length() - 1;

            nDate = 0;
            boLoaded = true;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Runs after both success and failure and releases the client's connections.
            client.getConnectionManager().shutdown();
        }

        return responseText;
    }

    /**
     * A linear scan of arrDates with a case-insensitive comparison. An entry that throws
     * JSONException is printed and counts as no match.
     */
    private boolean checkStringInArray( String sAux ){
        for (int i = 0; i < arrDates.length(); i++) {
            try {
                if (arrDates.getString(i).equalsIgnoreCase(sAux)){
                    return true;
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        return  false;
    }

    /**
     * Redraws the overlay for sLayer at arrDates[nDate]. With no dates it only shows dgConfirm,
     * which also happens if a toggle is tapped before the date query finishes. arrDates fills only
     * from the task that onMapReady starts, so mapV is already set whenever the drawing path runs.
     */
    private void addSateliteLayer(){
        // Si no hay datos en el WFS salimos e informamos
        if (arrDates.length() == 0) {
            dgConfirm.show();
            return;
        }
        sUrlSentinel = SENTINEL_WMS;

        if (sLayer.length() > 0) {
            try {
                // The label shows the date turned from "yyyy-MM-dd" into "dd/MM/yyyy" by putting
                // the three '-' parts in reverse order. A JSONException leaves the label and
                // sDateSel as they were.
                sDateSel = arrDates.getString(nDate);
                String[] parts = sDateSel.split("-");
                String sAux = parts[2].toString() + "/" + parts[1].toString() + "/" + parts[0].toString();
                txtSatFecha.setText(sAux);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (sateliteTileOverlay != null) {
                sateliteTileOverlay.remove();
            }

            sUrlSentinel = sUrlSentinel.replace("replacement", sStrId1 + sStrCon + sStrId2 + sStrCon + sStrId3 + sStrCon + sStrId4 + sStrCon + sStrId5);
            sUrlSentinel = sUrlSentinel + "&layers=" + sLayer;

            // The start and end are both the selected date, with a one-day period, so the request
            // covers that single day.
            sUrlSentinel = sUrlSentinel + "&time=" + sDateSel + "/" + sDateSel + "/P1D";

            WMSTileProvider osgeoWmsTileProvider = TileProviderFactory.getOsgeoWmsTileProvider(sUrlSentinel);

            // Add the tile overlay to the map.
            TileOverlayOptions options = new TileOverlayOptions();
            options.tileProvider(osgeoWmsTileProvider);
            // The old overlay was removed just above, so only this one is on the map. It takes the
            // seek bar's current progress as its transparency.
            sateliteTileOverlay = mapV.addTileOverlay(options);
            float transparency = (float) sbTransparency.getProgress() / 100;
            sateliteTileOverlay.setTransparency(transparency);
        }
    }

    /**
     * Spherical Web Mercator northing: ln(tan((lat+90)·π/360)) in degrees, scaled so that 180
     * degrees maps to 20037508.34 m. Latitude 0 gives tan(π/4) = 1 and ln 1 = 0, so 0 m; the value
     * grows without bound towards ±90.
     */
    private double lat2meters(double lat)
    {
        double xshift = 20037508.34;
        double northing = Math.log( Math.tan((lat + 90) * Math.PI / 360) ) / (Math.PI / 180) * xshift / 180;
        return northing;
    }

    /**
     * Linear Web Mercator easting: 180 degrees gives 20037508.34 m and 90 degrees gives
     * 10018754.17 m.
     */
    private double lng2meters(double lng)
    {
        double easting = lng * 20037508.34 / 180;
        return easting;
    }

    public Context getMapContext() {
        return thisContext;
    }

    /**
     * Turns on the my-location layer only if either location permission is already granted; it
     * asks for none. latLng takes sCoordY as latitude and sCoordX as longitude. setStartPoint then
     * replaces the NORMAL map type set here. Starting the date query only after mapV is set is
     * what lets its onPostExecute draw onto the map.
     */
    public void onMapReady(GoogleMap map ) {
        mapV = map;
        mapV.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapV.setIndoorEnabled(false);
        if ( ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {

            mapV.setMyLocationEnabled(true);
        }
        latLng = new LatLng( Double.parseDouble(sCoordY), Double.parseDouble(sCoordX) );
        setStartPoint();

        mapV.addMarker( new MarkerOptions().position(latLng).title(sCultivoAlias).icon(BitmapDescriptorFactory.fromResource(R.drawable.localiza_marker)) );
        new AsyncCallGetFechasFromWFS().execute();
    }

    /** Reads the image dates off the UI thread, then shows the newest image or that there is none. */
    private class AsyncCallGetFechasFromWFS extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            getFechasFromWFS();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With one date nDates is 0, and with none it is -1. Either way there is no higher
            // index to step to, so that arrow is hidden.
            if (nDate >= nDates)
                imgGoPrevSat.setVisibility(View.INVISIBLE);

            addSateliteLayer();
        }

    }

    /**
     * Calls WebService.setSinergiseCallLogWS with the user and crop ids off the UI thread and
     * stores the reply in the activity's responseText field.
     */
    private class AsyncCallSetSinergiseCallLogWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallSetSinergiseCallLogWS( Context ctx) {
            context = ctx.getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            responseText = WebService.setSinergiseCallLogWS( sUser, sIdUsuarioCultivo );
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            Boolean.valueOf(responseText);
        }

    }

    /**
     * Cuts value to the given number of decimals, towards zero, by scaling, casting to long and
     * dividing back. truncate(3.14159, 2) goes 314.159 → 314 → 3.14, and -3.147 gives -3.14.
     * Negative places throw, and the scaled value must fit in a long.
     */
    public static double truncate(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        double factor = (long) Math.pow( 10, places );
        double d = (long) (value * factor);
        return d / factor;
    }
}
