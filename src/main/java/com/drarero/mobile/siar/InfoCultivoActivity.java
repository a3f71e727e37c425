/*
 * Shows the details of one of the user's crops. onCreate reads the crop name, image name,
 * user-crop id, municipality id and X/Y coordinates from the launching intent. initControls then
 * binds the views, applies one italic asset font, and starts two background web-service calls. The
 * first call turns the coordinates into place entries and shows the municipality and comarca names
 * of the entry whose id matches the intent's municipality id. The second call loads the crop
 * record and fills one of two panels, chosen by the record's crop type. Tapping the map icon or
 * its label opens the location screen with the same intent values.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoCultivoActivity extends Activity
{
	//region Acivity parameters
	private Context ctx;
	ProgressBar pg;
	/**
	 * Static, so it is shared by both tasks and by every instance of this screen. Each
	 * onPostExecute replaces it and reads it only right after the assignment.
	 */
	static JSONObject jObj;
	/**
	 * The crop task's doInBackground writes this field and its onPostExecute reads it. The
	 * location task keeps its own field of the same name.
	 */
	private String responseText;

	private TextView labelInfoCultivo;
	private TextView tvAliasCultivo;
	private TextView tvAliasCultivoLenioso;
	private TextView tvMunicipio;
	private TextView tvComarca;
	private TextView tvEstacion;
	private TextView tvCultivo;
	private TextView tvCultivoLenioso;
	private TextView tvFechaDeSiembra;
	private TextView tvTipoDeRiego;
	private TextView tvTipoDeRiegoLenioso;
	private TextView tvTipoDeSuelo;
	private TextView tvTipoDeSueloLenioso;
	private TextView tvSuperficie;
	private TextView tvMarco;
	private TextView tvCopa;
	private TextView tvInicio;
	private TextView tvDesarrollo;
	private TextView tvMedio;
	private TextView tvFin;
	private ImageView imgCultivo;
	private ImageView imgMapLocation;
	private TextView labMapLocation;
	private TextView txtName;

	private RelativeLayout rlDatosLocalizacion;
	private RelativeLayout rlInfoHerbaceos;
	private RelativeLayout rlInfoLeniosos;

	private String sMiCultivo;
	private String sCultivoAlias		= "";
	private String sMunicipio;
	private String sComarca;
	private String sInicio;
	private String sDesarrollo;
	private String sMedio;
	private String sFin;

	private String sFechaCultivo;
	private String sTipoRiego;
	private String sTipoSuelo;
	private String sCultivo;
	private String sSuperficie			= "";
	private String sMarco				= "";
	private String sCopa				= "";
	private String sLenioso				= "";
	private String sEstacion;
	private String sDistanciaEstacion;
	private String sDistanciaEstacionUnits;
	private String sIdUsuarioCultivo;
	private String sIdMunicipio;
	/**
	 * The "0" defaults survive only when the intent has no extras at all. When extras exist but a
	 * key is missing, Bundle.getString returns null and overwrites the default.
	 */
	private String sCoordX				= "0";
	private String sCoordY				= "0";

	private String sImageCultivo;

	//endregion

	//region Activity basic functions
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_cultivo);

		ctx = getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// Without extras, every id and name field stays null. The coordinates and the empty-string
		// fields keep their initial values.
		if (extras != null)
		{
			sMiCultivo = extras.getString("CULTIVO");
			sImageCultivo = extras.getString("IMAGE_CULTIVO");
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
			sCoordX = extras.getString("COORDX");
			sCoordY = extras.getString("COORDY");
		}

		initControls();
	}
	//endregion

	private void initControls()
	{
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		// Stays hidden until the crop task's onPreExecute shows it. The location task never
		// touches it.
		pg.setVisibility(View.INVISIBLE);

		// Loaded once and shared by every label and value view set below.
		final Typeface tfMediumItalic = Typeface.createFromAsset(getAssets(),
				"fonts/FrutigerNextLT-MediumItalic.ttf");

		rlDatosLocalizacion = (RelativeLayout) findViewById(R.id.rlDatosLocalizacion);
		rlInfoHerbaceos = (RelativeLayout) findViewById(R.id.lyInfoHerbaceos);
		rlInfoLeniosos = (RelativeLayout) findViewById(R.id.lyInfoLeniosos);

		imgCultivo = (ImageView) findViewById(R.id.infoCultivoPhoto);
		// Finds a drawable by the name passed in the intent. getIdentifier returns 0 when no
		// resource has that name.
		int resID = ctx.getResources()
				.getIdentifier(sImageCultivo, "drawable", ctx.getPackageName());
		imgCultivo.setImageResource(resID);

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

		// The title comes straight from the intent, so it shows before either web call returns.
		labelInfoCultivo.setText(sMiCultivo);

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

		labelInfoCultivo.setTypeface(tfMediumItalic);

		labLocalizacion.setTypeface(tfMediumItalic);
		labMunicipio.setTypeface(tfMediumItalic);
		labComarca.setTypeface(tfMediumItalic);
		labEstacion.setTypeface(tfMediumItalic);

		labInformacion.setTypeface(tfMediumItalic);
		labAliasCultivo.setTypeface(tfMediumItalic);
		labCultivo.setTypeface(tfMediumItalic);
		labFechaSiembra.setTypeface(tfMediumItalic);
		labTipoRiego.setTypeface(tfMediumItalic);
		labTipoSuelo.setTypeface(tfMediumItalic);
		labInicio.setTypeface(tfMediumItalic);
		labDesarrollo.setTypeface(tfMediumItalic);
		labMedio.setTypeface(tfMediumItalic);
		labFin.setTypeface(tfMediumItalic);

		labAliasCultivoLenioso.setTypeface(tfMediumItalic);
		labCultivoLenioso.setTypeface(tfMediumItalic);
		labTipoRiegoLenioso.setTypeface(tfMediumItalic);
		labTipoSueloLenioso.setTypeface(tfMediumItalic);
		labSuperficieLenioso.setTypeface(tfMediumItalic);
		labMarcoLenioso.setTypeface(tfMediumItalic);
		labCopaLenioso.setTypeface(tfMediumItalic);

		labMapLocation.setTypeface(tfMediumItalic);

		tvAliasCultivo.setTypeface(tfMediumItalic);
		tvMunicipio.setTypeface(tfMediumItalic);
		tvComarca.setTypeface(tfMediumItalic);
		tvEstacion.setTypeface(tfMediumItalic);
		tvCultivo.setTypeface(tfMediumItalic);
		tvFechaDeSiembra.setTypeface(tfMediumItalic);
		tvTipoDeRiego.setTypeface(tfMediumItalic);
		tvTipoDeSuelo.setTypeface(tfMediumItalic);
		tvInicio.setTypeface(tfMediumItalic);
		tvDesarrollo.setTypeface(tfMediumItalic);
		tvMedio.setTypeface(tfMediumItalic);
		tvFin.setTypeface(tfMediumItalic);

		tvAliasCultivoLenioso.setTypeface(tfMediumItalic);
		tvCultivoLenioso.setTypeface(tfMediumItalic);
		tvTipoDeRiegoLenioso.setTypeface(tfMediumItalic);
		tvTipoDeSueloLenioso.setTypeface(tfMediumItalic);
		tvSuperficie.setTypeface(tfMediumItalic);
		tvMarco.setTypeface(tfMediumItalic);
		tvCopa.setTypeface(tfMediumItalic);

		// The icon and its label both open the same screen through one shared method.
		imgMapLocation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goCropLocationActivity();
			}
		});

		labMapLocation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goCropLocationActivity();
			}
		});

		// Runs last because both tasks write into the views bound above from their onPostExecute.
		fillCultivosUserData();
	}

	private void fillCultivosUserData()
	{
		// The two tasks fill separate views, so it does not matter which finishes first. Both
		// onPostExecute callbacks run on the main thread, so their writes to the shared JSON field
		// do not interleave.
		AsyncCallGetDataLocationWS task = new AsyncCallGetDataLocationWS(getApplicationContext());
		task.execute();

		AsyncCallGetDataCultivoWS task2 = new AsyncCallGetDataCultivoWS(getApplicationContext());
		task2.execute();
	}

	private void goCropLocationActivity()
	{
		// Forwards the same ids and coordinates this screen received. FLAG_ACTIVITY_CLEAR_TOP
		// reuses an existing CropLocationActivity in the task and finishes any activities above
		// it.
		Intent intent = new Intent(ctx, CropLocationActivity.class);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sMiCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("COORDX", sCoordX);
		intent.putExtra("COORDY", sCoordY);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * True when Double.parseDouble accepts the text. For example, " 2.5 " (trimmed), "1e3" and
	 * "NaN" give true, while "1,5" gives false.
	 */
	public static boolean isNumeric(String str)
	{
		try
		{
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Resolves the intent's coordinates to place entries and shows the matching municipality. It
	 * writes to no field that the crop task reads.
	 */
	private class AsyncCallGetDataLocationWS extends AsyncTask<String, Void, Void>
	{
		Context context;
		private String responseText;

		private AsyncCallGetDataLocationWS(Context context)
		{
			this.context = context.getApplicationContext();
		}

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		@Override
		protected Void doInBackground(String... strings)
		{
			// The coordinates are passed Y first, then X.
			responseText = WebService.getDataLocationFromPointWS(sCoordY, sCoordX);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				// A JSONException from any step below ends the loop at the catch. The location
				// panel then keeps whatever visibility it had.
				jObj = new JSONObject(responseText);
				JSONArray resultsArray = jObj.getJSONArray("results");
				String sIdMunicipioLocWS;

				// Stops at the first entry whose id matches, ignoring case. If nothing matches, no
				// text changes and the panel is not made visible.
				for (int i = 0; i < resultsArray.length(); i++)
				{
					sIdMunicipioLocWS = resultsArray.getJSONObject(i).getString("id_municipio");
					if (sIdMunicipioLocWS.equalsIgnoreCase(sIdMunicipio))
					{
						sMunicipio = resultsArray.getJSONObject(i).getString("municipio_nombre");
						sComarca = resultsArray.getJSONObject(i).getString("comarca_nombre");

						tvMunicipio.setText(sMunicipio);
						tvComarca.setText(sComarca);
						rlDatosLocalizacion.setVisibility(View.VISIBLE);

						break;
					}

				}
			} catch (JSONException e)
			{
				// Parse failures are only logged. The screen stays usable with the location fields
				// unchanged.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}

		}

	}

	/**
	 * Loads the user's crop record and fills both panels' value views. Only the panel matching the
	 * crop type is made visible.
	 */
	private class AsyncCallGetDataCultivoWS extends AsyncTask<String, Void, Void>
	{
		Context context;

		private AsyncCallGetDataCultivoWS(Context context)
		{
			this.context = context.getApplicationContext();
		}

		@Override
		protected void onPreExecute()
		{
			// Shown on the main thread before the request starts, and hidden again in
			// onPostExecute.
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		@Override
		protected Void doInBackground(String... strings)
		{
			// Stores the reply in the activity's responseText, not in a task-local field.
			responseText = WebService.getDataEditUsuarioCultivoWS(sIdUsuarioCultivo);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Hidden before parsing, so the spinner disappears even when parsing fails.
			pg.setVisibility(View.INVISIBLE);
			try
			{
				jObj = new JSONObject(responseText);
				JSONArray resultsArray = jObj.getJSONArray("results");
				int iTipoCultivo;

				// Every entry writes to the same views. With several results, the last entry's
				// values are the ones left on screen.
				for (int i = 0; i < resultsArray.length(); i++)
				{
					// Compared as an integer, so "1" and "01" both select the first panel. A type
					// other than 1 or 2 leaves both panels' visibility as it was.
					iTipoCultivo = Integer.parseInt(resultsArray.getJSONObject(i).getString("tipo_cultivo"));
					if (iTipoCultivo == 1) //Herbacos
					{
						rlInfoHerbaceos.setVisibility(View.VISIBLE);
						rlInfoLeniosos.setVisibility(View.GONE);
					} else if (iTipoCultivo == 2) //Leniosos
					{
						rlInfoHerbaceos.setVisibility(View.GONE);
						rlInfoLeniosos.setVisibility(View.VISIBLE);
					}

					sCultivoAlias = resultsArray.getJSONObject(i).getString("alias_usuario_cultivo");
					sCultivo = resultsArray.getJSONObject(i).getString("cultivo_nombre");
					sDistanciaEstacion = resultsArray.getJSONObject(i).getString("distancia_estacion");
					// The unit is fixed here. The distance text itself is shown unchanged.
					sDistanciaEstacionUnits = "Km";
					// For example, a name "Norte" with distance "12.3" gives "Norte (12.3 Km)".
					// The distance keeps its dot because it is not reformatted.
					sEstacion = resultsArray.getJSONObject(i)
							.getString("estacion_nombre") + " (" + sDistanciaEstacion + " " + sDistanciaEstacionUnits + ")";

					tvCultivo.setText(sCultivo);
					tvCultivoLenioso.setText(sCultivo);
					tvAliasCultivo.setText(sCultivoAlias);
					tvAliasCultivoLenioso.setText(sCultivoAlias);
					tvEstacion.setText(sEstacion);

					// Built for each entry. The explicit symbols fix ',' as the decimal sign and
					// '.' as the grouping sign whatever the device locale is.
					DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance();
					formatter.setMaximumFractionDigits(1);
					DecimalFormatSymbols symbols = new DecimalFormatSymbols();
					symbols.setDecimalSeparator(',');
					symbols.setGroupingSeparator('.');
					formatter.setDecimalFormatSymbols(symbols);

					sFechaCultivo = resultsArray.getJSONObject(i).getString("fecha_siembra");
					sTipoRiego = resultsArray.getJSONObject(i).getString("tipo_riego_nombre");
					sTipoSuelo = resultsArray.getJSONObject(i).getString("tipo_suelo_nombre");
					// The surface is rounded to a whole number before formatting, so the one-digit
					// fraction limit never shows. Grouping uses '.', so 1234.6 becomes 1235 and is
					// shown as "1.235". A value that does not parse as a number stops the filling
					// here, as a parse error does.
					sSuperficie = formatter.format(Math.round(Double.parseDouble(resultsArray.getJSONObject(i).getString("superficie"))));
					// Rounded with Math.round and shown without grouping or fraction. For example,
					// "4.6" gives "5" and "2.5" gives "3".
					sMarco = String.valueOf(Math.round(Double.parseDouble(resultsArray.getJSONObject(i).getString("marco"))));
					// Not rounded; only the dot is swapped, so "3.5" is shown as "3,5".
					sCopa = resultsArray.getJSONObject(i).getString("copa").replace(".", ",");

					// The four stage values are copied as text, with no number parsing or
					// formatting.
					sInicio = resultsArray.getJSONObject(i).getString("inicio");
					sDesarrollo = resultsArray.getJSONObject(i).getString("desarrollo");
					sMedio = resultsArray.getJSONObject(i).getString("medio");
					sFin = resultsArray.getJSONObject(i).getString("final");

					// The text views are set only after all fields are read. If "marco" fails to
					// parse, crop, alias and station are already updated, but date, irrigation,
					// soil and the figures keep their earlier text.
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
			} catch (JSONException | NumberFormatException e)
			{
				// Catches both bad JSON and non-numeric type, surface or spacing values. Each is
				// only logged, and the views set before the failure keep their new text.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}

		}

	}
}
