/*
 * Lets the user record one irrigation of a crop, choose how much water it adds (by time, by
 * volume, or enough to cover the crop's needs) and switch a recurring automatic irrigation on or
 * off, all through web-service calls run as AsyncTasks. onCreate reads the crop extras, and
 * initControls wires the views and starts two loads in parallel: one reads whether an automatic
 * schedule exists, the other reads the saved irrigation configuration, computes the info figures
 * and sets boUpdate. Watering is a chain that may start at either of its first two steps: save the
 * configuration, then either store the automatic schedule or record the water added, then update
 * the needs date and leave the screen. The tasks pass nothing to each other; each reads the
 * activity fields and views that earlier steps left behind.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Throughout, sIdTipoCultivo 2 combined with any sIdTipoRiego other than 4 takes the dripper
 * branch, which uses plant spacing (marco), number of drippers and flow per dripper; every other
 * combination takes the flow-and-surface branch.
 */
public class RegarActivity extends Activity {

    private RadioGroup rgTipoDeRiego;
    private RadioButton rbRiegoTiempo, rbRiegoVolumen, rbCubrirNecesidades;
    /**
     * The hours and minutes fields together hold one duration; the save and record tasks join them
     * back into total minutes.
     */
    private EditText txtRiegoTiempoMinutos, txtRiegoTiempoHoras, txtRiegoVolumen;
    private TextView txtRiegoVolumenM3;
    private Button btnRiego, btnInfoRiego;
    private RelativeLayout lyParamsTime;
    private RelativeLayout lyParamsVolume;
    /**
     * The text of labRiegoAutomaticoActivado, "(activado)" or "(desactivado)", is the screen's
     * record of whether automatic irrigation is on; the automatic load, habilitarRiegoAutomático
     * and deshabilitarRiegoAutomático set it.
     */
    private TextView tvCultivo, labRiego, labTipoDeRiego, labRiegoAutomatico, labRiegoAutomaticoActivado;
    private ImageView imgCultivo;
    private Typeface tf;
    /**
     * Rebuilt on every tap of labRiegoAutomatico; the delete and schedule tasks hide it when the
     * server answers true.
     */
    private Dialog dialogRiegoAutomatico;
    private Context ctx;
    private RelativeLayout lyInfoRiego;
    /**
     * One message dialog reused for every hint and error: each caller sets the message and shows
     * it again.
     */
    AlertDialog ad;
    /**
     * Yes/no question shown before watering; the answer becomes the argument of regar.
     */
    private AlertDialog dgConfirm;
    /**
     * Written in doInBackground by the save, record, delete and schedule tasks and read back in
     * their onPostExecute; the two load tasks keep a copy of their own.
     */
    String responseText;
    /**
     * The sConfiguraRiego flags hold the text "true" or "false" and are read with
     * Boolean.parseBoolean, so null or any other text counts as false; the two flows are
     * reformatted on load, the rest are kept as the server sent them.
     */
    private String sCultivo, sImageCultivo, sConfiguraRiegoTiempo, sConfiguraRiegoVolumen, sConfiguraRiegoCubrirNecesidades, sConfiguraRiegoSuperficie, sConfiguraRiegoCaudal,
            sConfiguraRiegoDuracionDato, sConfiguraRiegoVolumenDato, sIdUsuarioCultivo, sIdTipoCultivo, sNecesidadesRiego,
            sUnitsVolumen, sUnitsCaudal, sUnitsSuperficie, sFechaRiego, sIdTipoRiego,
            sConfiguraRiegoCaudalPorGotero, sConfiguraRiegoNumGoteros, sInfoTipoDeRiego, sInfoEficiencia, sInfoNecesidades, sInfoVolumen,
            sInfoSuperficie, sInfoCaudal, sInfoVolumenTotal, sInfoVolumenTotalM3, sInfoCaudalPorGotero, sInfoNumGoteros, sInfoTiempoTotal,
            sFechaRiegoAutomatico;

    /**
     * Numeric copies of the loaded configuration, used by the info figures and by the water-added
     * formula; the three unit factors start at 1 so they leave values unscaled until the load
     * replaces them.
     */
    private Double dCoefUni = 0d, dVolumenNecesario = 0d, dSuperficie = 0d, dCaudal = 0d, dCaudalGoteo = 0d, dGoteros = 0d, dMarco = 0d,
            dVolumenFactor = 1d, dSuperficieFactor = 1d, dCaudalFactor = 1d;
    /**
     * Becomes true when a loaded configuration has every value its branch needs; while false,
     * picking time or volume is refused through goConfiguraRiego.
     */
    private Boolean boUpdate = false;

    /**
     * Automatic schedule as typed text: an interval in days or a percentage; the dialog zeroes one
     * of them whenever the other gains focus.
     */
    private String   sIntervaloRiegoAutomatico	= "0";
    private String   sPorcentajeRiegoAutomatico	= "0";
    /**
     * Set true only in habilitarRiegoAutomático; the automatic load changes just the label, so
     * this flag decides whether a successful save stores the schedule or records the water added.
     */
    private Boolean  boRiegoAutomatico	= false;
    /**
     * "0" stands for the morning toggle and "1" for the afternoon one; after a save it picks which
     * schedule task runs.
     */
    private String   sRiegoAutomaticoHorario  	= "0";


    /**
     * Static, so it holds whichever response either load task parsed last.
     */
    static JSONObject jObj = null;          // JSONObject
    ProgressBar pg;                         // progress circle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_riego);

        ctx = getApplicationContext();

        Bundle extras = getIntent().getExtras();
        // Without extras, every crop field stays null.
        if (extras != null) {
            sCultivo = extras.getString("CULTIVO");
            sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
            sImageCultivo = extras.getString("IMAGE_CULTIVO");
            sNecesidadesRiego = extras.getString("NECESIDADES_RIEGO");
            sIdTipoCultivo = extras.getString("ID_TIPO_CULTIVO");
        }

        // initControls also starts the network loads, so the extras must be read before it.
        initControls();

    }

    private void initControls()	{

        tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

        imgCultivo = (ImageView) findViewById(R.id.cultivoPhoto);
        // recuperar el identificador del recurso
        int imageResource = ctx.getResources().getIdentifier(sImageCultivo, "drawable", ctx.getPackageName());
        // getIdentifier returns 0 when no drawable is named sImageCultivo.
        imgCultivo.setImageResource(imageResource);
        labTipoDeRiego = (TextView) findViewById(R.id.labTipoDeRiego);

        pg = (ProgressBar) findViewById(R.id.progressBar1);
        tvCultivo = (TextView) findViewById(R.id.nombreCultivo);
        tvCultivo.setText(sCultivo);
        lyParamsTime = (RelativeLayout) findViewById(R.id.lyParamsTime);
        lyParamsVolume = (RelativeLayout) findViewById(R.id.lyParamsVolume);

        rbRiegoTiempo = (RadioButton) findViewById(R.id.rbRiegoTiempo);
        rbRiegoVolumen = (RadioButton) findViewById(R.id.rbRiegoVolumen);
        rbCubrirNecesidades = (RadioButton) findViewById(R.id.rbRiegoCubrirNecesidades);
        txtRiegoTiempoHoras = (EditText) findViewById(R.id.txtRiegoTiempoHoras);
        txtRiegoTiempoMinutos = (EditText) findViewById(R.id.txtRiegoTiempoMinutos);
        txtRiegoVolumen = (EditText) findViewById(R.id.txtRiegoVolumen);
        txtRiegoVolumenM3 = (TextView) findViewById(R.id.txtRiegoVolumenM3);
        rgTipoDeRiego = (RadioGroup) findViewById(R.id.rgTipoDeRiego);
        labRiego = (TextView) findViewById(R.id.labRiego);
        TextView lbRiegoVolumeBarLitros = (TextView) findViewById(R.id.lbRiegoVolumeBarUnits);
        TextView lbRiegoMinutosBar = (TextView) findViewById(R.id.lbRiegoBarMinutes);
        TextView lbRiegoHoras = (TextView) findViewById(R.id.lbRiegoBarHoras);
        labRiegoAutomatico = (TextView) findViewById(R.id.labRiegoAutomatico);
        labRiegoAutomaticoActivado = (TextView) findViewById(R.id.labRiegoAutomaticoActivado);

        lbRiegoHoras.setTypeface(tf);
        labTipoDeRiego.setTypeface(tf);
        tvCultivo.setTypeface(tf);
        rbRiegoTiempo.setTypeface(tf);
        rbRiegoVolumen.setTypeface(tf);
        rbCubrirNecesidades.setTypeface(tf);
        txtRiegoTiempoMinutos.setTypeface(tf);
        txtRiegoTiempoHoras.setTypeface(tf);
        txtRiegoVolumen.setTypeface(tf);
        txtRiegoVolumenM3.setTypeface(tf);
        labRiego.setTypeface(tf);
        lbRiegoVolumeBarLitros.setTypeface(tf);
        lbRiegoMinutosBar.setTypeface(tf);
        labRiegoAutomatico.setTypeface(tf);
        labRiegoAutomaticoActivado.setTypeface(tf);

        btnRiego = (Button) findViewById(R.id.btnRiego);
        btnInfoRiego = (Button) findViewById(R.id.btnInfoRiego);

        // Created once here and reused for every message on this screen.
        ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(true);

        // Obtiene la fecha actual
        Calendar cal = Calendar.getInstance();
        final int iAnio = cal.get(Calendar.YEAR);
        final int iMes = cal.get(Calendar.MONTH);
        final int iDia = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1: month index 2 is written as 3. The string is
        // day-month-year with a trailing space and is sent with the automatic schedule.
        sFechaRiegoAutomatico = iDia + "-" + (iMes + 1) + "-" + iAnio + " ";

        // Either opens dgConfirm, whose answer then calls regar, or calls regar(true) directly,
        // which saves the configuration before recording the water.
        btnRiego.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (labRiegoAutomaticoActivado.getText() == "(activado)") {
                    dgConfirm.show();           // si riego automático activado pregunta si modificar configuración riego automático
                } else {
                    regar(true);
                }
            }
        });

        // Tapping the label does exactly what the button does.
        labRiego.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (labRiegoAutomaticoActivado.getText() == "(activado)") {
                    dgConfirm.show();           // si riego automático activado pregunta si modificar configuración riego automático
                } else {
                    regar(true);
                }
            }
        });


        // Keeps the cubic-metre hint next to the litre field in step with each edit.
        txtRiegoVolumen.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (txtRiegoVolumen.getText().toString().length() != 0) {
                    // Litres are scaled to cubic metres and rounded to a whole number: 2500 gives
                    // 2.5, which rounds to 3 and shows "( 3 " plus the label_m3 text.
                    long lM3 = Math.round(Double.parseDouble(txtRiegoVolumen.getText().toString()) * 0.001);
                    String sDouble = String.valueOf(lM3).replace(".", ",");
                    txtRiegoVolumenM3.setText("( " + sDouble + " " + getResources().getString(R.string.label_m3) + " )");
                } else {
                    // An empty field shows zero instead of being parsed.
                    txtRiegoVolumenM3.setText("( " + 0 + " " + getResources().getString(R.string.label_m3) + " )");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int end, int count) {
            }
        });

        // Keeps the three sConfiguraRiego flags and the visible parameter panel in step with the
        // radio choice.
        rgTipoDeRiego.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                Log.v("SIAR", "onCheckedChanged");
                if(rbRiegoTiempo.isChecked()) {
                    // Without a usable configuration, time mode is refused: goConfiguraRiego
                    // checks cubrir necesidades, which runs this listener again through the last
                    // branch.
                    if (!boUpdate) {
                        Log.v("SIAR", "goConfiguraRiego1");
                        goConfiguraRiego();
                    } else {
                        sConfiguraRiegoTiempo = "true";
                        sConfiguraRiegoVolumen = "false";
                        sConfiguraRiegoCubrirNecesidades = "false";
                        lyParamsTime.setVisibility(View.VISIBLE);
                        lyParamsVolume.setVisibility(View.GONE);
                    }
                } else if(rbRiegoVolumen.isChecked()) {
                    // Volume mode is refused in the same way while boUpdate is false.
                    if (!boUpdate) {
                        Log.v("SIAR", "goConfiguraRiego2");
                        goConfiguraRiego();
                    } else {
                        sConfiguraRiegoVolumen = "true";
                        sConfiguraRiegoTiempo = "false";
                        sConfiguraRiegoCubrirNecesidades = "false";
                        lyParamsVolume.setVisibility(View.VISIBLE);
                        lyParamsTime.setVisibility(View.GONE);
                    }
                } else if (rbCubrirNecesidades.isChecked()) {
                    // Also reached when goConfiguraRiego forces this button on, so refused choices
                    // end with the cubrir flag set.
                    sConfiguraRiegoVolumen = "false";
                    sConfiguraRiegoTiempo = "false";
                    sConfiguraRiegoCubrirNecesidades = "true";
                    lyParamsVolume.setVisibility(View.GONE);
                    lyParamsTime.setVisibility(View.GONE);
                }
            }
        });

        // AlertDialog para confirmar la configuración de riego automático
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Yes keeps the current amount for later automatic runs by saving the configuration first;
        // no only records this irrigation.
        builder.setTitle("Atención, riego automático activado")
                .setMessage("¿Desea que la configuración del riego actual (cantidad de agua a añadir) se mantenga para los sucesivos riegos automáticos?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        regar(true);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        regar(false);
                    }
                });
        // Built after the click listeners above, which is enough because they read dgConfirm only
        // when tapped.
        dgConfirm = builder.create();


        // ejecuta la primera llamada al servicio web
        AsyncCallGetDataRiegoAutomaticoWS task0 = new AsyncCallGetDataRiegoAutomaticoWS(this);
        // Both loads run at the same time; each shows the progress bar and hides it when it
        // finishes.
        task0.execute();

        // botón con información sobre el cálculo de volúmenes de riego
        addListenerInfoRiego();

        // recuperar los datos guardados en la configuración de riego si existen
        AsyncCallGetDataConfiguracionRiegoWS task = new AsyncCallGetDataConfiguracionRiegoWS(this);
        // This load also decides boUpdate and checks the saved mode's radio button, which runs the
        // radio listener.
        task.execute();
    }

    /**
     * boConfirm true saves the configuration first and continues the chain from that save; false
     * skips the save and records the water at once.
     */
    private void regar(Boolean boConfirm){
        // Time and volume need a usable configuration; cubrir necesidades does not, so its branch
        // below never looks at boUpdate.
        if(!rbCubrirNecesidades.isChecked()){
            if(boUpdate){
                if (boConfirm) {            // guarda la configuración de riego
                    AsyncCallSetDataEditConfiguracionRiegoWS task = new AsyncCallSetDataEditConfiguracionRiegoWS(getApplicationContext());
                    task.execute();
                } else {                    // solo registra el riego
                    AsyncCallSetDataAportacionesWS task = new AsyncCallSetDataAportacionesWS(this);
                    task.execute();
                }
            } else {
                // With no usable configuration nothing is sent; the user is pointed to the setup
                // instead.
                goConfiguraRiego();
            }
        } else {
            if (boConfirm) {            // guarda la configuración de riego
                AsyncCallSetDataEditConfiguracionRiegoWS task = new AsyncCallSetDataEditConfiguracionRiegoWS(getApplicationContext());
                task.execute();
            } else {                    // solo registra el riego
                AsyncCallSetDataAportacionesWS task = new AsyncCallSetDataAportacionesWS(this);
                task.execute();
            }
        }
    }

    // establece riego automático
    private void habilitarRiegoAutomático(){
        // The label and the flag change before the save, so the save's onPostExecute takes the
        // schedule branch.
        labRiegoAutomaticoActivado.setText("(activado)");
        boRiegoAutomatico = true;

        // Same rule as regar: time and volume need boUpdate, cubrir necesidades does not.
        if(!rbCubrirNecesidades.isChecked()){
            if(boUpdate){
                AsyncCallSetDataEditConfiguracionRiegoWS task = new AsyncCallSetDataEditConfiguracionRiegoWS(getApplicationContext());
                task.execute();
            } else {
                // Here nothing is saved, but the label already reads "(activado)" and the flag is
                // true.
                goConfiguraRiego();
            }
        } else {
            AsyncCallSetDataEditConfiguracionRiegoWS task = new AsyncCallSetDataEditConfiguracionRiegoWS(getApplicationContext());
            task.execute();
        }
    }

    // desactiva riego automático
    private void deshabilitarRiegoAutomático(){
        // The label and the flag change before the server confirms the delete.
        labRiegoAutomaticoActivado.setText("(desactivado)");
        boRiegoAutomatico = false;
        AsyncCallDeleteRiegoAutomaticoWS task = new AsyncCallDeleteRiegoAutomaticoWS(getApplicationContext());
        task.execute();
    }

    /**
     * Leaves the screen after a completed chain: onBackPressed returns to the previous screen and
     * finish closes this activity.
     */
    private void goNecesidadesRiego(){
        onBackPressed();
        finish();
    }

    private void goConfiguraRiego(){
        // In the radio group this fires the group listener, which sets the cubrir flag and hides
        // both panels.
        rbCubrirNecesidades.setChecked(true);
        ad.setMessage("Debe configurar el riego (superficie y caudal) antes de poder regar por tiempo o por volumen");
        ad.show();
    }

    // btnInfoRiego - para mostrar dialog con la info de cálculo de cantidad a añadir
    public void addListenerInfoRiego() {

        // Builds a new dialog on every tap from the values loaded so far.
        btnInfoRiego.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(RegarActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_info_riego);

                LinearLayout lyInfoHerbaceos = (LinearLayout) dialog.findViewById(R.id.lyInfoCaudalHerbaceos);
                LinearLayout lyInfoLeniosos = (LinearLayout) dialog.findViewById(R.id.lyInfoCaudalLeniosos);

                // Type 1 shows the herbaceous flow layout and type 2 the woody one; any other
                // value leaves both as the layout defines them.
                if(Integer.parseInt(sIdTipoCultivo) == 1){
                    lyInfoHerbaceos.setVisibility(View.VISIBLE);
                    lyInfoLeniosos.setVisibility(View.GONE);
                } else if(Integer.parseInt(sIdTipoCultivo) == 2){
                    lyInfoHerbaceos.setVisibility(View.GONE);
                    lyInfoLeniosos.setVisibility(View.VISIBLE);
                }

                TextView labInfoTipoDeRiego = (TextView) dialog.findViewById(R.id.labInfoTipoDeRiego);
                TextView txtInfoTipoDeRiego = (TextView) dialog.findViewById(R.id.txtInfoTipoDeRiego);
                TextView labInfoEficiencia  = (TextView) dialog.findViewById(R.id.labInfoEficiencia);
                TextView txtInfoEficiencia  = (TextView) dialog.findViewById(R.id.txtInfoEficiencia);
                TextView labInfoNecesidades  = (TextView) dialog.findViewById(R.id.labInfoNecesidades);
                TextView txtInfoNecesidades  = (TextView) dialog.findViewById(R.id.txtInfoNecesidades);
                TextView labInfoVolumen  = (TextView) dialog.findViewById(R.id.labInfoVolumen);
                TextView txtInfoVolumen  = (TextView) dialog.findViewById(R.id.txtInfoVolumen);
                TextView labInfoSuperficie  = (TextView) dialog.findViewById(R.id.labInfoSuperficie);
                TextView txtInfoSuperficie  = (TextView) dialog.findViewById(R.id.txtInfoSuperficie);
                TextView labInfoCaudal  = (TextView) dialog.findViewById(R.id.labInfoCaudal);
                TextView txtInfoCaudal  = (TextView) dialog.findViewById(R.id.txtInfoCaudal);
                TextView labInfoVolumenTotal  = (TextView) dialog.findViewById(R.id.labInfoVolumenTotal);
                TextView txtInfoVolumenTotal  = (TextView) dialog.findViewById(R.id.txtInfoVolumenTotal);
                TextView txtInfoVolumenTotalM3  = (TextView) dialog.findViewById(R.id.txtInfoVolumenTotalM3);
                TextView labInfoTiempoRiegoTotal  = (TextView) dialog.findViewById(R.id.labInfoTiempoRiegoTotal);
                TextView txtInfoTiempoRiegoTotal  = (TextView) dialog.findViewById(R.id.txtInfoTiempoRiegoTotal);
                TextView labInfoCaudalPorGotero  = (TextView) dialog.findViewById(R.id.labInfoCaudalPorGotero);
                TextView txtInfoCaudalPorGotero  = (TextView) dialog.findViewById(R.id.txtInfoCaudalPorGotero);
                TextView labInfoNumGoteros  = (TextView) dialog.findViewById(R.id.labInfoNumGoteros);
                TextView txtInfoNumGoteros  = (TextView) dialog.findViewById(R.id.txtInfoNumGoteros);


                // The figures come from AsyncCallGetDataConfiguracionRiegoWS, which set them when
                // it last parsed a configuration.
                txtInfoTipoDeRiego.setText(sInfoTipoDeRiego);
                txtInfoEficiencia.setText(sInfoEficiencia);
                txtInfoNecesidades.setText(sInfoNecesidades);
                txtInfoVolumen.setText(sInfoVolumen);
                txtInfoSuperficie.setText(sInfoSuperficie);
                txtInfoCaudal.setText(sInfoCaudal);
                txtInfoVolumenTotal.setText(sInfoVolumenTotal);
                txtInfoVolumenTotalM3.setText(sInfoVolumenTotalM3);
                txtInfoTiempoRiegoTotal.setText(sInfoTiempoTotal);
                txtInfoCaudalPorGotero.setText(sInfoCaudalPorGotero);
                txtInfoNumGoteros.setText(sInfoNumGoteros);

                labInfoTipoDeRiego.setTypeface(tf);
                txtInfoTipoDeRiego.setTypeface(tf);
                labInfoEficiencia.setTypeface(tf);
                txtInfoEficiencia.setTypeface(tf);
                labInfoNecesidades.setTypeface(tf);
                txtInfoNecesidades.setTypeface(tf);
                labInfoVolumen.setTypeface(tf);
                txtInfoVolumen.setTypeface(tf);
                labInfoSuperficie.setTypeface(tf);
                txtInfoSuperficie.setTypeface(tf);
                labInfoCaudal.setTypeface(tf);
                txtInfoCaudal.setTypeface(tf);
                labInfoVolumenTotal.setTypeface(tf);
                txtInfoVolumenTotal.setTypeface(tf);
                labInfoTiempoRiegoTotal.setTypeface(tf);
                txtInfoVolumenTotalM3.setTypeface(tf);
                txtInfoTiempoRiegoTotal.setTypeface(tf);
                labInfoCaudalPorGotero.setTypeface(tf);
                txtInfoCaudalPorGotero.setTypeface(tf);
                labInfoNumGoteros.setTypeface(tf);
                txtInfoNumGoteros.setTypeface(tf);

                dialog.show();

            }

        });

    } // end addListenerInfoRiego

    // labRiegoAutomatico - mostrar dialog de activación de riego automático
    public void addListenerRiegoAutomatico() {

        // Called only from the automatic load's onPostExecute, so the label takes taps only after
        // that load has parsed.
        labRiegoAutomatico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog on each tap; the field keeps the latest one so the tasks can hide
                // it.
                dialogRiegoAutomatico = new Dialog(RegarActivity.this);
                dialogRiegoAutomatico.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogRiegoAutomatico.setContentView(R.layout.dialog_riego_automatico);

                TextView labRiegoAutomaticoHabilitar = (TextView) dialogRiegoAutomatico.findViewById(R.id.labRiegoAutomaticoHabilitar);
                TextView labRiegoAutomaticoDesHabilitar = (TextView) dialogRiegoAutomatico.findViewById(R.id.labRiegoAutomaticoDesHabilitar);
                TextView labInfoIntervalo = (TextView) dialogRiegoAutomatico.findViewById(R.id.labInfoIntervalo);
                TextView labInfoConfiguracion = (TextView) dialogRiegoAutomatico.findViewById(R.id.labInfoConfiguracion);
                TextView labIntervalo = (TextView) dialogRiegoAutomatico.findViewById(R.id.labIntervalo);
                TextView labInfoPorcentaje = (TextView) dialogRiegoAutomatico.findViewById(R.id.labInfoPorcentaje);
                TextView labPorcentaje = (TextView) dialogRiegoAutomatico.findViewById(R.id.labPorcentaje);
                TextView labRiegoAutomaticoManiana = (TextView) dialogRiegoAutomatico.findViewById(R.id.labRiegoAutomaticoManiana);
                TextView labRiegoAutomaticoTarde = (TextView) dialogRiegoAutomatico.findViewById(R.id.labRiegoAutomaticoTarde);

                // info configuración de riego seleccionada
                String sInfoConfiguracion = "";

                // Si cubre necesidades
                if (Boolean.parseBoolean(sConfiguraRiegoCubrirNecesidades)){
                    sInfoConfiguracion = "ATENCIÓN: El riego aportará la cantidad necesaria hasta cubrir necesidades";
                }

                // Si tiempo
                if (Boolean.parseBoolean(sConfiguraRiegoTiempo)){
                    // An empty hours or minutes field counts as 0 (the fields take digits only).
                    sInfoConfiguracion = "ATENCIÓN: El riego se prolongará por " + Integer.parseInt("0" + txtRiegoTiempoHoras.getText().toString()) + " horas " +
                            "y " + Integer.parseInt("0" + txtRiegoTiempoMinutos.getText().toString()) + " minutos";
                }

                // Si volumen
                if (Boolean.parseBoolean(sConfiguraRiegoVolumen)){
                    // The litres are shown as typed, without parsing.
                    sInfoConfiguracion = "ATENCIÓN: El riego se ejecutará por volumen, aportando " +
                            txtRiegoVolumen.getText().toString() + " litros";
                }

                // The hint is appended whichever mode was chosen, even when no flag is true.
                sInfoConfiguracion = sInfoConfiguracion + System.getProperty("line.separator") + "Si no es correcto introduzca la cantidad que desea regar en la pantalla anterior antes de habilitar el riego automático.";

                labInfoConfiguracion.setText(sInfoConfiguracion);

                final EditText txtIntervalo = (EditText) dialogRiegoAutomatico.findViewById(R.id.txtIntervalo);
                final EditText txtPorcentaje = (EditText) dialogRiegoAutomatico.findViewById(R.id.txtPorcentaje);

                // Prefilled from the stored schedule, or "0" when none was loaded.
                txtIntervalo.setText(sIntervaloRiegoAutomatico);
                txtPorcentaje.setText(sPorcentajeRiegoAutomatico);

                // si edittext tiene el foco pone a 0 los demás
                txtIntervalo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            txtPorcentaje.setText("0");
                        }
                    }
                });


                txtPorcentaje.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            txtIntervalo.setText("0");
                        }
                    }
                });


                final ToggleButton tglRiegoAutomaticoHabilitar = (ToggleButton) dialogRiegoAutomatico.findViewById(R.id.tglRiegoAutomaticoHabilitar);
                final ToggleButton tglRiegoAutomaticoDesHabilitar = (ToggleButton) dialogRiegoAutomatico.findViewById(R.id.tglRiegoAutomaticoDesHabilitar);
                final ToggleButton tglRiegoAutomaticoManiana = (ToggleButton) dialogRiegoAutomatico.findViewById(R.id.tglRiegoAutomaticoManiana);
                final ToggleButton tglRiegoAutomaticoTarde = (ToggleButton) dialogRiegoAutomatico.findViewById(R.id.tglRiegoAutomaticoTarde);

                Button btnRiegoAutomaticoAceptar = (Button) dialogRiegoAutomatico.findViewById(R.id.btnRiegoAutomaticoAceptar);


                // configuración guardada riego automático
                if(labRiegoAutomaticoActivado.getText() == "(activado)"){
                    tglRiegoAutomaticoHabilitar.setChecked(true);
                    tglRiegoAutomaticoDesHabilitar.setChecked(false);
                } else {
                    tglRiegoAutomaticoHabilitar.setChecked(false);
                    tglRiegoAutomaticoDesHabilitar.setChecked(true);
                }

                // horario riego automático
                if("0".equals(sRiegoAutomaticoHorario)){
                    tglRiegoAutomaticoManiana.setChecked(true);
                    tglRiegoAutomaticoTarde.setChecked(false);
                } else {
                    tglRiegoAutomaticoManiana.setChecked(false);
                    tglRiegoAutomaticoTarde.setChecked(true);
                }

                // button aceptar riego automático
                btnRiegoAutomaticoAceptar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Empty fields become "0" so the parses below get digits.
                        if (txtIntervalo.getText().length() == 0){ txtIntervalo.setText("0"); }
                        if (txtPorcentaje.getText().length() == 0){ txtPorcentaje.setText("0"); }

                        sIntervaloRiegoAutomatico = txtIntervalo.getText().toString();
                        sPorcentajeRiegoAutomatico = txtPorcentaje.getText().toString();
                        // The afternoon toggle decides the horario; the pair's listeners keep
                        // exactly one of the two on.
                        sRiegoAutomaticoHorario = tglRiegoAutomaticoTarde.isChecked() ? "1" : "0";

                        int iIntervaloRiegoAutomatico	= Integer.parseInt(sIntervaloRiegoAutomatico);
                        int iPorcentajeRiegoAutomatico	= Integer.parseInt(sPorcentajeRiegoAutomatico);

                        // si toggle habilitar seleccionado activar riego automático
                        if (tglRiegoAutomaticoHabilitar.isChecked()) {

                            // Enabling needs some rule: with 0 days and 0 percent only the message
                            // appears and the dialog stays open.
                            if(iIntervaloRiegoAutomatico == 0 && iPorcentajeRiegoAutomatico == 0){
                                ad.setMessage("Debe especificar un número de días o un porcentaje");
                                ad.show();
                            } else {
                                // A successful save later hides the dialog through the schedule
                                // task.
                                habilitarRiegoAutomático();
                            }
                        }

                        // si toggle deshabilitar seleccionado desactivar riego automático
                        else if (tglRiegoAutomaticoDesHabilitar.isChecked()) {
                            deshabilitarRiegoAutomático();
                        }

                    }
                });


                // Each toggle sets its partner to the opposite state; the partner's own listener
                // then asks for the state this one already has, and setChecked does nothing on an
                // unchanged state, so the chain stops.
                tglRiegoAutomaticoHabilitar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                        // cuando ToggleButton habilitar está ON
                        if (isChecked) { tglRiegoAutomaticoDesHabilitar.setChecked(false); }
                        else           { tglRiegoAutomaticoDesHabilitar.setChecked(true);  }
                    }
                });

                tglRiegoAutomaticoDesHabilitar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                        // cuando ToggleButton des-habilitar está ON
                        if (isChecked) { tglRiegoAutomaticoHabilitar.setChecked(false); }
                        else           { tglRiegoAutomaticoHabilitar.setChecked(true);  }
                    }
                });



                // The morning/afternoon pair uses the same rule; these listeners are attached
                // after the initial setChecked calls, so setting the starting state fires none of
                // them.
                tglRiegoAutomaticoManiana.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                        // cuando ToggleButton mañana está ON
                        if (isChecked) { tglRiegoAutomaticoTarde.setChecked(false); }
                        else           { tglRiegoAutomaticoTarde.setChecked(true);  }
                    }
                });

                tglRiegoAutomaticoTarde.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                        // cuando ToggleButton tarde está ON
                        if (isChecked) { tglRiegoAutomaticoManiana.setChecked(false); }
                        else           { tglRiegoAutomaticoManiana.setChecked(true);  }
                    }
                });


                labRiegoAutomaticoHabilitar.setTypeface(tf);
                labRiegoAutomaticoDesHabilitar.setTypeface(tf);
                labRiegoAutomaticoManiana.setTypeface(tf);
                labRiegoAutomaticoTarde.setTypeface(tf);
                labInfoIntervalo.setTypeface(tf);
                labInfoConfiguracion.setTypeface(tf);
                labIntervalo.setTypeface(tf);
                labInfoPorcentaje.setTypeface(tf);
                labPorcentaje.setTypeface(tf);
                txtIntervalo.setTypeface(tf);
                txtPorcentaje.setTypeface(tf);

                dialogRiegoAutomatico.show();
            }

        });

    } // end addListenerRiegoAutomatico



    /**
     * Loads the saved configuration and turns it into the numeric fields, the info texts,
     * boUpdate, the chosen mode and the prefilled amounts.
     */
    private class AsyncCallGetDataConfiguracionRiegoWS extends AsyncTask<String, Void, Void> {

        Context context;
        String responseText; // its own: both load tasks run at once

        private AsyncCallGetDataConfiguracionRiegoWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The id of this user's crop selects the configuration; the response is JSON with a
            // "results" array.
            responseText = WebService.getDataConfiguracionRiegoWS(sIdUsuarioCultivo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Hidden before parsing, so a parse error does not leave it showing.
            pg.setVisibility(View.INVISIBLE);

            try{

                // Both panels start hidden; the saved mode below shows the one it needs.
                lyParamsVolume.setVisibility(View.GONE);
                lyParamsTime.setVisibility(View.GONE);

                Log.v("SIAR", responseText);

                // Instantiate a JSON object from the request response
                jObj = new JSONObject(responseText);

                JSONArray jsonArray = jObj.getJSONArray("results");

                // Both formats print a comma as decimal separator and a dot for grouping, whatever
                // the device locale, so 1234.56 becomes "1.234,6" with one decimal and "1.234,56"
                // with two.
                DecimalFormat myDecimalFormat = (DecimalFormat) DecimalFormat.getInstance();		    // 1 decimal
                DecimalFormat myTwoDecimalFormat = (DecimalFormat) DecimalFormat.getInstance();		    // 2 decimales

                myDecimalFormat.setMaximumFractionDigits(1);
                myTwoDecimalFormat.setMaximumFractionDigits(2);
                DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                dfs.setDecimalSeparator(',');
                dfs.setGroupingSeparator('.');
                myDecimalFormat.setDecimalFormatSymbols(dfs);
                myTwoDecimalFormat.setDecimalFormatSymbols(dfs);

                /* Check if we have at least one record */
                if(jsonArray.length()>0) {

                    // Every record overwrites the same fields, so with several records the last
                    // one stands.
                    for (int i = 0; i < jsonArray.length(); i++) {

						/* Get objects from results */
                        String sVolumenFactor = jsonArray.getJSONObject(i).getString("formula_volumen");
                        String sVolumenIdUnidad = jsonArray.getJSONObject(i).getString("id_unidad_volumen");

                        // With volume unit 3 the factor is the plant spacing (marco), not
                        // formula_volumen.
                        if(Integer.parseInt(sVolumenIdUnidad) == 3){
                            sVolumenFactor = jsonArray.getJSONObject(i).getString("marco");
                        }

                        String sSuperficieFactor = jsonArray.getJSONObject(i).getString("formula_superficie");
                        String sCaudalFactor = jsonArray.getJSONObject(i).getString("formula_caudal");

                        sUnitsVolumen = jsonArray.getJSONObject(i).getString("unidades_volumen");
                        sUnitsCaudal = jsonArray.getJSONObject(i).getString("unidades_caudal");
                        sUnitsSuperficie = jsonArray.getJSONObject(i).getString("unidades_superficie");

                        // The server may send decimals with a comma; it is swapped for a dot so
                        // parseDouble accepts them.
                        dVolumenFactor = Double.parseDouble(sVolumenFactor.replace(",", "."));
                        dSuperficieFactor = Double.parseDouble(sSuperficieFactor.replace(",", "."));
                        dCaudalFactor = Double.parseDouble(sCaudalFactor.replace(",", "."));

                        float f = Float.parseFloat(jsonArray.getJSONObject(i).getString("configura_riego_caudal"));
                        // String.format follows the device locale, so a comma decimal is turned
                        // back into a dot: 0.5 becomes "0.50000000". This text is what the save
                        // task sends.
                        sConfiguraRiegoCaudal = String.format("%.8f", f).replace(",", ".");
                        sConfiguraRiegoSuperficie = jsonArray.getJSONObject(i).getString("configura_riego_superficie");
                        sConfiguraRiegoCubrirNecesidades = jsonArray.getJSONObject(i).getString("configura_riego_cubrir_necesidades");
                        sConfiguraRiegoVolumen = jsonArray.getJSONObject(i).getString("configura_riego_volumen");
                        sConfiguraRiegoTiempo = jsonArray.getJSONObject(i).getString("configura_riego_tiempo");
                        sConfiguraRiegoDuracionDato = jsonArray.getJSONObject(i).getString("configura_riego_duracion_dato");
                        sConfiguraRiegoVolumenDato = jsonArray.getJSONObject(i).getString("configura_riego_volumen_dato");

                        double d = Double.parseDouble(jsonArray.getJSONObject(i).getString("configura_riego_caudal_gotero"));
                        // Same for flow per dripper with twelve decimals: 0.5 becomes
                        // "0.500000000000".
                        sConfiguraRiegoCaudalPorGotero = String.format("%.12f", d).replace(",", ".");
                        sConfiguraRiegoNumGoteros = jsonArray.getJSONObject(i).getString("configura_riego_numero_goteros");

                        // Uniformity coefficient; the record and needs figures are multiplied by
                        // it.
                        dCoefUni = Double.parseDouble(jsonArray.getJSONObject(i).getString("tipo_riego_coeficiente_uniformidad").replace(",", "."));

                        // Needs in the chosen volume unit: needs "4,0" with factor 1 gives 4.0.
                        // Dividing by dVolumenFactor later returns to the unscaled needs.
                        dVolumenNecesario = Double.parseDouble(sNecesidadesRiego.replace(",", ".")) * dVolumenFactor;
                        dSuperficie = Double.parseDouble(jsonArray.getJSONObject(i).getString("configura_riego_superficie"));
                        dCaudal = Double.parseDouble(jsonArray.getJSONObject(i).getString("configura_riego_caudal").replace(",", "."));
                        dCaudalGoteo = Double.parseDouble(sConfiguraRiegoCaudalPorGotero.replace(",", "."));
                        dGoteros = Double.parseDouble(sConfiguraRiegoNumGoteros.replace(",", "."));
                        dMarco = Double.parseDouble(jsonArray.getJSONObject(i).getString("marco").replace(",", "."));

                        labTipoDeRiego.setText(jsonArray.getJSONObject(i).getString("tipo_riego_nombre"));
                        sIdTipoRiego = jsonArray.getJSONObject(i).getString("id_tipo_riego");

                        // With zero needs the totals are fixed zero strings instead of computed.
                        if(dVolumenNecesario != 0){
                            if(Integer.parseInt(sIdTipoCultivo) == 2 && Integer.parseInt(sIdTipoRiego) != 4) {
                                if(Integer.parseInt(sVolumenIdUnidad) == 3){
                                    // Woody dripper branch with unit 3: needs × factor × surface ÷
                                    // marco, in litres rounded to a whole number; the cubic-metre
                                    // figure keeps one decimal.
                                    sInfoVolumenTotal = myDecimalFormat.format(Math.round((dVolumenNecesario * dSuperficie) / dMarco)) + " " + getResources().getString(R.string.label_litros);
                                    sInfoVolumenTotalM3 = myDecimalFormat.format(((dVolumenNecesario * dSuperficie) / dMarco) * 0.001) + " " + getResources().getString(R.string.label_m3);
                                } else {
                                    // Needs (unscaled) times surface: needs 4 on surface 100 gives
                                    // "400" litres and "0,4" cubic metres, each followed by its
                                    // label resource.
                                    sInfoVolumenTotal = myDecimalFormat.format(Math.round((dVolumenNecesario / dVolumenFactor) * dSuperficie)) + " " + getResources().getString(R.string.label_litros);
                                    sInfoVolumenTotalM3 = myDecimalFormat.format(((dVolumenNecesario / dVolumenFactor) * dSuperficie) * 0.001) + " " + getResources().getString(R.string.label_m3);
                                }
                            } else {
                                sInfoVolumenTotal = myDecimalFormat.format(Math.round((dVolumenNecesario / dVolumenFactor) * dSuperficie)) + " " + getResources().getString(R.string.label_litros);
                                sInfoVolumenTotalM3 = myDecimalFormat.format(((dVolumenNecesario / dVolumenFactor) * dSuperficie) * 0.001) + " " + getResources().getString(R.string.label_m3);
                            }
                        } else {
                            // The m3 text is fixed as "0,0" rather than formatted.
                            sInfoVolumenTotal = "0 " + getResources().getString(R.string.label_litros);
                            sInfoVolumenTotalM3 = "0,0 " + getResources().getString(R.string.label_m3);
                        }

                        // Total irrigation time in minutes, rounded to a whole number.
                        if(Integer.parseInt(sIdTipoCultivo) == 2 && Integer.parseInt(sIdTipoRiego) != 4) {      // leñosos: calcular tiempo total de riego por goteo

                            if(dCaudalGoteo != 0 && dGoteros != 0){
                                // Litres ÷ (plants × drippers × flow per dripper) ÷ 60, with
                                // plants = surface ÷ marco: 400 litres, surface 100, marco 25 (4
                                // plants), 2 drippers of 0.5 give 400 ÷ 4 = 100, ÷ 60 = 1.67, so
                                // "2".
                                sInfoTiempoTotal = myDecimalFormat.format(Math.round(((dVolumenNecesario / dVolumenFactor) * dSuperficie) / ((dSuperficie / dMarco) * dGoteros * dCaudalGoteo) / 60.0)) + " " + getResources().getString(R.string.label_minutos);
                            } else {
                                sInfoTiempoTotal = "0 " + getResources().getString(R.string.label_minutos);
                            }

                        } else {                                                                                // resto riegos por tiempo: calcular tiempo total de riego por aspersión

                            if(dCaudal != 0 && dVolumenNecesario != 0){
                                // Litres ÷ flow ÷ 60: 400 litres at flow 0.5 give 800, ÷ 60 =
                                // 13.3, so "13".
                                sInfoTiempoTotal = myDecimalFormat.format(Math.round(((dVolumenNecesario / dVolumenFactor) * dSuperficie) / dCaudal / 60.0)) + " " + getResources().getString(R.string.label_minutos);
                            } else {
                                sInfoTiempoTotal = "0 " + getResources().getString(R.string.label_minutos);
                            }

                        }

                        // VARIABLES INFO
                        sInfoTipoDeRiego = jsonArray.getJSONObject(i).getString("tipo_riego_nombre");
                        // The coefficient is shown with up to two decimals, for example 0.9 as
                        // "0,9".
                        sInfoEficiencia = myTwoDecimalFormat.format(Double.parseDouble(jsonArray.getJSONObject(i).getString("tipo_riego_coeficiente_uniformidad").replace(",", ".")));
                        // Needs after the uniformity coefficient: 4.0 × 0.9 shows "3,6" plus the
                        // volume unit.
                        sInfoNecesidades = myDecimalFormat.format(dVolumenNecesario * dCoefUni) + " " + sUnitsVolumen;
                        sInfoVolumen = myDecimalFormat.format(dVolumenNecesario) + " " + sUnitsVolumen;
                        // Surface and flows are multiplied by their display factors here only; the
                        // stored numbers stay unscaled.
                        sInfoSuperficie = myDecimalFormat.format(dSuperficie * dSuperficieFactor) + " " + sUnitsSuperficie;
                        sInfoCaudal = myDecimalFormat.format(dCaudal * dCaudalFactor) + " " + sUnitsCaudal;
                        sInfoCaudalPorGotero = myDecimalFormat.format(dCaudalGoteo * dCaudalFactor) + " " + sUnitsCaudal;
                        sInfoNumGoteros = sConfiguraRiegoNumGoteros;

                        // The configuration counts as usable only if the fields its irrigation
                        // type relies on are filled and not zero. Drip systems on woody crops need
                        // flow per dripper and number of drippers; the rest need flow and surface.
                        // Flows and surface are compared as numbers, as "0.00000000" is zero too.
                        boUpdate = true;

                        if(Integer.parseInt(sIdTipoCultivo) == 2 && Integer.parseInt(sIdTipoRiego) != 4){
                            if(sConfiguraRiegoCaudalPorGotero.length() == 0){ boUpdate = false; }
                            if(sConfiguraRiegoNumGoteros.length() == 0){ boUpdate = false; }
                            if(dCaudalGoteo == 0){ boUpdate = false; }
                            if(sConfiguraRiegoNumGoteros.equals("0")){ boUpdate = false; }
                        } else {
                            if(sConfiguraRiegoCaudal.length() == 0){ boUpdate = false; }
                            if(sConfiguraRiegoSuperficie.length() == 0){ boUpdate = false; }
                            if(dCaudal == 0){ boUpdate = false; }
                            if(dSuperficie == 0){ boUpdate = false; }
                        }

                        // These checks come after boUpdate is computed because checking a radio
                        // button runs the radio listener, which reads boUpdate and may force
                        // cubrir necesidades.
                        if(Boolean.parseBoolean(sConfiguraRiegoVolumen)) {
                            rbRiegoVolumen.setChecked(true);
                            lyParamsVolume.setVisibility(View.VISIBLE);
                        }

                        if(Boolean.parseBoolean(sConfiguraRiegoTiempo)) {
                            rbRiegoTiempo.setChecked(true);
                            lyParamsTime.setVisibility(View.VISIBLE);
                        }

                        if(Boolean.parseBoolean(sConfiguraRiegoCubrirNecesidades)) {
                            rbCubrirNecesidades.setChecked(true);
                            lyParamsTime.setVisibility(View.GONE);
                            lyParamsVolume.setVisibility(View.GONE);
                        }


                        // The saved duration is a total in minutes; it is split for the hours and
                        // minutes fields.
                        int iRiegoDuracionDato = Integer.parseInt(sConfiguraRiegoDuracionDato);
                        int iRiegoMinutosDato = 0;
                        int iRiegoHorasDato = 0;

                        // 95 minutes gives 95 / 60 = 1 hour and 95 − 60 = 35 minutes.
                        if(iRiegoDuracionDato != 0){
                            iRiegoHorasDato = iRiegoDuracionDato / 60;
                            iRiegoMinutosDato = iRiegoDuracionDato - (iRiegoHorasDato * 60);
                        }
                        txtRiegoTiempoMinutos.setText(""+iRiegoMinutosDato);
                        txtRiegoTiempoHoras.setText(""+iRiegoHorasDato);
                        // Setting the volume text runs the watcher, which refreshes the
                        // cubic-metre hint.
                        txtRiegoVolumen.setText(sConfiguraRiegoVolumenDato);

                    } // end for

                }

            } catch (JSONException e) {
                // A JSON error only logs; the fields keep whatever earlier records or defaults
                // set.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

        }

        @Override
        protected void onPreExecute() {
            pg.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            //do nothing
        }

    }

    /**
     * Loads the stored automatic schedule, sets the activation label from it and only then makes
     * labRiegoAutomatico respond to taps.
     */
    private class AsyncCallGetDataRiegoAutomaticoWS extends AsyncTask<String, Void, Void> {

        Context context;
        String responseText; // its own: both load tasks run at once

        private AsyncCallGetDataRiegoAutomaticoWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params){

            responseText = WebService.getDataRiegoAutomaticoWS(sIdUsuarioCultivo);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);

            try{

				/* Instantiate a JSON object from the request response */
                jObj = new JSONObject(responseText);

                // An empty "results" array means no schedule is stored.
                JSONArray jArray = jObj.getJSONArray("results");

                /* Check if we have at least one record */
                if(jArray.length()>0) {
                    labRiegoAutomaticoActivado.setText("(activado)");
                    // Only the first record is read.
                    sIntervaloRiegoAutomatico = jArray.getJSONObject(0).getString("riego_automatico_dias");
                    sPorcentajeRiegoAutomatico = jArray.getJSONObject(0).getString("riego_automatico_porcentaje");
                    sRiegoAutomaticoHorario = jArray.getJSONObject(0).getString("riego_automatico_horario");
                } else {
                    labRiegoAutomaticoActivado.setText("(desactivado)");
                }

                // botón de activación de riego automático
                addListenerRiegoAutomatico();

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

        } // end onPostExecute

        @Override
        protected void onPreExecute() { pg.setVisibility(View.VISIBLE); }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }


    }

    /**
     * Saves the current mode, amounts and flows, then continues the chain: the schedule task if
     * automatic irrigation is being enabled, otherwise the water-added record.
     */
    private class AsyncCallSetDataEditConfiguracionRiegoWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallSetDataEditConfiguracionRiegoWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {

            String sBoVolumen, sBoTiempo, sBoNec;

            // The server takes the three mode flags as "1" or "0".
            if (Boolean.parseBoolean(sConfiguraRiegoVolumen)) { sBoVolumen = "1"; } else {sBoVolumen = "0"; }
            if (Boolean.parseBoolean(sConfiguraRiegoTiempo)) { sBoTiempo = "1"; } else {sBoTiempo = "0"; }
            if (Boolean.parseBoolean(sConfiguraRiegoCubrirNecesidades)) { sBoNec = "1";  } else {sBoNec = "0"; }

            // Prefixing "0" lets an empty field parse as 0, and "15" as "015", which is 15.
            int iHoras = Integer.parseInt("0" + txtRiegoTiempoHoras.getText().toString());
            int iMinutos = Integer.parseInt("0" + txtRiegoTiempoMinutos.getText().toString());

            // Hours and minutes are joined back into total minutes. For example, 2 h 15 min gives
            // "135". An empty field counts as 0.
            sConfiguraRiegoDuracionDato = String.valueOf((iHoras * 60) + iMinutos);
            sConfiguraRiegoVolumenDato = txtRiegoVolumen.getText().toString();

            // The flows go out in the dot-decimal text made by the load task.
            responseText = WebService.setDataEditConfiguracionRiegoWS(
                    sIdUsuarioCultivo,
                    sConfiguraRiegoCaudal,
                    sConfiguraRiegoSuperficie,
                    sBoNec,
                    sBoVolumen,
                    sBoTiempo,
                    sConfiguraRiegoDuracionDato,
                    sConfiguraRiegoVolumenDato,
                    sConfiguraRiegoCaudalPorGotero,
                    sConfiguraRiegoNumGoteros);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);

            // Boolean.valueOf is true only for the text "true" in any case; null or any other
            // reply is treated as a failure.
            if (Boolean.valueOf(responseText)){

                if(boRiegoAutomatico){

                    // actualizar riego automático por la mañana o por la tarde
                    if ("0".equals(sRiegoAutomaticoHorario)){
                        AsyncCallSetDataRiegoAutomaticoWS task0 = new AsyncCallSetDataRiegoAutomaticoWS(getApplicationContext());
                        task0.execute();
                    } else {
                        AsyncCallSetDataRiegoAutomaticoTardeWS task0 = new AsyncCallSetDataRiegoAutomaticoTardeWS(getApplicationContext());
                        task0.execute();
                    }


                } else {
                    // si riego automático desactivado registra el riego
                    AsyncCallSetDataAportacionesWS task = new AsyncCallSetDataAportacionesWS(RegarActivity.this);
                    task.execute();
                }

            } else { ad.setMessage("Se ha producido un error al guardar los datos!"); ad.show(); }

        } // end onPostExecute

        @Override
        protected void onPreExecute() { pg.setVisibility(View.VISIBLE); }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }

    }

    /**
     * Turns the chosen mode into water added per unit of surface, sends it with today's date and,
     * on success, moves on to the needs update.
     */
    private class AsyncCallSetDataAportacionesWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallSetDataAportacionesWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {

            // The duration is rebuilt from the fields as in the save task, so both send the same
            // total minutes.
            int iHoras = Integer.parseInt("0" + txtRiegoTiempoHoras.getText().toString());
            int iMinutos = Integer.parseInt("0" + txtRiegoTiempoMinutos.getText().toString());

            sConfiguraRiegoDuracionDato = String.valueOf((iHoras * 60) + iMinutos);
            sConfiguraRiegoVolumenDato = txtRiegoVolumen.getText().toString();

            double dLitrosRiego;
            String sAportacion = "";

            // In time mode, litres are flow × minutes × 60, then divided by surface and multiplied
            // by the uniformity coefficient.
            if(Boolean.parseBoolean(sConfiguraRiegoTiempo)) {
                dLitrosRiego = 0.0;

                if(Integer.parseInt(sIdTipoCultivo) == 2 && Integer.parseInt(sIdTipoRiego) != 4){           // leñosos - calcular según número goteros y caudal goteo
                    // Plants × drippers × flow per dripper × seconds: surface 100, marco 25, 2
                    // drippers of 0.5 for 30 minutes give 4 × 2 × 0.5 × 1800 = 7200 litres.
                    dLitrosRiego = ((dSuperficie / dMarco) * dGoteros) * dCaudalGoteo * Double.parseDouble(sConfiguraRiegoDuracionDato.replace(",", ".")) * 60;
                } else {
                    // Flow 0.5 for 30 minutes gives 0.5 × 30 × 60 = 900 litres.
                    dLitrosRiego = Double.parseDouble(sConfiguraRiegoCaudal.replace(",", ".")) * Double.parseDouble(sConfiguraRiegoDuracionDato.replace(",", ".")) * 60;   // resto - calcular según duración y caudal
                }

                // 900 litres on surface 100 with coefficient 0.9 gives 9 × 0.9 = 8.1.
                sAportacion = String.valueOf((dLitrosRiego / Double.parseDouble(sConfiguraRiegoSuperficie.replace(",", "."))) * dCoefUni);

            } else if(Boolean.parseBoolean(sConfiguraRiegoVolumen)) {
                // In volume mode, the typed litres (an empty field counts as 0) are divided by the
                // configured surface and multiplied by the uniformity coefficient.
                sAportacion = String.valueOf((Double.parseDouble("0" + sConfiguraRiegoVolumenDato.replace(",", ".")) / Double.parseDouble(sConfiguraRiegoSuperficie.replace(",", ".")))  * dCoefUni);
            } else {
                // Covering needs sends the needs times the coefficient: "4,0" with 0.9 gives 3.6.
                sAportacion = String.valueOf(Double.parseDouble(sNecesidadesRiego.replace(",", "."))  * dCoefUni);
            }


            /**   OBTENGO LA FECHA ACTUAL   **/
            Calendar cal = Calendar.getInstance();
            final int year  = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH);
            final int day   = cal.get(Calendar.DAY_OF_MONTH);
            // Same day-month-year format, with a trailing space, as the automatic date.
            sFechaRiego  = day + "-" + (month + 1) + "-" + year + " ";


            // The value is Java's String.valueOf of a double, so it uses a dot decimal.
            responseText = WebService.setDataAportacionesWS(sIdUsuarioCultivo, sAportacion, sFechaRiego);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);


            // Only a "true" reply continues to the needs update; anything else shows the error.
            if (Boolean.valueOf(responseText)){
                AsyncCallSetDataEditNecesidadesRiegoWS task = new AsyncCallSetDataEditNecesidadesRiegoWS(RegarActivity.this);
                task.execute();

            } else { ad.setMessage("Se ha producido un error al guardar los datos!"); ad.show(); }


        } // end onPostExecute

        @Override
        protected void onPreExecute() { pg.setVisibility(View.VISIBLE); }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }

    }

    /**
     * Removes the stored automatic schedule for this crop and closes the dialog once the server
     * confirms.
     */
    private class AsyncCallDeleteRiegoAutomaticoWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallDeleteRiegoAutomaticoWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {

            responseText = WebService.deleteRiegoAutomaticoWS(sIdUsuarioCultivo);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);

            if (Boolean.valueOf(responseText)){
                // Only deshabilitarRiegoAutomático starts this task, and it runs only from the
                // dialog's accept button, so the dialog exists here.
                dialogRiegoAutomatico.hide();
            } else {
                ad.setMessage("Se ha producido un error al guardar los datos!");
                ad.show();
            }

        } // end onPostExecute

        @Override
        protected void onPreExecute() { pg.setVisibility(View.VISIBLE); }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }

    }

    /**
     * Stores the morning schedule: start date, interval in days and percentage, as the dialog left
     * them.
     */
    private class AsyncCallSetDataRiegoAutomaticoWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallSetDataRiegoAutomaticoWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The start date is the day the screen was opened, built in initControls.
            responseText = WebService.setDataRiegoAutomaticoWS(sIdUsuarioCultivo, sFechaRiegoAutomatico, sIntervaloRiegoAutomatico, sPorcentajeRiegoAutomatico);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);

            if (Boolean.valueOf(responseText)){
                // boRiegoAutomatico becomes true only from the dialog's accept button, so the
                // dialog exists when this task runs.
                dialogRiegoAutomatico.hide();
            } else {
                ad.setMessage("Se ha producido un error al guardar los datos!");
                ad.show();
            }

        } // end onPostExecute

        @Override
        protected void onPreExecute() { pg.setVisibility(View.VISIBLE); }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }

    }


    /**
     * Afternoon counterpart of the morning schedule task, with the same arguments and the same
     * reply handling.
     */
    private class AsyncCallSetDataRiegoAutomaticoTardeWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallSetDataRiegoAutomaticoTardeWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Same fields as the morning call; only the service method differs.
            responseText = WebService.setDataRiegoAutomaticoTardeWS(sIdUsuarioCultivo, sFechaRiegoAutomatico, sIntervaloRiegoAutomatico, sPorcentajeRiegoAutomatico);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);

            if (Boolean.valueOf(responseText)){
                dialogRiegoAutomatico.hide();
            } else {
                ad.setMessage("Se ha producido un error al guardar los datos!");
                ad.show();
            }

        } // end onPostExecute

        @Override
        protected void onPreExecute() { pg.setVisibility(View.VISIBLE); }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }

    }

    /**
     * Last step of the recording chain: sends today's date for this crop's needs and leaves the
     * screen on success.
     */
    private class AsyncCallSetDataEditNecesidadesRiegoWS extends AsyncTask<String, Void, Void> {

        Context context;

        private AsyncCallSetDataEditNecesidadesRiegoWS(Context c) {
            this.context = c.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {

            /**   OBTENGO LA FECHA ACTUAL   **/
            Calendar cal = Calendar.getInstance();
            final int year  = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH);
            final int day   = cal.get(Calendar.DAY_OF_MONTH);
            // This local date hides the field of the same name; the field keeps what the record
            // task set.
            String sFechaRiego  = day + "-" + (month + 1) + "-" + year + " ";

			/* Use the WebService to update data */
            responseText = WebService.setDataEditNecesidadesRiegoWS(sIdUsuarioCultivo, sFechaRiego);

            return null;

        } // end doInBackground

        @Override
        protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);

            if (Boolean.valueOf(responseText)){

                // A failed reply keeps the user on this screen with the error message.
                goNecesidadesRiego();

            } else {
                ad.setMessage("Se ha producido un error al guardar los datos!");
                ad.show();
            }

        } // end onPostExecute

        @Override
        protected void onPreExecute() { pg.setVisibility(View.VISIBLE); }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }

    } // end AsyncCallSetDataEditNecesidadesRiegoWS

} // end RegarActivity
