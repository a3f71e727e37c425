/*
 * Loads one user crop from a web service, shows it for editing, and sends the edited values back.
 * onCreate reads the crop ids and coordinates from the intent, then initControls wires the buttons
 * and starts background tasks for the crop record, the irrigation types, the soil types and the
 * nearby stations. The activity's fields are the shared state: tasks fill them, dialogs show and
 * change them, and the save task reads them. The save task picks its service call from the crop
 * type loaded with the record. On a "true" reply it stores a changed name in preferences and
 * closes the screen.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarero.mobile.siar.list.EstacionDetails;
import com.drarero.mobile.siar.list.EstacionListBaseAdapter;
import com.drarero.mobile.siar.list.TipoRiegoDetails;
import com.drarero.mobile.siar.list.TipoRiegoListBaseAdapter;
import com.drarero.mobile.siar.list.TipoSueloDetails;
import com.drarero.mobile.siar.list.TipoSueloListBaseAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds all editable crop data in fields, not in the views, so each dialog prefills
 * from those fields and writes back to them. The save task sends the fields, so a value changed
 * only in a view is never sent.
 */
public class EditCropActivity extends Activity {
    /**
     * Views on the main screen that show the current values. Dialog accept handlers and the load
     * task both write to them.
     */
    private TextView tvCultivo, tvFechaSiembra, tvTipoSuelo, tvTipoRiego, txtNombreCultivo, txtEditEstacion, labUpdateCultivo,
            txtEditSuperficie, txtEditMarco, txtEditDiametroCopa, txtEditVol, txtEditSup, txtEditCau, tvInicio, tvDesarrollo, tvMedio, tvFin;

    /**
     * The image is chosen at load time from a drawable name sent by the service.
     */
    private ImageView imgCultivo;
    /**
     * btnSetName and btnEditConfigAccept are looked up again each time their dialog opens.
     * btnEditConfigAccept is shared by the woody-crop dialog and the stages dialog, so it always
     * points at whichever of those dialogs opened last.
     */
    private Button btnEditNombreCultivo,btnEditTipoRiego, btnEditTipoSuelo, btnEditEstacion, btnUpdateCultivo, btnSetName,
            btnConfigEtapas, btnEditConfigAccept, btnConfigUnits, btnEditUnitsAceptar, btnConfigLeniosos;

    /**
     * String form of the record as the service sends and expects it. sDiametroCopa always holds a
     * comma once loaded. sEditSuperficie may hold dot grouping separators, which the save removes.
     */
    private String sIdUsuarioCultivo, sIdTipoCultivo, sEstacion, sDistanciaEstacion, sDistanciaEstacionUnits,
            sAliasUsuarioCultivo, sEditSuperficie, sEditMarco, sDiametroCopa, sInicio, sDesarrollo, sMedio, sFin;

    /**
     * Loaded once in initControls and applied to labels on the screen and in each dialog as the
     * dialog is built.
     */
    private Typeface tf;
    /**
     * Made visible in the pre-execute step of the load and save tasks, and hidden again in their
     * post-execute step.
     */
    private ProgressBar pg;
    /**
     * Name field of the rename dialog, reassigned each time that dialog opens.
     */
    private TextView txtName;

    /**
     * Ids are held as strings because they come from JSON strings and go back to the service as
     * strings. A pick from a list turns the item's int id back into text.
     */
    private String sIdTipoRiego, sIdTipoSuelo, sIdEstacion, sTipoRiego, sTipoSuelo;

    /**
     * Only one of these two containers is visible, chosen from the loaded crop type.
     */
    private LinearLayout lyEditHerbaceos, lyEditLeniosos;
    /**
     * Lives inside the units dialog, so it is found again each time that dialog opens.
     */
    private LinearLayout lyVolumen3;

    /**
     * Static parse holders. Each task assigns one and reads it within the same onPostExecute, so a
     * later task overwriting it does not affect a task that has finished.
     */
    static JSONObject jObj, jObjSuelo, jObjCapacidadCampo, jObjTipoSuelo;
    // AlertDialog para errores
    AlertDialog ad;

    // Webservices: text de respuesta
    private String responseText, responseEstacionesText;

    /**
     * Null until the soil task parses its reply. The soil dialog only gets a listener after that
     * happens.
     */
    ArrayList<TipoSueloDetails> results;
    /**
     * Rebuilt by whichever irrigation task ran, herbaceous or woody.
     */
    ArrayList<TipoRiegoDetails> resultsTipoRiego;
    /**
     * Holds at most ten stations. It stays null until the station task has parsed a reply.
     */
    ArrayList<EstacionDetails> resultsEstaciones;

    /**
     * Each list view belongs to a dialog and is looked up again every time that dialog opens.
     */
    private ListView lvTipoSuelo, lvTipoRiego, lvEstacion;

    // 0 until the crop has loaded: the units dialog then keeps its layout and the save shows
    // its error.
    private Integer intTipoCultivo = 0;

    // Coordenadas del cultivo
    private String sCoordX = "0";
    /**
     * Both coordinates default to "0" and are replaced by the COORDX and COORDY extras when the
     * intent carries them. The station query passes them in Y, X order.
     */
    private String sCoordY = "0";

    /**
     * Unit ids default to "1". The crop load replaces them, and the units dialog toggles change
     * them. The units dialog parses each one with Integer.parseInt, so they must stay numeric
     * text.
     */
    private String sIdUdVolumen = "1";
    private String sIdUdSuperficie = "1";
    private String sIdUdCaudal = "1";

    // Indica si se ha cambiado el nombre del cultivo
    private Boolean boCultivoNameChanged = false;

    // Edit Cultivos Leniosos
    private EditText txtSuperficie, txtDistanciaFilas, txtDistanciaColumnas, txtDiametroCopa, txtDiametroCopaDecimal;

    // dialog edit fechas etapas
    private EditText tvInicioConfig, tvDesarrolloConfig, tvMedioConfig, tvFinConfig;

    /**
     * Reads the intent extras before initControls runs. initControls parses sIdTipoCultivo, so the
     * ID_TIPO_CULTIVO extra must be present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControls calls findViewById, or every lookup returns
        // null.
        setContentView(R.layout.activity_edit_crop);

        // recuperar el id del usuario_cultivo del intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sIdUsuarioCultivo = bundle.getString("ID_USUARIO_CULTIVO");
            sIdTipoCultivo = bundle.getString("ID_TIPO_CULTIVO");
            sCoordX = bundle.getString("COORDX");
            sCoordY = bundle.getString("COORDY");
        }

        // Everything else, including the network loads, starts from here.
        initControls();
    }

    /**
     * First finds the views, then attaches the dialog listeners that only read fields when
     * clicked, then applies the font. After that it starts the network tasks. The soil and
     * irrigation list dialogs get their listeners later, once their lists have been parsed.
     */
    private void initControls() {
        // Loaded from the app's assets. A failed load throws here, before any view is set up.
        tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");
        // Touching outside the alert dismisses it.
        ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(true);
        pg = (ProgressBar) findViewById(R.id.progressBar1);

        tvCultivo = (TextView) findViewById(R.id.cultivoName);
        imgCultivo = (ImageView) findViewById(R.id.cultivoPhoto);
        tvFechaSiembra = (TextView) findViewById(R.id.fechaDeSiembra);
        lyEditHerbaceos = (LinearLayout) findViewById(R.id.lyEditHerbaceos);
        lyEditLeniosos = (LinearLayout) findViewById(R.id.lyEditLeniosos);
        tvTipoSuelo = (TextView) findViewById(R.id.txtTipoDeSuelo);
        tvTipoRiego = (TextView) findViewById(R.id.txtTipoDeRiego);
        txtNombreCultivo = (TextView) findViewById(R.id.txtNombreCultivo);
        txtEditEstacion = (TextView) findViewById(R.id.txtEstacion);
        // Edit cultivos leñosos
        txtEditSuperficie = (TextView) findViewById(R.id.txtEditSuperficie);
        txtEditMarco = (TextView) findViewById(R.id.txtEditMarco);
        txtEditDiametroCopa = (TextView) findViewById(R.id.txtEditDiametroCopa);
        // units
        txtEditVol = (TextView) findViewById(R.id.txtEditVol);
        txtEditSup = (TextView) findViewById(R.id.txtEditSup);
        txtEditCau = (TextView) findViewById(R.id.txtEditCau);
        // Edit cultivos herbáceos
        tvInicio = (TextView) findViewById(R.id.txtInicio);
        tvDesarrollo =(TextView) findViewById(R.id.txtDesarrollo);
        tvMedio = (TextView) findViewById(R.id.txtMedio);
        tvFin = (TextView) findViewById(R.id.txtFin);

        btnEditTipoRiego = (Button) findViewById(R.id.btnEditTipoRiego);
        btnEditTipoSuelo = (Button) findViewById(R.id.btnEditTipoSuelo);
        btnEditNombreCultivo = (Button) findViewById(R.id.btnEditNombreCultivo);
        btnConfigUnits = (Button) findViewById(R.id.btnConfigUnits);
        btnEditEstacion = (Button) findViewById(R.id.btnEditEstacion);
        btnConfigEtapas = (Button) findViewById(R.id.btnConfigEtapas);
        btnConfigLeniosos = (Button) findViewById(R.id.btnConfigLeniosos);

        // These three listeners read the fields only when clicked, so they can be attached before
        // any data arrives.
        addListenerConfigEtapas();
        addListenerConfigLeniosos();
        addListenerConfigUnits();

        // Labels
        TextView labTipoRiego = (TextView) findViewById(R.id.labTipoRiego);
        TextView labTipoSuelo = (TextView) findViewById(R.id.labTipoSuelo);
        TextView labNombreCultivo = (TextView) findViewById(R.id.labNombreCultivo);
        TextView labEtapasDesarrollo = (TextView) findViewById(R.id.labEtapasDesarrollo);
        TextView labInicio = (TextView) findViewById(R.id.labInicio);
        TextView labDesarrollo = (TextView) findViewById(R.id.labDesarrollo);
        TextView labMedio = (TextView) findViewById(R.id.labMedio);
        TextView labFin = (TextView) findViewById(R.id.labFin);
        TextView labConfigLeniosos = (TextView) findViewById(R.id.labConfigLeniosos);
        TextView labConfigSuperficie = (TextView) findViewById(R.id.labConfigSuperficie);
        TextView labConfigMarco = (TextView) findViewById(R.id.labConfigMarco);
        TextView labConfigDiametroCopa = (TextView) findViewById(R.id.labConfigDiametroCopa);
        TextView labUnitsEdit = (TextView) findViewById(R.id.labUnitsEdit);
        TextView labEditVol = (TextView) findViewById(R.id.labEditVol);
        TextView labEditSup = (TextView) findViewById(R.id.labEditSup);
        TextView labEditCau = (TextView) findViewById(R.id.labEditCau);
        TextView labEstacion = (TextView) findViewById(R.id.labEstacion);

        labUnitsEdit.setTypeface(tf);
        labEditVol.setTypeface(tf);
        labEditSup.setTypeface(tf);
        labEditCau.setTypeface(tf);
        labEstacion.setTypeface(tf);
        labConfigLeniosos.setTypeface(tf);
        labConfigSuperficie.setTypeface(tf);
        labConfigMarco.setTypeface(tf);
        labConfigDiametroCopa.setTypeface(tf);

        labUpdateCultivo = (TextView) findViewById(R.id.labUpdateCultivo);

        // Cargar la fuente direccionada desde el principio
        tvCultivo.setTypeface(tf);
        tvFechaSiembra.setTypeface(tf);
        labTipoRiego.setTypeface(tf);
        labTipoSuelo.setTypeface(tf);
        labNombreCultivo.setTypeface(tf);
        labUpdateCultivo.setTypeface(tf);

        tvTipoSuelo.setTypeface(tf);
        tvTipoRiego.setTypeface(tf);
        txtNombreCultivo.setTypeface(tf);
        txtEditEstacion.setTypeface(tf);

        tvInicio.setTypeface(tf);
        tvDesarrollo.setTypeface(tf);
        tvMedio.setTypeface(tf);
        tvFin.setTypeface(tf);
        labEtapasDesarrollo.setTypeface(tf);
        labInicio.setTypeface(tf);
        labDesarrollo.setTypeface(tf);
        labMedio.setTypeface(tf);
        labFin.setTypeface(tf);

        txtEditSuperficie.setTypeface(tf);
        txtEditMarco.setTypeface(tf);
        txtEditDiametroCopa.setTypeface(tf);

        txtEditVol.setTypeface(tf);
        txtEditSup.setTypeface(tf);
        txtEditCau.setTypeface(tf);

        // The station listener is attached now, and its adapter reads resultsEstaciones when
        // clicked, so it picks up the list once the station task has filled it.
        addListenerEditNombreCultivo();
        addListenerEditEstacion();
        addListenerUpdateCultivo();

        // Rellenar tipo de cultivo y mostrar tipo de suelo y tipo de riego en TextViews si existen
        fillCultivosUserData();

        // Cultivos herbáceos o leñosos
        if (Integer.parseInt(sIdTipoCultivo) == 1) {
            // Cargar tipos de riego desde el método de los servicios
            new AsyncCallGetTipoRiegoWS(getApplicationContext()).execute();
        } else if (Integer.parseInt(sIdTipoCultivo) == 2) {
            // Cargar tipos de riego desde el método de los servicios
            new AsyncCallGetTipoRiegoLeniosoWS(getApplicationContext()).execute();
        }

        // cargar tipo de suelo desde el método de los servicios
        new AsyncCallGetTipoDeSueloWS(getApplicationContext()).execute();

        // Cargar estaciones cercanas al cultivo
        new AsyncCallGetDataEstacionesWS(getApplicationContext()).execute();

    }

    /**
     * Opens a dialog prefilled with the current alias. Accepting copies any text, even empty text,
     * into sAliasUsuarioCultivo and the name label, and sets the flag the save step uses to decide
     * whether to write preferences.
     */
    public void addListenerEditNombreCultivo() {

        btnEditNombreCultivo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A new dialog is built on every click, so no state carries over between openings.
                final Dialog dialog = new Dialog(EditCropActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_newcrop_name);
                dialog.setTitle("Seleccione nombre para su cultivo");

                btnSetName = (Button) dialog.findViewById(R.id.btnSetName);
                txtName = (TextView) dialog.findViewById(R.id.txtName);

                // Mostrar el nombre ya seleccionado
                txtName.setText(sAliasUsuarioCultivo);

                btnSetName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The alias is only changed locally here. It reaches the server only when
                        // the user saves.
                        sAliasUsuarioCultivo = txtName.getText().toString();
                        txtNombreCultivo.setText(sAliasUsuarioCultivo);
                        // This flag stays true for the rest of the activity, even if the name is
                        // set back to its old value.
                        boCultivoNameChanged = true;
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Called from an irrigation task's onPostExecute once resultsTipoRiego has been built. Each
     * call replaces the button's listener, and each opening of the dialog builds a fresh adapter
     * over the current list.
     */
    public void addListenerEditTipoRiego() {

        btnEditTipoRiego.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(EditCropActivity.this);
                dialog.setContentView(R.layout.dialog_tipo_riego);
                dialog.setTitle("Seleccione tipo de riego");

                // get the listview
                lvTipoRiego = (ListView) dialog.findViewById(R.id.tipo_riego_list);

                // The adapter wraps the list as it is at click time.
                lvTipoRiego.setAdapter(new TipoRiegoListBaseAdapter(getApplicationContext(), resultsTipoRiego));

                lvTipoRiego.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                        // Turns the picked item's int id back into the string form that the save
                        // task sends.
                        Object o = lvTipoRiego.getItemAtPosition(position);
                        TipoRiegoDetails obj_itemDetails = (TipoRiegoDetails) o;
                        // From here on this replaces the id that came with the loaded record.
                        sIdTipoRiego = Integer.toString(obj_itemDetails.getId());
                        sTipoRiego = obj_itemDetails.getName();
                        tvTipoRiego.setText(sTipoRiego);

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Attached by the soil task after results is filled. It follows the same pick-and-copy pattern
     * as the irrigation dialog, writing sIdTipoSuelo, sTipoSuelo and the soil label.
     */
    public void addListenerEditTipoSuelo() {

        btnEditTipoSuelo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(EditCropActivity.this);
                dialog.setContentView(R.layout.dialog_tipo_suelo);
                dialog.setTitle("Seleccione tipo de suelo");

                // get the listview
                lvTipoSuelo = (ListView) dialog.findViewById(R.id.tipo_suelo_list);

                // Reads results at click time, so it shows the list from the last successful
                // parse.
                lvTipoSuelo.setAdapter(new TipoSueloListBaseAdapter(getApplicationContext(), results));

                lvTipoSuelo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                        Object o = lvTipoSuelo.getItemAtPosition(position);
                        TipoSueloDetails obj_itemDetails = (TipoSueloDetails) o;
                        // Stored as text so it matches the string id taken from the loaded record.
                        sIdTipoSuelo = Integer.toString(obj_itemDetails.getId());
                        sTipoSuelo = obj_itemDetails.getName();
                        tvTipoSuelo.setText(sTipoSuelo);

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * The save button and the save label both start the same save. The button is looked up here,
     * not in initControls.
     */
    public void addListenerUpdateCultivo() {
        btnUpdateCultivo = (Button) findViewById(R.id.btnUpdateCultivo);

        btnUpdateCultivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Actualizar los datos del cultivo (AsyncTask)
                updateCultivo();
            }
        });

        labUpdateCultivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as the button above.
                updateCultivo();
            }
        });
    }

    // Actualizar los datos del cultivo (AsyncTask)
    private void updateCultivo() {
        new AsyncCallSetDataEditUsuarioCultivoWS(getApplicationContext()).execute();
    }

    // Volver a la ventana anterior y cerrar esta
    private void goListaCultivos() {
        onBackPressed();
        finish();
    }

    // Cargar los datos del cultivo del usuario desde el servicio (AsyncTask)
    private void fillCultivosUserData() {
        new AsyncCallGetDataEditUsuarioCultivoWS(getApplicationContext()).execute();
    }

    /**
     * Parses the bundled JSON array and hides the herbaceous stages block when any entry's
     * cultivoid equals idCultivo, ignoring case. It runs after the load task has set the block's
     * visibility, so a match overrides that setting. If the asset cannot be read or parsed, the
     * JSONException is caught and the layout is left unchanged.
     */
    private void cargaEtapasCultivoValencia(String idCultivo) {
        String jsonString = readCultivosFromFileAssets();

        // This empty array is replaced on a successful parse. On a parse failure the loop is never
        // reached.
        JSONArray jArray = new JSONArray();

        try {
            jArray = new JSONArray(jsonString);

            // The loop does not stop at the first match. Extra matches just hide the block again.
            for (int i = 0; i< jArray.length(); i++){
                if (jArray.getJSONObject(i).getString("cultivoid").equalsIgnoreCase(idCultivo)){
                    lyEditHerbaceos.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the asset's text with its lines joined and their line breaks dropped. On an
     * IOException it returns an empty string, which the caller's JSON parse then rejects.
     */
    private String readCultivosFromFileAssets(){
        String json = "";
        try {
            // Read from the app's bundled assets, not from storage.
            InputStream is = getAssets().open("json/cultivos_herbaceos.json");
            if (is!= null){
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";
                // readLine strips line breaks, which JSON does not need between tokens.
                while ((receiveString = bufferedReader.readLine()) != null){
                    stringBuilder.append(receiveString);
                }
                is.close();
                json = stringBuilder.toString();
            }
        } catch (IOException e) {

        }

        return json;
    }


    /**
     * Opens the woody-crop dialog prefilled with the area and the crown diameter, split into whole
     * and decimal parts. The row and column distance fields start empty. On accept, a field left
     * empty keeps its previous value. The planting frame is the whole-number product of the two
     * distances, for example 6 and 4 give "24".
     */
    public void addListenerConfigLeniosos() {

        btnConfigLeniosos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(EditCropActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_config_leniosos);
                dialog.setTitle("configuración cultivo");

                // The handler below runs only on a click, after the EditText fields further down
                // in this method have been assigned.
                btnEditConfigAccept = (Button) dialog.findViewById(R.id.btnEditConfigLeniososAceptar);

                btnEditConfigAccept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Actualizar valores en página principal
                        if (txtSuperficie.getText().length() > 0) {
                            // The area is kept exactly as typed. The save only removes dots from
                            // it.
                            sEditSuperficie = txtSuperficie.getText().toString();
                        }
                        // Both distances are needed. Integer.parseInt takes only whole-number
                        // text, so "6" and "4" give a frame of 24.
                        if (txtDistanciaFilas.getText().length() > 0 && txtDistanciaColumnas.getText().length() > 0) {
                            int intMarco = (Integer.parseInt(txtDistanciaFilas.getText().toString()) * Integer.parseInt(txtDistanciaColumnas.getText().toString()));
                            sEditMarco = String.valueOf(intMarco);
                        }

                        // The diameter is rebuilt in the comma form the rest of the screen uses.
                        // "2" with "5" gives "2,5", and "2" with an empty decimal field gives
                        // "2,0".
                        if (txtDiametroCopa.getText().length() > 0) {
                            if (txtDiametroCopaDecimal.getText().length() > 0) {

                                // unirlo al principio y coma decimal
                                sDiametroCopa = txtDiametroCopa.getText().toString() + "," + txtDiametroCopaDecimal.getText().toString();
                            } else {
                                sDiametroCopa = txtDiametroCopa.getText().toString() + ","
                                        + 0;
                            }
                        }

                        // The summary views are refreshed from the fields, not from the dialog
                        // inputs, so values left unchanged are shown as they were.
                        txtEditSuperficie.setText(sEditSuperficie);
                        txtEditMarco.setText(sEditMarco);
                        txtEditDiametroCopa.setText(sDiametroCopa);

                        dialog.dismiss();
                    }
                });

                TextView labSuperficie = (TextView) dialog.findViewById(R.id.labSuperficie);
                TextView labDistanciaFilas = (TextView) dialog.findViewById(R.id.labDistanciaFilas);
                TextView labDistanciaColumnas = (TextView) dialog.findViewById(R.id.labDistanciaColumnas);
                TextView labDiametroCopa = (TextView) dialog.findViewById(R.id.labDiametroCopa);
                TextView labDiametroCopaComa = (TextView) dialog.findViewById(R.id.labDiametroCopaComa);

                // These fields are activity members so the accept handler can read them. They are
                // replaced each time the dialog opens.
                txtSuperficie = (EditText) dialog.findViewById(R.id.txtSuperficie);
                txtDistanciaFilas = (EditText) dialog.findViewById(R.id.txtDistanciaFilas);
                txtDistanciaColumnas = (EditText) dialog.findViewById(R.id.txtDistanciaColumnas);
                txtDiametroCopa = (EditText) dialog.findViewById(R.id.txtDiametroCopa);
                txtDiametroCopaDecimal = (EditText) dialog.findViewById(R.id.txtDiametroCopaDecimal);

                // cargar tf
                labSuperficie.setTypeface(tf);
                labDistanciaFilas.setTypeface(tf);
                labDistanciaColumnas.setTypeface(tf);
                labDiametroCopa.setTypeface(tf);
                labDiametroCopaComa.setTypeface(tf);

                txtSuperficie.setTypeface(tf);
                txtDistanciaFilas.setTypeface(tf);
                txtDistanciaColumnas.setTypeface(tf);
                txtDiametroCopa.setTypeface(tf);
                txtDiametroCopaDecimal.setTypeface(tf);

                // Only the area and the diameter are prefilled. The distances have no stored
                // values to show.
                txtSuperficie.setText(sEditSuperficie);

                // Splits at the first comma, so "2,5" gives "2" and "5". This relies on
                // sDiametroCopa holding a comma, which the load task guarantees.
                String sValor1 = sDiametroCopa.substring(0, sDiametroCopa.indexOf(","));
                String sValor2 = sDiametroCopa.substring(sDiametroCopa.indexOf(",") + 1,
                        sDiametroCopa.length());

                txtDiametroCopa.setText(sValor1);
                txtDiametroCopaDecimal.setText(sValor2);

                dialog.show();
            }
        });
    }

    /**
     * Builds the units dialog. Each group of toggles acts like a radio group: checking one sets
     * the summary label and the unit id, and unchecks the others in its group. Unchecking a toggle
     * on its own does nothing, so the id keeps its last value even when no toggle in the group is
     * checked. The accept button only closes the dialog, because every choice takes effect when it
     * is toggled.
     */
    public void addListenerConfigUnits() {

        btnConfigUnits.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(EditCropActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_units_edit);
                dialog.setTitle("ajuste las unidades");

                // Its visibility depends on intTipoCultivo, which stays 0 until the crop has
                // loaded.
                lyVolumen3 = (LinearLayout) dialog.findViewById(R.id.lyVolumen3);

                // The volume option 3 row is shown only for woody crops.
                if (intTipoCultivo == 1) {
                    lyVolumen3.setVisibility(View.GONE);
                } else if (intTipoCultivo == 2) {
                    lyVolumen3.setVisibility(View.VISIBLE);
                }

                btnEditUnitsAceptar = (Button) dialog.findViewById(R.id.btnEditUnitsAceptar);

                // Choices are already stored by the toggle listeners, so closing is all that is
                // left to do.
                btnEditUnitsAceptar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });

                final ToggleButton tglVolumen1 = (ToggleButton) dialog.findViewById(R.id.tglVolumen1);
                final ToggleButton tglVolumen2 = (ToggleButton) dialog.findViewById(R.id.tglVolumen2);
                final ToggleButton tglVolumen3 = (ToggleButton) dialog.findViewById(R.id.tglVolumen3);

                final ToggleButton tglSuperficie1 = (ToggleButton) dialog.findViewById(R.id.tglSuperficie1);
                final ToggleButton tglSuperficie2 = (ToggleButton) dialog.findViewById(R.id.tglSuperficie2);

                final ToggleButton tglCaudal1 = (ToggleButton) dialog.findViewById(R.id.tglCaudal1);
                final ToggleButton tglCaudal2 = (ToggleButton) dialog.findViewById(R.id.tglCaudal2);

                // The listeners are attached before the preselection below, so preselecting a
                // toggle fires its listener. That rewrites the summary label from string resources
                // and stores the same id again.
                tglVolumen1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Only a change to checked acts. The false callbacks fired by the
                        // cross-unchecking below do nothing, so there is no loop.
                        if (b) {
                            txtEditVol.setText(getResources().getString(R.string.label_units_volumen_uno));
                            sIdUdVolumen = "1";
                            tglVolumen2.setChecked(false);
                            tglVolumen3.setChecked(false);
                        }
                    }
                });

                tglVolumen2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            txtEditVol.setText(getResources().getString(R.string.label_units_volumen_dos));
                            sIdUdVolumen = "2";
                            tglVolumen1.setChecked(false);
                            tglVolumen3.setChecked(false);
                        }
                    }
                });

                tglVolumen3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            txtEditVol.setText(getResources().getString(R.string.label_units_volumen_tres));
                            sIdUdVolumen = "3";
                            tglVolumen2.setChecked(false);
                            tglVolumen1.setChecked(false);
                        }
                    }
                });

                // The area group has two options and follows the same pattern as the volume group.
                tglSuperficie1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            txtEditSup.setText(getResources().getString(R.string.label_units_superficie_uno));
                            sIdUdSuperficie = "1";
                            tglSuperficie2.setChecked(false);
                        }
                    }
                });

                tglSuperficie2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            txtEditSup.setText(getResources().getString(R.string.label_units_superficie_dos));
                            sIdUdSuperficie = "2";
                            tglSuperficie1.setChecked(false);
                        }
                    }
                });

                // The flow-rate group has two options and follows the same pattern.
                tglCaudal1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            txtEditCau.setText(getResources().getString(R.string.label_units_caudal_uno));
                            sIdUdCaudal = "1";
                            tglCaudal2.setChecked(false);
                        }
                    }
                });

                tglCaudal2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            txtEditCau.setText(getResources().getString(R.string.label_units_caudal_dos));
                            sIdUdCaudal = "2";
                            tglCaudal1.setChecked(false);
                        }
                    }
                });

                // These labels belong to the dialog layout and are styled each time it opens.
                TextView labUdVolumen = (TextView) dialog.findViewById(R.id.labUdVolumen);
                TextView labVolumen1 = (TextView) dialog.findViewById(R.id.labVolumen1);
                TextView labVolumen2 = (TextView) dialog.findViewById(R.id.labVolumen2);
                TextView labVolumen3 = (TextView) dialog.findViewById(R.id.labVolumen3);

                TextView labUdSuperficie = (TextView) dialog.findViewById(R.id.labUdSuperficie);
                TextView labSuperficie1 = (TextView) dialog.findViewById(R.id.labSuperficie1);
                TextView labSuperficie2 = (TextView) dialog.findViewById(R.id.labSuperficie2);

                TextView labUdCaudal = (TextView) dialog.findViewById(R.id.labUdCaudal);
                TextView labCaudal1 = (TextView) dialog.findViewById(R.id.labCaudal1);
                TextView labCaudal2 = (TextView) dialog.findViewById(R.id.labCaudal2);

                labUdVolumen.setTypeface(tf);
                labVolumen1.setTypeface(tf);
                labVolumen2.setTypeface(tf);
                labVolumen3.setTypeface(tf);
                labUdSuperficie.setTypeface(tf);
                labSuperficie1.setTypeface(tf);
                labSuperficie2.setTypeface(tf);
                labUdCaudal.setTypeface(tf);
                labCaudal1.setTypeface(tf);
                labCaudal2.setTypeface(tf);

                // preseleccionar units
                if (Integer.parseInt(sIdUdVolumen) == 1) {
                    tglVolumen1.setChecked(true);
                    tglVolumen2.setChecked(false);
                    tglVolumen3.setChecked(false);
                } else if (Integer.parseInt(sIdUdVolumen) == 2) {
                    tglVolumen1.setChecked(false);
                    tglVolumen2.setChecked(true);
                    tglVolumen3.setChecked(false);
                } else if (Integer.parseInt(sIdUdVolumen) == 3) {
                    tglVolumen1.setChecked(false);
                    tglVolumen2.setChecked(false);
                    tglVolumen3.setChecked(true);
                }

                // The same preselection for area, with ids 1 and 2.
                if (Integer.parseInt(sIdUdSuperficie) == 1) {
                    tglSuperficie1.setChecked(true);
                    tglSuperficie2.setChecked(false);
                } else if (Integer.parseInt(sIdUdSuperficie) == 2) {
                    tglSuperficie1.setChecked(false);
                    tglSuperficie2.setChecked(true);
                }

                // The same preselection for flow rate, with ids 1 and 2.
                if (Integer.parseInt(sIdUdCaudal) == 1) {
                    tglCaudal1.setChecked(true);
                    tglCaudal2.setChecked(false);
                } else if (Integer.parseInt(sIdUdCaudal) == 2) {
                    tglCaudal1.setChecked(false);
                    tglCaudal2.setChecked(true);
                }

                dialog.show();
            }
        });
    }

    /**
     * Opens the four growth-stage fields prefilled from sInicio, sDesarrollo, sMedio and sFin. On
     * accept, the raw text, even empty text, is copied back to the fields and to the main-screen
     * labels without any checks. The save task sends these four values only for crop type 1.
     */
    public void addListenerConfigEtapas() {

        btnConfigEtapas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(EditCropActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_etapas_desarrollo);
                dialog.setTitle("ajuste las etapas");

                btnEditConfigAccept = (Button) dialog.findViewById(R.id.btnEditEtapasAceptar);

                btnEditConfigAccept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Actualizar valores en página principal
                        sInicio = tvInicioConfig.getText().toString();
                        sDesarrollo = tvDesarrolloConfig.getText().toString();
                        sMedio = tvMedioConfig.getText().toString();
                        sFin = tvFinConfig.getText().toString();

                        tvInicio.setText(sInicio);
                        tvDesarrollo.setText(sDesarrollo);
                        tvMedio.setText(sMedio);
                        tvFin.setText(sFin);

                        dialog.dismiss();
                    }
                });

                TextView labInicioConfig = (TextView) dialog.findViewById(R.id.labInicioConfig);
                TextView labDesarrolloConfig = (TextView) dialog.findViewById(R.id.labDesarrolloConfig);
                TextView labMedioConfig = (TextView) dialog.findViewById(R.id.labMedioConfig);
                TextView labFinConfig = (TextView) dialog.findViewById(R.id.labFinConfig);

                // Assigned before dialog.show, so they are set by the time the accept handler can
                // run.
                tvInicioConfig = (EditText) dialog.findViewById(R.id.txtInicioConfig);
                tvDesarrolloConfig = (EditText) dialog.findViewById(R.id.txtDesarrolloConfig);
                tvMedioConfig = (EditText) dialog.findViewById(R.id.txtMedioConfig);
                tvFinConfig = (EditText) dialog.findViewById(R.id.txtFinConfig);

                // cargar tf
                tvInicioConfig.setTypeface(tf);
                tvDesarrolloConfig.setTypeface(tf);
                tvMedioConfig.setTypeface(tf);
                tvFinConfig.setTypeface(tf);

                labInicioConfig.setTypeface(tf);
                labDesarrolloConfig.setTypeface(tf);
                labMedioConfig.setTypeface(tf);
                labFinConfig.setTypeface(tf);

                // Shows the values from the loaded record, or from the last accepted edit.
                tvInicioConfig.setText(sInicio);
                tvDesarrolloConfig.setText(sDesarrollo);
                tvMedioConfig.setText(sMedio);
                tvFinConfig.setText(sFin);

                dialog.show();
            }
        });
    }

    /**
     * Lists the stations from resultsEstaciones. A pick stores the station id and a distance
     * rounded to a whole number, and shows "name (distance units)" on the main screen.
     */
    public void addListenerEditEstacion() {

        btnEditEstacion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(EditCropActivity.this);
                dialog.setContentView(R.layout.dialog_estacion);
                SpannableString s = new SpannableString("Seleccione estación");
                s.setSpan(tf, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setTitle(s);

                // get the listview
                lvEstacion = (ListView) dialog.findViewById(R.id.estacion_list);

                // The list is read at click time, so it reflects whatever the station task has
                // stored by then.
                lvEstacion.setAdapter(new EstacionListBaseAdapter(getApplicationContext(), resultsEstaciones));

                lvEstacion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                        Object o = lvEstacion.getItemAtPosition(position);
                        EstacionDetails obj_itemDetails = (EstacionDetails) o;
                        // The distance may use a comma as its decimal mark, so the comma is
                        // swapped for a dot before parsing. "%.0f" rounds half up, so "3,6"
                        // becomes 3.6 and then "4", and "2,5" becomes "3".
                        Double dDistancia = Double.parseDouble(obj_itemDetails.getDistancia().toString().replace(",", "."));
                        sDistanciaEstacion = String.format("%.0f", dDistancia);

                        // Replaces the station id from the loaded record. The save sends this one
                        // instead.
                        sIdEstacion = obj_itemDetails.getIdEstacion().toString();

                        // The label uses the units text from the station entry, not the fixed "Km"
                        // used at load time.
                        txtEditEstacion.setText(obj_itemDetails.getNombre() + " (" + sDistanciaEstacion + " " + obj_itemDetails.getUnidades() + ")");

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    // Lista de tipos de riego (AsyncTask) (cultivos herbáceos)
    private class AsyncCallGetTipoRiegoWS extends AsyncTask<String, Void, Void> {

        Context context;
        private String responseText;

        private AsyncCallGetTipoRiegoWS(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Runs off the main thread and only stores the raw reply. Parsing and view work wait for
         * onPostExecute on the main thread.
         */
        @Override
        protected Void doInBackground(String... params) {
            // Each list task keeps its reply in its own responseText, as the tasks run at the same
            // time.
            responseText = WebService.getDataTipoRiegoWS();

            return null;
        }

        /**
         * Replaces resultsTipoRiego with a fresh list, then fills it from the "results" array. For
         * each item, the efficiency is the uniformity coefficient times 100, cut to an int, so
         * "0.75" gives "75" and "0.125" gives "12". On a JSONException the list keeps the items
         * parsed so far, and the dialog listener is not attached.
         */
        @Override
        protected void onPostExecute(Void result) {

            resultsTipoRiego = new ArrayList<TipoRiegoDetails>();

            try {

                jObj = new JSONObject(responseText);
                JSONArray arrayResult = jObj.getJSONArray("results");

                for (int i = 0; i < arrayResult.length(); i++) {

                    TipoRiegoDetails tipoRiegoDetails = new TipoRiegoDetails();
                    tipoRiegoDetails.setId(Integer.parseInt(arrayResult.getJSONObject(i).getString("id_tipo_riego")));
                    tipoRiegoDetails.setName(arrayResult.getJSONObject(i).getString("tipo_riego_nombre"));
                    tipoRiegoDetails.setEficiencia(Integer.toString((int) (Double.parseDouble(arrayResult
                            .getJSONObject(i).getString("tipo_riego_coeficiente_uniformidad")) * 100)));
                    resultsTipoRiego.add(tipoRiegoDetails);
                }

                // The dialog is wired only after the list exists, so the button does nothing until
                // then.
                addListenerEditTipoRiego();

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    // Lista de tipos de riego (AsyncTask) (cultivos leñosos)
    private class AsyncCallGetTipoRiegoLeniosoWS extends AsyncTask<String, Void, Void> {

        Context context;
        private String responseText;

        private AsyncCallGetTipoRiegoLeniosoWS(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Same as the herbaceous irrigation task except for the service method it calls.
         * initControls starts only one of the two, chosen by crop type.
         */
        @Override
        protected Void doInBackground(String... params) {
            responseText = WebService.getDataTipoRiegoLeniosoWS();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Both irrigation tasks write this same field, and the dialog reads it.
            resultsTipoRiego = new ArrayList<TipoRiegoDetails>();

            try {

                jObj = new JSONObject(responseText);
                JSONArray arrayResult = jObj.getJSONArray("results");

                for (int i = 0; i < arrayResult.length(); i++) {

                    TipoRiegoDetails tipoRiegoDetails = new TipoRiegoDetails();
                    tipoRiegoDetails.setId(Integer.parseInt(arrayResult.getJSONObject(i).getString("id_tipo_riego")));
                    tipoRiegoDetails.setName(arrayResult.getJSONObject(i).getString("tipo_riego_nombre"));
                    tipoRiegoDetails.setEficiencia(Integer.toString((int) (Double.parseDouble(arrayResult
                            .getJSONObject(i).getString("tipo_riego_coeficiente_uniformidad")) * 100)));
                    resultsTipoRiego.add(tipoRiegoDetails);
                }

                // The same irrigation dialog is used for woody crops, so it is wired here as well.
                addListenerEditTipoRiego();

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    // Lista de tipos de suelos (AsyncTask)
    private class AsyncCallGetTipoDeSueloWS extends AsyncTask<String, Void, Void> {

        Context context;
        private String responseText;

        private AsyncCallGetTipoDeSueloWS(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Fetches the full list of soil types. No crop-specific parameter is passed.
            responseText = WebService.getDataTipoSueloWS();

            return null;
        }

        /**
         * Builds results from the reply's "results" array, reading id_tipo_suelo as an int and
         * tipo_suelo_nombre as the name. The soil dialog listener is attached only when the whole
         * array has parsed.
         */
        @Override
        protected void onPostExecute(Void result) {
            results = new ArrayList<TipoSueloDetails>();

            try {

                // This static holder is used only by the soil task.
                jObjTipoSuelo = new JSONObject(responseText);
                JSONArray arrayResult = jObjTipoSuelo.getJSONArray("results");

                for (int i = 0; i < arrayResult.length(); i++) {
                    TipoSueloDetails tipoSueloDetails = new TipoSueloDetails();
                    tipoSueloDetails.setId(Integer.parseInt(arrayResult.getJSONObject(i).getString("id_tipo_suelo")));
                    tipoSueloDetails.setName(arrayResult.getJSONObject(i).getString("tipo_suelo_nombre"));
                    results.add(tipoSueloDetails);
                }

                addListenerEditTipoSuelo();

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    // Lista de estaciones cercanas al cultivo (AsyncTask)
    private class AsyncCallGetDataEstacionesWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallGetDataEstacionesWS(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Passes the crop coordinates in Y, X order, together with the fixed "100" argument.
            responseEstacionesText = WebService.getDataEstacionesWS(sCoordY, sCoordX, String.valueOf(100));
            return null;
        }

        /**
         * Keeps only the first ten stations, in the order the service returned them. The list is
         * created after the "results" array has been found, so a reply that fails to parse earlier
         * leaves the previous list, which is null the first time.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {
                jObj = new JSONObject(responseEstacionesText);
                JSONArray arrayResult = jObj.getJSONArray("results");

                resultsEstaciones = new ArrayList<EstacionDetails>();

                for (int i = 0; i < arrayResult.length(); i++) {
                    // sacar solo las 10 primeras
                    if (i < 10) {
                        EstacionDetails estaciones = new EstacionDetails();
                        estaciones.setIdEstacion(arrayResult.getJSONObject(i).getString("id_estacion"));
                        estaciones.setNombre(arrayResult.getJSONObject(i).getString("estacion_nombre"));
                        // The distance is stored as text. The station dialog parses it when a
                        // station is picked.
                        estaciones.setDistancia(arrayResult.getJSONObject(i).getString("distancia"));
                        estaciones.setUnidades(arrayResult.getJSONObject(i).getString("unidades"));
                        resultsEstaciones.add(estaciones);
                    } else {
                        break;
                    }
                }

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    // Método para actualizar cultivos de usuario (AsyncTask)
    private class AsyncCallSetDataEditUsuarioCultivoWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallSetDataEditUsuarioCultivoWS(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Chooses the service call from the loaded crop type. In any other case no call is made,
         * and responseText keeps its previous value. Type 1 sends the four stage values. Type 2
         * sends area, frame and crown diameter instead. Both send the name, station, distance,
         * irrigation and soil ids, and the three unit ids.
         */
        @Override
        protected Void doInBackground(String... params) {
            // comprobar que es cultivo herbáceo o leñoso;
            if (intTipoCultivo == 1) {
                responseText = WebService.setDataEditUsuarioCultivoConEstacionWS(sIdUsuarioCultivo, sAliasUsuarioCultivo,
                        sIdEstacion, sDistanciaEstacion, sIdTipoRiego, sIdTipoSuelo, sInicio, sDesarrollo, sMedio, sFin,
                        sIdUdVolumen, sIdUdSuperficie, sIdUdCaudal);
            } else if (intTipoCultivo == 2) {
                // Dots are removed from the area, so "1.234" becomes "1234". The diameter's comma
                // becomes a dot, so "2,5" becomes "2.5".
                responseText = WebService.setDataEditUsuarioCultivoLeniosoConEstacionWS(sIdUsuarioCultivo, sAliasUsuarioCultivo,
                        sIdEstacion, sDistanciaEstacion, sIdTipoRiego, sIdTipoSuelo, sEditSuperficie.replace(".", ""), sEditMarco,
                        sDiametroCopa.replace(",", "."), sIdUdVolumen, sIdUdSuperficie, sIdUdCaudal);
            }

            return null;
        }

        /**
         * Counts as success only when the reply text is "true", ignoring case, because
         * Boolean.valueOf returns false for any other text and for null. On success it closes the
         * screen. Otherwise it shows the shared alert and stays open.
         */
        @Override
        protected void onPostExecute(Void result) {

            pg.setVisibility(ProgressBar.INVISIBLE);

            if (Boolean.valueOf(responseText)) {
                // Preferences are written only when the name was changed through the rename dialog
                // on this screen.
                if (boCultivoNameChanged) {
                    // Guardar el nuevo nombre del cultivo en preferencias
                    SharedPreferences prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stores the new alias under the configured key, next to a "true" flag string.
                    editor.putString(getString(R.string.app_prefs_crop_name_key), sAliasUsuarioCultivo);
                    // Marcar que el nombre ha cambiado
                    editor.putString(getString(R.string.app_prefs_crop_name_flag_key), "true");
                    // commit writes synchronously, so the values are stored before the screen
                    // closes.
                    editor.commit();
                }
                // Leaves only after preferences are written.
                goListaCultivos();

            } else {
                ad.setMessage("No se han podido actualizar los datos correctamente!");
                ad.show();
            }

        }

        @Override
        protected void onPreExecute() {
            // Stays visible until onPostExecute hides it.
            pg.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    // Método para cargar datos de usuario cultivo (AsyncTask)
    private class AsyncCallGetDataEditUsuarioCultivoWS extends AsyncTask<String, Void, Void> {

        Context context;
        private String responseText;

        private AsyncCallGetDataEditUsuarioCultivoWS(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Fetches the record for the user-crop id from the intent.
            responseText = WebService.getDataEditUsuarioCultivoWS(sIdUsuarioCultivo);
            return null;
        }

        /**
         * For each entry in "results", it sets the crop type and shows the matching container. It
         * then copies the station, name, dates, type ids, stages, units and woody-crop dimensions
         * into fields and views. Finally it may hide the stages block, based on the municipality
         * code. A JSONException or NumberFormatException stops the parse at the failing field, and
         * views already updated keep their new text.
         */
        @Override
        protected void onPostExecute(Void result) {

            pg.setVisibility(ProgressBar.INVISIBLE);

            try {
                jObj = new JSONObject(responseText);
                JSONArray arrayResult = jObj.getJSONArray("results");

                for (int i = 0; i < arrayResult.length(); i++) {

                    // Uses the default locale's number format but forces a comma as the decimal
                    // mark and a dot as the grouping mark, with at most one fraction digit.
                    DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance();
                    formatter.setMaximumFractionDigits(1);
                    DecimalFormatSymbols symbol = new DecimalFormatSymbols();
                    symbol.setDecimalSeparator(',');
                    symbol.setGroupingSeparator('.');
                    formatter.setDecimalFormatSymbols(symbol);

                    // This is the only place intTipoCultivo is loaded. The units dialog and the save
                    // task both depend on it.
                    intTipoCultivo = Integer.parseInt(arrayResult.getJSONObject(i).getString("tipo_cultivo"));

                    if (intTipoCultivo == 1) {
                        lyEditHerbaceos.setVisibility(View.VISIBLE);
                        lyEditLeniosos.setVisibility(View.GONE);
                    } else if (intTipoCultivo == 2) {
                        lyEditHerbaceos.setVisibility(View.GONE);
                        lyEditLeniosos.setVisibility(View.VISIBLE);
                    }

                    // The saved distance stays the service's text until the user picks another
                    // station.
                    sIdEstacion = arrayResult.getJSONObject(i).getString("id_estacion");
                    sDistanciaEstacion = arrayResult.getJSONObject(i).getString("distancia_estacion");
                    // A fixed unit label for the loaded station, used only in the text shown here.
                    sDistanciaEstacionUnits = "Km";

                    sEstacion = arrayResult.getJSONObject(i).getString("estacion_nombre") + " (" + sDistanciaEstacion + " "
                            + sDistanciaEstacionUnits + ")";

                    // Also shown as the screen heading and in the editable name row.
                    sAliasUsuarioCultivo = arrayResult.getJSONObject(i).getString("alias_usuario_cultivo");
                    tvCultivo.setText(sAliasUsuarioCultivo);
                    txtNombreCultivo.setText(sAliasUsuarioCultivo);
                    txtEditEstacion.setText(sEstacion);

                    tvFechaSiembra.setText(arrayResult.getJSONObject(i).getString("fecha_siembra"));
                    tvTipoSuelo.setText(arrayResult.getJSONObject(i).getString("tipo_suelo_nombre"));
                    tvTipoRiego.setText(arrayResult.getJSONObject(i).getString("tipo_riego_nombre"));

                    // Keeping the loaded ids means a save sends the current irrigation and soil
                    // types unless the user picks new ones.
                    sIdTipoRiego = arrayResult.getJSONObject(i).getString("id_tipo_riego");
                    sIdTipoSuelo = arrayResult.getJSONObject(i).getString("id_tipo_suelo");

                    // The four stage values fill both the fields and their labels.
                    sInicio = arrayResult.getJSONObject(0).getString("inicio");
                    sDesarrollo = arrayResult.getJSONObject(0).getString("desarrollo");
                    sMedio = arrayResult.getJSONObject(0).getString("medio");
                    sFin = arrayResult.getJSONObject(0).getString("final");

                    tvInicio.setText(sInicio);
                    tvDesarrollo.setText(sDesarrollo);
                    tvMedio.setText(sMedio);
                    tvFin.setText(sFin);

                    // Read later by the units dialog to preselect its toggles.
                    sIdUdVolumen = arrayResult.getJSONObject(i).getString("id_unidad_volumen");
                    sIdUdSuperficie = arrayResult.getJSONObject(i).getString("id_unidad_superficie");
                    sIdUdCaudal = arrayResult.getJSONObject(i).getString("id_unidad_caudal");

                    txtEditVol.setText(arrayResult.getJSONObject(i).getString("unidad_volumen"));
                    txtEditSup.setText(arrayResult.getJSONObject(i).getString("unidad_superficie"));
                    txtEditCau.setText(arrayResult.getJSONObject(i).getString("unidad_caudal"));

                    // The area is rounded to a whole number before formatting, so the one allowed
                    // fraction digit never appears. For example, 12345.6 becomes 12346 and is
                    // shown with a dot grouping mark where the locale groups digits.
                    sEditSuperficie = formatter.format(Math.round(Double.parseDouble(arrayResult.getJSONObject(0).getString("superficie"))));
                    // The frame is rounded the same way but not formatted, so "24.6" gives "25".
                    sEditMarco = String.valueOf(Math.round(Double.parseDouble(arrayResult.getJSONObject(0).getString("marco"))));
                    // The crown diameter is held in comma form, for example "2.5" becomes "2,5" and
                    // "3" becomes "3,0". The config dialog splits it at the comma, and the save
                    // converts it back to a dot.
                    sDiametroCopa = arrayResult.getJSONObject(0).getString("copa").replace(".", ",");
                    if (!sDiametroCopa.contains(",")) {
                        sDiametroCopa = sDiametroCopa + ",0";
                    }

                    txtEditSuperficie.setText(sEditSuperficie);
                    txtEditMarco.setText(sEditMarco);
                    txtEditDiametroCopa.setText(sDiametroCopa);

                    // Looks up a drawable whose name is the service's cultivo_imagen text.
                    // getIdentifier returns 0 when no drawable has that name.
                    final int resId = context.getResources().getIdentifier(arrayResult.getJSONObject(i).getString("cultivo_imagen"),
                            "drawable", context.getPackageName());
                    imgCultivo.setImageResource(resId);

                    // Takes a two-character prefix from id_municipio. A 4-character code is padded
                    // with a leading zero, so "3014" gives "03". Any other length keeps the first
                    // two characters, so "46250" gives "46".
                    String strBuscaId_municipio = arrayResult.getJSONObject(i).getString("id_municipio");
                    String strId_municipio = "";

                    if (strBuscaId_municipio.length() == 4)
                        strId_municipio = "0" + strBuscaId_municipio.substring(0, 1);
                    else
                        strId_municipio = strBuscaId_municipio.substring(0, 2);
                    // Only these three prefixes lead to the asset lookup that can hide the stages
                    // block.
                    if (strId_municipio.equalsIgnoreCase("03") || strId_municipio.equalsIgnoreCase("12") || strId_municipio.equalsIgnoreCase("46")) {
                        String idCultivo = arrayResult.getJSONObject(i).getString("id_cultivo");
                        // Runs after the visibility switch above, so a match hides the block even
                        // for crop type 1.
                        cargaEtapasCultivoValencia(idCultivo);
                    }

                }

            } catch (JSONException | NumberFormatException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // The load task shows the same shared progress bar that the save task uses.
            pg.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
