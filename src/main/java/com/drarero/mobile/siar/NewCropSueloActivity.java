/*
 * Runs the wizard step after irrigation: it shows soil types from a web service and sends the user
 * on to NewCropUnitsActivity. onCreate copies the incoming extras, including the chosen irrigation
 * type, into fields and reads the user name from shared preferences. initControls then starts
 * AsyncCallGetTipoDeSueloWS, which loads the response into responseText in the background and, on
 * the UI thread, fills the list with TipoSueloDetails. A row click stores the soil id and name in
 * fields, then goNewCropUnits sends everything onward.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarero.mobile.siar.list.TipoSueloDetails;
import com.drarero.mobile.siar.list.TipoSueloListBaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCropSueloActivity extends Activity{

	/**
	 * Read in onCreate from the app's private preferences; it is "" when no user key is stored.
	 */
	private String sUser;
	private String sCultivoAlias = "";
	private String sIdMunicipio, sMunicipio, sIdComarca, sComarca,sIdEstacion, sEstacion; 
	private String sIdCultivo, sCultivo, sUrlCultivo;
	private String sInicio, sDesarrollo, sMedio, sFin; 
	private String sKcInicio, sKcDesarrollo, sKcFin;
	private String sFechaCultivo;
	private String sIdTipoRiego, sTipoRiego;
	
	private String sCoordX, sCoordY;
	private String sDistanciaEstacion;
	
	/**
	 * Set only in the row click handler, just before goNewCropUnits reads them.
	 */
	private String sIdTipoSuelo, sTipoSuelo;
	
	private String sSuperficie = "";
	private String sMarco = "";
	
	private String sCopa ="";
	private String sLenioso = "";
	
	private String responseText;
	
	ArrayList<TipoSueloDetails> results;
	private ListView lvTipoSuelo; 
	private ProgressBar pbTipoDeSuelo;
	
	//LIst objects			
	static JSONObject jObjTipoSuelo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_crop_suelo);
		
		//Get values from previous screen
		Bundle extras = getIntent().getExtras();
		
		// With no extras, every wizard field except the four initialized to "" stays null and goes
		// forward as null.
		if(extras !=null)
		{
			sCultivoAlias = extras.getString("CULTIVO_ALIAS");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
			sMunicipio = extras.getString("MUNICIPIO");
			sIdComarca = extras.getString("ID_COMARCA");
			sComarca =extras.getString("COMARCA");
			sIdEstacion = extras.getString("ID_ESTACION");
			sEstacion = extras.getString("ESTACION");
			sIdCultivo = extras.getString("ID_CULTIVO");
			sCultivo = extras.getString("CULTIVO");
			sUrlCultivo = extras.getString("URL_CULTIVO");
			sInicio = extras.getString("INICIO");
			sDesarrollo = extras.getString("DESARROLLO");
			sMedio = extras.getString("MEDIO");
			sFin = extras.getString("FIN");
			sKcInicio = extras.getString("KC_INICIO");
			sKcDesarrollo = extras.getString("KC_DESARROLLO");
			sKcFin = extras.getString("KC_FIN");
			sFechaCultivo = extras.getString("FECHA_CULTIVO");
			sIdTipoRiego = extras.getString("ID_TIPO_RIEGO");
			sTipoRiego = extras.getString("TIPO_RIEGO");
			
			sCoordX =  extras.getString("COORD_X");
			sCoordY = extras.getString("COORD_Y");
			sDistanciaEstacion = extras.getString("DISTANCIA_ESTACION");
			
			sSuperficie = extras.getString("SUPERFICIE");
			sMarco = extras.getString("MARCO");
					
			sCopa = extras.getString("COPA");
			sLenioso = extras.getString("LENIOSO");
		}
		
		//Get preferences
		SharedPreferences settings_ClimaApp = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		// The default "" is used when the preference key is absent.
		sUser = settings_ClimaApp.getString(getString(R.string.app_prefs_user_key), "");
		
		initControls();
	}

	private void initControls(){
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

		TextView labSubHeaderTitle = (TextView) findViewById(R.id.labSubHeaderTitle);
		TextView labSubHeaderTitleInfo = (TextView) findViewById(R.id.labSubHeaderTitleInfo);
		
		labSubHeaderTitle.setTypeface(tf);
		labSubHeaderTitleInfo.setTypeface(tf);
		
		TextView labPaso = (TextView) findViewById(R.id.labPaso);
		labPaso.setTypeface(tf);

		pbTipoDeSuelo = (ProgressBar)findViewById(R.id.progressBar1);
		
		//List View
		lvTipoSuelo = (ListView)findViewById(R.id.tipo_suelo_list);
		lvTipoSuelo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TipoSueloDetails objBean = (TipoSueloDetails) lvTipoSuelo.getItemAtPosition(arg2);
					
				// These fields are assigned before goNewCropUnits runs, because that method reads
				// them instead of taking parameters.
				sIdTipoSuelo = Integer.toString(objBean.getId());
				sTipoSuelo = objBean.getName();
				
				goNewCropUnits();
			}
		});
		
		// Load soil types from the web service
		new AsyncCallGetTipoDeSueloWS(getApplicationContext()).execute();
	}
	
	private void goNewCropUnits(){
		// Overwrites the alias received from earlier steps with the crop name, so the next screen
		// always gets CULTIVO as CULTIVO_ALIAS.
		sCultivoAlias = sCultivo;
		final Intent i = new Intent(this, NewCropUnitsActivity.class);
				   
		i.putExtra("CULTIVO_ALIAS", sCultivoAlias);
		i.putExtra("ID_CULTIVO", sIdCultivo);
		i.putExtra("CULTIVO", sCultivo);
		i.putExtra("URL_CULTIVO", sUrlCultivo);
		i.putExtra("COORD_X", sCoordX);
		i.putExtra("COORD_Y", sCoordY);
		i.putExtra("ID_MUNICIPIO", sIdMunicipio);
		i.putExtra("MUNICIPIO", sMunicipio);
		i.putExtra("ID_COMARCA", sIdComarca);
		i.putExtra("COMARCA", sComarca);
		i.putExtra("ID_ESTACION", sIdEstacion);
		i.putExtra("ESTACION", sEstacion);
		i.putExtra("DISTANCIA_ESTACION", sDistanciaEstacion);
		i.putExtra("INICIO", sInicio);
		i.putExtra("DESARROLLO", sDesarrollo);
		i.putExtra("MEDIO", sMedio);
		i.putExtra("FIN", sFin);
		i.putExtra("KC_INICIO", sKcInicio);
		i.putExtra("KC_DESARROLLO", sKcDesarrollo);
		i.putExtra("KC_FIN", sKcFin);
		i.putExtra("FECHA_CULTIVO", sFechaCultivo);
		i.putExtra("ID_TIPO_RIEGO", sIdTipoRiego);
		i.putExtra("TIPO_RIEGO", sTipoRiego);
		// The new soil selection is added next to all values carried from earlier steps.
		i.putExtra("ID_TIPO_SUELO", sIdTipoSuelo);
		i.putExtra("TIPO_SUELO", sTipoSuelo);
		
		i.putExtra("SUPERFICIE", sSuperficie);
		i.putExtra("MARCO", sMarco);
		
		i.putExtra("COPA", sCopa);
		i.putExtra("LENIOSO", sLenioso);
		
		// This screen stays on the back stack, so Back returns to the soil list.
		startActivity(i);

	}
	
	//Async class
	private class AsyncCallGetTipoDeSueloWS extends AsyncTask<String, Void, Void>
	{
		Context context;
					        
        private AsyncCallGetTipoDeSueloWS(Context context){
    		this.context = context.getApplicationContext();
    	}
		
		@Override
		protected Void doInBackground(String... arg0) {
			// Worker-thread call; its result is read only after this returns, in onPostExecute.
			responseText = WebService.getDataTipoSueloWS();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			  // Shown on the UI thread before the background call begins.
			  pbTipoDeSuelo.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Void result) {
			pbTipoDeSuelo.setVisibility(View.INVISIBLE);
			// Recreated on each run, so rows never accumulate across requests.
			results = new ArrayList<TipoSueloDetails>();
				
			// Putting response in Json Object
			try {
				// A failed call leaves "Error occured" (never null), which throws a JSONException
				// here.
				jObjTipoSuelo = new JSONObject(responseText);
				// Requires a top-level "results" array; its absence throws JSONException.
				JSONArray jArray = jObjTipoSuelo.getJSONArray("results");
				
				for (int i = 0; i < jArray.length(); i++) {
				    TipoSueloDetails bean = new TipoSueloDetails(); 

				    // A non-integer id throws NumberFormatException, which this catch block does
				    // not handle.
				    bean.setId(Integer.parseInt( jArray.getJSONObject(i).getString("id_tipo_suelo")));
					bean.setName( jArray.getJSONObject(i).getString("tipo_suelo_nombre"));
					results.add(bean);
				}
				// The adapter is set only when every entry parses.
				lvTipoSuelo.setAdapter(new TipoSueloListBaseAdapter(getApplicationContext(), results));
				
				} catch (JSONException e) {
				// Parse failures are only logged; the list stays empty and the spinner hidden.
				Log.e("JSON Parser", "Error parsing data "+ e.toString());
			}	
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {	
		}
	}
}
