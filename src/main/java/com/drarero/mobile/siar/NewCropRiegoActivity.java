/*
 * Runs one step of a crop-creation wizard: the user picks an irrigation type from a list loaded
 * from a web service, and the choice is forwarded to the soil-type step. onCreate copies the
 * incoming intent extras into fields, and initControls parses LENIOSO to choose which of two
 * AsyncTasks to start. Each task fetches JSON on a worker thread into the shared responseText
 * field, then parses it on the UI thread into TipoRiegoDetails rows for the ListView adapter. A
 * row click calls goNewCropSuelo, which passes every received extra on, plus the selected
 * ID_TIPO_RIEGO and TIPO_RIEGO.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarero.mobile.siar.list.TipoRiegoDetails;
import com.drarero.mobile.siar.list.TipoRiegoListBaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCropRiegoActivity extends Activity{
	
	/**
	 * Keeps "" only when the intent has no extras; otherwise it holds whatever getString returns,
	 * which may be null.
	 */
	private String sCultivoAlias = "";
	private String sIdMunicipio, sMunicipio, sIdComarca, sComarca,sIdEstacion, sEstacion; 
	private String sIdCultivo, sCultivo, sUrlCultivo;
	private String sInicio, sDesarrollo, sMedio, sFin; 
	private String sKcInicio, sKcDesarrollo, sKcFin;
	private String sFechaCultivo;
	
	private String sCoordX, sCoordY;
	private String sDistanciaEstacion;
	
	private String sSuperficie = "";
	private String sMarco = "";
	
	private String sCopa ="";
	private String sLenioso = "";
	
	/**
	 * Raw response body, written in doInBackground and read in onPostExecute; AsyncTask runs these
	 * in order, so the UI thread sees the write.
	 */
	private String responseText;
	
	ArrayList<TipoRiegoDetails> results;
	private ListView lvTipoRiego;
	ProgressBar pg;
	
	//LIst objects			
	static JSONObject jObj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_crop_riego);
		
		//Get values from previous screen
		Bundle extras = getIntent().getExtras();
				
		// With no extras, sLenioso stays "", and Integer.parseInt in initControls throws
		// NumberFormatException, so callers must always supply LENIOSO.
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
			
			sCoordX =  extras.getString("COORD_X");
			sCoordY = extras.getString("COORD_Y");
			sDistanciaEstacion = extras.getString("DISTANCIA_ESTACION");
			
			sSuperficie = extras.getString("SUPERFICIE");
			sMarco = extras.getString("MARCO");
					
			sCopa = extras.getString("COPA");
			sLenioso = extras.getString("LENIOSO");
		}
		
		initControls();
	}
	
	
	private void initControls(){
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

		TextView labSubHeaderTitle = (TextView) findViewById(R.id.labSubHeaderTitle);
		TextView labSubHeaderTitleInfo = (TextView) findViewById(R.id.labSubHeaderTitleInfo);
		TextView labPaso = (TextView) findViewById(R.id.labPaso);
		
		labPaso.setTypeface(tf);
		labSubHeaderTitle.setTypeface(tf);
		labSubHeaderTitleInfo.setTypeface(tf);
		
		pg = (ProgressBar)findViewById(R.id.progressBar1);
		
		//List View
		lvTipoRiego = (ListView)findViewById(R.id.tipo_riego_list);
		lvTipoRiego.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// getItemAtPosition returns the adapter's item at that row, so the cast holds only
				// while the adapter is a TipoRiegoDetails list.
				TipoRiegoDetails objBean = (TipoRiegoDetails) lvTipoRiego.getItemAtPosition(arg2);
					
				// The id goes out as a decimal string because every wizard value travels as a
				// String extra.
				goNewCropSuelo(Integer.toString(objBean.getId()), objBean.getName());			
			}
		});
		
		//Get irrigation types from the web service (woody crops use their own list)
		int iLenioso = Integer.parseInt(sLenioso);
		
		// Only 0 and 1 start a request; any other integer leaves the list without an adapter.
		if(iLenioso==0){
			new AsyncCallGetTipoRiegoWS(getApplicationContext()).execute();
		}else if(iLenioso==1){
			new AsyncCallGetTipoRiegoLeniosoWS(getApplicationContext()).execute();
			
		}
			
		
	}
	
	
	/**
	 * Rebuilds the full set of wizard extras, because the next screen reads each value from its
	 * own intent.
	 */
	private void goNewCropSuelo(String sIdTipoRiego, String sTipoRiego){
		final Intent i = new Intent(this, NewCropSueloActivity.class);
				   
		i.putExtra("CULTIVO_ALIAS", sCultivoAlias);
		i.putExtra("ID_MUNICIPIO", sIdMunicipio);
		i.putExtra("MUNICIPIO", sMunicipio);
		i.putExtra("ID_COMARCA", sIdComarca);
		i.putExtra("COMARCA", sComarca);
		i.putExtra("ID_ESTACION", sIdEstacion);
		i.putExtra("ESTACION", sEstacion);
		i.putExtra("ID_CULTIVO", sIdCultivo);
		i.putExtra("CULTIVO", sCultivo);
		i.putExtra("URL_CULTIVO", sUrlCultivo);
		i.putExtra("INICIO", sInicio);
		i.putExtra("DESARROLLO", sDesarrollo);
		i.putExtra("MEDIO", sMedio);
		i.putExtra("FIN", sFin);
		i.putExtra("KC_INICIO", sKcInicio);
		i.putExtra("KC_DESARROLLO", sKcDesarrollo);
		i.putExtra("KC_FIN", sKcFin);
		i.putExtra("FECHA_CULTIVO", sFechaCultivo);
		// The selected row's values are added under the same keys the next step reads in its
		// onCreate.
		i.putExtra("ID_TIPO_RIEGO", sIdTipoRiego);
		i.putExtra("TIPO_RIEGO", sTipoRiego);
		i.putExtra("COORD_X", sCoordX);
		i.putExtra("COORD_Y", sCoordY);
		i.putExtra("DISTANCIA_ESTACION", sDistanciaEstacion);
		
		i.putExtra("SUPERFICIE", sSuperficie);
		i.putExtra("MARCO", sMarco);
				
		i.putExtra("COPA", sCopa);
		i.putExtra("LENIOSO", sLenioso);
		
		// This activity is not finished, so Back returns to the irrigation list.
		startActivity(i);
	   
	}

	//Async class
		private class AsyncCallGetTipoRiegoWS extends AsyncTask<String, Void, Void>
		{
			Context context;
						        
	        private AsyncCallGetTipoRiegoWS(Context context){
	    		this.context = context.getApplicationContext();
	    	}
			
			@Override
			protected Void doInBackground(String... arg0) {
				// Runs on a worker thread and only stores the body; all view work waits for
				// onPostExecute.
				responseText = WebService.getDataTipoRiegoWS();
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				  // Runs on the UI thread before doInBackground, so the spinner shows for the
				  // whole request.
				  pg.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(Void result) {
				pg.setVisibility(View.INVISIBLE);
				// A fresh list on each run keeps a repeated request from appending duplicate rows.
				results = new ArrayList<TipoRiegoDetails>();
					
				// Putting response in Json Object
				try {
					// A failed call leaves "Error occured" (never null) in responseText, which
					// throws a JSONException here.
					jObj = new JSONObject(responseText);
					// The response must be an object with a "results" array; a missing key or
					// non-JSON text throws JSONException.
					JSONArray jArray = jObj.getJSONArray("results");
					
					for (int i = 0; i < jArray.length(); i++) {
					    TipoRiegoDetails bean = new TipoRiegoDetails(); 

					    // getString also converts numeric JSON values to text, but parseInt throws
					    // an uncaught NumberFormatException if the id is not an integer.
					    bean.setId(Integer.parseInt( jArray.getJSONObject(i).getString("id_tipo_riego")));
						bean.setName( jArray.getJSONObject(i).getString("tipo_riego_nombre"));
						
						// Scales the coefficient to a percentage and truncates it: "0.755" gives
						// 75.5, and intValue gives "75".
						Double eficiencia = Double.parseDouble(jArray.getJSONObject(i).getString("tipo_riego_coeficiente_uniformidad")) * 100;
						
						bean.setEficiencia(eficiencia.intValue() + "");
						
						results.add(bean);
					}
					// The adapter is set only after the whole array parses, so one bad entry
					// leaves the list without an adapter.
					lvTipoRiego.setAdapter(new TipoRiegoListBaseAdapter(getApplicationContext(), results));
					
					} catch (JSONException e) {
					// On failure the error is only logged; the spinner is already hidden and the
					// list stays empty.
					Log.e("JSON Parser", "Error parsing data "+ e.toString());
				}	
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {	
			}
		}
		
		/**
		 * Same parsing and list handling as AsyncCallGetTipoRiegoWS; only the web service call
		 * differs.
		 */
		private class AsyncCallGetTipoRiegoLeniosoWS extends AsyncTask<String, Void, Void>
		{
			Context context;
						        
	        private AsyncCallGetTipoRiegoLeniosoWS(Context context){
	    		this.context = context.getApplicationContext();
	    	}
			
			@Override
			protected Void doInBackground(String... arg0) {
				// Chosen when LENIOSO is 1, and stored in the same responseText field.
				responseText = WebService.getDataTipoRiegoLeniosoWS();
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				  pg.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(Void result) {
				pg.setVisibility(View.INVISIBLE);
				results = new ArrayList<TipoRiegoDetails>();
					
				// Putting response in Json Object
				try {
					// Same expectations as the other task: an object holding a "results" array.
					jObj = new JSONObject(responseText);
					JSONArray jArray = jObj.getJSONArray("results");
					
					for (int i = 0; i < jArray.length(); i++) {
					    TipoRiegoDetails bean = new TipoRiegoDetails(); 

					    bean.setId(Integer.parseInt( jArray.getJSONObject(i).getString("id_tipo_riego")));
						bean.setName( jArray.getJSONObject(i).getString("tipo_riego_nombre"));
						
						// Same truncation as above: "0.755" becomes "75".
						Double eficiencia = Double.parseDouble(jArray.getJSONObject(i).getString("tipo_riego_coeficiente_uniformidad")) * 100;
						
						bean.setEficiencia(eficiencia.intValue() + "");
						
						results.add(bean);
					}
					
					// The adapter is replaced only after every entry parses.
					lvTipoRiego.setAdapter(new TipoRiegoListBaseAdapter(getApplicationContext(), results));
					
					} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data "+ e.toString());
				}
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {	
			}
		}

}
