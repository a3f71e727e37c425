/*
 * Collects plot measurements for a woody crop and passes them, with the crop and location details
 * received from the previous screen, to NewCropRiegoActivity. onCreate copies the incoming extras
 * into string fields and then calls initControls, which finds the views, applies one shared
 * typeface and wires the accept button and its label to goNewCropRiego. goNewCropRiego checks that
 * all seven inputs are filled, joins each integer and decimal pair into one number, and starts the
 * next activity with the copied fields plus the derived values. If any input is empty it shows a
 * message dialog instead.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * The string fields below exist only to carry the extras received in onCreate through to the
 * Intent built in goNewCropRiego, using the same keys.
 */
public class NewCropLeniosoConfigActivity extends Activity {
    private EditText etSuperficie;
    /**
     * Each distance or diameter is typed as two fields, an integer part and a decimal part, which
     * goNewCropRiego later joins with a dot.
     */
    private EditText etDistanciaFilas;
    private EditText etDistanciaFilasDecimal;
    private EditText etDistanciaColumnas;
    private EditText etDistanciaColumnasDecimal;
    private EditText etDiametroCopa;
    private EditText etDiametroCopaDecimal;
    private Button btnAceptar;

    private TextView labAceptar;
    /**
     * Starts as an empty string, so it is still non-null when the activity opens without extras;
     * the other string fields stay null in that case.
     */
    private String sCultivoAlias = "";
    private String sIdMunicipio;
    private String sMunicipio;
    private String sIdComarca;
    private String sComarca;
    private String sIdEstacion;
    private String sEstacion;
    private String sIdCultivo;
    private String sCultivo;
    private String sUrlCultivo;
    private String sCoordX;
    private String sCoordY;
    private String sDistanciaEstacion;

    static final int DATE_DIALOG_ID = 999;
    static final int CONFIG_DIALOG_ID = 998;
    private ProgressBar pg;
    private Typeface tf;

    /**
     * One dialog is created in initControls and reused for every validation message, so repeated
     * taps show the same instance again.
     */
    private AlertDialog ad;

    static JSONObject jObj = null;
    String responseText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_crop_lenioso_config);

        // getExtras returns null when the launching Intent carried no extras, so the fields are
        // only read when a bundle exists.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null ) {
            sCultivoAlias = bundle.getString("CULTIVO_ALIAS");
            sIdMunicipio = bundle.getString("ID_MUNICIPIO");
            sMunicipio = bundle.getString("MUNICIPIO");
            sIdComarca = bundle.getString("ID_COMARCA");
            sComarca = bundle.getString("COMARCA");
            sIdEstacion = bundle.getString("ID_ESTACION");
            sEstacion = bundle.getString("ESTACION");
            sIdCultivo = bundle.getString("ID_CULTIVO");
            sCultivo = bundle.getString("CULTIVO");
            sUrlCultivo = bundle.getString("URL_CULTIVO");
            sCoordX = bundle.getString("COORD_X");
            sCoordY = bundle.getString("COORD_Y");
            sDistanciaEstacion = bundle.getString("DISTANCIA_ESTACION");
        }

        initControls();
    }

    /**
     * Init controls
     */
    private void initControls() {
        // Must run before any tap on the accept controls, since goNewCropRiego calls ad.setMessage
        // without a null check.
        ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(true);

        pg = (ProgressBar) findViewById(R.id.progressBar1);
        pg.setVisibility(View.INVISIBLE);

        // The font is loaded once here and applied to every label and input below.
        tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

        btnAceptar = (Button) findViewById(R.id.btnAceptar);
        // The button and the label below both call goNewCropRiego, so either one can be tapped to
        // continue.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewCropRiego();
            }
        });

        labAceptar = (TextView) findViewById(R.id.labAceptar);
        labAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewCropRiego();
            }
        });

        etSuperficie = (EditText) findViewById(R.id.etSuperficie);
        etDistanciaFilas = (EditText) findViewById(R.id.etDistanciaFilas);
        etDistanciaFilasDecimal = (EditText) findViewById(R.id.etDistanciaFilasDecimal);
        etDistanciaColumnas = (EditText) findViewById(R.id.etDistanciaColumnas);
        etDistanciaColumnasDecimal = (EditText) findViewById(R.id.etDistanciaColumnasDecimal);
        etDiametroCopa = (EditText) findViewById(R.id.etDiametroCopa);
        etDiametroCopaDecimal = (EditText) findViewById(R.id.etDiametroCopaDecimal);

        TextView labSubHeaderTitle = (TextView) findViewById(R.id.labSubHeaderTitle);
        TextView labSubHeaderTitleInfo = (TextView) findViewById(R.id.labSubHeaderTitleInfo);
        TextView labEtapasDesarrollo = (TextView) findViewById(R.id.labEtapasDesarrollo);
        TextView labPaso = (TextView) findViewById(R.id.labPaso);

        labPaso.setTypeface(tf);
        labSubHeaderTitle.setTypeface(tf);
        labSubHeaderTitleInfo.setTypeface(tf);
        labEtapasDesarrollo.setTypeface(tf);

        labAceptar.setTypeface(tf);

        TextView labSuperficie = (TextView) findViewById(R.id.labSuperficie);
        TextView labDistanciaFilas = (TextView) findViewById(R.id.labDistanciaFilas);
        TextView labDistanciaFilasComa = (TextView) findViewById(R.id.labDistanciaFilasComa);
        TextView labDistanciaColumnas = (TextView) findViewById(R.id.labDistanciaColumnas);
        TextView labDistanciaColumnasComa = (TextView) findViewById(R.id.labDistanciaColumnasComa);
        TextView labDiametroCopa = (TextView) findViewById(R.id.labDiametroCopa);
        TextView labDiametroCopaComa = (TextView) findViewById(R.id.labDiametroCopaComa);

        labSuperficie.setTypeface(tf);
        labDistanciaFilas.setTypeface(tf);
        labDistanciaFilasComa.setTypeface(tf);
        labDistanciaColumnas.setTypeface(tf);
        labDistanciaColumnasComa.setTypeface(tf);
        labDiametroCopa.setTypeface(tf);
        labDiametroCopaComa.setTypeface(tf);

        etSuperficie.setTypeface(tf);
        etDistanciaFilas.setTypeface(tf);
        etDistanciaFilasDecimal.setTypeface(tf);
        etDistanciaColumnas.setTypeface(tf);
        etDistanciaColumnasDecimal.setTypeface(tf);
        etDiametroCopa.setTypeface(tf);
        etDiametroCopaDecimal.setTypeface(tf);
    }


    private void goNewCropRiego(){
        Calendar c = Calendar.getInstance();
        Integer yearNew = c.get(Calendar.YEAR);
        Integer monthNew = c.get(Calendar.MONTH);
        Integer dayOfMonthNew = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1; there is no zero padding and a trailing
        // space is kept, so day 5 with month index 2 gives "5-3-" followed by the year and a
        // space.
        String fecha = dayOfMonthNew + "-" + (monthNew + 1) + "-" + yearNew + " ";

        // All seven fields must be non-empty to continue; only emptiness is checked here, not the
        // content.
        if (etSuperficie.getText().length() > 0 && etDistanciaFilas.getText().length() > 0 && etDistanciaFilasDecimal.getText().length() > 0 && etDistanciaColumnas.getText().length() > 0  && etDistanciaColumnasDecimal.getText().length() > 0 && etDiametroCopa.getText().length() > 0  && etDiametroCopaDecimal.getText().length() > 0) {

            // parte entera y parte decimal se introducen en campos separados
            Integer iSuperficie = Integer.parseInt(etSuperficie.getText().toString());
            // The two parts are joined as text before parsing, so an integer part of "3" and a
            // decimal part of "5" become "3.5" and then 3.5f.
            Float fDistanciaFilas = Float.parseFloat(etDistanciaFilas.getText().toString() + "." + etDistanciaFilasDecimal.getText().toString());
            Float fDistanciaColumnas = Float.parseFloat(etDistanciaColumnas.getText().toString() + "." + etDistanciaColumnasDecimal.getText().toString());
            Float fDiametroCopa = Float.parseFloat(etDiametroCopa.getText().toString() + "." + etDiametroCopaDecimal.getText().toString());

            Intent intentNewRiego = new Intent(NewCropLeniosoConfigActivity.this, NewCropRiegoActivity.class);
            intentNewRiego.putExtra("CULTIVO_ALIAS", sCultivoAlias);
            intentNewRiego.putExtra("ID_MUNICIPIO", sIdMunicipio);
            intentNewRiego.putExtra("MUNICIPIO", sMunicipio);
            intentNewRiego.putExtra("ID_COMARCA", sIdComarca);
            intentNewRiego.putExtra("COMARCA", sComarca);
            intentNewRiego.putExtra("ID_ESTACION", sIdEstacion);
            intentNewRiego.putExtra("ESTACION", sEstacion);
            intentNewRiego.putExtra("ID_CULTIVO", sIdCultivo);
            intentNewRiego.putExtra("CULTIVO", sCultivo);
            intentNewRiego.putExtra("URL_CULTIVO", sUrlCultivo);
            // The growth-stage and crop-coefficient extras are sent as empty strings, leaving the
            // next screen without stage values from this flow.
            intentNewRiego.putExtra("INICIO", "");
            intentNewRiego.putExtra("DESARROLLO", "");
            intentNewRiego.putExtra("MEDIO", "");
            intentNewRiego.putExtra("FIN", "");
            intentNewRiego.putExtra("KC_INICIO", "");
            intentNewRiego.putExtra("KC_DESARROLLO", "");
            intentNewRiego.putExtra("KC_FIN", "");
            intentNewRiego.putExtra("FECHA_CULTIVO", fecha);
            intentNewRiego.putExtra("COORD_X", sCoordX);
            intentNewRiego.putExtra("COORD_Y", sCoordY);
            intentNewRiego.putExtra("DISTANCIA_ESTACION", sDistanciaEstacion);
            intentNewRiego.putExtra("SUPERFICIE", String.valueOf(iSuperficie));
            // The spacing value is the product of row and column distances, for example 3.5 times
            // 4.0 gives 14.0, sent as the string "14.0".
            intentNewRiego.putExtra("MARCO", String.valueOf((fDistanciaFilas*fDistanciaColumnas)));
            intentNewRiego.putExtra("COPA", String.valueOf(fDiametroCopa));
            // Sends "1" to mark the crop as woody for the next activity.
            intentNewRiego.putExtra("LENIOSO", "1");
            startActivity(intentNewRiego);
        } else {
            // Shown when at least one field is empty; nothing is parsed and the activity stays
            // open.
            ad.setMessage(getString(R.string.config_not_set));
            ad.show();
        }
    }
}
