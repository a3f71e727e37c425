/*
 * Shows the logged-in user's crops in a list, fetched from a web service on a background task and
 * parsed from JSON into MiCultivoDetails rows that back a MiCultivoListBaseAdapter. Two tabs
 * switch between current and historic crops; the choice is kept as a string flag in shared
 * preferences so that onResume reloads the same tab after returning from another screen. Tapping a
 * row opens one of two detail screens depending on the row's idEstado. The screen can also end the
 * session, and it can open a bundled PDF manual after copying it from assets to private storage.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarero.mobile.siar.list.MiCultivoDetails;
import com.drarero.mobile.siar.list.MiCultivoListBaseAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CultivosUserListActivity extends Activity {
	AlertDialog ad;
	private Button btnCloseSession;
	private TextView labAddCropAlert;
	private TextView labCultivosHistoricos;
	private TextView labCultivosActuales;
	private ListView lvCultivos;
	private LinearLayout llAddCultivosBig;
	private RelativeLayout rlPie;
	private RelativeLayout rlTipoCultivos;

	/**
	 * Written by doInBackground on a worker thread and read on the UI thread in the matching
	 * onPostExecute.
	 */
	String responseText;
	ProgressBar pg;
	/**
	 * Backing list for the adapter; each load replaces it with a new list, and switching tabs
	 * clears it.
	 */
	ArrayList<MiCultivoDetails> results;
	/**
	 * Static, so it is shared by every instance and by both tasks; each parsed response overwrites
	 * it.
	 */
	static JSONObject jObj = null;
	String user;
	String sIdUsuarioCultivo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cultivos_user);

		// Recoge las shared preferences
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// Falls back to "" when no user is stored, and that value is passed unchanged to both web
		// service calls.
		user = settings.getString(getString(R.string.app_prefs_user_key), "");
		// Añade que no viene del alta de cultivos
		SharedPreferences.Editor editor = settings.edit();
		// Resetting the historic flag means onResume, which runs right after onCreate, loads the
		// current-crops tab.
		editor.putString(getString(R.string.app_prefs_crop_name_flag_key), "false");
		editor.putString(getString(R.string.app_prefs_crop_his_flag_key), "false");
		editor.commit();
		
		Typeface tfFrutiger = Typeface.createFromAsset(getAssets(),
				"fonts/FrutigerNextLT-MediumItalic.ttf");

		TextView labSubHeaderTitleCultivos = (TextView) findViewById(R.id.labSubHeaderTitleCultivos);
		TextView labSubHeaderTitleSeleccion = (TextView) findViewById(R.id.labSubHeaderTitleSeleccion);
		TextView labAddCrop = (TextView) findViewById(R.id.labAddCrop);
		TextView labAddCropIni = (TextView) findViewById(R.id.labAddCropIni);
		labAddCropAlert = (TextView) findViewById(R.id.labAddCropAlert);
		labCultivosHistoricos = (TextView) findViewById(R.id.labCultivosHistoricos);
		labCultivosActuales = (TextView) findViewById(R.id.labCultivosActuales);

		labSubHeaderTitleCultivos.setTypeface(tfFrutiger);
		labSubHeaderTitleSeleccion.setTypeface(tfFrutiger);
		labAddCrop.setTypeface(tfFrutiger);
		labAddCropIni.setTypeface(tfFrutiger);
		labAddCropAlert.setTypeface(tfFrutiger);
		labCultivosHistoricos.setTypeface(tfFrutiger);
		labCultivosActuales.setTypeface(tfFrutiger);

		llAddCultivosBig = (LinearLayout) findViewById(R.id.addCropFill);
		rlPie = (RelativeLayout) findViewById(R.id.pie);
		rlTipoCultivos = (RelativeLayout) findViewById(R.id.rlTipoCultivos); 

		// Abre el detalle del cultivo
		lvCultivos = (ListView) findViewById(R.id.cultivos_list);
		lvCultivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

				MiCultivoDetails miCultivoSeleccionado = (MiCultivoDetails) lvCultivos
						.getItemAtPosition(pos);
				// 99 is the idEstado that the historic task assigns to every row, while current
				// rows carry id_estado_hidrico from the service. For example, a row with idEstado
				// 2 opens CultivoUserActivity and a row with idEstado 99 opens
				// HistoricoInfoCultivoActivity.
				if (miCultivoSeleccionado.getIdEstado() == 99){
					goMiCultivoHistorico(Integer.toString(miCultivoSeleccionado.getId()),
							miCultivoSeleccionado.getName(),
							miCultivoSeleccionado.getIdMunicipio(),
							miCultivoSeleccionado.getImageUrl(),
							miCultivoSeleccionado.getCoordX(),
							miCultivoSeleccionado.getCoordY(),
							Integer.toString(miCultivoSeleccionado.getIdTipoCultivo()));
				}
				else {
					goMiCultivo(Integer.toString(miCultivoSeleccionado.getId()),
							miCultivoSeleccionado.getName(),
							miCultivoSeleccionado.getIdMunicipio(),
							miCultivoSeleccionado.getImageUrl(),
							miCultivoSeleccionado.getCoordX(),
							miCultivoSeleccionado.getCoordY(),
							Integer.toString(miCultivoSeleccionado.getIdTipoCultivo()));					
				}
			}
		});
		
		btnCloseSession = (Button) findViewById(R.id.btnCloseSession);
		btnCloseSession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goCloseSession();
			}
		});

		pg = (ProgressBar) this.findViewById(R.id.progressBar1);

		// Recuperar los cultivos del usuario y cargarlos en la lista
		fillCultivosUserList();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Recoge la opcion de cultivos actuales o historicos para al hacer resume y volver a esta pantalla poder volver a pulsar sobre la lista
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// A missing flag yields "", which parseBoolean reads as false, so the current list is
		// loaded.
		final String flag = settings.getString(getString(R.string.app_prefs_crop_his_flag_key), "");
		final Boolean flagHis = Boolean.parseBoolean(flag);
		if (flagHis)
			fillCultivosHistoricosUserList();
		else
			fillCultivosUserList();	
	}
	
	private void fillCultivosUserList() {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		new AsyncCallGetCultivosUserWS().execute();
	}

	private void fillCultivosHistoricosUserList() {
		new AsyncCallGetCultivosHistoricosUserWS(getApplicationContext())
				.execute();
	}

	private void goMiCultivo(String id, String lName, String idMunicipio, String imgUrl,
			String coordX, String coordY, String idTipoCultivo) {
		Intent intentCultivo = new Intent(this, CultivoUserActivity.class);
		intentCultivo.putExtra("ID_USUARIO_CULTIVO", id);
		intentCultivo.putExtra("CULTIVO", lName);
		intentCultivo.putExtra("ID_MUNICIPIO", idMunicipio);
		intentCultivo.putExtra("IMAGE_CULTIVO", imgUrl);
		intentCultivo.putExtra("COORDX", coordX);
		intentCultivo.putExtra("COORDY", coordY);
		intentCultivo.putExtra("ID_TIPO_CULTIVO", idTipoCultivo);
		// If CultivoUserActivity is already in the task, the activities above it are closed and it
		// is reused instead of being stacked again.
		intentCultivo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentCultivo);
	}

	private void goMiCultivoHistorico(String id, String lName, String idMunicipio, String imgUrl,
			String coordX, String coordY, String idTipoCultivo) {
		Intent intentCultivoHistorico = new Intent(this, HistoricoInfoCultivoActivity.class);
		intentCultivoHistorico.putExtra("ID_USUARIO_CULTIVO", id);
		intentCultivoHistorico.putExtra("CULTIVO", lName);
		intentCultivoHistorico.putExtra("ID_MUNICIPIO", idMunicipio);
		intentCultivoHistorico.putExtra("IMAGE_CULTIVO", imgUrl);
		intentCultivoHistorico.putExtra("COORDX", coordX);
		intentCultivoHistorico.putExtra("COORDY", coordY);
		intentCultivoHistorico.putExtra("ID_TIPO_CULTIVO", idTipoCultivo);
		intentCultivoHistorico.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentCultivoHistorico);
	}
	
	// Listener del boton mostrar cultivos historicos de usuario
	public void showCultivosHistoricos(View v) {
		// Marca que se muestran los cultivos historicos
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The flag is persisted before loading so that returning from a detail screen reloads the
		// historic list in onResume.
		editor.putString(getString(R.string.app_prefs_crop_his_flag_key), "true");
		editor.commit();
		
		clearCultivosList();
		// The selected tab label gets "#ffffff" and the other gets "#03c4fb"; showCultivosActuales
		// swaps the two.
		labCultivosHistoricos.setTextColor(Color.parseColor("#ffffff"));
		labCultivosActuales.setTextColor(Color.parseColor("#03c4fb"));
		fillCultivosHistoricosUserList();
	}

	// Listener del boton mostrar cultivos actuales de usuario
	public void showCultivosActuales(View v) {
		// Marca que se muestran los cultivos actuales
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(getString(R.string.app_prefs_crop_his_flag_key), "false");
		editor.commit();
		
		clearCultivosList();
		labCultivosHistoricos.setTextColor(Color.parseColor("#03c4fb"));
		labCultivosActuales.setTextColor(Color.parseColor("#ffffff"));
		fillCultivosUserList();
	}

	private void clearCultivosList() {
		if (results != null) {
			results.clear();
		}
		// Detaching the adapter empties the view at once while the new request is still running.
		lvCultivos.setAdapter(null);
	}
	
	public void goAdd(View view) {
		startActivity(new Intent(this, NewCropLocationActivity.class));
	}

	public void goCloseSession() {
		// Recoge las shared preferences
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// Graba que no hay usuario loggeado y te lleva a la Home
		SharedPreferences.Editor editor = settings.edit();
		// Stored as the string "false", matching the other string-valued flags in the same
		// preferences.
		editor.putString(getString(R.string.app_prefs_user_logged), "false");
		editor.commit();

		startActivity(new Intent(this, HomeActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// Finishing here keeps Back on the Home screen from returning to this list.
		finish();
	}
	
	public void goHelp(View view) {
		CopyReadAssets();
	}

	private void CopyReadAssets() {
		AssetManager assetManager = getAssets();

		// Only the file name is used by openFileOutput below, which writes to the same private
		// files directory.
		File file = new File(getFilesDir(), "manual.pdf");

		InputStream in = null;
		OutputStream out = null;

		try {
			in = assetManager.open("manual.pdf");
			// MODE_PRIVATE truncates any earlier copy, so the manual is rewritten on each help
			// tap.
			out = openFileOutput(file.getName(), Context.MODE_PRIVATE);

			copyFile(in, out);
			in.close();

			// write the output file
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

		// Creating intent to show available PDF apps
		Intent target = new Intent(Intent.ACTION_VIEW);
		// The viewer gets a URI from ManualProvider.MANUAL rather than a file path, and the
		// read-grant flag lets the chosen PDF app open it.
		target.setDataAndType(
				ManualProvider.MANUAL,
				"application/pdf");
		target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(target);
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// Only the bytes actually read are written. For example, a 2500-byte file is copied as
		// 1024, 1024 and 452 bytes, and then read returns -1. The caller closes both streams.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	
	private class AsyncCallGetCultivosUserWS extends
			AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			responseText = WebService.getDataCultivosWS(user);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... unused) {

		}

		@Override
		protected void onPostExecute(Void unused) {
			// The spinner is hidden before parsing, so it also goes away when parsing fails.
			pg.setVisibility(View.INVISIBLE);

			results = new ArrayList<MiCultivoDetails>();

			Log.v("SIAR", responseText);
			try {
				Boolean datos = false;
				// Parsing the JSON response
				jObj = new JSONObject(responseText);
				// Getting Array of Cultivos
				JSONArray results = jObj.getJSONArray("results");
				// Obteniendo Datos del JSON
				for (int i = 0; i < results.length(); i++) {
					MiCultivoDetails selCrop = new MiCultivoDetails();
					// Each field is read as a string and then converted. A missing key throws
					// JSONException, which stops the loop before the adapter is set.
					selCrop.setId(Integer.parseInt(results.getJSONObject(i)
							.getString("id_usuario_cultivo")));
					selCrop.setName(results.getJSONObject(i).getString(
							"alias_usuario_cultivo"));
					selCrop.setImageUrl(results.getJSONObject(i).getString(
							"cultivo_imagen"));
					selCrop.setIdMunicipio(results.getJSONObject(i).getString(
							"id_municipio"));
					selCrop.setEstado(results.getJSONObject(i).getString(
							"estado_hidrico"));
					selCrop.setIdEstado(Integer.parseInt(results.getJSONObject(i).getString(
							"id_estado_hidrico")));
					selCrop.setUser(user);
					selCrop.setCoordX(results.getJSONObject(i).getString("x_usuario_cultivo"));
					selCrop.setCoordY(results.getJSONObject(i).getString("y_usuario_cultivo"));
					selCrop.setIdTipoCultivo(Integer.parseInt(results.getJSONObject(i).getString("tipo_cultivo")));
					// Inside this method the local JSONArray named results hides the field, so the
					// field is reached through the outer instance.
					CultivosUserListActivity.this.results.add(selCrop);
					datos = true;
				}
				// datos turns true only after at least one row is added. With zero rows, the
				// add-crop panel is shown and the footer and tab bar are hidden.
				if (!datos) {
					llAddCultivosBig.setVisibility(View.VISIBLE);
					rlPie.setVisibility(View.INVISIBLE);
					rlTipoCultivos.setVisibility(View.INVISIBLE);
				} else {
					llAddCultivosBig.setVisibility(View.INVISIBLE);
					rlPie.setVisibility(View.VISIBLE);
					rlTipoCultivos.setVisibility(View.VISIBLE);
				}
				lvCultivos.setAdapter(new MiCultivoListBaseAdapter(
						CultivosUserListActivity.this,
						CultivosUserListActivity.this.results));
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		}
	}

	private class AsyncCallGetCultivosHistoricosUserWS extends
			AsyncTask<String, Void, Void> {
		Context context;

		private AsyncCallGetCultivosHistoricosUserWS(Context theContext) {
			this.context = theContext.getApplicationContext();
		}

		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			responseText = WebService.getDataCultivosHistoricosWS(user);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... unused) {

		}

		@Override
		protected void onPostExecute(Void unused) {
			pg.setVisibility(View.INVISIBLE);

			results = new ArrayList<MiCultivoDetails>();

			Log.v("SIAR", responseText);
			try {
				Boolean datos = false;
				// Parsing the JSON response
				jObj = new JSONObject(responseText);
				// Getting Array of Cultivos
				JSONArray results = jObj.getJSONArray("results");
				// Obteniendo Datos del JSON
				for (int i = 0; i < results.length(); i++) {
					MiCultivoDetails selCrop = new MiCultivoDetails();
					selCrop.setId(Integer.parseInt(results.getJSONObject(i)
							.getString("id_usuario_cultivo")));
					selCrop.setName(results.getJSONObject(i).getString(
							"alias_usuario_cultivo"));
					selCrop.setImageUrl(results.getJSONObject(i).getString(
							"cultivo_imagen"));
					selCrop.setIdMunicipio(results.getJSONObject(i).getString(
							"id_municipio"));
					// Historic rows get a fixed status text and idEstado 99 instead of service
					// fields, and that value routes the tap in onCreate's listener.
					selCrop.setEstado("historico");
					selCrop.setIdEstado(99);
					selCrop.setUser(user);
					selCrop.setCoordX(results.getJSONObject(i).getString("x_usuario_cultivo"));
					selCrop.setCoordY(results.getJSONObject(i).getString("y_usuario_cultivo"));
					selCrop.setIdTipoCultivo(Integer.parseInt(results.getJSONObject(i).getString("tipo_cultivo")));
					CultivosUserListActivity.this.results.add(selCrop);
				}
				// Unlike the current-crops task, this leaves panel visibility as it was, so an
				// empty history shows an empty list with the tabs still visible.
				lvCultivos.setAdapter(new MiCultivoListBaseAdapter(
						CultivosUserListActivity.this,
						CultivosUserListActivity.this.results));
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		}
	}

}
