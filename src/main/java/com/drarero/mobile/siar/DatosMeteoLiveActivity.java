/*
 * Shows the weather-data screen for the crop and municipality ids passed in the launching intent,
 * applying one asset font to its labels and values. After the views are bound, a background task
 * runs with a progress bar showing. It calls WebServiceWCF.getCadenaTextWS() and stores the
 * returned string in responseText. The forecast button and its label both open
 * PrediccionMeteoActivity, forwarding the same three extras and closing this screen.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class DatosMeteoLiveActivity extends Activity {

	private static String ClaveAcceso="YOUR_ACCESS_KEY";
	
	/**
	 * These three hold the launching intent's extras; if the intent had no extras they stay null
	 * and are forwarded to the forecast screen as null.
	 */
	private String sCultivo;
	private String sIdUsuarioCultivo;
	private String sIdMunicipio;	 	
	private TextView txtDatosMeteoFecha;
	private TextView txtTemperaturaMax;
	private TextView txtTemperaturaMin;
	private TextView txtPluviometria;
	private TextView txtVelocidadViento;
	private Button btnPrediccionMeteo;
	private TextView labPrediccionMeteo;
    
	static JSONObject jObj = null;
	
	ProgressBar pg;
	 
	/**
	 * Written on the task's worker thread in doInBackground.
	 */
	String responseText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datos_meteo);

		  Bundle extras = getIntent().getExtras();
	      if(extras != null)
	      {
	        sCultivo = extras.getString("CULTIVO"); 
	        sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
	        sIdMunicipio = extras.getString("ID_MUNICIPIO");
	      }
	      
		  // Must run after setContentView, because every findViewById in initControls looks up
		  // views in that layout.
		  initControls();  
		  
	}
	
	private void initControls()
	{
		 Typeface font01 = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

    	 pg = (ProgressBar) findViewById(R.id.progressBar1);
    	 
    	 txtDatosMeteoFecha = (TextView) findViewById(R.id.txtDatosMeteoFecha);
		 txtTemperaturaMax = (TextView) findViewById(R.id.txtTemperaturaMax);
		 txtTemperaturaMin = (TextView) findViewById(R.id.txtTemperaturaMin);
		 txtPluviometria = (TextView) findViewById(R.id.txtPluviometria);
		 txtVelocidadViento = (TextView) findViewById(R.id.txtVelocidadViento);
		 btnPrediccionMeteo = (Button) findViewById(R.id.btnPrediccionMeteo);
		 labPrediccionMeteo = (TextView) findViewById(R.id.labPrediccionMeteo);
		 
		 TextView labelDatosMeteo = (TextView) findViewById(R.id.labelDatosMeteo);
		 TextView labTemperaturaMax = (TextView) findViewById(R.id.labTemperaturaMax);
		 TextView labTemperaturaMin = (TextView) findViewById(R.id.labTemperaturaMin);
		 TextView labPluviometria = (TextView) findViewById(R.id.labPluviometria);
		 TextView labVelocidadViento = (TextView) findViewById(R.id.labVelocidadViento);
		 
    	 labelDatosMeteo.setTypeface(font01);
    	 labTemperaturaMax.setTypeface(font01);
    	 labTemperaturaMin.setTypeface(font01);
    	 labPluviometria.setTypeface(font01);
    	 labVelocidadViento.setTypeface(font01);
    	 
    	 txtDatosMeteoFecha.setTypeface(font01);
    	 txtTemperaturaMax.setTypeface(font01);
    	 txtTemperaturaMin.setTypeface(font01);
    	 txtPluviometria.setTypeface(font01);
    	 txtVelocidadViento.setTypeface(font01);
    	 
    	 labPrediccionMeteo.setTypeface(font01);
    		
    	 // The button and the label below it lead to the same navigation, so either can be tapped.
    	 btnPrediccionMeteo.setOnClickListener(new View.OnClickListener() {
    	        public void onClick(View v) {
    	        	goPrediccionMeteoActivity();
    	        }
    	    });
    	 
    	 labPrediccionMeteo.setOnClickListener(new View.OnClickListener() {
    	        public void onClick(View v) {
    	        	goPrediccionMeteoActivity();	
    	        }
    	    });    	 
    	    	
		 // The task is started last so that pg is already bound when onPreExecute makes it
		 // visible.
		 new AsyncCallGetDataMeteoWS(DatosMeteoLiveActivity.this.getApplicationContext()).execute();
	}

	
	private void goPrediccionMeteoActivity()
	{
		// Forwards the same keys this activity read in onCreate, so the forecast screen gets
		// identical ids.
		Intent myIntent = new Intent(this, PrediccionMeteoActivity.class);
		myIntent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		myIntent.putExtra("CULTIVO", sCultivo);
		myIntent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		
		startActivity(myIntent);
		
		// Finishing removes this screen from the back stack, so Back from the forecast does not
		// return here.
		this.finish();
	}
	
	/**
	 * Inner task that uses the outer activity's pg and responseText. onPreExecute and
	 * onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
	 */
	private class AsyncCallGetDataMeteoWS extends AsyncTask<String, Void, Void> {

		 Context context;
		  
		 private AsyncCallGetDataMeteoWS(Context context) {
			    // Keeps the application context rather than the one passed in.
			    this.context = context.getApplicationContext();
		}
		  
        @Override
        protected void onPreExecute() {
    		// Shown before the worker starts so the user sees activity during the call.
    		pg.setVisibility(View.VISIBLE);
        }
 
        @Override
        protected Void doInBackground(String... params) {
        	        	
        	 Calendar cal2 = Calendar.getInstance();
    		 
    	 	 SimpleDateFormat sdf = new SimpleDateFormat("20160414");
    	 	 String sFFin= sdf.format(cal2.getTime());
    	 	    	 	
        	 // The call runs off the UI thread; its string is kept in responseText, and
        	 // onPostExecute only hides the progress bar.
        	 responseText = WebServiceWCF.getCadenaTextWS();
        	
            return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
           
        	   // INVISIBLE hides the bar but keeps its space in the layout, unlike GONE.
        	   pg.setVisibility(View.INVISIBLE);
        }
 
		@Override
		protected void onProgressUpdate(Void... values) {

		}
         
        
    }	
}
