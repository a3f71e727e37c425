/*
 * Shows the details of one crop a user has stored, and offers actions on it. On creation it reads
 * the crop id, name, image, municipality and coordinates from the launching intent and the user
 * from shared preferences, then wires labels and buttons to the location, chart and contributions
 * screens. It then starts two web requests at once: one fills the location panel and one fills the
 * crop panel. Both write into the activity's fields and views. Two prebuilt dialogs start the
 * other flows: confirming delete runs a delete request and returns to the crop list on success,
 * and confirming email fetches mail settings and the spreadsheet data, then hands them to a mail
 * task that sends the file to the user.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoInfoCultivoActivity extends Activity
{
    // Declare Progress Bar
    ProgressBar pg;
    /**
     * Static, so every instance and every task in this class writes the same object; it holds
     * whichever response was parsed last and is read only right after being assigned.
     */
    static JSONObject jObj = null;

    // Declare Information Text Views
    private TextView labelInfoCultivo;
    private TextView tvAliasCultivo;
    private TextView tvFechaDeSiembra;
    private TextView tvTipoDeRiego;
    private TextView tvTipoDeSuelo;
    private TextView tvInicio;
    private TextView tvDesarrollo;
    private TextView tvMedio;
    private TextView tvFin;
    private TextView tvAliasCultivoLenioso;
    private TextView tvTipoDeRiegoLenioso;
    private TextView tvTipoDeSueloLenioso;
    private TextView tvSuperficie;
    private TextView tvMarco;
    private TextView tvCopa;

    private TextView tvCultivoLenioso;
    private TextView labMapLocation;
    private TextView labGraphs;
    private TextView tvEstacion;
    private TextView tvComarca;

    // Declare Localization Text Views
    private TextView tvMunicipio;

    private TextView tvCultivo;

    // Declare Aportaciones Text Views
    private TextView labAportaciones;
    private Button btnAportaciones;

    private Button btnGraphs;
    private ImageView imgMapLocation;
    private RelativeLayout rlInfoLeniosos;
    private RelativeLayout rlInfoHerbaceos;
    private RelativeLayout rlDatosLocalizacion;

    // General controls
    private Context ctx;

    private TextView txtName;
    /**
     * Written by the crop task and the mail-data task from their background threads; the location
     * and delete tasks declare their own field with this name, which hides this one inside them.
     */
    private String responseText;
    private String sMiCultivo;
    private String sImageCultivo;
    private String sIdUsuarioCultivo;
    private String sCultivo;
    /**
     * Starts empty so the views have a value before the crop response arrives; the crop task
     * overwrites it.
     */
    private String sCultivoAlias = "";
    private String sFechaCultivo;
    private String sTipoRiego;
    private String sTipoSuelo;
    private String sSuperficie = "";
    private String sMarco = "";
    private String sCopa = "";
    private String sInicio;
    private String sDesarrollo;
    private String sMedio;
    private String sFin;
    private String sLenioso = "";

    // Datos de localizacion
    private String sIdMunicipio;
    private String sMunicipio;
    private String sComarca;
    private String sEstacion;
    private String sDistanciaEstacion;
    private String sDistanciaEstacionUnits;
    /**
     * Defaults to "0", but a launching intent that has extras without a COORDX key sets this to
     * null, because Bundle.getString returns null for missing keys.
     */
    private String sCoordX = "0";
    private String sCoordY = "0";

    private AlertDialog dgEnviarDatos;

    private String sUser;

    private AlertDialog dgConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_info_cultivo);

        ctx = getApplicationContext();
        //Datos del cultivo seleccionado
        Bundle extras = getIntent().getExtras();
        // With no extras, the crop id, name, image and municipality all stay null and the
        // coordinates keep "0"; the later web calls then run with those values.
        if (extras != null)
        {
            sMiCultivo = extras.getString("CULTIVO");
            sImageCultivo = extras.getString("IMAGE_CULTIVO");
            sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
            sIdMunicipio = extras.getString("ID_MUNICIPIO");
            sCoordX = extras.getString("COORDX");
            sCoordY = extras.getString("COORDY");
        }

        SharedPreferences settings =
                getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        // Falls back to an empty string when no user was saved. The value is sent to the mail-data
        // service and used as the only mail recipient.
        sUser = settings.getString(getString(R.string.app_prefs_user_key), "");

        initControls();
    }

    private void initControls()
    {
        //Initialize Progress Bar
        pg = (ProgressBar) findViewById(R.id.progressBar1);
        // Starts hidden; the crop, delete and mail-data tasks show it in onPreExecute and hide it
        // in onPostExecute.
        pg.setVisibility(View.INVISIBLE);

        Typeface fontTitleLabel =
                Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

        // Init controls
        rlDatosLocalizacion = (RelativeLayout) findViewById(R.id.rlDatosLocalizacion);
        rlInfoHerbaceos = (RelativeLayout) findViewById(R.id.lyInfoHerbaceos);
        rlInfoLeniosos = (RelativeLayout) findViewById(R.id.lyInfoLeniosos);
        imgCultivo = (ImageView) findViewById(R.id.infoCultivoPhoto);

        // Resolves the image name from the intent to a drawable id at run time; getIdentifier
        // returns 0 when no drawable has that name.
        int image = ctx.getResources().getIdentifier(sImageCultivo, "drawable", ctx.getPackageName());
        imgCultivo.setImageResource(image);

        imgMapLocation = (ImageView) findViewById(R.id.imgMapLocation);

        labelInfoCultivo = (TextView) findViewById(R.id.labelInfoCultivo);
        tvAliasCultivo = (TextView) findViewById(R.id.txtAliasCultivo);
        tvMunicipio = (TextView) findViewById(R.id.txtMunicipio);
        tvComarca = (TextView) findViewById(R.id.txtComarca);
        tvEstacion = (TextView) findViewById(R.id.txtEstacion);
        tvCultivo = (TextView) findViewById(R.id.txtCultivo);
        tvFechaDeSiembra = (TextView) findViewById(R.id.txtFechaDeSiembra);
        tvTipoDeRiego = (TextView) findViewById(R.id.txtTipoDeRiego);
        tvTipoDeSuelo = (TextView) findViewById(R.id.txtTipoDeSuelo);

        tvAliasCultivoLenioso = (TextView) findViewById(R.id.txtAliasCultivoLenioso);
        tvCultivoLenioso = (TextView) findViewById(R.id.txtCultivoLenioso);
        tvTipoDeRiegoLenioso = (TextView) findViewById(R.id.txtTipoDeRiegoLenioso);
        tvTipoDeSueloLenioso = (TextView) findViewById(R.id.txtTipoDeSueloLenioso);
        tvSuperficie = (TextView) findViewById(R.id.txtSuperficieLenioso);
        tvMarco = (TextView) findViewById(R.id.txtMarcoLenioso);
        tvCopa = (TextView) findViewById(R.id.txtCopaLenioso);

        tvInicio = (TextView) findViewById(R.id.txtInicio);
        tvDesarrollo = (TextView) findViewById(R.id.txtDesarrollo);
        tvMedio = (TextView) findViewById(R.id.txtMedio);
        tvFin = (TextView) findViewById(R.id.txtFin);

        labAportaciones = (TextView) findViewById(R.id.labAportaciones);

        labGraphs = (TextView) findViewById(R.id.labGraph);
        btnGraphs = (Button) findViewById(R.id.btnGraph);

        btnAportaciones = (Button) findViewById(R.id.btnAportaciones);

        // The title uses the crop name passed in the intent, not the name the server returns later
        // into sCultivo.
        labelInfoCultivo.setText(sMiCultivo);

        // Labels
        TextView labLocalizacion = (TextView) findViewById(R.id.labLocalizacion);

        TextView labMunicipio = (TextView) findViewById(R.id.labMunicipio);
        TextView labComarca = (TextView) findViewById(R.id.labComarca);
        TextView labEstacion = (TextView) findViewById(R.id.labEstacion);

        TextView labInformacion = (TextView) findViewById(R.id.labInformacion);

        TextView labAliasCultivo = (TextView) findViewById(R.id.labAliasCultivo);
        TextView labCultivo = (TextView) findViewById(R.id.labCultivo);
        TextView labFechaSiembra = (TextView) findViewById(R.id.labFechaSiembra);
        TextView labTipoRiego = (TextView) findViewById(R.id.labTipoRiego);
        TextView labTipoSuelo = (TextView) findViewById(R.id.labTipoSuelo);
        TextView labInicio = (TextView) findViewById(R.id.labInicio);
        TextView labDesarrollo = (TextView) findViewById(R.id.labDesarrollo);
        TextView labMedio = (TextView) findViewById(R.id.labMedio);
        TextView labFin = (TextView) findViewById(R.id.labFin);

        TextView labAliasCultivoLenioso = (TextView) findViewById(R.id.labAliasCultivoLenioso);
        TextView labCultivoLenioso = (TextView) findViewById(R.id.labCultivoLenioso);
        TextView labTipoRiegoLenioso = (TextView) findViewById(R.id.labTipoRiegoLenioso);
        TextView labTipoSueloLenioso = (TextView) findViewById(R.id.labTipoSueloLenioso);
        TextView labSuperficieLenioso = (TextView) findViewById(R.id.labSuperficieLenioso);
        TextView labMarcoLenioso = (TextView) findViewById(R.id.labMarcoLenioso);
        TextView labCopaLenioso = (TextView) findViewById(R.id.labCopaLenioso);

        labMapLocation = (TextView) findViewById(R.id.labMapLocation);

        TextView labEnviarDatos = (TextView) findViewById(R.id.labEnviarDatos);
        TextView labDelete = (TextView) findViewById(R.id.labDelete);

        labelInfoCultivo.setTypeface(fontTitleLabel);
        labLocalizacion.setTypeface(fontTitleLabel);
        labMunicipio.setTypeface(fontTitleLabel);
        labComarca.setTypeface(fontTitleLabel);
        labEstacion.setTypeface(fontTitleLabel);

        labInformacion.setTypeface(fontTitleLabel);

        labAliasCultivo.setTypeface(fontTitleLabel);
        labCultivo.setTypeface(fontTitleLabel);
        labFechaSiembra.setTypeface(fontTitleLabel);
        labTipoRiego.setTypeface(fontTitleLabel);
        labTipoSuelo.setTypeface(fontTitleLabel);
        labInicio.setTypeface(fontTitleLabel);
        labDesarrollo.setTypeface(fontTitleLabel);
        labMedio.setTypeface(fontTitleLabel);
        labFin.setTypeface(fontTitleLabel);

        labAliasCultivoLenioso.setTypeface(fontTitleLabel);
        labCultivoLenioso.setTypeface(fontTitleLabel);
        labTipoRiegoLenioso.setTypeface(fontTitleLabel);
        labTipoSueloLenioso.setTypeface(fontTitleLabel);
        labSuperficieLenioso.setTypeface(fontTitleLabel);
        labMarcoLenioso.setTypeface(fontTitleLabel);
        labCopaLenioso.setTypeface(fontTitleLabel);

        labMapLocation.setTypeface(fontTitleLabel);
        labGraphs.setTypeface(fontTitleLabel);
        labAportaciones.setTypeface(fontTitleLabel);

        tvAliasCultivo.setTypeface(fontTitleLabel);
        tvMunicipio.setTypeface(fontTitleLabel);
        tvComarca.setTypeface(fontTitleLabel);
        tvEstacion.setTypeface(fontTitleLabel);
        tvCultivo.setTypeface(fontTitleLabel);
        tvFechaDeSiembra.setTypeface(fontTitleLabel);
        tvTipoDeRiego.setTypeface(fontTitleLabel);
        tvTipoDeSuelo.setTypeface(fontTitleLabel);
        tvInicio.setTypeface(fontTitleLabel);
        tvDesarrollo.setTypeface(fontTitleLabel);
        tvMedio.setTypeface(fontTitleLabel);
        tvFin.setTypeface(fontTitleLabel);
        tvAliasCultivoLenioso.setTypeface(fontTitleLabel);
        tvCultivoLenioso.setTypeface(fontTitleLabel);
        tvTipoDeRiegoLenioso.setTypeface(fontTitleLabel);
        tvTipoDeSueloLenioso.setTypeface(fontTitleLabel);
        tvSuperficie.setTypeface(fontTitleLabel);
        tvMarco.setTypeface(fontTitleLabel);
        tvCopa.setTypeface(fontTitleLabel);

        labEnviarDatos.setTypeface(fontTitleLabel);
        labDelete.setTypeface(fontTitleLabel);

        // Map location action
        imgMapLocation.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goCropLocationActivity();
            }
        });
        labMapLocation.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goCropLocationActivity();
            }
        });
        // Button Graphs action
        labGraphs.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goHistoricoChartActivity();
            }
        });
        btnGraphs.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goHistoricoChartActivity();
            }
        });
        // Button Aportaciones action
        labAportaciones.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goHistoricoAportaciones();
            }
        });
        btnAportaciones.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                goHistoricoAportaciones();
            }
        });

        // Dialogs
        // Alert message
        AlertDialog.Builder builderDialogEnviarDatos = new AlertDialog.Builder(this);

        // Built once here and shown by goDownloadData; only the Yes button starts the mail-data
        // request, and No just closes the dialog.
        builderDialogEnviarDatos.setTitle("Envio de datos por email")
                .setMessage("Le enviaremos por correo electrónico los datos de su cultivo en formato xls óDesea continuar?")
                .setIcon(android.R.drawable.ic_dialog_email)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Yes button clicked, do something
                        new AsyncCallGetDataCultivoHistoricoAndMailWS(getApplicationContext()).execute();
                    }

                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // No button clicked, do nothing
                    }
                });

        dgEnviarDatos = builderDialogEnviarDatos.create();

        // Alert message
        AlertDialog.Builder builderConfirm = new AlertDialog.Builder(this);

        // Shown by goDeleteCultivoHistorico; the delete request runs only after the user confirms.
        builderConfirm.setTitle("Alerta de borrado")
                .setMessage("óConfirma el borrado del cultivo?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Yes button clicked, do something
                        new AsyncCallDeleteCultivoHistoricoUserWS().execute();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // No button clicked, do nothing
                    }
                });

        dgConfirm = builderConfirm.create();

        // Load location and crop data
        fillCultivosUserData();
    }

    private void fillCultivosUserData()
    {
        // The two requests are independent and each fills its own panel. The crop task also
        // rewrites the municipality, comarca and station views from the fields this task sets, so
        // the location task fills them again when it finishes.
        new AsyncCallGetDataLocationWS(getApplicationContext()).execute();
        new AsyncCallGetDataCultivoWS(getApplicationContext()).execute();
    }

    /**
     * Passes the intent's crop name (sMiCultivo), so this works before any server response
     * arrives.
     */
    private void goHistoricoAportaciones()
    {
        Intent i = new Intent(this, HistoricoAportacionesActivity.class);
        i.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
        i.putExtra("CULTIVO", sMiCultivo);
        i.putExtra("IMAGE_CULTIVO", sImageCultivo);
        i.putExtra("ID_MUNICIPIO", sIdMunicipio);
        startActivity(i);
    }

    /**
     * Passes sCultivo, the server's crop name, which stays null until the crop task has parsed a
     * response.
     */
    private void goHistoricoChartActivity()
    {
        Intent info = new Intent(this, HistoricoChartActivity.class);
        info.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
        info.putExtra("CULTIVO", sCultivo);
        info.putExtra("ID_MUNICIPIO", sIdMunicipio);
        startActivity(info);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing CropLocationActivity and closes the
     * activities above it in the task, instead of stacking a second copy.
     */
    private void goCropLocationActivity()
    {
        Intent info = new Intent(ctx, CropLocationActivity.class);
        info.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
        info.putExtra("CULTIVO", sMiCultivo);
        info.putExtra("ID_MUNICIPIO", sIdMunicipio);
        info.putExtra("COORDX", sCoordX);
        info.putExtra("COORDY", sCoordY);
        info.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(info);
    }

    /**
     * Takes a View so it can act as a click handler; it only shows the dialog, and the request
     * starts from the dialog's Yes button.
     */
    public void goDownloadData(View view)
    {
        dgEnviarDatos.show();
    }

    public void goDeleteCultivoHistorico(View view)
    {
        dgConfirm.show();
    }

    /**
     * Called after a delete the server confirms. CLEAR_TOP returns to an existing crop list and
     * removes this screen from the stack.
     */
    public void goList()
    {
        Intent in = new Intent(this, CultivosUserListActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    /**
     * Assigned in initControls from the layout and given the drawable resolved from the intent's
     * image name.
     */
    private ImageView imgCultivo;

    /**
     * Accepts anything Double.parseDouble accepts, for example "1e3", "NaN" or " 2 " with
     * surrounding spaces. A null argument makes parseDouble throw NullPointerException, which this
     * catch does not handle.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            Double.parseDouble(str);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    public String getBodySendData()
    {
        // Three string resources separated by blank lines, with the server's crop name after the
        // body text; while sCultivo is still null, string concatenation inserts the text "null".
        return getString(R.string.mail_data_textPresentacion) + "\n\n" +
                getString(R.string.mail_data_textBody) + " " + sCultivo + "\n\n" +
                getString(R.string.mail_data_textPie);
    }

    /**
     * Looks up administrative and weather-station data for the crop's coordinates. From the
     * returned list it keeps only the first entry whose municipality id matches the one passed in
     * the intent.
     */
    private class AsyncCallGetDataLocationWS extends AsyncTask<String, Void, Void>
    {
        Context context;
        private String responseText;

        private AsyncCallGetDataLocationWS(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // Passes latitude-style Y before X; this order is what the service call takes.
            responseText = WebService.getDataLocationFromPointWS(sCoordY, sCoordX);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                jObj = new JSONObject(responseText);
                JSONArray jsonArray = jObj.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // Compared ignoring case against the intent's municipality id; if no entry
                    // matches, the fields stay unset and the location panel keeps its layout
                    // visibility.
                    if (jsonArray.getJSONObject(i).getString("id_municipio").equalsIgnoreCase(sIdMunicipio))
                    {
                        sMunicipio = jsonArray.getJSONObject(i).getString("municipio_nombre");
                        sComarca = jsonArray.getJSONObject(i).getString("comarca_nombre");

                        sDistanciaEstacion = jsonArray.getJSONObject(i).getString("estacion_distancia");
                        sDistanciaEstacionUnits = jsonArray.getJSONObject(i).getString("estacion_unidades");
                        // Builds the station text from its name, distance and units, for example
                        // name "Station", distance "3.2", units "km" gives "Station (3.2 km)".
                        sEstacion = jsonArray.getJSONObject(i).getString("estacion_nombre") + " ("
                                + sDistanciaEstacion + " "
                                + sDistanciaEstacionUnits + ")";

                        tvMunicipio.setText(sMunicipio);
                        tvComarca.setText(sComarca);
                        tvEstacion.setText(sEstacion);

                        // The panel is made visible only when a matching municipality was found.
                        rlDatosLocalizacion.setVisibility(View.VISIBLE);
                        // Stops at the first match, so any later entries with the same id are
                        // ignored.
                        break;
                    }
                }
            }
            catch (JSONException e)
            {
                // A malformed response is only logged; the location panel is left as it was.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Loads the stored crop record by its id and fills both the herbaceous and woody panels. Which
     * panel is shown depends on the record's type.
     */
    private class AsyncCallGetDataCultivoWS extends AsyncTask<String, Void, Void>
    {
        Context context;

        private AsyncCallGetDataCultivoWS(Context context)
        {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            responseText = WebService.getDataHistoricoInfoCultivoWS(sIdUsuarioCultivo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Hidden before parsing, so the spinner goes away even when the response fails to
            // parse.
            pg.setVisibility(View.INVISIBLE);

            try
            {
                jObj = new JSONObject(responseText);
                JSONArray jsonArray = jObj.getJSONArray("results");
                // Every entry rewrites the same fields and views, so with several results the last
                // one is what stays on screen.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // Type 1 shows the herbaceous panel and type 2 shows the woody one; any other
                    // number leaves both as the layout set them. A non-numeric type throws
                    // NumberFormatException, which the catch below logs, and the rest of the
                    // fields are then not filled.
                    int iTipoCultivo = Integer.parseInt(jsonArray.getJSONObject(i).getString("tipo_cultivo"));
                    if (iTipoCultivo == 1)
                    {
                        rlInfoHerbaceos.setVisibility(View.VISIBLE);
                        rlInfoLeniosos.setVisibility(View.GONE);
                    }
                    else if (iTipoCultivo == 2)
                    {
                        rlInfoHerbaceos.setVisibility(View.GONE);
                        rlInfoLeniosos.setVisibility(View.VISIBLE);
                    }

                    sCultivoAlias = jsonArray.getJSONObject(i).getString("alias_usuario_cultivo");
                    sCultivo = jsonArray.getJSONObject(i).getString("cultivo_nombre");

                    tvCultivo.setText(sCultivo);
                    tvCultivoLenioso.setText(sCultivo);
                    tvAliasCultivo.setText(sCultivoAlias);
                    tvAliasCultivoLenioso.setText(sCultivoAlias);

                    // Repeats the location views from fields the location task fills; if that task
                    // has not finished yet, it sets these views again when it does.
                    tvMunicipio.setText(sMunicipio);
                    tvComarca.setText(sComarca);
                    tvEstacion.setText(sEstacion);

                    // Datos del cultivo
                    // Dar formato a superficie
                    DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
                    format.setMaximumFractionDigits(1);

                    DecimalFormatSymbols fsymbols = new DecimalFormatSymbols();
                    fsymbols.setDecimalSeparator(',');
                    fsymbols.setGroupingSeparator('.');
                    format.setDecimalFormatSymbols(fsymbols);

                    sFechaCultivo = jsonArray.getJSONObject(i).getString("fecha_siembra");
                    sTipoRiego = jsonArray.getJSONObject(i).getString("tipo_riego_nombre");
                    sTipoSuelo = jsonArray.getJSONObject(i).getString("tipo_suelo_nombre");
                    // The area is rounded to a whole number before formatting, so the one-decimal
                    // limit never applies. For example "12345.67" rounds to 12346, which prints as
                    // "12.346" when the locale pattern groups by thousands. A non-numeric value
                    // throws NumberFormatException, caught below.
                    sSuperficie = format.format(Math.round(Double.parseDouble(jsonArray.getJSONObject(i).getString("superficie"))));
                    // Rounded to a whole number with no grouping, for example "4.6" becomes "5".
                    sMarco = String.valueOf(Math.round(Double.parseDouble(jsonArray.getJSONObject(i).getString("marco"))));
                    // Not parsed, only text-replaced, so "3.25" displays as "3,25" and any number
                    // of decimals is kept.
                    sCopa = jsonArray.getJSONObject(i).getString("copa").replace(".", ",");
                    sInicio = jsonArray.getJSONObject(i).getString("inicio");
                    sDesarrollo = jsonArray.getJSONObject(i).getString("desarrollo");
                    sMedio = jsonArray.getJSONObject(i).getString("medio");
                    sFin = jsonArray.getJSONObject(i).getString("final");

                    tvFechaDeSiembra.setText(sFechaCultivo);
                    tvTipoDeRiego.setText(sTipoRiego);
                    tvTipoDeSuelo.setText(sTipoSuelo);

                    tvTipoDeRiegoLenioso.setText(sTipoRiego);
                    tvTipoDeSueloLenioso.setText(sTipoSuelo);
                    tvSuperficie.setText(sSuperficie);
                    tvMarco.setText(sMarco);
                    tvCopa.setText(sCopa);

                    tvInicio.setText(sInicio);
                    tvDesarrollo.setText(sDesarrollo);
                    tvMedio.setText(sMedio);
                    tvFin.setText(sFin);
                }
            }
            catch (JSONException | NumberFormatException e)
            {
                // Both malformed JSON and non-numeric type, area or spacing values end here,
                // leaving the views with whatever was set before the error.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            pg.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Sends the spreadsheet by mail on a background thread and reports each stage in a modal
     * progress dialog. The arguments come by position: 0 host, 1 port, 2 login, 3 password, 5
     * Base64 file data.
     */
    public class SendMailTask extends AsyncTask<Object, Object, Object>
    {
        private Activity sendMailActivity;
        private ProgressDialog statusDialog;
        private String strMsg;

        public SendMailTask(Activity activity)
        {
            sendMailActivity = activity;
        }

        @Override
        protected void onPreExecute()
        {
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it after the
            // send attempt.
            statusDialog = new ProgressDialog(sendMailActivity);
            statusDialog.setMessage("Preparando...");
            statusDialog.setIndeterminate(false);
            statusDialog.setCancelable(false);
            statusDialog.show();
        }

        @Override
        protected Object doInBackground(Object... args)
        {
            try
            {
                // Each publishProgress call reaches onProgressUpdate on the UI thread, which
                // replaces the dialog text with the message for the current stage.
                publishProgress(getString(R.string.remember_password_processing));

                String strMailUser = args[2].toString();
                String strMailPass = args[3].toString();
                String strMailHost = args[0].toString();
                String strMailPort = args[1].toString();
                String strData = args[5].toString();

                Mail m = new Mail(strMailUser, strMailPass);
                m.set_host(strMailHost);
                m.set_port(strMailPort);
                // The same port value is used for both port settings of the mail object.
                m.set_sport(strMailPort);

                // The only recipient is the user value from shared preferences.
                String[] toArr = {sUser};
                m.setTo(toArr);
                m.setFrom(getString(R.string.mail_data_sent_from));
                m.setSubject(getString(R.string.mail_data_subject));
                m.setBody(getBodySendData());
                // The attachment is the decoded server data, named after the intent's crop name.
                // Invalid Base64 makes decode throw IllegalArgumentException, which the catch
                // below turns into the dialog message.
                m.attachXLSX(Base64.decode(strData, Base64.DEFAULT), sMiCultivo);

                publishProgress(getString(R.string.remember_password_sending));

                // send reports success as a boolean; the result only chooses which final message
                // the dialog shows.
                if (m.send())
                {
                    publishProgress(getString(R.string.remember_password_msgOk));
                }
                else
                {
                    publishProgress(getString(R.string.remember_password_msgError));
                }
            }
            catch(Exception e)
            {
                // Any failure, such as a connection error or bad arguments, is shown as its
                // exception text in the dialog and logged.
                publishProgress(e.toString());
                Log.e("SIAR", e.getMessage(), e);
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Object... values)
        {
            // Only the first value is used, and each call replaces the previous text.
            statusDialog.setMessage(values[0].toString());
        }

        @Override
        public void onPostExecute(Object result)
        {
            // Runs after every send attempt, whether it worked or not. The final status message is
            // replaced at once by closing the dialog.
            statusDialog.dismiss();
        }
    }

    /**
     * Deletes the stored crop on the server and leaves this screen only when the service answers
     * true.
     */
    private class AsyncCallDeleteCultivoHistoricoUserWS extends AsyncTask<String, Void, Void>
    {
        private String responseText;
        private String responseText2;

        @Override
        protected Void doInBackground(String... params)
        {
            responseText = WebService.deleteCultivoHistoricoUserWS(sIdUsuarioCultivo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pg.setVisibility(View.INVISIBLE);

            // Boolean.valueOf returns true only for the text "true" in any letter case; null or
            // any other reply keeps the user here with the spinner hidden.
            if(Boolean.valueOf(responseText))
                goList();
        }

        @Override
        protected void onPreExecute()
        {
            pg.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Requests the mail settings and the Base64 spreadsheet for this user and crop, then starts
     * SendMailTask with them.
     */
    private class AsyncCallGetDataCultivoHistoricoAndMailWS extends AsyncTask<String, Void, Void>
    {
        Context context;

        private AsyncCallGetDataCultivoHistoricoAndMailWS(Context context)
        {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // Writes the activity's shared responseText, the same field the crop task uses;
            // onPostExecute parses it right after.
            responseText = WebService.getDataCultivoHistoricoAndMailWS(sUser, sIdUsuarioCultivo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pg.setVisibility(View.INVISIBLE);
            try
            {
                jObj = new JSONObject(responseText);
                JSONArray jsonArray = jObj.getJSONArray("results");
                // Only the first result is used; an empty list ends the flow quietly with just the
                // spinner hidden.
                if(jsonArray.length() > 0)
                {
                    // Get Configuration
                    String strHost = jsonArray.getJSONObject(0).getString("config_mail_host");
                    String strPort = jsonArray.getJSONObject(0).getString("config_mail_port");
                    String strMailUser = jsonArray.getJSONObject(0).getString("config_mail_user");
                    String strMailPass = jsonArray.getJSONObject(0).getString("config_mail_pass");
                    String strMailSrv = jsonArray.getJSONObject(0).getString("config_mail_srv");
                    String strData = jsonArray.getJSONObject(0).getString("data");

                    // The values are passed in the positional order SendMailTask reads them: host,
                    // port, login, password, server, then data.
                    new SendMailTask(HistoricoInfoCultivoActivity.this).execute(strHost, strPort, strMailUser,
                            strMailPass, strMailSrv, strData);
                }
            }
            catch (JSONException e)
            {
                // Malformed JSON is only logged, and no mail task is started.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute()
        {
            pg.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }
}
