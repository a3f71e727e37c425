/*
 * Screen for editing weather alert settings: a rain-probability, maximum-temperature,
 * minimum-temperature and wind threshold, each with its own on/off toggle. onCreate reads three
 * string extras, then initControls binds the views, applies one asset font, wires plus/minus
 * images that step the shown integers within fixed ranges, and starts a background load of the
 * saved settings. The load task fills the numbers and toggles from a JSON reply, while the save
 * task reads them back and sends them to the web service. Wind is shown in m/s but exchanged with
 * the service in km/h, so each task converts it. Both tasks pass their reply through the shared
 * responseText field.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeteoNotificationsActivity extends Activity {

	/**
	 * Raw reply of the most recent web-service call by either task; written in doInBackground and
	 * read in the matching onPostExecute.
	 */
	private String responseText;
    /**
     * Parsed reply of the settings load; being static, it is shared by every instance of this
     * activity.
     */
    private static JSONObject jObj;

	//UI
	private ProgressBar pg;
	/**
	 * The tg* and tgl* fields are bound to the same four view ids, so each pair refers to the same
	 * toggle.
	 */
	private ToggleButton tgLluvia, tgTraMax, tgTraMin, tgViento, tglLluvia, tglTraMax, tglTraMin, tglViento;
	private Button btnSaveNotifications;
	private ImageView imgLluviaMas, imgLluviaMenos, imgTraMaxMas, imgTraMaxMenos, imgTraMinMas, imgTraMinMenos, imgVientoMas, imgVientoMenos;
	private TextView txtLluvia, txtTraMax, txtTraMin, txtViento, labSaveNotifications;
	/**
	 * Built once in initControls and reused to show the save-failure message.
	 */
	AlertDialog ad;

	// Valores globales
	private String sCultivo;
	private String sIdMunicipio;
	private String sIdUsuarioCultivo;
	/**
	 * Set by checkNotifications to true when at least one of the four toggles is checked.
	 */
	private Boolean boNotifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meteo_notifications);
		
		// Recogemos los parámetros
		Bundle extras = getIntent().getExtras();
		// Without extras the three ids stay null, and sIdUsuarioCultivo is passed as is to both
		// web-service calls.
		if (extras != null) {
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sCultivo = extras.getString("CULTIVO");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
		}

		// Binds views and wires listeners, and also starts the initial load of saved settings.
		initControls();

	}
	
	private void initControls() {

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");
        // Tapping outside the dialog dismisses it.
        ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(true);

		pg= (ProgressBar) findViewById(R.id.progressBar1);
		tglLluvia = (ToggleButton) findViewById(R.id.tglLluvia);
		tglTraMax = (ToggleButton) findViewById(R.id.tglTraMax);
		tglTraMin = (ToggleButton) findViewById(R.id.tglTraMin);
		tglViento = (ToggleButton) findViewById(R.id.tglViento);
		txtLluvia = (TextView) findViewById(R.id.txtLluvia);
		txtTraMax = (TextView) findViewById(R.id.txtTraMax);
		txtTraMin = (TextView) findViewById(R.id.txtTraMin);
		txtViento = (TextView) findViewById(R.id.txtViento);
		imgLluviaMas = (ImageView) findViewById(R.id.imgLluviaMas);
		imgLluviaMenos = (ImageView) findViewById(R.id.imgLluviaMenos);
		imgTraMaxMas = (ImageView) findViewById(R.id.imgTraMaxMas);
		imgTraMaxMenos = (ImageView) findViewById(R.id.imgTraMaxMenos);
		imgTraMinMas = (ImageView) findViewById(R.id.imgTraMinMas);
		imgTraMinMenos = (ImageView) findViewById(R.id.imgTraMinMenos);
		imgVientoMas = (ImageView) findViewById(R.id.imgVientoMas);
		imgVientoMenos = (ImageView) findViewById(R.id.imgVientoMenos);
		btnSaveNotifications =(Button) findViewById(R.id.btnSaveNotifications);
		labSaveNotifications = (TextView) findViewById(R.id.labSaveNotifications);
		TextView labelAvisosMeteo = (TextView) findViewById(R.id.labelAvisosMeteo);
		TextView labelAvisosMeteoConfiguracion = (TextView) findViewById(R.id.labelAvisosMeteoConfiguracion);
		TextView labLluvia = (TextView) findViewById(R.id.labLluvia);
		TextView txtLluviaUnits = (TextView) findViewById(R.id.txtLluviaUnits);
		TextView labTraMax = (TextView) findViewById(R.id.labTraMax);
		TextView txtTraMaxUnits = (TextView) findViewById(R.id.txtTraMaxUnits);
		TextView labTraMin = (TextView) findViewById(R.id.labTraMin);
		TextView txtTraMinUnits = (TextView) findViewById(R.id.txtTraMinUnits);
		TextView labViento = (TextView) findViewById(R.id.labViento);
		TextView txtVientoUnits = (TextView) findViewById(R.id.txtVientoUnits);
		labSaveNotifications.setTypeface(font);
		txtLluvia.setTypeface(font);
		txtTraMax.setTypeface(font);
		txtTraMin.setTypeface(font);
		txtViento.setTypeface(font);
		labelAvisosMeteo.setTypeface(font);
		labelAvisosMeteoConfiguracion.setTypeface(font);
		labLluvia.setTypeface(font);
		txtLluviaUnits.setTypeface(font);
		labTraMax.setTypeface(font);
		txtTraMaxUnits.setTypeface(font);
		labTraMin.setTypeface(font);
		txtTraMinUnits.setTypeface(font);
		labViento.setTypeface(font);
		txtVientoUnits.setTypeface(font);

		tgLluvia = (ToggleButton) findViewById(R.id.tglLluvia);
		tgTraMax = (ToggleButton) findViewById(R.id.tglTraMax);
		tgTraMin = (ToggleButton) findViewById(R.id.tglTraMin);
		tgViento = (ToggleButton) findViewById(R.id.tglViento);

		// Each plus/minus handler parses the current text as an int, steps it by one and clamps
		// it: rain 0 to 99, maximum temperature 0 to 50, minimum temperature -10 to 30, wind 0 to
		// 200. Example: rain at 99, plus gives 100, clamped back to 99.
		imgLluviaMas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iLluviaDatoPrevio = Integer.parseInt(txtLluvia.getText().toString());	
				int iLluviaDatoActual = iLluviaDatoPrevio+1;
				if (iLluviaDatoActual >= 99) {
					iLluviaDatoActual = 99;
				}
                txtLluvia.setText(String.valueOf(iLluviaDatoActual));
			}
		});
		
		imgLluviaMenos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iLluviaDatoPrevio = Integer.parseInt(txtLluvia.getText().toString());	
				int iLluviaDatoActual = iLluviaDatoPrevio-1;
				// Lower bound: 0 minus one gives -1, which is reset to 0.
				if (iLluviaDatoActual <= 0) {
					iLluviaDatoActual = 0;
				}
                txtLluvia.setText(String.valueOf(iLluviaDatoActual));
			}
		});
		
		imgTraMaxMas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iTraMaxDatoPrevio = Integer.parseInt(txtTraMax.getText().toString());	
				int iTraMaxDatoActual = iTraMaxDatoPrevio+1;
				if (iTraMaxDatoActual >= 50) {
					iTraMaxDatoActual = 50;
				}
				txtTraMax.setText(String.valueOf(iTraMaxDatoActual));
			}
		});
		
		imgTraMaxMenos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iTraMaxDatoPrevio = Integer.parseInt(txtTraMax.getText().toString());	
				int iTraMaxDatoActual = iTraMaxDatoPrevio-1;
				if (iTraMaxDatoActual <= 0) {
					iTraMaxDatoActual = 0;
				}
				txtTraMax.setText(String.valueOf(iTraMaxDatoActual));
			}
		});
		
		imgTraMinMas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iTraMinDatoPrevio = Integer.parseInt(txtTraMin.getText().toString());	
				int iTraMinDatoActual = iTraMinDatoPrevio+1;
				if (iTraMinDatoActual >= 30) {
					iTraMinDatoActual = 30;
				}
                txtTraMin.setText(String.valueOf(iTraMinDatoActual));
			}
		});
		
		imgTraMinMenos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iTraMinDatoPrevio = Integer.parseInt(txtTraMin.getText().toString());	
				int iTraMinDatoActual = iTraMinDatoPrevio-1;
				// Minimum temperature is the only value allowed below zero; -10 minus one gives
				// -11, reset to -10.
				if (iTraMinDatoActual <= -10) {
					iTraMinDatoActual = -10;
				}
                txtTraMin.setText(String.valueOf(iTraMinDatoActual));
			}
		});
		
		imgVientoMas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iVientoDatoPrevio = Integer.parseInt(txtViento.getText().toString());	
				int iVientoDatoActual = iVientoDatoPrevio+1;
				// The 200 limit applies to the displayed m/s value, not to the km/h sent to the
				// service.
				if (iVientoDatoActual >= 200) {
					iVientoDatoActual = 200;
				}
                txtViento.setText(String.valueOf(iVientoDatoActual));
			}
		});
		
		imgVientoMenos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int iVientoDatoPrevio = Integer.parseInt(txtViento.getText().toString());	
				int iVientoDatoActual = iVientoDatoPrevio-1;
				if (iVientoDatoActual <= 0) {
					iVientoDatoActual = 0;
				}
                txtViento.setText(String.valueOf(iVientoDatoActual));
			}
		});
		
		// The button and the label below both start the same save task, so tapping either one
		// saves.
		btnSaveNotifications.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AsyncCallSetDataEditAvisosMeteoWS(getApplicationContext()).execute();
			}
		});

		labSaveNotifications.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AsyncCallSetDataEditAvisosMeteoWS(getApplicationContext()).execute();
			}
		});

		// Listeners are in place before the load starts; its onPreExecute shows the progress bar.
		new AsyncCallGetDataAvisosMeteoWS(getApplicationContext()).execute();

	}

	/**
	 * Fetches the saved alert settings for sIdUsuarioCultivo on a background thread and fills the
	 * form with them on the UI thread.
	 */
	private class AsyncCallGetDataAvisosMeteoWS extends AsyncTask<String, Void, Void> {
		Context context;

		/**
         * Constructor of Async call to WS method "getDataAvisosMeteoWS"
         */
        private AsyncCallGetDataAvisosMeteoWS (Context context) {
            // Keeps the application context rather than the one passed in.
            this.context = context.getApplicationContext();

        }

		@Override
		protected Void doInBackground(String... params) {
			// The reply is parked in responseText because doInBackground returns nothing to
			// onPostExecute.
			responseText = WebService.getDataAvisosMeteoWS(sIdUsuarioCultivo);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Hidden before parsing, so the bar also disappears when the reply cannot be parsed.
			pg.setVisibility(View.INVISIBLE);

            try {
            	// Expects an object with a "results" array whose elements hold every value as a
            	// string, plus a matching "_activo" flag per alert.
            	jObj = new JSONObject(responseText);
				JSONArray results = jObj.getJSONArray("results");
				int count = 0;

				// Each element overwrites the same views, so with several rows the last one is
				// shown; an empty array leaves the layout's defaults.
				for(count = 0; count < results.length(); count++) {
					
					txtLluvia.setText(results.getJSONObject(count).getString("avisos_meteo_prob_lluvia"));
					txtTraMax.setText(results.getJSONObject(count).getString("avisos_meteo_tra_max"));
					txtTraMin.setText(results.getJSONObject(count).getString("avisos_meteo_tra_min"));
					String sVientoKmH = results.getJSONObject(count).getString("avisos_meteo_viento");
					double dVientokmH = Double.parseDouble(sVientoKmH);
					// Multiplying by 0.277778 (1000/3600) turns km/h into m/s, rounded to a whole
					// number. Example: 36 km/h gives 10.000008, so 10 is shown.
					long lVientoMs = Math.round(dVientokmH * 0.277778);
					String sVientoMs = String.valueOf(lVientoMs);
					Log.i("", "Velocidad viento en m/s------------>" + sVientoMs);
					txtViento.setText(sVientoMs);

					// Boolean.parseBoolean is true only for "true" in any case; any other value,
					// "1" included, leaves the toggle off.
					tglLluvia.setChecked(Boolean.parseBoolean((results.getJSONObject(count).getString("avisos_meteo_prob_lluvia_activo"))));
					tglTraMax.setChecked(Boolean.parseBoolean((results.getJSONObject(count).getString("avisos_meteo_tra_max_activo"))));
					tglTraMin.setChecked(Boolean.parseBoolean((results.getJSONObject(count).getString("avisos_meteo_tra_min_activo"))));
					tglViento.setChecked(Boolean.parseBoolean((results.getJSONObject(count).getString("avisos_meteo_viento_activo"))));


				}

            } catch (JSONException e) {
                // A parse error is only logged; fields already set by earlier rows keep their
                // values.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the bar is visible for the whole
			// request.
			pg.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * Sends the form's current settings to the web service and, on success, closes the screen.
	 */
	private class AsyncCallSetDataEditAvisosMeteoWS extends AsyncTask<String, Void, Void> 
	{
		Context context;

		/**
		 * Constructor of Async call to WS method "setDataEditAvisosMeteoWS"
		 */
		private AsyncCallSetDataEditAvisosMeteoWS(Context context) {
			this.context = context.getApplicationContext();
		}
		
		@Override
		protected Void doInBackground(String... Params) {
		
			// Recogemos y preparamos los valores a enviar
			String sLluviaActivo = "0";
			String sLluviaValor  = "";		
			String sTraMaxActivo = "0";
			String sTraMaxValor  = "";			
			String sTraMinActivo = "0";
			String sTraMinValor  = "";			
			String sVientoActivo = "0";
			String sVientoValor  = "";
			
			if (tglLluvia.isChecked()) sLluviaActivo = "1";
			// The number is sent even when its toggle is off.
			sLluviaValor = txtLluvia.getText().toString();
			Log.i("SIAR", sLluviaActivo);
			
			if (tglTraMax.isChecked()) sTraMaxActivo = "1";
			sTraMaxValor = txtTraMax.getText().toString();
			
			if (tglTraMin.isChecked()) sTraMinActivo = "1";
			sTraMinValor = txtTraMin.getText().toString();
			
			if (tglViento.isChecked()) sVientoActivo = "1";
			String sVientoInsert = txtViento.getText().toString();
			double dVientoMs = Double.parseDouble(sVientoInsert);
			// The reverse conversion divides m/s by 0.277778 and rounds. Example: 10 gives
			// 35.99997, so 36 is sent. Because the screen holds whole m/s, a stored 41 km/h is
			// shown as 11 and saved back as 40.
			long lVientoKmH = Math.round(dVientoMs / 0.277778);
			String sVientoKmH = String.valueOf(lVientoKmH);
			Log.i("", "Velocidad viento en km/h------------>" + sVientoKmH);

			// Argument order is id, then an active flag and value for rain, maximum temperature,
			// minimum temperature and wind.
			responseText = WebService.setDataEditAvisosMeteoWS(sIdUsuarioCultivo, sLluviaActivo, sLluviaValor, sTraMaxActivo, sTraMaxValor, sTraMinActivo, sTraMinValor, sVientoActivo, sVientoKmH);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);
			// Boolean.valueOf(String) is true only for "true" in any case and false for null, so
			// any other reply shows the error dialog.
			if (Boolean.valueOf(responseText)) {
				goNecesidadesRiegoActivity();
			} else {
				ad.setMessage("No se han podido actualizar los datos correctamente!");
				ad.show();		
			}
		}
		
		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * Starts from false on every call, so a toggle that was checked earlier but is now off no
	 * longer counts.
	 */
	private void checkNotifications() {
		boNotifications = false;
		if (tgLluvia.isChecked()) boNotifications = true;	
		if (tgTraMax.isChecked()) boNotifications = true;
		if (tgTraMin.isChecked()) boNotifications = true;		
		if (tgViento.isChecked()) boNotifications = true;
	}

	/**
	 * Returns to the previous screen; onBackPressed and finish both end this activity.
	 */
	private void goNecesidadesRiegoActivity() {
		onBackPressed();
		finish();
	}
}
