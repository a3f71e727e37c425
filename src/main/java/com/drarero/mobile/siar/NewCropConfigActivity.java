/*
 * Lets the user choose a sowing date and check a crop's growth stages before moving on to the
 * irrigation screen. The chosen date goes to a background web-service call, whose first result
 * fills the four stage lengths and the crop coefficients. The stage total then decides whether the
 * stage-edit button shows and whether the user may continue. For municipalities whose code marks
 * them as Valencian, the cycle length in weeks is read from a bundled JSON asset, and the stage
 * days are rescaled to that length before all fields are forwarded to NewCropRiegoActivity.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCropConfigActivity extends Activity {

	/**
	 * Passed to showDialog by both date views; onCreateDialog answers only this id.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int CONFIG_DIALOG_ID = 998;
	private DatePicker dtDateSel;
	/**
	 * year, month and day hold the sowing date, starting at today. month is zero-based, as
	 * Calendar uses it; the date listener writes them and onPostExecute reads them.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	String responseText;
	/**
	 * Static, so it outlives this instance and holds the last parsed service response.
	 */
	static JSONObject jObj = null;
	private Button btnAceptar;
	private TextView labAceptar, labelSelFechaDeSiembra, tvDesarrollo,
			tvMedio, tvInicio, tvFin, tvFechaSiembra, tvFechaDeSiembra,
			tvCultivo, labEtapasDesarrollo;
	private Button btnEditConfigAccept, btnConfigEtapas;

	private EditText tvInicioConfig, tvDesarrolloConfig, tvMedioConfig,
			tvFinConfig;
	private ProgressBar pg;

	private ImageView imgCultivo;
	private String sCultivoAlias, sIdMunicipio, sMunicipio, sIdComarca,
			sComarca, sIdEstacion, sEstacion, sIdCultivo, sCultivo,
			sUrlCultivo, sInicio, sDesarrollo, sMedio, sFin, sFechaSiembra,
			sCoordX, sCoordY, sDistanciaEstacion;

	/**
	 * Filled from the service response and forwarded unchanged to the next screen.
	 */
	private String sKcInicio, sKcDesarrollo, sKcFin;

	private AlertDialog ad;
	private Typeface tf;
	/**
	 * Set only once a date that is not after now has been accepted; goNewCropRiego refuses to
	 * continue until then.
	 */
	private Boolean boFechaSel = false;
	/**
	 * True only while the days since sowing do not exceed the sum of the four stage lengths; false
	 * blocks goNewCropRiego.
	 */
	private Boolean boFinCiclo = false;

	// valencia
	private RadioButton rbCicloCortoValencia, rbCicloLargoValencia;
	private TextView labSemanasValencia;
	private RadioGroup rgEtapasValencia;
	/**
	 * Set in onCreate from the province code and checked before the asset is read and before stage
	 * days are rescaled.
	 */
	private Boolean boValencia = false;
	private Boolean boTieneSemanas = false;
	/**
	 * intSemanasCiclo is the active week count; the short and long values are kept so the radio
	 * buttons can switch between them.
	 */
	private int intSemanasCiclo = 0, intSemanasCicloCorto = 0,
			intSemanasCicloLargo = 0; // numero de semanas del ciclo

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_crop_config);

		// All crop and location data arrives as string extras from the calling screen and is
		// passed on unchanged in goNewCropRiego.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sCultivoAlias = extras.getString("CULTIVO_ALIAS");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
			sMunicipio = extras.getString("MUNICIPIO");
			sIdComarca = extras.getString("ID_COMARCA");
			sComarca = extras.getString("COMARCA");
			sIdEstacion = extras.getString("ID_ESTACION");
			sEstacion = extras.getString("ESTACION");
			sIdCultivo = extras.getString("ID_CULTIVO");
			sCultivo = extras.getString("CULTIVO");
			sUrlCultivo = extras.getString("URL_CULTIVO");
			// comprobamos si es cultivo de valencia
			String codProv;
			// Two-digit province prefix: a 4-character id gets a leading zero, so "3014" yields
			// "03", while "46250" yields "46".
			if (sIdMunicipio.length() == 4) {
				codProv = "0" + sIdMunicipio.substring(0, 1);
			} else
				codProv = sIdMunicipio.substring(0, 2);
			if (codProv.equalsIgnoreCase("03")
					|| codProv.equalsIgnoreCase("12")
					|| codProv.equalsIgnoreCase("46")) {
				boValencia = true;
			}
			sCoordX = extras.getString("COORD_X");
			sCoordY = extras.getString("COORD_Y");
			sDistanciaEstacion = extras.getString("DISTANCIA_ESTACION");
		}

		// controles
		initControls();
	}

	private void initControls() {
		// One reusable alert serves every validation message; each caller sets its text before
		// show().
		ad = new AlertDialog.Builder(NewCropConfigActivity.this).create();
		ad.setCanceledOnTouchOutside(true);
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		pg.setVisibility(View.INVISIBLE);
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/FrutigerNextLT-MediumItalic.ttf");

		btnAceptar = (Button) findViewById(R.id.btnAceptar);
		btnAceptar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goNewCropRiego();
			}
		});
		// The label repeats the button's action, so tapping either one runs the same checks.
		labAceptar = (TextView) findViewById(R.id.labAceptar);
		labAceptar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goNewCropRiego();
			}
		});

		tvFechaDeSiembra = (TextView) findViewById(R.id.fechaDeSiembra);
		tvFechaDeSiembra.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		labelSelFechaDeSiembra = (TextView) findViewById(R.id.labelSelFechaDeSiembra);
		labelSelFechaDeSiembra.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// get the current date
		setCurrentDateOnView();

		// add a listener to the configuracion button
		btnConfigEtapas = (Button) findViewById(R.id.btnConfigEtapas);
		addListenerConfigEtapas();
		// Hidden until the service response shows that the crop cycle is still running.
		btnConfigEtapas.setVisibility(View.INVISIBLE);

		tvInicio = (TextView) findViewById(R.id.txtInicio);
		tvDesarrollo = (TextView) findViewById(R.id.txtDesarrollo);
		tvMedio = (TextView) findViewById(R.id.txtMedio);
		tvFin = (TextView) findViewById(R.id.txtFin);

		TextView labSubHeaderTitle = (TextView) findViewById(R.id.labSubHeaderTitle);
		TextView labSubHeaderTitleInfo = (TextView) findViewById(R.id.labSubHeaderTitleInfo);
		TextView labFechaSiembra = (TextView) findViewById(R.id.labFechaSiembra);
		labEtapasDesarrollo = (TextView) findViewById(R.id.labEtapasDesarrollo);
		TextView labInicio = (TextView) findViewById(R.id.labInicio);
		TextView labDesarrollo = (TextView) findViewById(R.id.labDesarrollo);
		TextView labMedio = (TextView) findViewById(R.id.labMedio);
		TextView labFin = (TextView) findViewById(R.id.labFin);
		TextView labPaso = (TextView) findViewById(R.id.labPaso);
		rbCicloCortoValencia = (RadioButton) findViewById(R.id.rbCicloCortoValencia);
		rbCicloLargoValencia = (RadioButton) findViewById(R.id.rbCicloLargoValencia);
		labSemanasValencia = (TextView) findViewById(R.id.labSemanasValencia);
		rgEtapasValencia = (RadioGroup) findViewById(R.id.rgEtapasValencia);

		// tipografias
		labPaso.setTypeface(tf);
		labSubHeaderTitle.setTypeface(tf);
		labSubHeaderTitleInfo.setTypeface(tf);
		labFechaSiembra.setTypeface(tf);
		labEtapasDesarrollo.setTypeface(tf);
		tvFechaDeSiembra.setTypeface(tf);
		labelSelFechaDeSiembra.setTypeface(tf);
		tvInicio.setTypeface(tf);
		tvDesarrollo.setTypeface(tf);
		tvMedio.setTypeface(tf);
		tvFin.setTypeface(tf);
		labInicio.setTypeface(tf);
		labDesarrollo.setTypeface(tf);
		labMedio.setTypeface(tf);
		labFin.setTypeface(tf);
		labAceptar.setTypeface(tf);
		rbCicloCortoValencia.setTypeface(tf);
		rbCicloLargoValencia.setTypeface(tf);
		labSemanasValencia.setTypeface(tf);

		// carga configuracion valencia
		if (boValencia)
			cargaEtapasCultivoValencia();

		// Switching between short and long cycle copies the matching stored week count into
		// intSemanasCiclo and refreshes its label.
		rgEtapasValencia
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (rbCicloCortoValencia.isChecked())
							intSemanasCiclo = intSemanasCicloCorto;
						else if (rbCicloLargoValencia.isChecked())
							intSemanasCiclo = intSemanasCicloLargo;
						updateSemanasCiclo();
					}
				});
	}

	/**
	 * Appends the active week count to the localized label prefix.
	 */
	private void updateSemanasCiclo() {
		labSemanasValencia.setText(getString(R.string.label_ciclo_semanas)
				+ intSemanasCiclo);
	}

	// cargamos datos de configuracion de valencia
	private void cargaEtapasCultivoValencia() {
		// Reset so a crop without a matching asset entry falls back to the standard stage layout.
		boTieneSemanas = false;
		String jsonCultivosStr = readCultivosFromFileAssets();
		JSONObject jsonCultivoObject = new JSONObject();
		JSONArray jsonCultivosArray = new JSONArray();
		try {
			jsonCultivosArray = new JSONArray(jsonCultivosStr);
			String tit;
			for (int a = 0; a < jsonCultivosArray.length(); a++) {
				jsonCultivoObject = jsonCultivosArray.getJSONObject(a);
				// Every array entry is checked, so a crop can match twice: once as short cycle and
				// once as long cycle.
				if (jsonCultivoObject.getString("cultivoid").equalsIgnoreCase(
						sIdCultivo)) {
					tit = jsonCultivoObject.getString("title");
					if (tit.equalsIgnoreCase("Ciclo corto")) {
						intSemanasCicloCorto = Integer
								.parseInt(jsonCultivoObject
										.getString("semanas"));
						rgEtapasValencia.setVisibility(View.VISIBLE);
						// The short cycle is the default active count, which matches the radio
						// group's default choice.
						intSemanasCiclo = intSemanasCicloCorto;
					} else if (tit.equalsIgnoreCase("Ciclo largo")) {
						intSemanasCicloLargo = Integer
								.parseInt(jsonCultivoObject
										.getString("semanas"));
						rgEtapasValencia.setVisibility(View.VISIBLE);
					} else {
						intSemanasCiclo = Integer.parseInt(jsonCultivoObject
								.getString("semanas"));
						rgEtapasValencia.setVisibility(View.GONE);
					}
					updateSemanasCiclo();
					boTieneSemanas = true;
				}
			}
			// Only one of the two stage layouts stays visible: the Valencia week view when a week
			// count was found, otherwise the four-stage view.
			RelativeLayout rlEtapasDesarrollo = (RelativeLayout) findViewById(R.id.rlEtapasDesarrollo);
			RelativeLayout rlEtapasDesarrolloValencia = (RelativeLayout) findViewById(R.id.rlEtapasDesarrolloValencia);
			if (boTieneSemanas) {
				rlEtapasDesarrollo.setVisibility(View.GONE);
				rlEtapasDesarrolloValencia.setVisibility(View.VISIBLE);
				labEtapasDesarrollo
						.setText(R.string.label_etapas_desarrollo_valencia);
			} else {
				labEtapasDesarrollo.setText(R.string.label_etapas_desarrollo);
				rlEtapasDesarrollo.setVisibility(View.VISIBLE);
				rlEtapasDesarrolloValencia.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the bundled crop-cycle JSON as a single string for cargaEtapasCultivoValencia.
	 */
	private String readCultivosFromFileAssets() {
		String ret = "";
		try {
			InputStream is = getAssets().open("json/cultivos_herbaceos.json");
			if (is != null) {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with no separator. JSON treats newlines only as whitespace,
					// so parsing is unaffected.
					sb.append(line);
				}
				is.close();
				ret = sb.toString();
			}
		} catch (IOException e) {

		}
		return ret;
	}

	/**
	 * Decodes in two passes. It first reads only the image bounds, then decodes with a
	 * power-of-two sample size, so the result stays at least 250 pixels in each dimension where
	 * the source allows.
	 */
	public static Bitmap convertToBitmap(File f) {
		Bitmap b = null;
		try {
			// Decode the image's file into a Bitmap sized to fill the
			// view
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int scale = 1;
			// Example: for 2000x1500, scale goes 1→2→4; at 4 the halved height 187 is below 250,
			// so the loop stops and the image decodes at 500x375.
			while (options.outWidth / scale / 2 >= 250
					&& options.outHeight / scale / 2 >= 250) {
				scale *= 2;
			}

			// Decode the actual image file into a Bitmap
			// sized to fill the view

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inSampleSize = scale;

			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null,
					bmOptions);
			in.close();
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null,
					bmOptions);
			in.close();
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Fetches the stage configuration for the selected crop and date. The network call runs off
	 * the UI thread, and the views are updated in onPostExecute on the UI thread.
	 */
	private class AsyncCallGetDataCultivosConfiguracionWS extends
			AsyncTask<String, Void, Void> {
		Context context;

		private AsyncCallGetDataCultivosConfiguracionWS(Context context) {
			// Keeps the application context rather than the Activity.
			this.context = context.getApplicationContext();
		}

		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		protected Void doInBackground(String... urls) {

			Log.v("SIAR", "sFechaSiembra: " + sFechaSiembra);

			// The result is handed to onPostExecute through the shared field, not through the
			// task's result type.
			responseText = WebService.getDataCultivosConfiguracionWS(
					sIdCultivo, sFechaSiembra);
			return null;
		}

		protected void onProgressUpdate(Void... values)
		{
		}

		protected void onPostExecute(Void unused) {
			pg.setVisibility(View.INVISIBLE);

			try {
				Log.v("SIAR", responseText);

				// A malformed response is logged, and the views and flags keep their previous
				// values.
				jObj = new JSONObject(responseText);
				JSONArray results = jObj.getJSONArray("results");
				// Only the first result is used. With an empty array nothing changes, so
				// boFinCiclo stays as it was.
				if (results.length() > 0) {
					// iniciamos el campo de etapa inicial y final
					sInicio = results.getJSONObject(0).getString(
							"etapa_inicio");
					sDesarrollo = results.getJSONObject(0).getString(
							"etapa_desarrollo");
					sMedio = results.getJSONObject(0).getString("etapa_medio");
					sFin = results.getJSONObject(0).getString("etapa_final");

					// The development coefficient is taken from the cultivo_kc_med key.
					sKcInicio = results.getJSONObject(0)
							.getString("cultivo_kc_ini");
					sKcDesarrollo = results.getJSONObject(0).getString(
							"cultivo_kc_med");
					sKcFin = results.getJSONObject(0).getString("cultivo_kc_fin");

					tvInicio.setText(sInicio);
					tvDesarrollo.setText(sDesarrollo);
					tvMedio.setText(sMedio);
					tvFin.setText(sFin);
					
					Calendar current = Calendar.getInstance(); //toma la fecha actual
					Calendar cal = Calendar.getInstance(); // Creates a new calendar instance
					// Only the date fields are set, so the time of day stays at now and the
					// difference comes out close to whole days.
					cal.set(year, month, day); //pone la fecha
					
					Date d1 = cal.getTime(); // saca la fecha en date
					Date d2 = current.getTime();
					
					long diff = d2.getTime() - d1.getTime();
					// Milliseconds are converted to days by integer division, which drops any
					// partial day.
					long days_passed = (diff / (1000 * 60 * 60 * 24));

					// Example: stages 20+30+40+10 give 100 days. Sown 40 days ago, 40 ≤ 100, so
					// the button shows and continuing is allowed. Sown 120 days ago, both are
					// blocked.
					if (days_passed > (Integer.parseInt(sInicio) + Integer.parseInt(sDesarrollo)
							+ Integer.parseInt(sMedio) + Integer.parseInt(sFin))) {
						btnConfigEtapas.setVisibility(View.GONE);
						boFinCiclo = false;
					} else {
						btnConfigEtapas.setVisibility(View.VISIBLE);
						boFinCiclo = true;
					}

				}

			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}

		}
	}

	/**
	 * A missing date is checked first, then an ended cycle; only when both checks pass are the
	 * extras built and the next screen started.
	 */
	private void goNewCropRiego() {
		if (!boFechaSel) {
			ad.setMessage(getString(R.string.date_not_set));
			ad.show();
		} else if (!boFinCiclo) {
			ad.setMessage(getString(R.string.date_fin_ciclo));
			ad.show();
		} else {
			Intent viewIntent = new Intent(this, NewCropRiegoActivity.class);
			viewIntent.putExtra("CULTIVO_ALIAS", sCultivoAlias);
			viewIntent.putExtra("ID_MUNICIPIO", sIdMunicipio);
			viewIntent.putExtra("MUNICIPIO", sMunicipio);
			viewIntent.putExtra("ID_COMARCA", sIdComarca);
			viewIntent.putExtra("COMARCA", sComarca);
			viewIntent.putExtra("ID_ESTACION", sIdEstacion);
			viewIntent.putExtra("ESTACION", sEstacion);
			viewIntent.putExtra("ID_CULTIVO", sIdCultivo);
			viewIntent.putExtra("CULTIVO", sCultivo);
			viewIntent.putExtra("URL_CULTIVO", sUrlCultivo);
			// The stage texts are sent as CharSequence values; in the Valencia case they are
			// overwritten below with rescaled strings under the same keys.
			viewIntent.putExtra("INICIO", tvInicio.getText());
			viewIntent.putExtra("DESARROLLO", tvDesarrollo.getText());
			viewIntent.putExtra("MEDIO", tvMedio.getText());
			viewIntent.putExtra("FIN", tvFin.getText());
			// Calculo dias de etapas si es valencia
			if (boValencia && boTieneSemanas) {
				// Example: 10 weeks give 70 days. Stages 20,30,30,10 (total 90) become 1400/90=15,
				// 2100/90=23, 2100/90=23 by integer division.
				int diasTotalCiclo = intSemanasCiclo * 7;
				// calcula proporcion por etapas
				int inicio = Integer.parseInt(tvInicio.getText().toString()), desarrollo = Integer
						.parseInt(tvDesarrollo.getText().toString()), medio = Integer
						.parseInt(tvMedio.getText().toString()), fin = Integer
						.parseInt(tvFin.getText().toString());
				int totalOrig = inicio + desarrollo + medio + fin;
				inicio = inicio * diasTotalCiclo / totalOrig;
				desarrollo = desarrollo * diasTotalCiclo / totalOrig;
				medio = medio * diasTotalCiclo / totalOrig;
				// The last stage takes the remainder, 70-61=9, so the four stages always add up to
				// exactly the cycle days despite truncation.
				fin = diasTotalCiclo - inicio - desarrollo - medio;
				// asigna los valores
				viewIntent.putExtra("INICIO", "" + inicio);
				viewIntent.putExtra("DESARROLLO", "" + desarrollo);
				viewIntent.putExtra("MEDIO", "" + medio);
				viewIntent.putExtra("FIN", "" + fin);
			}
			// The coefficients come from the latest service response and are not affected by stage
			// edits or rescaling.
			viewIntent.putExtra("KC_INICIO", sKcInicio);
			viewIntent.putExtra("KC_DESARROLLO", sKcDesarrollo);
			viewIntent.putExtra("KC_FIN", sKcFin);
			// The date text ends with a trailing space, added where onDateSet builds it.
			viewIntent.putExtra("FECHA_CULTIVO", tvFechaSiembra.getText());
			viewIntent.putExtra("COORD_X", sCoordX);
			viewIntent.putExtra("COORD_Y", sCoordY);
			viewIntent.putExtra("DISTANCIA_ESTACION", sDistanciaEstacion);
			// añadimos variables nuevas
			viewIntent.putExtra("SUPERFICIE", "");
			viewIntent.putExtra("MARCO", "");
			viewIntent.putExtra("COPA", "");
			viewIntent.putExtra("LENIOSO", "0");
			
			this.startActivity(viewIntent);
		}
	}

	// display current date
	private void setCurrentDateOnView() {

		// Points at the same view id as tvFechaDeSiembra, so the two fields share one TextView.
		tvFechaSiembra = (TextView) findViewById(R.id.fechaDeSiembra);
		dtDateSel = (DatePicker) findViewById(R.id.datePicker1);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		// Today's date seeds the date fields, so the picker dialog opens on the current day.
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into datepicker
		dtDateSel.init(year, month, day, null);

	}

	/**
	 * Called through showDialog. The Activity keeps the created dialog, so its initial date comes
	 * from the fields at first creation.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set select date in date picker
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	/**
	 * Saves the chosen date and rejects future dates. For a valid date it shows the date and
	 * starts the stage download.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;


			// get current date
			Calendar current = Calendar.getInstance();
			// get select date
			Calendar cal = Calendar.getInstance();

			cal.set(year, month, day);

			// A future date only shows an alert. The year, month and day fields are still
			// overwritten above, but boFechaSel and the shown date stay as they were.
			if (cal.after(current)) {
				ad.setMessage(getString(R.string.date_after));
				ad.show();
			} else {

				Date d1 = cal.getTime();
				Date d2 = current.getTime();

				long diff = d2.getTime() - d1.getTime();
				// Computed here, but the value decides nothing in this branch; onPostExecute does
				// the cycle check again with the same formula.
				long days_passed = (diff / (1000 * 60 * 60 * 24));

				// get year
				Calendar yearStart = Calendar.getInstance();
				yearStart.set(Calendar.MONTH, Calendar.JANUARY);
				yearStart.set(Calendar.DAY_OF_MONTH, 1);

				// Set before the service call, so a date counts as chosen even if the download
				// later fails.
				boFechaSel = true;
				// set selected date into textview
				tvFechaSiembra.setText(new StringBuilder().append(day)
						.append("-").append(month + 1).append("-").append(year)
						.append(" "));
				tvFechaSiembra.setTextColor(Color.parseColor("#005B96"));
				// carga etapas kc
				sFechaSiembra = tvFechaSiembra.getText().toString();

				// A new task is started for each accepted date, since an AsyncTask instance can
				// run only once.
				new AsyncCallGetDataCultivosConfiguracionWS(
						getApplicationContext()).execute();
			}
		}
	};

	// Add a listener to the stage configuration button
	public void addListenerConfigEtapas() {
		// Each tap builds a fresh dialog whose fields start from the current stage values.
		// Accepting writes the edits back to both the strings and the visible stage views, which
		// goNewCropRiego then forwards.
		btnConfigEtapas.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(NewCropConfigActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_etapas_desarrollo);
				dialog.setTitle("ajuste las etapas");
				// The accept listener reads the EditText fields assigned further down. This works
				// because those fields are set before the dialog is shown.
				btnEditConfigAccept = (Button) dialog
						.findViewById(R.id.btnEditEtapasAceptar);
				btnEditConfigAccept.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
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

				TextView labInicioConfig = (TextView) dialog
						.findViewById(R.id.labInicioConfig);
				TextView labDesarrolloConfig = (TextView) dialog
						.findViewById(R.id.labDesarrolloConfig);
				TextView labMedioConfig = (TextView) dialog
						.findViewById(R.id.labMedioConfig);
				TextView labFinConfig = (TextView) dialog
						.findViewById(R.id.labFinConfig);
				// The fields are reassigned each time the dialog opens, so they always point at
				// the dialog currently on screen.
				tvInicioConfig = (EditText) dialog
						.findViewById(R.id.txtInicioConfig);
				tvDesarrolloConfig = (EditText) dialog
						.findViewById(R.id.txtDesarrolloConfig);
				tvMedioConfig = (EditText) dialog
						.findViewById(R.id.txtMedioConfig);
				tvFinConfig = (EditText) dialog.findViewById(R.id.txtFinConfig);

				tvInicioConfig.setTypeface(tf);
				tvDesarrolloConfig.setTypeface(tf);
				tvMedioConfig.setTypeface(tf);
				tvFinConfig.setTypeface(tf);
				labInicioConfig.setTypeface(tf);
				labDesarrolloConfig.setTypeface(tf);
				labMedioConfig.setTypeface(tf);
				labFinConfig.setTypeface(tf);

				// Prefilled from the last service or edited values. Before any response these
				// strings are still null.
				tvInicioConfig.setText(sInicio);
				tvDesarrolloConfig.setText(sDesarrollo);
				tvMedioConfig.setText(sMedio);
				tvFinConfig.setText(sFin);

				dialog.show();
			}
		});

	}
}
