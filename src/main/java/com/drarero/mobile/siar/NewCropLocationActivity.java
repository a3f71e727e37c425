/*
 * Locates a new crop and looks up where it falls. onCreate either starts locate at once or asks
 * for fine location and lets onRequestPermissionsResult start it. locate uses a last known fix or
 * registers for GPS updates. onLocationChanged is reached either way; it stops updates, stores the
 * point and starts the background lookup. The lookup fills the place and station fields and shows
 * the continue row, and goNewCropList passes those fields on.
 */
package com.drarero.mobile.siar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of the new-crop wizard: the crop lies at the device's location. The service gives
 * the point's region, comarca and municipality and its nearest station; the next step, the crop
 * list, gets them with the point.
 */
public class NewCropLocationActivity extends Activity implements LocationListener {

	/**
	 * Request code checked in onRequestPermissionsResult to recognise this screen's own request.
	 */
	private static final int REQUEST_LOCATION = 1;

	/**
	 * Null until a lookup succeeds; goNewCropList sends whatever they hold.
	 */
	private String sIdCCAA, sIdComarca, sComarca, sIdMunicipio, sMunicipio, sIdEstacion, sEstacion,
			sDistanciaEstacion, sCoordX, sCoordY;
	/**
	 * Raw replies, written on the background thread and parsed in onPostExecute.
	 */
	private String responseLocation, responseEstacion;

	private LocationManager locationManager;
	private ProgressBar pg;
	private TextView labMensaje, txtComunidad, txtComarca, txtMunicipio, txtEstacion;
	private LinearLayout lyAceptar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_crop_location);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");
		int[] labels = {R.id.labPaso, R.id.labSubHeaderTitle, R.id.labSubHeaderTitleInfo, R.id.labMensaje, R.id.labComunidad,
				R.id.txtComunidad, R.id.labComarca, R.id.txtComarca, R.id.labMunicipio, R.id.txtMunicipio, R.id.labEstacion,
				R.id.txtEstacion, R.id.labAceptar};
		for (int id : labels) {
			((TextView) findViewById(id)).setTypeface(tf);
		}
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		labMensaje = (TextView) findViewById(R.id.labMensaje);
		txtComunidad = (TextView) findViewById(R.id.txtComunidad);
		txtComarca = (TextView) findViewById(R.id.txtComarca);
		txtMunicipio = (TextView) findViewById(R.id.txtMunicipio);
		txtEstacion = (TextView) findViewById(R.id.txtEstacion);
		lyAceptar = (LinearLayout) findViewById(R.id.lyAceptar);

		// One listener serves both the button and its label, so a tap on either one continues.
		View.OnClickListener next = new View.OnClickListener() {
			public void onClick(View v) {
				goNewCropList();
			}
		};
		findViewById(R.id.btnAceptar).setOnClickListener(next);
		findViewById(R.id.labAceptar).setOnClickListener(next);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The same permission that HomeActivity asks for; without it there is no point to look up.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locate();
		} else {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_LOCATION) {
			// An empty result array means the request was interrupted, and it is handled as a
			// refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				locate();
			} else {
				labMensaje.setText("Sin permiso de localización no se puede situar el cultivo");
			}
		}
	}

	/** Takes the last known fix, or waits for the next one from the GPS. */
	private void locate() {
		Location last = null;
		try {
			// The GPS fix is tried first, then the network fix; only if both are missing does the
			// screen wait for a new fix.
			last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (last == null) {
				labMensaje.setText("Obteniendo la localización…");
				pg.setVisibility(View.VISIBLE);
				// Zero time and zero distance ask for fixes as soon as they come. Only the first
				// one is used, since onLocationChanged stops the updates.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			}
		} catch (SecurityException | IllegalArgumentException e) {
			// SecurityException covers a revoked permission and IllegalArgumentException a
			// provider the device lacks. Either one leaves the message shown and starts no lookup.
			Log.e("SIAR", "Localización no disponible: " + e);
			labMensaje.setText("Localización no disponible");
		}
		// Called outside the try, so a fix found before an exception is still used. When the
		// screen waits for updates, last is still null here.
		if (last != null) {
			onLocationChanged(last);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// This is also reached with a last known fix, when nothing was registered. Either way, no
		// later fix can start a second lookup.
		locationManager.removeUpdates(this);
		sCoordX = String.valueOf(location.getLongitude());
		sCoordY = String.valueOf(location.getLatitude());
		new AsyncCallGetLocationWS().execute();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		// Stops any pending updates, so no fix arrives after the screen is gone.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/** Hands the crop list the place and station, and the point (COORD_X longitude, COORD_Y latitude). */
	private void goNewCropList() {
		Intent intent = new Intent(this, NewCropListActivity.class);
		intent.putExtra("CULTIVO_ALIAS", "");
		intent.putExtra("ID_CCAA", sIdCCAA);
		intent.putExtra("ID_COMARCA", sIdComarca);
		intent.putExtra("COMARCA", sComarca);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("MUNICIPIO", sMunicipio);
		intent.putExtra("ID_ESTACION", sIdEstacion);
		intent.putExtra("ESTACION", sEstacion);
		intent.putExtra("DISTANCIA_ESTACION", sDistanciaEstacion);
		intent.putExtra("COORD_X", sCoordX);
		intent.putExtra("COORD_Y", sCoordY);
		startActivity(intent);
	}

	/** Asks for the point's municipality and its nearest station, and shows them. */
	private class AsyncCallGetLocationWS extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
			labMensaje.setText("Buscando el municipio y la estación…");
		}

		@Override
		protected Void doInBackground(String... params) {
			// Both calls take latitude then longitude, and they run one after the other on the
			// same background thread.
			responseLocation = WebService.getDataLocationWS(sCoordY, sCoordX);
			responseEstacion = WebService.getDataEstacionWS(sCoordY, sCoordX);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			pg.setVisibility(View.INVISIBLE);
			try {
				JSONArray places = new JSONObject(responseLocation).getJSONArray("results");
				JSONArray estaciones = new JSONObject(responseEstacion).getJSONArray("results");
				// If either lookup is empty, the code stops here: the fields keep their previous
				// values and the continue row stays as it was.
				if (places.length() == 0 || estaciones.length() == 0) {
					labMensaje.setText("La localización queda fuera del ámbito del servicio");
					return;
				}
				// Only the first row of each reply is used.
				JSONObject place = places.getJSONObject(0);
				sIdCCAA = place.getString("id_ccaa");
				sIdComarca = place.getString("id_comarca");
				sComarca = place.getString("comarca_nombre");
				sIdMunicipio = place.getString("id_municipio");
				sMunicipio = place.getString("municipio_nombre");
				JSONObject estacion = estaciones.getJSONObject(0);
				sIdEstacion = estacion.getString("id_estacion");
				sEstacion = estacion.getString("estacion_nombre");
				sDistanciaEstacion = estacion.getString("distancia");

				txtComunidad.setText(place.getString("ccaa_nombre"));
				txtComarca.setText(sComarca);
				txtMunicipio.setText(sMunicipio);
				// For example, station "X" with distance "3.2" and unit "km" shows as "X (3.2
				// km)".
				txtEstacion.setText(sEstacion + " (" + sDistanciaEstacion + " " + estacion.getString("unidades") + ")");
				labMensaje.setText("");
				lyAceptar.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				// A reply that is not JSON or lacks a key ends here, and the continue row stays as
				// it was.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				labMensaje.setText("No se ha podido obtener la localización del cultivo");
			}
		}
	}
}
