/*
 * Lets the user pick a crop by drilling through lists filled from web service calls, then opens a
 * configuration screen with the chosen crop and the location extras this screen received. It first
 * loads the crop list for the received region and comarca. Each AsyncTask fetches JSON off the UI
 * thread, then on the UI thread parses its "results" array into CultivoGenericoDetails, swaps the
 * list adapter and sets `level`. The click handler reads `level` to decide what a tapped row
 * means. It stores the tapped id in sIdGrupo or sIdCultivoEsyrce before starting the task that
 * reads that field.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarero.mobile.siar.list.CultivoGenericoDetails;
import com.drarero.mobile.siar.list.CultivoGenericoListBaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCropListActivity extends Activity {
	private ListView lvCultivos;
	/**
	 * Rebuilt from scratch by every onPostExecute and handed to a new adapter, so it only ever
	 * holds the list currently being built or shown.
	 */
	ArrayList<CultivoGenericoDetails> results;
	
	/**
	 * Static, so it is shared by every instance of this activity and overwritten by each task's
	 * parse.
	 */
	static JSONObject jObj;	
	
	private String responseText;
	
	private String sCultivoAlias = "";
	/**
	 * Each of these is null if the intent has no extras or lacks that key; they are forwarded
	 * unchanged to the next activity.
	 */
	private String sIdCCAA;
	private String sIdMunicipio;
	private String sMunicipio;
	private String sIdComarca;
	private String sComarca;
	private String sIdEstacion;
	private String sEstacion;	
	private String sDistanciaEstacion;
	
	private String sCoordX;
	private String sCoordY;
	
	/**
	 * Written by the click handler at level 0 before a Fao or lenioso task starts; that task reads
	 * it in doInBackground.
	 */
	private String sIdCultivoEsyrce = "";
	
	/**
	 * Shown in onPreExecute or on a tap, and hidden at the start of each onPostExecute.
	 */
	ProgressBar pg;
	
	//Estados posibles: 
	//0 Cultivos Esyrce (representativos o de un grupo)
	//1 Grupos CCAA
	//2 Cultivos FAO o leñosos
	private int level=0;
	
	/**
	 * Colour marks the active source: #ffffff for the list being shown, #03c4fb for the other.
	 */
	private TextView labMasCultivos;
	private TextView labCultivosRepresentativos;	
	
	/**
	 * Set from the tapped group row at level 1 and read by
	 * AsyncCallGetDataCultivosEsyrceGrupoAndCCAA in the background.
	 */
	private String sIdGrupo = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_crop_list);
		
		// The font is loaded from the app assets and applied to every header label below.
		String fontPath = "fonts/FrutigerNextLT-MediumItalic.ttf";
	     // text view label
	     Typeface tf = Typeface.createFromAsset(this.getAssets(), fontPath);
	     
	     TextView labPaso = (TextView) findViewById(R.id.labPaso);
	     TextView labSubHeaderTitle = (TextView) findViewById(R.id.labSubHeaderTitle);
	     TextView labSubHeaderTitleInfo = (TextView) findViewById(R.id.labSubHeaderTitleInfo);
	     labPaso.setTypeface(tf);
	     labSubHeaderTitle.setTypeface(tf);
	     labSubHeaderTitleInfo.setTypeface(tf);
	     
	     labMasCultivos = (TextView) findViewById(R.id.labMasCultivos);	     
	     labCultivosRepresentativos = (TextView) findViewById(R.id.labCultivosRepresentativos);
	     
	     labMasCultivos.setTypeface(tf);
	     labCultivosRepresentativos.setTypeface(tf);
	     
		final Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			sCultivoAlias = bundle.getString("CULTIVO_ALIAS");
			sIdCCAA = bundle.getString("ID_CCAA");
			sIdMunicipio = bundle.getString("ID_MUNICIPIO");
			sMunicipio = bundle.getString("MUNICIPIO");
			sIdComarca = bundle.getString("ID_COMARCA");
			sComarca = bundle.getString("COMARCA");			
			sIdEstacion = bundle.getString("ID_ESTACION");
			sEstacion = bundle.getString("ESTACION");
			
			sCoordX = bundle.getString("COORD_X");
			sCoordY = bundle.getString("COORD_Y");
			
			sDistanciaEstacion = bundle.getString("DISTANCIA_ESTACION");
		}
		
		pg = (ProgressBar)findViewById(R.id.progressBar1);	
		
		lvCultivos = (ListView) findViewById(R.id.cultivos_list);		
		
		// A tap's meaning depends on the kind of list currently shown, which the last successful
		// task records in `level`.
		lvCultivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View itemView,
					int itemPosition, long itemId) {
				
				// The adapter's items are the CultivoGenericoDetails objects built in
				// onPostExecute, so the cast matches what was stored.
				CultivoGenericoDetails cultivo = (CultivoGenericoDetails) lvCultivos.getItemAtPosition(itemPosition);
			    
				Log.v("SIAR","level"+level);

				pg.setVisibility(View.VISIBLE);				
				
				// At level 1 a row is a group; both labels take the inactive colour because the
				// group's crop list belongs to neither header.
				if (level==1){
					sIdGrupo = cultivo.getId()+"";
					
					labMasCultivos.setTextColor(Color.parseColor("#03c4fb"));					     
					labCultivosRepresentativos.setTextColor(Color.parseColor("#03c4fb"));

					//Recuperar cultivos Esyrce por idGrupo y la CCAA
					new AsyncCallGetDataCultivosEsyrceGrupoAndCCAA(getApplicationContext()).execute();					
				} else if ( level==2 ){
					// Level 2 starts no request, so the bar shown just above is hidden again at
					// once.
					pg.setVisibility(View.INVISIBLE);
					
					// The flag comes from the list-building task: the lenioso task sets true and
					// the Fao task sets false, and it picks the configuration screen to open.
					if (cultivo.getLenioso()){
						
						//Develve cultivo leñoso seleccionado
						goNewCropLeniosoConfig(cultivo.getId()+"", cultivo.getName(), cultivo.getImageUrl());					
						
						Toast.makeText(NewCropListActivity.this, "Cultivo le\u00f1oso seleccionado!", Toast.LENGTH_LONG).show();
					} else {					
						//devolver cultivo Fao seleccionado
						goNewCropConfig(cultivo.getId()+"", cultivo.getName(), cultivo.getImageUrl());
					}
				} else {

					// Must be stored before execute(), since the started task reads this field
					// rather than taking a parameter.
					sIdCultivoEsyrce = cultivo.getId()+"";
					//Dependiendo del tipo, hay que recoger el cultivo fao o el leñoso
					if (cultivo.getLenioso()){						
						new AsyncCallGetDataCultivosLeniososFaoFromEsyrceWS(getApplicationContext()).execute();
					} else {
						new AsyncCallGetDataCultivosFaoFromEsyrceWS(getApplicationContext()).execute();
					}
				}
			}
		});
		
		// Initial list; its onPostExecute sets level 0.
		new AsyncCallGetCultivosDestacadosCCAAWS(getApplicationContext()).execute();
	}
	
	
	/**
	 * Opens NewCropConfigActivity with the location extras received in onCreate plus the chosen
	 * crop; ID_CCAA is read in onCreate but not among the extras put here.
	 */
	private void goNewCropConfig(String sIdCultivo, String sCultivo, String sUrlCultivo){
		Intent intent = new Intent(this, NewCropConfigActivity.class);
		
		Log.i("SIAR", "CULTIVO_ALIAS: "+sCultivoAlias);
		
		intent.putExtra("CULTIVO_ALIAS", sCultivoAlias);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("MUNICIPIO", sMunicipio);
		
		intent.putExtra("ID_COMARCA", sIdComarca);
		intent.putExtra("COMARCA", sComarca);
		
		intent.putExtra("ID_ESTACION", sIdEstacion);
		intent.putExtra("ESTACION", sEstacion);
		
		intent.putExtra("ID_CULTIVO", sIdCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("URL_CULTIVO", sUrlCultivo);
		
		intent.putExtra("COORD_X", sCoordX);
		intent.putExtra("COORD_Y", sCoordY);
		
		intent.putExtra("DISTANCIA_ESTACION", sDistanciaEstacion);
		
		startActivity(intent);				
	}
	
	/**
	 * Same extras and keys as goNewCropConfig, but the target is NewCropLeniosoConfigActivity.
	 */
	private void goNewCropLeniosoConfig(String sIdCultivo, String sCultivo, String sUrlCultivo){
		Intent intent = new Intent(this, NewCropLeniosoConfigActivity.class);
					
		Log.i("SIAR", "CULTIVO_ALIAS: "+sCultivoAlias);
		
		intent.putExtra("CULTIVO_ALIAS", sCultivoAlias);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("MUNICIPIO", sMunicipio);
			
		intent.putExtra("ID_COMARCA", sIdComarca);
		intent.putExtra("COMARCA", sComarca);
			
		intent.putExtra("ID_ESTACION", sIdEstacion);
		intent.putExtra("ESTACION", sEstacion);
			
		intent.putExtra("ID_CULTIVO", sIdCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("URL_CULTIVO", sUrlCultivo);
		
		intent.putExtra("COORD_X", sCoordX);
		intent.putExtra("COORD_Y", sCoordY);
		
		intent.putExtra("DISTANCIA_ESTACION", sDistanciaEstacion);		
			
		startActivity(intent);				
	}	
	
	/**
	 * Takes a View so it can act as a click handler; marks this label active and loads groups,
	 * after which taps are treated as group picks.
	 */
	public void showMoreCultivos(View v){
		labMasCultivos.setTextColor(Color.parseColor("#ffffff"));					     
		labCultivosRepresentativos.setTextColor(Color.parseColor("#03c4fb"));

		new AsyncCallGetDataGruposEsyrceCCAAWS(getApplicationContext()).execute();
	}
	
	/**
	 * Marks this label active and reloads the initial crop list, returning to level 0.
	 */
	public void showCultivosRepresentativos(View v){
		labMasCultivos.setTextColor(Color.parseColor("#03c4fb"));					     
		labCultivosRepresentativos.setTextColor(Color.parseColor("#ffffff"));
		
		new AsyncCallGetCultivosDestacadosCCAAWS(getApplicationContext()).execute();
	}
	
	/**
	 * Loads the crop list for sIdCCAA and sIdComarca and sets level 0 once parsed.
	 */
	private class AsyncCallGetCultivosDestacadosCCAAWS extends AsyncTask<String, Void, Void>{

		Context context;
		private String responseText;

        private AsyncCallGetCultivosDestacadosCCAAWS(final Context context) {
            this.context = context.getApplicationContext();
        }
		
		@Override
		protected Void doInBackground(final String... params) {		
			// The response goes into this task's own responseText. onPostExecute runs on the UI
			// thread after doInBackground, so it reads the value written here.
			responseText = WebService.getDataCultivosEsyrceDestacadosCCAAWS(sIdCCAA, sIdComarca);						
			
			return null;
		}
		
		@SuppressWarnings("all")
        @Override
        protected void onPostExecute(final Void unused) {
			// Hidden before parsing so the bar goes away even when parsing fails.
			pg.setVisibility(View.INVISIBLE);
			JSONArray jItems = null;
			
			// If parsing throws, this empty list is never shown: the old adapter and old level
			// stay in place.
			results = new ArrayList<CultivoGenericoDetails>();
			
			try {
				jObj = new JSONObject(responseText);
				jItems = jObj.getJSONArray("results"); 			
				
				for(int i=0; i<jItems.length(); i++){
					CultivoGenericoDetails cd = new CultivoGenericoDetails();
					// Ids arrive as strings; a non-numeric one raises NumberFormatException, which
					// the JSONException catch below does not handle.
					cd.setId(Integer.parseInt(jItems.getJSONObject(i).getString("id_cultivo_esyrce").toString()));
					cd.setName(jItems.getJSONObject(i).getString("cultivo_esyrce").toString());
					cd.setImageUrl(jItems.getJSONObject(i).getString("cultivo_imagen").toString());
					// parseBoolean is true only for "true" in any letter case, e.g. "TRUE" gives
					// true and "1" gives false.
					cd.setLenioso(Boolean.parseBoolean(jItems.getJSONObject(i).getString("Lenioso").toString()));
					
					results.add(cd);
				}

				lvCultivos.setAdapter(new CultivoGenericoListBaseAdapter(getApplicationContext(), results));
				// Set only after the adapter is replaced, so a tap always sees a level that
				// matches the rows on screen.
				level = 0;
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}						
		}
		
		@Override
		protected void onPreExecute() {
			// Raises the bar above the list so it stays visible while loading.
			pg.bringToFront();
			pg.setVisibility(View.VISIBLE);								
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {}		
    }	

	
	 	//===========================
		//SELECCIÓN DE CULTIVOS 
		//===========================
		
		private class AsyncCallGetDataGruposEsyrceCCAAWS extends AsyncTask<String, Void, Void>{
	
			Context context;
			private String responseText;
	
	        private AsyncCallGetDataGruposEsyrceCCAAWS(final Context context) {
	            this.context = context.getApplicationContext();
	        }
			
			@Override
			protected Void doInBackground(final String... params) {		
				// Fetches the groups for the same region and comarca as the initial list.
				responseText = WebService.getDataGruposEsyrceCCAAWS(sIdCCAA, sIdComarca);						
				
				return null;
			}
			
			@SuppressWarnings("all")
	        @Override
	        protected void onPostExecute(final Void unused) {
				pg.setVisibility(View.INVISIBLE);
				JSONArray jItems = null;
				
				results = new ArrayList<CultivoGenericoDetails>();
				
				try {
					jObj = new JSONObject(responseText);
					
					jItems = jObj.getJSONArray("results");
					
					for(int i=0; i<jItems.length(); i++){
						CultivoGenericoDetails cd = new CultivoGenericoDetails();
						// Group rows use the group id and name keys; no lenioso flag is read for
						// them.
						cd.setId(Integer.parseInt(jItems.getJSONObject(i).getString("id_grupo_esyrce").toString()));
						cd.setName(jItems.getJSONObject(i).getString("grupo_esyrce").toString());
						cd.setImageUrl(jItems.getJSONObject(i).getString("grupo_imagen").toString());
						
						results.add(cd);
					}
					
					lvCultivos.setAdapter(new CultivoGenericoListBaseAdapter(getApplicationContext(), results));
					
					// Makes the next tap load the crops of the tapped group.
					level = 1;
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}						
			}
			
			@Override
			protected void onPreExecute() {
				pg.bringToFront();
				pg.setVisibility(View.VISIBLE);								
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {}		
	    }	

		//Recuperar cultivos Esyrce por grupo y CCAA
		private class AsyncCallGetDataCultivosEsyrceGrupoAndCCAA extends AsyncTask<String, Void, Void>{

			Context context;
			private String responseText;

	        private AsyncCallGetDataCultivosEsyrceGrupoAndCCAA(final Context context) {
	            this.context = context.getApplicationContext();
	        }
			
			@Override
			protected Void doInBackground(final String... params) {		
				// sIdGrupo was stored by the click handler before this task started.
				responseText = WebService.getDataCultivosEsyrceGrupoAndCCAA(sIdGrupo, sIdCCAA, sIdComarca);						
				
				return null;
			}
			
			@SuppressWarnings("all")
	        @Override
	        protected void onPostExecute(final Void unused) {
				pg.setVisibility(View.INVISIBLE);
				JSONArray jItems = null;
				
				results = new ArrayList<CultivoGenericoDetails>();
				
				try {
					jObj = new JSONObject(responseText);
					
					jItems = jObj.getJSONArray("results");
					
					for(int i=0; i<jItems.length(); i++){
						CultivoGenericoDetails cd = new CultivoGenericoDetails();
						cd.setId(Integer.parseInt(jItems.getJSONObject(i).getString("id_cultivo_esyrce").toString()));
						cd.setName(jItems.getJSONObject(i).getString("cultivo_esyrce").toString());
						cd.setImageUrl(jItems.getJSONObject(i).getString("cultivo_imagen").toString());						
						cd.setLenioso(Boolean.parseBoolean(jItems.getJSONObject(i).getString("Lenioso").toString()));
						
						results.add(cd);
					}
					
					lvCultivos.setAdapter(new CultivoGenericoListBaseAdapter(getApplicationContext(), results));
					// Back to level 0, so a tap on one of these crops triggers the Fao or lenioso
					// lookup.
					level = 0;
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}						
			}
			
			@Override
			protected void onPreExecute() {
				pg.bringToFront();
				pg.setVisibility(View.VISIBLE);								
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {}		
	    }	
		
		//Recuperar cultivos Fao por Cultivo Esyrce
	    private class AsyncCallGetDataCultivosFaoFromEsyrceWS extends AsyncTask<String, Void, Void>{
	    	Context context;
	    	private String responseText;
	
	        private AsyncCallGetDataCultivosFaoFromEsyrceWS(final Context context) {
	            this.context = context.getApplicationContext();
	        }
	        
	        @Override
	    	protected Void doInBackground(final String... params) {
	        	// Uses the id stored by the level 0 tap.
	        	responseText = WebService.getDataCultivosFaoFromEsyrceWS(sIdCultivoEsyrce);
	        	
	        	return null;
	        }

			@SuppressWarnings("all")
	        @Override
	        protected void onPostExecute(final Void unused) {	        	
	        	pg.setVisibility(View.INVISIBLE);
	        	
	        	JSONArray jItems = null;
	        	
	        	results = new ArrayList<CultivoGenericoDetails>();
	        	
				try {
					
					jObj = new JSONObject(responseText);

					jItems = jObj.getJSONArray("results");
					
					//Solo hay un valor? lo pasamos directamente
					//Varios valores lo mostramos en el listado					
					if (jItems.length()==1){
						pg.setVisibility(View.INVISIBLE);
						//devolver cultivo Fao directamente
						goNewCropConfig(jItems.getJSONObject(0).getString("id_cultivo"),
								jItems.getJSONObject(0).getString("cultivo_nombre").toString(),
								jItems.getJSONObject(0).getString("cultivo_imagen").toString());
					} else {
						
						for(int i=0; i<jItems.length(); i++){
							CultivoGenericoDetails cd = new CultivoGenericoDetails();
							cd.setId(Integer.parseInt(jItems.getJSONObject(i).getString("id_cultivo").toString()));
							cd.setName(jItems.getJSONObject(i).getString("cultivo_nombre").toString());
							cd.setImageUrl(jItems.getJSONObject(i).getString("cultivo_imagen").toString());
							// Forced false so a tap on these rows at level 2 opens
							// goNewCropConfig.
							cd.setLenioso(false);
							
							results.add(cd);
						}
						
						lvCultivos.setAdapter(new CultivoGenericoListBaseAdapter(getApplicationContext(), results));
						level = 2;
					}
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}
	        }
	        
	        @Override
	        protected void onPreExecute() {
	        	// Unlike the other list tasks, this one does not bring the bar to the front.
	        	pg.setVisibility(View.VISIBLE);
	    	}
	        
	        @Override
	        protected void onProgressUpdate(Void... values) {}
		}
		
		private class AsyncCallGetDataCultivosLeniososFaoFromEsyrceWS extends AsyncTask<String, Void, Void>{
	    	Context context;
	    	private String responseText;
	
	        private AsyncCallGetDataCultivosLeniososFaoFromEsyrceWS(final Context context) {
	            this.context = context.getApplicationContext();
	        }
	        
	        @Override
	    	protected Void doInBackground(final String... params) {
	        	// Uses the same stored id as the Fao lookup but asks for lenioso crops.
	        	responseText = WebService.getDataCultivosLeniososFaoFromEsyrceWS(sIdCultivoEsyrce);

	        	return null;
	        }

			@SuppressWarnings("all")
	        @Override
	        protected void onPostExecute(final Void unused) {	        	
	        	pg.setVisibility(View.INVISIBLE);
	        	
	        	JSONArray jItems = null;
	        	
	        	results = new ArrayList<CultivoGenericoDetails>();
	        	
				try {
					
					jObj = new JSONObject(responseText);

					jItems = jObj.getJSONArray("results");
					
					//Solo hay un valor? lo pasamos directamente
					//Varios valores lo mostramos en el listado					
					if (jItems.length()==1){
						pg.setVisibility(View.INVISIBLE);
						//devolver cultivo leñoso directamente
						goNewCropLeniosoConfig(jItems.getJSONObject(0).getString("id_cultivo_lenioso"),
								jItems.getJSONObject(0).getString("Cultivo").toString(),
								jItems.getJSONObject(0).getString("Cultivo_imagen").toString());
					} else {
					
						for(int i=0; i<jItems.length(); i++){
							CultivoGenericoDetails cd = new CultivoGenericoDetails();
							cd.setId(Integer.parseInt(jItems.getJSONObject(i).getString("id_cultivo_lenioso").toString()));
							cd.setName(jItems.getJSONObject(i).getString("Cultivo").toString());
							cd.setImageUrl(jItems.getJSONObject(i).getString("Cultivo_imagen").toString());
							// Forced true so a tap on these rows at level 2 opens
							// goNewCropLeniosoConfig.
							cd.setLenioso(true);
							
							results.add(cd);
						}
						
						lvCultivos.setAdapter(new CultivoGenericoListBaseAdapter(getApplicationContext(), results));						
						// Level 2 makes the next tap open a configuration screen directly, with no
						// further request.
						level = 2;
					}
				} catch (JSONException e) {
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
}
