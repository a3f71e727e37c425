/*
 * Loads a crop's irrigation settings, shows them for editing in display units, and saves them
 * through a web service. When the screen opens, a load task fetches the stored rows, fills the
 * fields and keeps each unit's conversion factor. It also sets boUpdate when a row exists. On
 * save, that flag picks the edit task or the create task. Both divide the entered values by the
 * factors back into base units before sending. The three tasks share responseText, the factors and
 * the widgets, and all three show the progress bar while they run.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiegoConfigActivity extends Activity {

	private EditText etCaudal;
	private EditText etCaudalDecimal;
	private TextView txtCaudalPorGoteroDecimal;
	private TextView txtNumGoteros;	
	private EditText etSuperficie;
	private TextView tvCultivo;
	private Button btnSaveData;
	private Context ctx;
	private TextView labSaveConfigRiego;
	private TextView txtCaudalPorGotero;
	private TextView labCaudalUnits;
	private TextView labCaudalPorGoteroUnits;
	private TextView labSuperficieUnits;
	private LinearLayout lyConfigLeniosos;
	private LinearLayout lyConfigHerbaceos;
	
	/**
	 * Written by each task's doInBackground and read in its onPostExecute, which AsyncTask runs on
	 * the UI thread after the background step ends.
	 */
	String responseText;
    AlertDialog ad;
    private String sImageCultivo, sCultivo, sIdUsuarioCultivo, sConfiguraRiegoVolumen, sConfiguraRiegoTiempo, sIdTipoCultivo;
    private ImageView imgCultivo;
    /**
     * Holds the last configuration response parsed by the load task.
     */
    static JSONObject jObj;
    ProgressBar pg;
    /**
     * Set only by the load task when the response has at least one row. It then routes the save to
     * the edit call instead of the create call.
     */
    private Boolean boUpdate = false;
    /**
     * Multipliers from base units to display units: shown value = stored value × factor, and
     * saving divides by the same factor. They stay 1.0 until a row is loaded.
     */
    private Double dVolumenFactor=1.0, dSuperficieFactor=1.0, dCaudalFactor=1.0;
    /**
     * Read from the loaded row and sent back on the edit path as received.
     */
    private String sConfiguraRiegoDuracionDato, sConfiguraRiegoVolumenDato, sConfiguraRiegoCubrirNecesidades;
    private String sFrom;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riego_config);	
		
		ctx=getApplicationContext();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sCultivo = extras.getString("CULTIVO");
			sImageCultivo = extras.getString("IMAGE_CULTIVO");
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sIdTipoCultivo = extras.getString("ID_TIPO_CULTIVO");
			sFrom = extras.getString("FROM");
		}
		initControls();
	}
	    
	/**
	 * Create path, used when no stored configuration was loaded. It sends the typed flow, surface
	 * and drip values plus fixed values for the other settings.
	 */
	private class AsyncCallSetDataConfiguracionRiegoWS extends AsyncTask<String, Void, Void> {
        Context context;
		private AsyncCallSetDataConfiguracionRiegoWS(Context context1){
			    context = context1.getApplicationContext();
		}
		
        @Override
		protected Void doInBackground(String... params) {
            
			String sSuperficie;
			String sCaudal;
			String sCaudalGotero;
			String sNumGoteros;			
			String sVolumenBase;
			String sCaudalBase;
			String sSuperficieBase;
			String sCaudalGoteroBase;
			String sGeneraNotificacion;
			
			// Flow is typed as an integer part and a decimal part in two fields and joined here
			// with a dot. A leading "0" makes an empty part count as 0 (the fields take digits
			// only): two empty parts give "0.", which parseDouble reads as 0 where "." throws.
			sCaudal = "0"+etCaudal.getText().toString()+"."+etCaudalDecimal.getText().toString();
			sSuperficie = "0"+etSuperficie.getText().toString();
			sCaudalGotero = "0"+txtCaudalPorGotero.getText().toString()+"."+txtCaudalPorGoteroDecimal.getText().toString();
			// Dripper count is sent exactly as typed, without the "0" prefix, so an empty field is
			// sent as an empty string.
			sNumGoteros = txtNumGoteros.getText().toString(); 
			sVolumenBase = "0";
			sGeneraNotificacion = "1";
			// Example: fields "12" and "5" give "012.5", read as 12.5. With a flow factor of 2.0
			// this becomes 6.25, sent as "6.25". With no loaded row the factor is 1.0 and the
			// value goes unchanged.
			sCaudalBase = String.valueOf(Double.parseDouble(sCaudal.replace(",", "."))/dCaudalFactor);		
			
			sSuperficieBase = String.valueOf(Double.parseDouble(sSuperficie.replace(",", ".")) / dSuperficieFactor);
			sCaudalGoteroBase = String.valueOf(Double.parseDouble(sCaudalGotero.replace(",", ".")) / dCaudalFactor);
				
			// Notification is always "1" and volume "0" here, with the remaining fixed arguments
			// passed as literals. Only flow, surface and drip values come from the form.
			responseText = WebService.setDataConfiguracionRiegoWS(sIdUsuarioCultivo, sCaudalBase, sSuperficieBase, sGeneraNotificacion, sVolumenBase, "0", "60", "50", sCaudalGoteroBase, sNumGoteros);
          
          return null;
        }

        @Override
		protected void onPostExecute(Void result) {
            pg.setVisibility(View.INVISIBLE);
            // Boolean.valueOf is true only for the text "true" in any case. A null response or any
            // other text counts as a failed save.
            if (Boolean.valueOf(responseText)) {
            	// Coming from the watering screen, the flow continues to it. Any other origin
            	// returns to the previous screen.
            	if (sFrom.equalsIgnoreCase("REGAR_ACTIVITY")) {
            		goRiegoActivity();
            	} else {            		
            		goNecesidadesRiegoActivity();
            	}
            } else {
            	ad.setMessage("Se ha producido un error al guardar los datos!");
            	ad.show();
            	btnSaveData.setVisibility(View.VISIBLE);
            	labSaveConfigRiego.setVisibility(View.VISIBLE);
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
	 * Edit path, used when the load task found a stored row. Besides the form values, it sends
	 * back the flags and data values loaded with that row.
	 */
	private class AsyncCallSetDataEditConfiguracionRiegoWS extends AsyncTask<String, Void, Void> {
        Context context;
		private AsyncCallSetDataEditConfiguracionRiegoWS(Context context1){
			    context = context1.getApplicationContext();
		}
		
        @Override
		protected Void doInBackground(String... params) {          	
			String sSuperficie;
			String sCaudal;
			String sCaudalGotero;
			String sNumGoteros;
			String sCaudalBase;
			String sCaudalGoteroBase;
			String sSuperficieBase;
			String sVolumenBase;
			
			sCaudal = "0"+etCaudal.getText().toString()+"."+etCaudalDecimal.getText().toString(); 
			sSuperficie = "0"+etSuperficie.getText().toString();					
			sCaudalGotero = "0"+txtCaudalPorGotero.getText().toString()+"."+txtCaudalPorGoteroDecimal.getText().toString();
			sNumGoteros = txtNumGoteros.getText().toString();			
			
			// Same join and unit conversion as the create path. Example: "012.5" with factor 2.0
			// gives 6.25.
			sCaudalBase = String.valueOf(Double.parseDouble(sCaudal.replace(",", "."))/dCaudalFactor);
			
			DecimalFormat f = new DecimalFormat("#.#####");
			// "#.#####" keeps at most five decimals and drops trailing zeros, so 1/3 becomes
			// "0.33333" and 6.25 stays "6.25". The comma replace forces a dot where the default
			// locale formats with a comma.
			String sCaudalEnvio = f.format(Double.parseDouble(sCaudalBase)).replace(",", ".");		
			
			// Surface is parsed as a decimal, as on the create path: "12,5" becomes 12.5. The
			// quotient is truncated toward zero: 25 with factor 2.0 gives 12.
			sSuperficieBase = String.valueOf((int) (Double.parseDouble(sSuperficie.replace(",", "."))/dSuperficieFactor));			
            // Drip flow uses the flow factor, the same one as total flow.
            sCaudalGoteroBase = String.valueOf(Double.parseDouble(sCaudalGotero.replace(",", ".")) / dCaudalFactor);
            
            DecimalFormat f1 = new DecimalFormat("#.#####");
    		String sCaudalGoteroEnvio = f1.format(Double.parseDouble(sCaudalGoteroBase)).replace(",", ".");
            
            // The loaded flags are strings. Only "true", in any case, maps to "1", and anything
            // else maps to "0". These fields are filled by the load task in the same loop that
            // sets boUpdate.
            sVolumenBase = sConfiguraRiegoVolumen.equalsIgnoreCase("true")?"1":"0";
            String sTiempoBase = sConfiguraRiegoTiempo.equalsIgnoreCase("true")?"1":"0";
            
            String sCubrirNecesidades = sConfiguraRiegoCubrirNecesidades.equalsIgnoreCase("true")?"1":"0";
			
			responseText = WebService.setDataEditConfiguracionRiegoWS(sIdUsuarioCultivo,
					                                                               sCaudalEnvio,
					                                                               sSuperficieBase,
					                                                               sCubrirNecesidades, 
					                                                               sVolumenBase, 
					                                                               sTiempoBase,
					                                                               sConfiguraRiegoDuracionDato,
					                                                               sConfiguraRiegoVolumenDato,
					                                                               sCaudalGoteroEnvio,
					                                                               sNumGoteros);
          return null;
        }

        @Override
		protected void onPostExecute(Void result) {
           
            pg.setVisibility(View.INVISIBLE);
            if (Boolean.valueOf(responseText)) {
            	// The edit path always returns to the previous screen on success, whatever sFrom
            	// holds.
            	goNecesidadesRiegoActivity();
            } else {
            	ad.setMessage("Se ha producido un error al guardar los datos!");
            	ad.show();
            	btnSaveData.setVisibility(View.VISIBLE);
            	labSaveConfigRiego.setVisibility(View.VISIBLE);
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
	 * Fetches the stored configuration for sIdUsuarioCultivo. It fills the form in display units,
	 * sets the factors and unit labels, and picks which layout block to show.
	 */
	private class AsyncCallGetDataConfiguracionRiegoWS extends AsyncTask<String, Void, Void> {
        Context context;
		private AsyncCallGetDataConfiguracionRiegoWS(Context context1){
			    context = context1.getApplicationContext();
		}
		
        @Override
		protected Void doInBackground(String... params) {               
			responseText = WebService.getDataConfiguracionRiegoWS(sIdUsuarioCultivo);			
          return null;
        }

        @Override
		protected void onPostExecute(Void result) {
           
            pg.setVisibility(View.INVISIBLE);            
            
            try {
            	DecimalFormat formatter = new DecimalFormat("#");
            	DecimalFormat formatter1 = new DecimalFormat("#.#");
			    jObj = new JSONObject(responseText);				
			    JSONArray results = jObj.getJSONArray("results");	
			    // Start from the layout's current label texts, so a response with no rows leaves
			    // them as they are.
			    String sUnidadesCaudal=labCaudalUnits.getText().toString(), sUnidadesSuperficie=labSuperficieUnits.getText().toString();
				// Every row overwrites the same fields, factors and flags, so with several rows
				// the last one decides what is shown and saved.
				for (int i = 0; i < results.length(); i++) {
					boUpdate = true;
					// When id_unidad_volumen parses to 3, the volume factor is read from "marco";
					// otherwise it is read from "formula_volumen".
					String sFactorVolumen = Integer.parseInt(results.getJSONObject(i).getString("id_unidad_volumen")) == 3 ? results.getJSONObject(i).getString("marco") : results.getJSONObject(i).getString("formula_volumen");
					String sFactorSuperficie = results.getJSONObject(i).getString("formula_superficie");
					String sFactorCaudal = results.getJSONObject(i).getString("formula_caudal");
					results.getJSONObject(i).getString("unidades_volumen");
					sUnidadesCaudal = results.getJSONObject(i).getString("unidades_caudal");
					sUnidadesSuperficie = results.getJSONObject(i).getString("unidades_superficie");  
					dVolumenFactor = Double.parseDouble(sFactorVolumen.replace(",", "."));
					dSuperficieFactor = Double.parseDouble(sFactorSuperficie.replace(",", "."));
					dCaudalFactor = Double.parseDouble(sFactorCaudal.replace(",", "."));
			        String strCaudal = results.getJSONObject(i).getString("configura_riego_caudal");	
			        double dCaudal = Double.valueOf(strCaudal.replace(",", "."));
			        // Converts the stored base value to display units, the inverse of the division
			        // done on save. Example: base 6.25 × 2.0 = 12.5.
			        dCaudal *= dCaudalFactor;
			        // "#.#" rounds to one decimal before splitting into the integer and decimal
			        // fields. 12.5 gives "12" and "5". 12.0 formats as "12", a one-element split,
			        // so the decimal field gets "0".
			        String[] caudal = formatter1.format(dCaudal).replace(",", ".").split("\\.");
			        // If the split yields nothing, the raw server text goes into the integer field
			        // instead.
			        if (caudal.length == 0) {
			            etCaudal.setText(results.getJSONObject(i).getString("configura_riego_caudal")); 
			            etCaudalDecimal.setText("0");
			        } else {
			        	etCaudal.setText(caudal[0].toString()); 
			        	if (caudal.length > 1) {
			        		etCaudalDecimal.setText(caudal[1].toString());
			        	} else {
			        		etCaudalDecimal.setText("0");
			        	}
			        }			      			     
			        String strSup = results.getJSONObject(i).getString("configura_riego_superficie");	
			        double dSup = Double.valueOf(strSup.replace(",", "."));
			        dSup *= dSuperficieFactor;
			        // "#" rounds to a whole number, so 12.6 is shown as "13".
			        etSuperficie.setText(formatter.format(dSup).toString().replace(".", ",")); 
			        sConfiguraRiegoVolumen = results.getJSONObject(i).getString("configura_riego_volumen");
			        sConfiguraRiegoTiempo = results.getJSONObject(i).getString("configura_riego_tiempo");
			        sConfiguraRiegoCubrirNecesidades = results.getJSONObject(i).getString("configura_riego_cubrir_necesidades");
			        sConfiguraRiegoDuracionDato = results.getJSONObject(i).getString("configura_riego_duracion_dato");
			        sConfiguraRiegoVolumenDato = results.getJSONObject(i).getString("configura_riego_volumen_dato");
			        String strCaudalGotero = results.getJSONObject(i).getString("configura_riego_caudal_gotero");
			        double dCaudalGotero = Double.valueOf(strCaudalGotero.replace(",", "."));
			        dCaudalGotero *= dCaudalFactor;
			        // Same rounding and split as total flow. Example: 3.75 × 1.0 formats as "3.8"
			        // and fills "3" and "8".
			        String[] caudal_gotero = formatter1.format(dCaudalGotero).replace(",", ".").split("\\.");
			        
			        if (caudal_gotero.length == 0) {
			        	txtCaudalPorGotero.setText(results.getJSONObject(i).getString("configura_riego_caudal_gotero"));
			        	txtCaudalPorGoteroDecimal.setText("0");
			        } else {
			        	txtCaudalPorGotero.setText(caudal_gotero[0].toString()); 
				        if (caudal_gotero.length > 1) {
				        	txtCaudalPorGoteroDecimal.setText(caudal_gotero[1].toString());
				        } else {
				        	txtCaudalPorGoteroDecimal.setText("0");
				        }
			        }
			        
			        txtNumGoteros.setText(results.getJSONObject(i).getString("configura_riego_numero_goteros")); 
			        String sIdTipoRiego = results.getJSONObject(i).getString("id_tipo_riego");			  

			        // Both ids must be integer strings. A non-numeric value throws
			        // NumberFormatException, which the JSONException handler below does not catch.
			        // Only crop type 2 with an irrigation type other than 4 shows the first block;
			        // every other case shows the second.
			        if (Integer.parseInt(sIdTipoCultivo)==2 && Integer.parseInt(sIdTipoRiego)!=4) {			        	
			        	lyConfigLeniosos.setVisibility(View.VISIBLE);
			        	lyConfigHerbaceos.setVisibility(View.GONE);
			        } else {
			        	lyConfigLeniosos.setVisibility(View.GONE);
			        	lyConfigHerbaceos.setVisibility(View.VISIBLE);
			        }			               
		        }
		
				// Unit labels are taken from the last row. With no rows they keep the layout's
				// base units, which the factors of 1 mean. Drip flow uses the same unit as total flow.
				labCaudalUnits.setText(sUnidadesCaudal);
				labCaudalPorGoteroUnits.setText(sUnidadesCaudal);
				labSuperficieUnits.setText(sUnidadesSuperficie);
			} catch (JSONException e) 
			{
				// A malformed response or a missing key only logs the error. The form keeps
				// whatever was already set, and boUpdate may still be false, so the next save uses
				// the create call.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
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
	 * Binds the widgets, applies the bundled font, wires both save controls to the same action and
	 * then starts the load task. The factors and boUpdate are therefore filled only after the
	 * views exist.
	 */
	private void initControls() {
		Typeface typeFaceFrutiger;
		TextView labCaudal;
		TextView labSuperficie;
		TextView labelConfigurarRiego;
		TextView labCaudalComa;
		TextView labCaudalPorGotero;
		TextView labCaudalPorGoteroComa;
		TextView labNumGoteros;
		
		typeFaceFrutiger = Typeface.createFromAsset(getAssets(),
        "fonts/FrutigerNextLT-MediumItalic.ttf");
		
		pg = (ProgressBar)this.findViewById(R.id.progressBar1);	
		tvCultivo = (TextView) findViewById (R.id.nombreCultivo);
		tvCultivo.setText(sCultivo);
		etCaudal = (EditText) findViewById (R.id.txtCaudal);
		etCaudalDecimal = (EditText) findViewById (R.id.txtCaudalDecimal);
		etSuperficie = (EditText) findViewById (R.id.txtSuperficie);
        btnSaveData = (Button) findViewById (R.id.btnSaveConfigRiego);
        labSaveConfigRiego = (TextView) findViewById(R.id.labSaveConfigRiego);
        
        txtNumGoteros = (TextView) findViewById(R.id.txtNumGoteros);
        txtCaudalPorGoteroDecimal = (TextView) findViewById(R.id.txtCaudalPorGoteroDecimal);
        txtCaudalPorGotero = (TextView) findViewById(R.id.txtCaudalPorGotero);
        
        labCaudalUnits = (TextView) findViewById(R.id.labCaudalUnits);
        labCaudalPorGoteroUnits = (TextView) findViewById(R.id.labCaudalPorGoteroUnits);
        labSuperficieUnits = (TextView) findViewById(R.id.labSuperficieUnits);
        lyConfigLeniosos = (LinearLayout) findViewById (R.id.lyConfigLeniosos);
        lyConfigHerbaceos = (LinearLayout) findViewById (R.id.lyConfigHerbaceos);
        imgCultivo = (ImageView) findViewById(R.id.cultivoPhoto); 
		// Looks up a drawable whose name is the image string from the intent; getIdentifier
		// returns 0 when no drawable has that name.
		int resId = ctx.getResources().getIdentifier(sImageCultivo, "drawable", ctx.getPackageName());
		imgCultivo.setImageResource(resId);
		
		
		labCaudal= (TextView) findViewById (R.id.labCaudal);
		labSuperficie = (TextView) findViewById (R.id.labSuperficie);
		labelConfigurarRiego = (TextView) findViewById (R.id.labelConfigurarRiego);
		labCaudalComa = (TextView) findViewById (R.id.labCaudalComa);
		labCaudalPorGotero = (TextView) findViewById (R.id.labCaudalPorGotero);
		labCaudalPorGoteroComa = (TextView) findViewById (R.id.labCaudalPorGoteroComa);
		labNumGoteros = (TextView) findViewById (R.id.labNumGoteros);		
		
		txtNumGoteros.setTypeface(typeFaceFrutiger);
		txtCaudalPorGoteroDecimal.setTypeface(typeFaceFrutiger);
		txtCaudalPorGotero.setTypeface(typeFaceFrutiger);
		labNumGoteros.setTypeface(typeFaceFrutiger);
		labCaudalPorGoteroComa.setTypeface(typeFaceFrutiger);
		labCaudalPorGotero.setTypeface(typeFaceFrutiger);
		labCaudalComa.setTypeface(typeFaceFrutiger);
		labSuperficie.setTypeface(typeFaceFrutiger);
		labelConfigurarRiego.setTypeface(typeFaceFrutiger);
		labCaudal.setTypeface(typeFaceFrutiger);
		tvCultivo.setTypeface(typeFaceFrutiger);
		etCaudal.setTypeface(typeFaceFrutiger);
		etCaudalDecimal.setTypeface(typeFaceFrutiger);		
		etSuperficie.setTypeface(typeFaceFrutiger);
		labSaveConfigRiego.setTypeface(typeFaceFrutiger);
		labCaudalUnits.setTypeface(typeFaceFrutiger);
		labCaudalPorGoteroUnits.setTypeface(typeFaceFrutiger);
		labSuperficieUnits.setTypeface(typeFaceFrutiger);
		
		// Keeps the soft keyboard closed when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
		// One dialog is created here and reused by both save tasks to report a failed save.
		ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(true);
		
		btnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) 
            { 
            	saveConfRiego();
            }
        });
		
		labSaveConfigRiego.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) 
            { 
            	saveConfRiego();
            }
        });
		
		// Save controls start visible. The load task started next runs in the background, so a
		// save tapped before it finishes takes the create path with factors of 1.0.
		btnSaveData.setVisibility(View.VISIBLE);
		labSaveConfigRiego.setVisibility(View.VISIBLE);
		
		(new AsyncCallGetDataConfiguracionRiegoWS(getApplicationContext())).execute();	
	}
	
	/**
	 * Both save controls are hidden to stop a second submit while the request runs. A failed save
	 * shows them again, so the user can retry.
	 */
	private void saveConfRiego() {
	    btnSaveData.setVisibility(View.GONE);
		labSaveConfigRiego.setVisibility(View.GONE);
	    
        // The choice depends only on whether a stored row was loaded.
        if (boUpdate)           	
    	    (new AsyncCallSetDataEditConfiguracionRiegoWS(getApplicationContext())).execute();
        else
      	    (new AsyncCallSetDataConfiguracionRiegoWS(getApplicationContext())).execute();
	}
	
	private void goNecesidadesRiegoActivity() {
		// Returns to the previous screen; finish makes sure this activity is closed.
		onBackPressed();
        finish();
	}
	
	private void goRiegoActivity() {
		Intent intent = new Intent(getApplicationContext(), RegarActivity.class);
	    intent.putExtra("ID_USUARIO_CULTIVO",sIdUsuarioCultivo);
	    intent.putExtra("CULTIVO",sCultivo);
	    // putExtras copies every extra of the incoming intent. Keys already put above are
	    // overwritten with the incoming values, which are the same ones this activity read.
	    intent.putExtras(getIntent()); // IMAGE_CULTIVO, ID_TIPO_CULTIVO, NECESIDADES_RIEGO as received
	    startActivity(intent); 
	    finish();
	}
}
