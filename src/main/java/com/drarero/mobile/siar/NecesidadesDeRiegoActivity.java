/*
 * Shows a crop's irrigation need for today and opens the related screens. onCreate keeps the
 * crop's extras in fields, and cropIntent passes them again to every screen opened from here. Each
 * onResume starts a background load that fills in the need and its unit and enables the irrigate
 * button. A tap on that button first asks the service whether the crop has an irrigation set-up,
 * and only then picks the screen to open. Both tasks share the progress bar, showing it before
 * their call and hiding it after.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily follow-up of a crop: today's irrigation need in the crop's units, reloaded each time the
 * screen shows. From here the user irrigates (RegarActivity, or the irrigation set-up first when
 * the crop has none), edits the set-up, sees the water given, or goes back to the basic needs.
 */
public class NecesidadesDeRiegoActivity extends Activity {

    /**
     * Crop ids and names from the starting intent; with no extras they stay null and are passed on
     * as null.
     */
    private String sIdUsuarioCultivo;
    private String sCultivo;
    private String sIdMunicipio;
    private String sImageCultivo;
    private String sIdTipoCultivo;
    /** Today's need as the service gives it (base units), handed on to RegarActivity. */
    private String sNecesidadesRiego;

    private TextView txtDatoNecesidadesHidriHoy;
    private TextView labUnits;
    private Button btnRegar;
    ProgressBar pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_necesidades_riego);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sCultivo = bundle.getString("CULTIVO");
            sIdUsuarioCultivo = bundle.getString("ID_USUARIO_CULTIVO");
            sIdMunicipio = bundle.getString("ID_MUNICIPIO");
            sImageCultivo = bundle.getString("IMAGE_CULTIVO");
            sIdTipoCultivo = bundle.getString("ID_TIPO_CULTIVO");
        }

        initControls();
    }

    private void initControls() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

        pg = (ProgressBar) findViewById(R.id.progressBar1);
        ImageView imgCultivo = (ImageView) findViewById(R.id.cultivoPhoto);
        // getIdentifier turns the image name into a drawable id; an unknown name gives 0.
        imgCultivo.setImageResource(getResources().getIdentifier(sImageCultivo, "drawable", getPackageName()));

        TextView txtCultivo = (TextView) findViewById(R.id.name);
        txtCultivo.setText(sCultivo);
        TextView txtNecesidadesHidriHoy = (TextView) findViewById(R.id.necesidadesHidriHoy);
        txtDatoNecesidadesHidriHoy = (TextView) findViewById(R.id.datoNecesidadesHidriHoy);
        labUnits = (TextView) findViewById(R.id.labUnits);

        txtCultivo.setTypeface(tf);
        txtNecesidadesHidriHoy.setTypeface(tf);
        txtDatoNecesidadesHidriHoy.setTypeface(tf);
        labUnits.setTypeface(tf);

        // Enabled once today's need has loaded, since RegarActivity needs it.
        btnRegar = (Button) findViewById(R.id.btnRegar);
        btnRegar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goRegar();
            }
        });
        findViewById(R.id.btnConfigRiego).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tagged as opened from this screen, unlike the "REGAR_ACTIVITY" route that
                // goRegar may take.
                goConfiguraRiego("NECESIDADES_RIEGO_ACTIVITY");
            }
        });
        findViewById(R.id.btnAportaciones).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goAportaciones();
            }
        });
        findViewById(R.id.btnNecBasicas).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goNecesidadesBasicas();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded each time, so the need shows what was irrigated or set up meanwhile.
        new AsyncCallGetDataNecesidadesRiegoWS().execute();
    }

    /** Irrigates: RegarActivity when the crop has an irrigation set-up, else the set-up first. */
    public void goRegar() {
        // The set-up is checked anew on each tap rather than remembered, so a set-up saved in the
        // meantime counts.
        new AsyncCallGetDataConfiguracionRiegoWS().execute();
    }

    /**
     * Copies the five crop extras that every screen opened from here needs.
     */
    private Intent cropIntent(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
        intent.putExtra("CULTIVO", sCultivo);
        intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
        intent.putExtra("IMAGE_CULTIVO", sImageCultivo);
        intent.putExtra("ID_TIPO_CULTIVO", sIdTipoCultivo);
        return intent;
    }

    private void goRiego() {
        Intent intent = cropIntent(RegarActivity.class);
        // Passes the need in base units, not the figure shown, which has already been multiplied
        // by the crop's factor.
        intent.putExtra("NECESIDADES_RIEGO", sNecesidadesRiego);
        startActivity(intent);
    }

    /** The irrigation set-up; FROM "REGAR_ACTIVITY" makes it go on to RegarActivity once saved. */
    public void goConfiguraRiego(String sFrom) {
        Intent intent = cropIntent(RiegoConfigActivity.class);
        intent.putExtra("FROM", sFrom);
        // Null until a load has succeeded, and handed on as null.
        intent.putExtra("NECESIDADES_RIEGO", sNecesidadesRiego);
        startActivity(intent);
    }

    public void goAportaciones() {
        startActivity(cropIntent(AportacionesActivity.class));
    }

    public void goNecesidadesBasicas() {
        Intent intent = cropIntent(NecesidadesDeRiegoBasicasActivity.class);
        // The coordinates are not kept in fields; they are forwarded straight from this screen's
        // own intent.
        intent.putExtra("COORDX", getIntent().getStringExtra("COORDX"));
        intent.putExtra("COORDY", getIntent().getStringExtra("COORDY"));
        // CLEAR_TOP goes back to an existing basic-needs screen in the task and closes the screens
        // above it, this one included, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class AsyncCallGetDataNecesidadesRiegoWS extends AsyncTask<String, Void, Void> {
        String responseText;

        @Override
        protected Void doInBackground(String... params) {
            // The service takes the date as a two-digit day and month and a four-digit year,
            // separated by hyphens.
            String fecha = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
            responseText = WebService.getDataNecesidadesRiegoWS(sIdUsuarioCultivo, fecha);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The progress bar is hidden first, so a parse error still clears it.
            pg.setVisibility(View.INVISIBLE);
            try {
                JSONArray results = new JSONObject(responseText).getJSONArray("results");
                // With no row for today, the previous figures and the button state stay as they
                // were.
                if (results.length() > 0) {
                    JSONObject row = results.getJSONObject(0);
                    // With volume unit 3 (per tree) the factor is the crop's planting frame.
                    String sFormula = Integer.parseInt(row.getString("id_unidad_volumen")) == 3 ? row.getString("marco") : row.getString("formula_volumen");
                    // Kept as text for the next screens; the figure shown is computed from it
                    // below.
                    sNecesidadesRiego = row.getString("necesidades_riego_necesidades");

                    // Formats with comma decimals, point grouping and at most one decimal. For
                    // example, a need of "2,5" with a factor of "4" shows 10, and 1234.56 shows
                    // 1.234,6.
                    DecimalFormat f = (DecimalFormat) DecimalFormat.getInstance();
                    f.setMaximumFractionDigits(1);
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                    symbols.setDecimalSeparator(',');
                    symbols.setGroupingSeparator('.');
                    f.setDecimalFormatSymbols(symbols);
                    // Commas are swapped for points first, because Double.parseDouble only reads a
                    // point as the decimal mark.
                    txtDatoNecesidadesHidriHoy.setText(f.format(Double.parseDouble(sNecesidadesRiego.replace(",", "."))
                            * Double.parseDouble(sFormula.replace(",", "."))));
                    labUnits.setText(row.getString("unidades_volumen"));
                    btnRegar.setEnabled(true);
                }
            } catch (JSONException e) {
                // Only JSON errors are caught; when one occurs, the screen keeps its previous
                // figures.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            pg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks whether the crop already has an irrigation set-up before irrigating.
     */
    private class AsyncCallGetDataConfiguracionRiegoWS extends AsyncTask<String, Void, Void> {
        String responseText;

        @Override
        protected Void doInBackground(String... params) {
            responseText = WebService.getDataConfiguracionRiegoWS(sIdUsuarioCultivo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);
            try {
                // Any row means a set-up exists. No row sends the user to create one, tagged so
                // that the set-up screen goes on to irrigation.
                if (new JSONObject(responseText).getJSONArray("results").length() > 0) {
                    goRiego();
                } else {
                    goConfiguraRiego("REGAR_ACTIVITY");
                }
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            pg.setVisibility(View.VISIBLE);
        }
    }
}
