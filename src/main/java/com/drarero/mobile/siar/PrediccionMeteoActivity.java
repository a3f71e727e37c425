/*
 * Shows one day's weather forecast for a municipality. onCreate reads the crop, user-crop id and
 * municipality code from the intent. initControls wires the views and starts the first load. Each
 * load runs AsyncCallGetPrediccionMeteo, which downloads the municipality's AEMET XML off the UI
 * thread into the shared xmlAemet field. Back on the UI thread, it passes the document's "dia"
 * elements to prediccionMeteoParse. The nDays offset, moved by the previous and next arrows, picks
 * which day after today is shown, and each arrow step that changes it downloads the whole document
 * again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarero.mobile.siar.aemet.AemetReader;
import com.drarero.mobile.siar.imageutils.AsyncUploadImage;

import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase encargada de mostrar la información de los datos meteorológicos de una localidad
 */
public class PrediccionMeteoActivity extends Activity  {
	static JSONObject jObj;
	String responseText;
	ProgressBar pg;

	/**
	 * Base address of the forecast XML, which the siar.aemet.url system property can override;
	 * doInBackground appends the padded municipality id and ".xml", so id "01234" gives base +
	 * "01234.xml".
	 */
	private static final String AEMET_PREDICCION_URL = System.getProperty("siar.aemet.url", "http://www.aemet.es/xml/municipios/localidad_");
	/**
	 * Only setImageUrl uses this base, appending the image code and ".gif"; the siar.aemet.img.url
	 * system property can override it.
	 */
	private static final String AEMET_IMAGES_URL = System.getProperty("siar.aemet.img.url", "http://img.meteo-app.example/SiarWS/img/AEMET/");

	private String sIdMunicipio;
	private String sCultivo;
	private String sIdUsuarioCultivo;
	private AemetReader aemet = new AemetReader();
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread; if
	 * the reader yields null, the parse call throws and the catch logs it.
	 */
	private Document xmlAemet;
	private TextView labDatosMeteo;
	private TextView labNotifications;
	private Button btnDatosMeteo;
	private Button btnAvisosMeteo;
	private TextView txtDatosMeteoFecha;
	private TextView txtEstadoCielo;
	private TextView txtPorcentajeLluvia;
	private TextView txtTemperaturaMax;
	private TextView txtTemperaturaMin;
	private TextView txtVelocidadViento;
	private ImageView imgEstadoCielo;
	private Context ctx;
	/**
	 * Offset in days from today of the forecast on screen; it starts at 1 and the arrow handlers
	 * keep it between 1 and 6.
	 */
	private int nDays =1;

	private ImageView ivMeteoPrev;
	private ImageView ivMeteoNext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prediccion_meteo);
		ctx=getApplicationContext();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sCultivo = extras.getString("CULTIVO");
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio= extras.getString("ID_MUNICIPIO");
			// Pads a four-character code to five characters, so "1234" becomes "01234".
			// ID_MUNICIPIO must be present whenever extras exist, because length() is called on
			// it.
			if(sIdMunicipio.length()==4){
				sIdMunicipio="0"+sIdMunicipio;
			}
		}
		initControls();
	}

	/**
	 * Inicializamos los controles de la interfaz
	 */
	private void initControls() {
		// Loads the font from assets once and applies it to every label and value view below.
		Typeface fontFrutiger = Typeface.createFromAsset(getAssets(),"fonts/FrutigerNextLT-MediumItalic.ttf");
		
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		txtDatosMeteoFecha = (TextView) findViewById(R.id.txtDatosMeteoFecha);
		txtEstadoCielo = (TextView) findViewById(R.id.txtEstadoCielo);
		txtPorcentajeLluvia = (TextView) findViewById(R.id.txtPorcentajeLluvia);
		txtTemperaturaMax = (TextView) findViewById(R.id.txtTemperaturaMax);
		txtTemperaturaMin = (TextView) findViewById(R.id.txtTemperaturaMin);
		txtVelocidadViento = (TextView) findViewById(R.id.txtVelocidadViento);
		imgEstadoCielo = (ImageView) findViewById(R.id.imgEstadoCielo);
		labDatosMeteo = (TextView) findViewById(R.id.labDatosMeteo);
		btnDatosMeteo = (Button) findViewById(R.id.btnDatosMeteo);
		btnAvisosMeteo = (Button) findViewById(R.id.btnAvisosMeteo);
		btnDatosMeteo = (Button) findViewById(R.id.btnDatosMeteo);
		labNotifications = (TextView) findViewById(R.id.labNotifications);
		ivMeteoNext = (ImageView) findViewById(R.id.imgGoNextMeteo);
		ivMeteoPrev = (ImageView) findViewById(R.id.imgGoPrevMeteo);

		TextView labelPrediccionMeteo=(TextView) findViewById(R.id.labelPrediccionMeteo);
		// These locals share names with fields but look up the same view ids, so typeface changes
		// reach the same views the fields hold.
		TextView txtDatosMeteoFecha=(TextView) findViewById(R.id.txtDatosMeteoFecha);
		
		
		TextView labPorcentajeLluvia=(TextView) findViewById(R.id.labPorcentajeLluvia);
		TextView labTemperaturaMax=(TextView) findViewById(R.id.labTemperaturaMax);
		TextView labTemperaturaMin=(TextView) findViewById(R.id.labTemperaturaMin);
		TextView labVelocidadViento=(TextView) findViewById(R.id.labVelocidadViento);
		TextView labNotifications=(TextView) findViewById(R.id.labNotifications);
		TextView labDatosMeteo=(TextView) findViewById(R.id.labDatosMeteo);
		TextView labAvisoAEMET=(TextView) findViewById(R.id.labAvisoAEMET);
		
		labAvisoAEMET.setTypeface(fontFrutiger);
		labDatosMeteo.setTypeface(fontFrutiger);
		labNotifications.setTypeface(fontFrutiger);
		labVelocidadViento.setTypeface(fontFrutiger);
		labTemperaturaMin.setTypeface(fontFrutiger);
		labTemperaturaMax.setTypeface(fontFrutiger);
		labPorcentajeLluvia.setTypeface(fontFrutiger);
		labelPrediccionMeteo.setTypeface(fontFrutiger);
		txtDatosMeteoFecha.setTypeface(fontFrutiger);
		txtEstadoCielo.setTypeface(fontFrutiger);
		

		txtPorcentajeLluvia.setTypeface(fontFrutiger);
		txtTemperaturaMax.setTypeface(fontFrutiger);
		txtTemperaturaMin.setTypeface(fontFrutiger);
		txtVelocidadViento.setTypeface(fontFrutiger);
		
		btnDatosMeteo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDatosMeteoActivity();
			}
		});

		labDatosMeteo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDatosMeteoActivity();
			}
		});

		btnAvisosMeteo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNotificationsActivity();
			}
		});

		labNotifications.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNotificationsActivity();
			}
		});
	
		// Visibility is checked before the decrement, so stepping from 2 to 1 hides this arrow; at
		// 1 nothing changes and no download starts.
		ivMeteoPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivMeteoNext.setVisibility(View.VISIBLE);
				if(nDays==2){
					ivMeteoPrev.setVisibility(View.INVISIBLE);
				}
				if(nDays>1){
					nDays--;
					getPrediccionAemet();
				}
			}
		});

		// Stepping from 5 to 6 hides this arrow; at 6 the guard stops further steps and downloads.
		ivMeteoNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivMeteoPrev.setVisibility(View.VISIBLE);
				if(nDays==5){
					ivMeteoNext.setVisibility(View.INVISIBLE);
				}
				if(nDays<6){
					nDays++;
					getPrediccionAemet();
				}
			}
		});
		// The first view is day 1, the lowest allowed offset, so the previous arrow starts hidden
		// before the initial download.
		ivMeteoPrev.setVisibility(View.INVISIBLE);
		getPrediccionAemet();


	}

	/**
	 * Cargamos la actividad de Datos Meteorológicos
	 */
	private void goDatosMeteoActivity() {
		Intent i = new Intent(this, DatosMeteoActivity.class);
		i.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		i.putExtra("CULTIVO", sCultivo);
		i.putExtra("ID_MUNICIPIO", sIdMunicipio);
		startActivity(i);
		// finish() removes this screen from the back stack, whereas goNotificationsActivity leaves
		// it in place.
		finish();

	}
	
	private void getPrediccionAemet() {
		// Each call needs a new task object because an AsyncTask instance can run execute only
		// once.
		new AsyncCallGetPrediccionMeteo(getApplicationContext()).execute();
	}

	
	/**
	 * Cargamos la actividad de Notificaciones
	 */
	private void goNotificationsActivity() {
		Intent i = new Intent(this, MeteoNotificationsActivity.class);
		i.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		startActivity(i);


	}


	private class AsyncCallGetPrediccionMeteo extends AsyncTask<String, Void, Void> {
		Context context; 
		private AsyncCallGetPrediccionMeteo(Context context){
			this.context = context.getApplicationContext();
		}
		

		@Override
		protected Void doInBackground(String... params) {
			xmlAemet = aemet.getRSSFromServer(AEMET_PREDICCION_URL + sIdMunicipio+".xml");

			return null;	

		}

		@Override
		protected void onPostExecute(Void result) {
			 // Runs on the UI thread after the download. The progress bar is hidden first, so it
			 // also disappears when parsing fails; on failure the views keep their earlier values.
			 pg.setVisibility(ProgressBar.INVISIBLE);

			try {
				prediccionMeteoParse(xmlAemet.getElementsByTagName("dia"));
			} catch (Exception e) {
				Log.e("XML Parser", "Error parsing data "+e.toString());
			}
		}

		@Override
		protected void onPreExecute() {
		       pg.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {}

	}

	private void prediccionMeteoParse(NodeList listDatosMeteo) {
		Calendar calStart=Calendar.getInstance();
		// The target date is today plus nDays, formatted as yyyy-MM-dd so it can be compared
		// directly with each day's "fecha" attribute.
		calStart.add(Calendar.DAY_OF_MONTH, (nDays)); // Cargamos el dia actual + nDays
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String fechaConsulta = sdf.format(calStart.getTime());

		// Only the "dia" element whose fecha equals the target date is used; if none matches, the
		// views keep their previous values.
		for (int i=0; i<listDatosMeteo.getLength(); i++) {
			Element prediccion_dia = (Element)listDatosMeteo.item(i);
			if (prediccion_dia.getAttribute("fecha").equalsIgnoreCase(fechaConsulta)){

				// Turns "yyyy-MM-dd" into "dd/MM": characters 8–9 hold the day and 5–6 the month.
				String datoMeteoFecha = prediccion_dia.getAttribute("fecha").substring(8, 10) +"/"+ prediccion_dia.getAttribute("fecha").substring(5, 7);
		    	txtDatosMeteoFecha.setText(datoMeteoFecha);

		    	NodeList hijos = prediccion_dia.getChildNodes();

		    	for(int j=0; j<hijos.getLength(); j++){
		    		Node hijo = hijos.item(j);
		    		// Sky state: when the element has a periodo attribute, only the whole-day
		    		// "00-24" entry is shown; without one, the element is used directly. The
		    		// drawable name is "aemet" plus the element text, and getIdentifier returns 0
		    		// when no such drawable exists.
		    		if (hijo.getNodeName().equalsIgnoreCase("estado_cielo")){
		    			if(hijo.getAttributes().getNamedItem("periodo")!=null){
		    				if(hijo.getAttributes().getNamedItem("periodo").getNodeValue().equalsIgnoreCase("00-24")){
		    					txtEstadoCielo.setText(hijo.getAttributes().getNamedItem("descripcion").getNodeValue());
		    					int nIdImagen = ctx.getResources().getIdentifier("aemet" + hijo.getTextContent(),"drawable", ctx.getPackageName());
		    	                imgEstadoCielo.setImageResource(nIdImagen);
		    				}
		    			}else{
		    				txtEstadoCielo.setText(hijo.getAttributes().getNamedItem("descripcion").getNodeValue());
		    				int nIdImagen = ctx.getResources().getIdentifier("aemet" + hijo.getTextContent(),"drawable", ctx.getPackageName());
	    	                imgEstadoCielo.setImageResource(nIdImagen);
		    			}
		    		}
		    		// Rain probability follows the same periodo rule as sky state, with "%"
		    		// appended to the text.
		    		if (hijo.getNodeName().equalsIgnoreCase("prob_precipitacion")){
		    			if(hijo.getAttributes().getNamedItem("periodo")!=null){
		    				if(hijo.getAttributes().getNamedItem("periodo").getNodeValue().equalsIgnoreCase("00-24")){
		    					txtPorcentajeLluvia.setText(hijo.getTextContent() + "%");
		    				}
		    			}else{
		    				txtPorcentajeLluvia.setText(hijo.getTextContent() + "%");
		    			}

		    		}
		    		// The text of the maxima and minima children is shown as is, with no unit
		    		// conversion.
		    		if (hijo.getNodeName().equalsIgnoreCase("temperatura")){
		    			for(int k=0; k<hijo.getChildNodes().getLength(); k++){
		    				if (hijo.getChildNodes().item(k).getNodeName().equalsIgnoreCase("maxima")){
		    					txtTemperaturaMax.setText(hijo.getChildNodes().item(k).getTextContent());
		    				}else if(hijo.getChildNodes().item(k).getNodeName().equalsIgnoreCase("minima")){
		    					txtTemperaturaMin.setText(hijo.getChildNodes().item(k).getTextContent());
		    				}
		    			}

		    		}
		    		// Wind follows the same periodo rule. Only the velocidad child is shown;
		    		// direccion is skipped.
		    		if (hijo.getNodeName().equalsIgnoreCase("viento")){

		    			if(hijo.getAttributes().getNamedItem("periodo")!=null){
		    				if(hijo.getAttributes().getNamedItem("periodo").getNodeValue().equalsIgnoreCase("00-24")){
		    					for (int k=0; k<hijo.getChildNodes().getLength(); k++){
		    						if (!hijo.getChildNodes().item(k).getNodeName().equalsIgnoreCase("direccion")){
		    							if (hijo.getChildNodes().item(k).getNodeName().equalsIgnoreCase("velocidad")){
		    								// Conversión de km/h a m/s
		    								DecimalFormat df = new DecimalFormat("#.#");
		    				            	// Multiplying by 0.277778 converts km/h to m/s, and
		    				            	// CEILING rounds up to one decimal: 20 km/h gives
		    				            	// 5.55556, shown as "5.6". The decimal separator comes
		    				            	// from the default locale.
		    				            	df.setRoundingMode(RoundingMode.CEILING);
		    								String dato = String.valueOf(df.format(Double.parseDouble( hijo.getChildNodes().item(k).getTextContent())* 0.277778));
		    				            	txtVelocidadViento.setText(dato);
		    				            }
		    				    	}
		    				    }
		    				}

		    			}else{

		    				// Same speed conversion as above for a wind element without periodo,
		    				// so 10 km/h gives 2.77778, shown as "2.8".
		    				for (int k=0; k<hijo.getChildNodes().getLength(); k++){
			    				if (!hijo.getChildNodes().item(k).getNodeName().equalsIgnoreCase("direccion")){
				    				if (hijo.getChildNodes().item(k).getNodeName().equalsIgnoreCase("velocidad")){
				    					DecimalFormat df = new DecimalFormat("#.#");
				    					df.setRoundingMode(RoundingMode.CEILING);
				    					String dato = String.valueOf(df.format(Double.parseDouble( hijo.getChildNodes().item(k).getTextContent())* 0.277778));
				    					txtVelocidadViento.setText(dato);
				    			    }
				    		 	}
				    		}
		    			}

		    		}

				}
			} // DATO ENCONTRADO
		}  // RECORCORRIDO POR DATOS

	}

	/**
	 * Downloader de imágenes
	 */
	private void setImageUrl(String data) {
		// Builds the sky-image address from the image base, the given code and ".gif", then
		// AsyncUploadImage loads it into imgEstadoCielo.
		URL newurl = null;
		try {
			Log.v("SIAR", data);
			newurl = new URL(AEMET_IMAGES_URL+data + ".gif");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			// If the URL was malformed, newurl is still null here. toString() then throws, and the
			// empty catch swallows it, so no image loads.
			new AsyncUploadImage(imgEstadoCielo).execute(newurl.toString());
		} catch (Exception e) {
		}

	}

}
