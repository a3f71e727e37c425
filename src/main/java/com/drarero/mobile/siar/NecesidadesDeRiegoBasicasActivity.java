/*
 * Shows a crop's basic irrigation need from a web service, either for one chosen day or summed
 * over the Monday-to-Sunday week that holds that day. onCreate reads the crop identifiers from the
 * launching Intent's extras, and initControls wires the views, sets today as the selected date and
 * starts the first background load. The calendar dialog fills the shared fields sFechaSel and
 * sWeekDates, the radio group sets nTipo, and accepting the dialog starts a new load.
 * onPostExecute then reads those fields on the UI thread to decide which records count. Two other
 * screens are opened with Intents that carry the same identifiers plus coordinates copied from the
 * incoming Intent.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NecesidadesDeRiegoBasicasActivity extends Activity {

    /**
     * Crop data read from the launching Intent's extras, and each stays null when that Intent has
     * no extras. The image name picks the drawable, and the identifiers are passed on to the next
     * screens.
     */
    private String sIdUsuarioCultivo;
    private String sCultivo;
    private String sIdMunicipio;
    private String sImageCultivo;
    private String sIdTipoCultivo;
    private TextView labUnits;

    private TextView labelFechaNecBasicas;
    private TextView txtNecesidadesHidriHoy;
    private TextView txtDatoNecesidadesHidriHoy;
    private Context ctx;
    private ImageView imgCultivo;
    private ImageView imgCalendar;

    private AlertDialog ad;
    ProgressBar pg;
    private TextView txtFechaNecBasicas;

    Typeface tf;
    private RadioGroup rgTipoDato;
    private RadioButton rbDiarios;
    private RadioButton rbSemanales;
    /**
     * 0 means daily and 1 means weekly. Only the radio listener changes it, and only onPostExecute
     * reads it, so a new choice shows up on the next load.
     */
    private int nTipo = 0;
    private CalendarView calendar;
    private Button btnCalendarAccept;
    /**
     * The selected date as dd/MM/yyyy. In daily mode it is compared as plain text with each
     * record's date field, so its format must match the server's exactly.
     */
    private String sFechaSel = "";
    /**
     * Parts of the picked date. They are unpadded while the week is built and are padded to two
     * digits just before sFechaSel is assembled.
     */
    private String sDaySel;
    private String sMonthSel;
    private String sYearSel;
    /**
     * Seven dd/MM/yyyy strings, with index 0 the Monday and index 6 the Sunday of the selected
     * week. Weekly mode sums the records whose date equals any of them.
     */
    private String[] sWeekDates = new String[7];
    /**
     * Cleared each time the dialog opens and set by the date listener. It tells the accept button
     * whether it must build the week from today itself.
     */
    private Boolean boDateChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_necesidades_riego_basicas);

        // The application context used for the drawable lookup and for starting the detail screen.
        ctx = getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sCultivo = bundle.getString("CULTIVO");
            sIdUsuarioCultivo = bundle.getString("ID_USUARIO_CULTIVO");
            sIdMunicipio = bundle.getString("ID_MUNICIPIO");
            sImageCultivo = bundle.getString("IMAGE_CULTIVO");
            sIdTipoCultivo = bundle.getString("ID_TIPO_CULTIVO");
        }

        // Must run after the extras are read, because it uses sImageCultivo and sCultivo at once.
        initControls();
    }

    private void initControls() {
        pg = (ProgressBar) findViewById(R.id.progressBar1);
        // One dialog is created here and reused later to show the observation text of each load.
        ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(true);

        tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

        // **** IMAGE CULTIVO -----------------------
        imgCultivo = (ImageView) findViewById(R.id.cultivoPhoto);
        // Turns the drawable name from the extras into a resource id at runtime. getIdentifier
        // returns 0 when no drawable has that name.
        int id = ctx.getResources().getIdentifier(sImageCultivo, "drawable", ctx.getPackageName());
        imgCultivo.setImageResource(id);

        TextView txtCultivo = (TextView) findViewById(R.id.name);
        txtCultivo.setText(sCultivo);
        txtNecesidadesHidriHoy = (TextView) findViewById(R.id.necesidadesHidriHoy);
        txtNecesidadesHidriHoy.setText(getString(R.string.textNecesidadesHidri));

        txtDatoNecesidadesHidriHoy = (TextView) findViewById(R.id.datoNecesidadesHidriHoy);
        txtFechaNecBasicas = (TextView) findViewById(R.id.txtFechaNecBasicas);
        rbSemanales = (RadioButton) findViewById(R.id.rbNecSemanal);
        rbDiarios = (RadioButton) findViewById(R.id.rbNecDiario);
        rgTipoDato = (RadioGroup) findViewById(R.id.rgFecha);
        imgCalendar = (ImageView) findViewById(R.id.imgCalendar);

        // Only updates nTipo. The displayed figure is not recomputed until the next load.
        rgTipoDato.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbDiarios.isChecked()) {
                    nTipo = 0;
                } else if (rbSemanales.isChecked()) {
                    nTipo = 1;
                }
            }
        });


        // The slots start as empty strings because onPostExecute calls toString on every slot in
        // weekly mode, and null slots would throw there.
        sWeekDates[0] = "";
        sWeekDates[1] = "";
        sWeekDates[2] = "";
        sWeekDates[3] = "";
        sWeekDates[4] = "";
        sWeekDates[5] = "";
        sWeekDates[6] = "";

        // The button and the text beneath it both open the same detailed screen.
        Button btnSeguimientoDiario = (Button) findViewById(R.id.btnSeguimientoDiario);
        btnSeguimientoDiario.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goNecesidadesHidricas();
            }
        });

        addListenerCalendar();

        TextView txtSeguimientoDiario = (TextView) findViewById(R.id.textSeguimientoDiario);
        txtSeguimientoDiario.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                goNecesidadesHidricas();
            }
        });
        labUnits = (TextView) findViewById(R.id.labUnits);
        labelFechaNecBasicas = (TextView) findViewById(R.id.labelFechaNecBasicas);
        labelFechaNecBasicas.setTypeface(tf);
        labUnits.setTypeface(tf);

        txtCultivo.setTypeface(tf);
        txtNecesidadesHidriHoy.setTypeface(tf);
        txtDatoNecesidadesHidriHoy.setTypeface(tf);
        txtFechaNecBasicas.setTypeface(tf);
        txtSeguimientoDiario.setTypeface(tf);

        rbSemanales.setTypeface(tf);
        rbDiarios.setTypeface(tf);

        // Fecha actual
        final Calendar c = Calendar.getInstance();
        // Uses the same dd/MM/yyyy pattern that the week strings and the record comparison use.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        sFechaSel = formatter.format(c.getTime());

        //Get data
        AsyncCallGetDataNecesidadesBasicas task = new AsyncCallGetDataNecesidadesBasicas(getApplicationContext());
        task.execute();

    }

    /**
     * Opens the detailed needs screen with the five crop values and the COORDX/COORDY extras of
     * the Intent that opened this screen.
     */
    public void goNecesidadesHidricas() {
        Intent detail = new Intent(ctx, NecesidadesDeRiegoActivity.class);
        detail.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
        detail.putExtra("CULTIVO", sCultivo);
        detail.putExtra("ID_MUNICIPIO", sIdMunicipio);
        detail.putExtra("IMAGE_CULTIVO", sImageCultivo);
        detail.putExtra("ID_TIPO_CULTIVO", sIdTipoCultivo);
        detail.putExtra("COORDX", getIntent().getStringExtra("COORDX"));
        detail.putExtra("COORDY", getIntent().getStringExtra("COORDY"));
        // If the target activity is already in the task, the activities above it are closed and
        // that instance comes to the front.
        detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(detail);
    }

    /**
     * Returns to the user's crop list. CLEAR_TOP closes any screens stacked above an existing list
     * instance.
     */
    public void goList() {
        Intent detail = new Intent(this, CultivosUserListActivity.class);
        detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(detail);
    }

    /**
     * Opens the crop edit screen with only the two identifiers and the forwarded coordinates, and
     * sets FLAG_ACTIVITY_NEW_TASK on it.
     */
    public void goEdit(View view) {
        Intent intent = new Intent(this, EditCropActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
        intent.putExtra("ID_TIPO_CULTIVO", sIdTipoCultivo);
        intent.putExtra("COORDX", getIntent().getStringExtra("COORDX"));
        intent.putExtra("COORDY", getIntent().getStringExtra("COORDY"));
        startActivity(intent);
    }

    /**
     * Nothing reloads on resume, so the data stays as it was after the last load.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each tap on the calendar icon builds a new dialog, with its own CalendarView and listeners.
     */
    public void addListenerCalendar() {

        imgCalendar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The flag resets on every opening, so accepting without touching the calendar
                // falls back to today.
                boDateChanged = false;
                final Dialog dialog = new Dialog(NecesidadesDeRiegoBasicasActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_calendar);

                // Custom Calendar -------------------------------
                calendar = (CalendarView) dialog.findViewById(R.id.calendar);
                calendar.setShowWeekNumber(false);
                // Starting the weeks on Monday matches the order of sWeekDates, which runs Monday
                // to Sunday.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);

                calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                        boDateChanged = true;

                        // add one cause the date starts with 0
                        sDaySel = String.valueOf(dayOfMonth);
                        sMonthSel = String.valueOf(month + 1);
                        sYearSel = String.valueOf(year);

                        // sSelectedMonth and sSelectedYear hold the month and year of the week's
                        // Monday. They can move to the previous month below and to the next month
                        // in the loop.
                        String sSelectedMonth = sMonthSel;
                        if (sSelectedMonth.length() == 1) {
                            sSelectedMonth = "0" + sMonthSel;
                        }

                        String sSelectedYear = sYearSel;

                        Calendar calselected = Calendar.getInstance();
                        // month is still 0-based here, as CalendarView reports it.
                        calselected.set(year, month, dayOfMonth);
                        int dow = calselected.get(Calendar.DAY_OF_WEEK);

                        // Calendar numbers days from SUNDAY = 1, so dow - Calendar.MONDAY is how many
                        // days the picked day lies after Monday. For Wednesday the 10th, dow = 4, the
                        // offset is 2 and the week starts on the 8th.
                        int weekDayToBeginTheWeek = dow - Calendar.MONDAY;
                        // The number of days in the picked month. It becomes the previous month's
                        // length if the Monday falls there.
                        int dom = calselected.getActualMaximum(Calendar.DAY_OF_MONTH);
                        // The day-of-month of the week's Monday. It is 0 or negative when that
                        // Monday belongs to the previous month.
                        int dowmDayToBeginTheWeek = dayOfMonth - weekDayToBeginTheWeek;

                        // Sunday has DAY_OF_WEEK 1, so the general formula would give the next
                        // day. Subtracting 6 instead gives the Monday before, so Sunday the 14th
                        // yields the 8th.
                        if (dow == Calendar.SUNDAY) {
                            dowmDayToBeginTheWeek = dayOfMonth - 6;
                        }

                        // The Monday falls in the previous month. Calendar's lenient default turns
                        // month -1 into December of the year before. Example: Wednesday 2 March
                        // 2022 gives 0, February's length 28 is added, and the Monday is
                        // 28/02/2022.
                        if ((dowmDayToBeginTheWeek) < 1) {
                            month = month - 1;
                            calselected.set(year, month, dayOfMonth);
                            dom = calselected.getActualMaximum(Calendar.DAY_OF_MONTH);
                            sSelectedMonth = String.valueOf(calselected.get(Calendar.MONTH) + 1);
                            if (calselected.get(Calendar.MONTH) < 9) {
                                sSelectedMonth = "0" + (calselected.get(Calendar.MONTH) + 1);
                            }

                            sSelectedYear = String.valueOf(calselected.get(Calendar.YEAR));

                            dowmDayToBeginTheWeek = dowmDayToBeginTheWeek + dom;
                        }

                        // Builds the seven dates in order. Once a day passes the month's length,
                        // the month moves forward one time, wrapping 12 to 01 with the year
                        // advanced, and days restart at 1. From 28/02/2022 this gives 28/02, then
                        // 01/03 through 06/03/2022.
                        int nDom = 1;
                        Boolean bChangeMonth = false;
                        for (int i = 0; i < 7; i++) {
                            if ((dowmDayToBeginTheWeek + i) > dom) {
                                if (!bChangeMonth) {
                                    bChangeMonth = true;
                                    // parseInt drops the leading zero ("02" becomes 2), so the
                                    // result is padded again below.
                                    sSelectedMonth = String.valueOf(Integer.parseInt(sSelectedMonth) + 1);
                                    if (Integer.parseInt(sSelectedMonth) > 12) {
                                        sSelectedMonth = "01";
                                        sSelectedYear = String.valueOf(Integer.parseInt(sSelectedYear) + 1);
                                    }
                                    if (sSelectedMonth.length() == 1) {
                                        sSelectedMonth = "0" + sSelectedMonth;
                                    }
                                }

                                String sDayWeek = String.valueOf(nDom);

                                if (nDom < 10) {
                                    sDayWeek = "0" + nDom;
                                }
                                sWeekDates[i] = sDayWeek + "/" + sSelectedMonth + "/" + sSelectedYear;
                                nDom++;
                            } else {
                                String sDayWeek = String.valueOf(dowmDayToBeginTheWeek + i);
                                if ((dowmDayToBeginTheWeek + i) < 10) {
                                    sDayWeek = "0" + (dowmDayToBeginTheWeek + i);
                                }
                                sWeekDates[i] = sDayWeek + "/" + sSelectedMonth + "/" + sSelectedYear;

                            }
                        }

                        if (sDaySel.length() == 1) {
                            sDaySel = "0" + sDaySel;
                        }
                        if (sMonthSel.length() == 1) {
                            sMonthSel = "0" + sMonthSel;
                        }
                        // This is the exact picked day that daily mode looks up, as opposed to the
                        // week built above.
                        sFechaSel = sDaySel + "/" + sMonthSel + "/" + sYearSel;
                    }
                });

                btnCalendarAccept = (Button) dialog.findViewById(R.id.btnCalendarAceptar);
                btnCalendarAccept.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // No day was picked. The same week computation runs for today, with the
                        // values taken back out of the formatted string.
                        if (!boDateChanged) {
                            final Calendar c = Calendar.getInstance();
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            sFechaSel = formatter.format(c.getTime());

                            // The fixed positions rely on the dd/MM/yyyy pattern: day at 0-2,
                            // month at 3-5, year at 6-10.
                            int nSelectedDay = Integer.parseInt(sFechaSel.substring(0, 2));
                            int nSelectedMonth = Integer.parseInt(sFechaSel.substring(3, 5));
                            int nSelectedYear = Integer.parseInt(sFechaSel.substring(6, 10));

                            sDaySel = String.valueOf(nSelectedDay);
                            sMonthSel = String.valueOf(nSelectedMonth);
                            sYearSel = String.valueOf(nSelectedYear);

                            String sSelectedMonth = sMonthSel;
                            if (sSelectedMonth.length() == 1) {
                                sSelectedMonth = "0" + sMonthSel;
                            }

                            String sSelectedYear = sYearSel;

                            // c still holds the current time, so dow and dom refer to today.
                            int dow = c.get(Calendar.DAY_OF_WEEK);

                            int weekDayToBeginTheWeek = dow - Calendar.MONDAY;
                            int dom = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                            int dowmDayToBeginTheWeek = nSelectedDay - weekDayToBeginTheWeek;

                            if (dow == Calendar.SUNDAY) {
                                dowmDayToBeginTheWeek = nSelectedDay - 6;
                            }

                            if ((dowmDayToBeginTheWeek) < 1) {
                                // nSelectedMonth is 1-based; step back to the previous month's 0-based index
                                nSelectedMonth = nSelectedMonth - 2;
                                // A January date gives month -1 here, and lenient Calendar turns
                                // that into December of the previous year.
                                c.set(nSelectedYear, nSelectedMonth, nSelectedDay);
                                dom = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                                sSelectedMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
                                if (c.get(Calendar.MONTH) < 9) {
                                    sSelectedMonth = "0" + (c.get(Calendar.MONTH) + 1);
                                }
                                sSelectedYear = String.valueOf(c.get(Calendar.YEAR));
                                dowmDayToBeginTheWeek = dowmDayToBeginTheWeek + dom;
                            }

                            int nDom = 1;
                            Boolean bChangeMonth = false;
                            for (int i = 0; i < 7; i++) {
                                if ((dowmDayToBeginTheWeek + i) > dom) {
                                    if (!bChangeMonth) {
                                        bChangeMonth = true;
                                        sSelectedMonth = String.valueOf(Integer.parseInt(sSelectedMonth) + 1);
                                        if (Integer.parseInt(sSelectedMonth) > 12) {
                                            sSelectedMonth = "01";
                                            sSelectedYear = String.valueOf(Integer.parseInt(sSelectedYear) + 1);
                                        }
                                        if (sSelectedMonth.length() == 1) {
                                            sSelectedMonth = "0" + sSelectedMonth;
                                        }
                                    }

                                    String sDayWeek = String.valueOf(nDom);

                                    if (nDom < 10) {
                                        sDayWeek = "0" + nDom;
                                    }
                                    sWeekDates[i] = sDayWeek + "/" + sSelectedMonth + "/" + sSelectedYear;
                                    nDom++;
                                } else {
                                    String sDayWeek = String.valueOf(dowmDayToBeginTheWeek + i);
                                    if ((dowmDayToBeginTheWeek + i) < 10) {
                                        sDayWeek = "0" + (dowmDayToBeginTheWeek + i);
                                    }
                                    sWeekDates[i] = sDayWeek + "/" + sSelectedMonth + "/" + sSelectedYear;

                                }
                            }
                        }

                        //Get data again
                        AsyncCallGetDataNecesidadesBasicas task = new AsyncCallGetDataNecesidadesBasicas(getApplicationContext());
                        task.execute();

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }


    /**
     * Fetches the crop's basic needs records off the UI thread, then parses them and fills the
     * views on the UI thread. The progress bar shows from onPreExecute until onPostExecute begins.
     */
    private class AsyncCallGetDataNecesidadesBasicas extends AsyncTask<String, Void, Void> {
        JSONObject jObj = null;
        String responseText;
        Context context;

        private AsyncCallGetDataNecesidadesBasicas(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs on a background thread. The raw response is kept in responseText for
            // onPostExecute to parse.
            responseText = WebService.getDataNecesidadesRiegoBasicasByUsuarioCultivoWS(sIdUsuarioCultivo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // The bar is hidden before parsing, so it is gone even when a JSONException is
                // caught below.
                pg.setVisibility(View.INVISIBLE);
                //Parse data
                jObj = new JSONObject(responseText);
                JSONArray results = jObj.getJSONArray("results");

                // dDato lives outside the record loop, so in weekly mode it builds up across
                // records. sObs and the unit label end up holding the last record's values.
                String sObs = "",sEtiqueta = "", sFormula = "";
                Double dDato = 0.0;

                // Sets the heading and date text for the mode. Weekly mode shows the range from
                // the Monday slot to the Sunday slot.
                switch (nTipo) {
                    case 0: //DIARIO
                        labelFechaNecBasicas.setText(getResources().getString(R.string.labelDiarioNecBasicas));
                        txtFechaNecBasicas.setText(sFechaSel);
                        break;
                    case 1: // SEMANAL
                        labelFechaNecBasicas.setText(getResources().getString(R.string.labelSemanaNecBasicas));

                        String dateLunes = sWeekDates[0];
                        String dateDomingo = sWeekDates[6];

                        txtFechaNecBasicas.setText(dateLunes + " - " + dateDomingo);
                        break;
                }

                // The figure and unit label are rewritten on every pass. What remains is dDato
                // multiplied by the last record's multiplier, shown with the last record's label.
                for (int i = 0; i < results.length(); i++) {

                    String sFecha = results.getJSONObject(i).getString("necesidades_riego_basica_fecha");
                    sEtiqueta = results.getJSONObject(i).getString("unidad_etiqueta");
                    sFormula = results.getJSONObject(i).getString("unidad_formula");

                    int idUnidad = Integer.parseInt(results.getJSONObject(i).getString("id_unidad_volumen"));

                    // For volume unit 3, the record's "marco" value is the multiplier instead of
                    // its unit formula.
                    if(idUnidad == 3){
                        sFormula = results.getJSONObject(i).getString("marco");
                    }

                    // Commas become dots so that Double.parseDouble accepts comma decimals such as
                    // "1,5".
                    Double dFormula = Double.parseDouble(sFormula.replace(",", "."));

                    switch (nTipo) {
                        case 0: //DIARIO
                            // Daily mode replaces dDato only on the record dated sFechaSel.
                            // Records with other dates keep whatever value was found earlier.
                            if (sFecha.toString().equalsIgnoreCase(sFechaSel)) {
                                dDato = Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));

                            }
                            break;
                        case 1: // SEMANAL

                            // Weekly mode adds the needs of every record whose date equals one of
                            // the seven slots. Records outside the week leave the sum unchanged.
                            if (sWeekDates[0].toString().equalsIgnoreCase(sFecha)) {
                                Log.i("SIAR", sWeekDates[0].toString());
                                dDato = dDato + Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));
                                Log.i("SIAR", results.getJSONObject(i).getString("necesidades_riego_basica_necesidades"));
                            } else if (sWeekDates[1].toString().equalsIgnoreCase(sFecha)) {
                                Log.i("SIAR", sWeekDates[1].toString());
                                dDato = dDato + Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));
                                Log.i("SIAR", results.getJSONObject(i).getString("necesidades_riego_basica_necesidades"));
                            } else if (sWeekDates[2].toString().equalsIgnoreCase(sFecha)) {
                                Log.i("SIAR", sWeekDates[2].toString());
                                dDato = dDato + Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));
                                Log.i("SIAR", results.getJSONObject(i).getString("necesidades_riego_basica_necesidades"));
                            } else if (sWeekDates[3].toString().equalsIgnoreCase(sFecha)) {
                                Log.i("SIAR", sWeekDates[3].toString());
                                dDato = dDato + Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));
                                Log.i("SIAR", results.getJSONObject(i).getString("necesidades_riego_basica_necesidades"));
                            } else if (sWeekDates[4].toString().equalsIgnoreCase(sFecha)) {
                                Log.i("SIAR", sWeekDates[4].toString());
                                dDato = dDato + Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));
                                Log.i("SIAR", results.getJSONObject(i).getString("necesidades_riego_basica_necesidades"));
                            } else if (sWeekDates[5].toString().equalsIgnoreCase(sFecha)) {
                                Log.i("SIAR", sWeekDates[5].toString());
                                dDato = dDato + Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));
                                Log.i("SIAR", results.getJSONObject(i).getString("necesidades_riego_basica_necesidades"));
                            } else if (sWeekDates[6].toString().equalsIgnoreCase(sFecha)) {
                                Log.i("SIAR", sWeekDates[6].toString());
                                dDato = dDato + Double.parseDouble(results.getJSONObject(i).getString("necesidades_riego_basica_necesidades").replace(",", "."));
                                Log.i("SIAR", results.getJSONObject(i).getString("necesidades_riego_basica_necesidades"));
                            }

                            break;
                    }

                    String precision = "#.#";
                    // "#.#" keeps at most one decimal and no grouping, using DecimalFormat's
                    // default half-even rounding. Example: needs 0,25 times formula 1 formats as
                    // 0.2 and is shown as "0,2".
                    DecimalFormat formateador = new DecimalFormat(precision);
                    String sResultado = formateador.format(dDato * dFormula).toString();
                    // Forces a comma decimal separator whatever separator the default locale
                    // produced.
                    sResultado = sResultado.replace(".", ",");

                    txtDatoNecesidadesHidriHoy.setText(sResultado);
                    labUnits.setText(sEtiqueta);

                    // Overwritten on each pass, so only the last record's observation reaches the
                    // check below.
                    sObs = results.getJSONObject(i).getString("necesidades_riego_basica_obs");

                }

                // The observation comes only from the last record, and the alert is shown only if
                // that text is not empty and the screen is still open.
                if (sObs.length() > 0 && !isFinishing()){
                    ad.setMessage(sObs);
                    ad.show();
                }

            } catch (JSONException e) {
                // A malformed response is only logged. The progress bar stays hidden and any
                // values already set remain on screen.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch, showing the bar that onPostExecute hides
            // again.
            pg.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
