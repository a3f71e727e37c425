/*
 * Shows one crop that belongs to the user and opens the screens for weather data, forecast, crop
 * info, satellite, basic needs and daily irrigation needs, passing each one the crop identifiers
 * read from the launching intent. Each time the screen resumes with a type 1 crop, it reads the
 * sowing date and phase lengths from the web service and decides whether to show the end-of-cycle
 * panel and which message its dialog shows. Downloading data asks the service for mail settings
 * and a Base64 payload, then SendMailTask decodes the payload into an XLSX attachment and mails it
 * to the stored user. Deleting the crop calls the service and returns to the crop list when the
 * call succeeds. The tasks share responseText and the static jObj with the activity, and they
 * touch views only in their pre-execute, progress and post-execute callbacks.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crop identifiers are kept as the strings received in the intent extras, and most of them are
 * forwarded unchanged to the child screens.
 */
public class CultivoUserActivity extends Activity {

	private Context ctx;
	private TextView txtName;
	private TextView txtOpcionesGestion;
	private AlertDialog ad;
	private AlertDialog dgConfirm;
	private AlertDialog dgFinDeCiclo;
	private String sUser;
	private String sCultivo;
	private String sIdUsuarioCultivo;
	private String sIdMunicipio;
	private String sImageCultivo;
	private String sCoordX;
	private String sCoordY;
	private String sIdTipoCultivo;
	/**
	 * Starts as empty so the satellite screen gets "" rather than null until the end-of-cycle task
	 * has read the sowing date.
	 */
	private String sFechaSiembra = "";
	/**
	 * Message for the end-of-cycle dialog; it stays null until the end-of-cycle task assigns it.
	 */
	private String sFinDeCiclo;
	private LinearLayout lyImgButtonsNecesidades;
	/**
	 * Made visible only when the cycle has ended or ends within five days.
	 */
	private LinearLayout lyFinCalculoNecesidades;
	ProgressBar pg; //spinner
	
	/**
	 * Static, so it outlives this activity instance; each task overwrites it with the last
	 * response it parsed.
	 */
	static JSONObject jObj = null;
	
	private ImageView ivDatosMeteo;
	private ImageView ivPrediccionMeteo;
	private TextView  labPrediccionMeteo;
	private TextView  labDatosMeteo;
	private TextView  labInfoCultivo;
	private ImageView ivInfoCultivo;
	private TextView  labSateliteCultivo;
	private ImageView ivSatelite;
	/**
	 * Written by the download and end-of-cycle tasks in doInBackground and read in their
	 * onPostExecute; the delete task declares its own field with the same name.
	 */
	private String responseText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cultivo_user);

		ctx = getApplicationContext();
		
		//Recuperación de los parámetros del cultivo, pasados por parámetro, bien por intent al cultivo seleccionado de la lista de cultivos, o bien
		//por la actividad que crea el cultivo.
		Bundle bundle = getIntent().getExtras();
		// The screen depends on these extras: onResume parses ID_TIPO_CULTIVO as an integer, so
		// that extra must be present and numeric.
		if (bundle != null) {
			sCultivo = bundle.getString("CULTIVO");
			sIdUsuarioCultivo = bundle.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio = bundle.getString("ID_MUNICIPIO");
			sImageCultivo = bundle.getString("IMAGE_CULTIVO");
			sCoordX = bundle.getString("COORDX");			
			sCoordY = bundle.getString("COORDY");
			sIdTipoCultivo = bundle.getString("ID_TIPO_CULTIVO");
			
			//Recuperación del parámetro de usuario
			SharedPreferences prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
			// Falls back to an empty string when no user is stored; sUser becomes the mail
			// recipient and a web service parameter.
			sUser = prefs.getString(getString(R.string.app_prefs_user_key), "");
			SharedPreferences.Editor editor = prefs.edit();
			// Storing the name under this key gives onResume a value to compare against, so a
			// changed name written under the same key appears on return.
			editor.putString(getString(R.string.app_prefs_crop_name_key), sCultivo);
			// commit writes synchronously, so the value is in place before onResume reads it.
			editor.commit();	//Cultivo: Escritura al fichero de preferencias
		}
		initControls();
	}
	
	/**
	 * Called from onCreate after the extras are read, because the name label and the delete dialog
	 * rely on those fields.
	 */
	private void initControls() {
		
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		// The spinner is visible only while a download or delete task runs.
		pg.setVisibility(View.INVISIBLE);
		
		//label messages
		ad = new AlertDialog.Builder(this).create();
		// One shared dialog for error messages; touching outside it closes it.
		ad.setCanceledOnTouchOutside(true);
		
		//Fonts
		String filePath = "fonts/FrutigerNextLT-MediumItalic.ttf";
		
		// The font loaded here is applied to all the labels at the end of this method.
		Typeface tf = Typeface.createFromAsset(getAssets(), filePath);
		
		txtName = (TextView) findViewById(R.id.name);
		txtName.setText(sCultivo);
		
		lyImgButtonsNecesidades = (LinearLayout)findViewById(R.id.lyImgButtonsNecesidades);
		lyFinCalculoNecesidades = (LinearLayout)findViewById(R.id.lyFinCalculoNecesidades);
		
		//Poner el título a los "label" tipo cajas de texto
		txtOpcionesGestion = (TextView)findViewById(R.id.txtOpcionesGestion);
		
		txtOpcionesGestion.setText(getString(R.string.textOpcionesGestion));
		
		//Dialog cuadro de confirmación de borrado
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alerta de borrado")
		       .setMessage("¿Confirma el borrado del cultivo?")
		       .setIcon(android.R.drawable.ic_dialog_alert)
		       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	// Esto es ejecutado cuando se haya pulsado el botón positivo.
		        	   new AsyncCallDeleteCultivoUserWS().execute();
		           }})
		       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	// Esto es ejecutado cuando se haya pulsado el botón negativo.
		        	   
		           }})
		       ;
		
		dgConfirm = builder.create();
		
		//Dialog de aviso de fin de ciclo
		AlertDialog.Builder builderFinCiclo = new AlertDialog.Builder(this);
		builderFinCiclo.setTitle("Fin de ciclo")
		.setMessage(sFinDeCiclo)
		.setIcon(android.R.drawable.ic_dialog_alert)
		;
		
		dgFinDeCiclo = builderFinCiclo.create();
		dgFinDeCiclo.setCanceledOnTouchOutside(true);				
		
		//BUTTONS-IMAGES
		ivDatosMeteo = (ImageView)findViewById(R.id.imgDatosMeteo);	
		ivPrediccionMeteo = (ImageView)findViewById(R.id.imgPrediccionMeteo);
		labPrediccionMeteo = (TextView)findViewById(R.id.labPrediccionMeteo);
		labDatosMeteo = (TextView)findViewById(R.id.labDatosMeteo);
		
		ivInfoCultivo = (ImageView)findViewById(R.id.imgInfoCultivo);
		labInfoCultivo = (TextView)findViewById(R.id.labInfoCultivo);
		
		ivSatelite = (ImageView)findViewById(R.id.imgSatelite);
		labSateliteCultivo = (TextView)findViewById(R.id.labSateliteCultivo);
		
		Button btnSeguimientoDiario = (Button) findViewById(R.id.btnSeguimientoDiario);
		// Each image and its label, and each button and its text, share one target method, so
		// tapping either opens the same screen.
		btnSeguimientoDiario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goNecesidadesHidricas();
			}
		});	
		Button btnNecBasicas = (Button) findViewById(R.id.btnNecBasicas);
		btnNecBasicas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goNecesidadesBasicas();
			}
		});	
		ivDatosMeteo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goDatosMeteoActivity();
				
			}
		});
		
		labDatosMeteo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goDatosMeteoActivity();
				
			}
		});
		
		ivPrediccionMeteo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goPrediccionMeteoActivity();
				
			}
		});
		
		labPrediccionMeteo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goPrediccionMeteoActivity();
				
			}
		});
		
		ivInfoCultivo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goInfoCultivoActivity();
				
			}
		});
		
		labInfoCultivo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goInfoCultivoActivity();
				
			}
		});
		
		ivSatelite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goSateliteActivity();
				
			}
		});
		
		labSateliteCultivo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goSateliteActivity();
				
			}
		});
		Button btnRemoveCrop = (Button) findViewById(R.id.btnRemove);

		btnRemoveCrop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The delete button and its text label both open the confirmation dialog instead
				// of deleting directly.
				dgConfirm.show();
			}
		});
		
		Button btnCalcularFinCultivo = (Button) findViewById(R.id.btnFinDeCiclo);

		btnCalcularFinCultivo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows whichever message the last end-of-cycle check set.
				dgFinDeCiclo.show();
			}
		});
		
		TextView btnRemoveCropTag = (TextView) findViewById(R.id.btnRemoveCrop);
		btnRemoveCropTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dgConfirm.show();
			}

		});
		
		TextView textSeguimientoDiario = (TextView) findViewById(R.id.textSeguimientoDiario);
		textSeguimientoDiario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goNecesidadesHidricas();
			}
		});

		TextView textNecBasicas = (TextView) findViewById(R.id.textNecBasicas);
		textNecBasicas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goNecesidadesBasicas();
			}
		});
		
		// These two labels get only the font here; goEdit and goDownloadData take a View
		// parameter, the signature an XML onClick handler needs.
		TextView btnEditCrop = (TextView) findViewById(R.id.btnEditCrop);
		TextView txtDownloadData = (TextView) findViewById(R.id.txtDownloadData);


		//Label Fonts
		txtName.setTypeface(tf);
		txtOpcionesGestion.setTypeface(tf);
		labPrediccionMeteo.setTypeface(tf);
		labDatosMeteo.setTypeface(tf);
		labSateliteCultivo.setTypeface(tf);
		labInfoCultivo.setTypeface(tf);
		btnRemoveCropTag.setTypeface(tf);
		textSeguimientoDiario.setTypeface(tf);
		textNecBasicas.setTypeface(tf);
		btnEditCrop.setTypeface(tf);
		txtDownloadData.setTypeface(tf);
	}
	
	public void goNecesidadesBasicas() {
		// Sends the same extras as the daily needs screen; CLEAR_TOP reuses the target if it is
		// already in the task and closes the activities above it.
		Intent intent = new Intent(ctx, NecesidadesDeRiegoBasicasActivity.class);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("IMAGE_CULTIVO", sImageCultivo);
		intent.putExtra("ID_TIPO_CULTIVO", sIdTipoCultivo);		
		intent.putExtra("COORDX", sCoordX);
		intent.putExtra("COORDY", sCoordY);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}
	
	public void goNecesidadesHidricas() {
		Intent intent = new Intent(ctx, NecesidadesDeRiegoActivity.class);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("IMAGE_CULTIVO", sImageCultivo);
		intent.putExtra("ID_TIPO_CULTIVO", sIdTipoCultivo);		
		intent.putExtra("COORDX", sCoordX);
		intent.putExtra("COORDY", sCoordY);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}
	
	//Cargar actividad List cultivos
	public void goList() {
		// If the list is already in the task, CLEAR_TOP brings it back and finishes this screen,
		// so Back after a deletion does not return to the removed crop.
		Intent intent = new Intent(this, CultivosUserListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void goEdit(View view) {
		// The edit screen receives only the ids and coordinates, not the crop name.
		Intent mainIntent = new Intent(this, EditCropActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		mainIntent.putExtra("ID_TIPO_CULTIVO", sIdTipoCultivo);
		mainIntent.putExtra("COORDX", sCoordX);
		mainIntent.putExtra("COORDY", sCoordY);
		startActivity(mainIntent);
	}
	
	private void goDatosMeteoActivity() {
		// The weather screens get only the ids, the name and the municipality.
		Intent intent = new Intent(ctx, DatosMeteoActivity.class);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}
	
	private void goPrediccionMeteoActivity() {
		Intent intent = new Intent(ctx, PrediccionMeteoActivity.class);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}
	
	//Información del cultivo
	private void goInfoCultivoActivity() {
		Intent intent = new Intent(ctx, InfoCultivoActivity.class);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("IMAGE_CULTIVO", sImageCultivo);
		intent.putExtra("COORDX", sCoordX);
		intent.putExtra("COORDY", sCoordY);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}
	
	//Información del satélite
	private void goSateliteActivity() {
		Intent intent = new Intent(ctx, SateliteActivity.class);
		// The only screen that receives the user and the sowing date; the date stays "" unless the
		// end-of-cycle task, which runs only for type 1, has finished.
		intent.putExtra("USER",sUser);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		intent.putExtra("COORDX", sCoordX);
		intent.putExtra("COORDY", sCoordY);
		intent.putExtra("ID_TIPO_CULTIVO", sIdTipoCultivo);
		intent.putExtra("FECHA_SIEMBRA", sFechaSiembra);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}
	
	public void goDownloadData(View view) {
		// Types 1 and 2 use different service calls and any other number does nothing; a
		// non-numeric type makes parseInt throw NumberFormatException.
		if (Integer.parseInt(sIdTipoCultivo) == 1) {
			new AsyncCallGetDataCultivoAndMailWS(this.getApplicationContext()).execute();	//Va a buscar todos los datos necesarios para generar el fichero	
		} else if (Integer.parseInt(sIdTipoCultivo) == 2) {
			new AsyncCallGetDataCultivoLeniosoAndMailWS(this.getApplicationContext()).execute();	//Va a buscar todos los datos necesarios para generar el fichero	
		}
	};
	
	/**
	 * Type 2 version of the download: it has the same steps as the type 1 task below and differs
	 * only in the service method it calls.
	 */
	private class AsyncCallGetDataCultivoLeniosoAndMailWS extends AsyncTask<String , Void ,Void> {
		
		Context context;

		private AsyncCallGetDataCultivoLeniosoAndMailWS(Context ctx){
			this.context = ctx.getApplicationContext();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the main thread; the response is read only in onPostExecute, which
			// AsyncTask runs after this method returns.
			responseText = WebService.getDataCultivoLeniosoAndMailWS(sUser, sIdUsuarioCultivo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);
			
			try {
				// The response must be an object with a "results" array whose first element
				// carries the mail settings and the Base64 data; with an empty array nothing is
				// sent and no message appears, and malformed text or a missing key shows the
				// generic error.
				jObj = new JSONObject(responseText);
				JSONArray results = jObj.getJSONArray("results");
				
				if (results.length() > 0) {
					String host = results.getJSONObject(0).getString("config_mail_host");
					String port = results.getJSONObject(0).getString("config_mail_port");
					String user = results.getJSONObject(0).getString("config_mail_user");
					String pass = results.getJSONObject(0).getString("config_mail_pass");
					String srv = results.getJSONObject(0).getString("config_mail_srv");;
					String data = results.getJSONObject(0).getString("data");							
					// SendMailTask reads these arguments by position: 0 host, 1 port, 2 user, 3
					// pass and 5 data.
					new SendMailTask(CultivoUserActivity.this).execute(host,port,user,pass,srv,data);					
				}

			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				ad.setMessage(getString(R.string.remember_password_msgError));
				ad.show();
			}
		}

		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {}		

	}
	
	/**
	 * Type 1 download: it fetches the mail settings and payload for this user and crop, then hands
	 * them to SendMailTask.
	 */
	private class AsyncCallGetDataCultivoAndMailWS extends AsyncTask<String , Void ,Void> {
		
		Context context;

		private AsyncCallGetDataCultivoAndMailWS(Context ctx){
			this.context = ctx.getApplicationContext();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			responseText = WebService.getDataCultivoAndMailWS(sUser, sIdUsuarioCultivo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);
			
			try {
				jObj = new JSONObject(responseText);
				JSONArray results = jObj.getJSONArray("results");
				
				if (results.length() > 0) {
					String host = results.getJSONObject(0).getString("config_mail_host");
					String port = results.getJSONObject(0).getString("config_mail_port");
					String user = results.getJSONObject(0).getString("config_mail_user");
					String pass = results.getJSONObject(0).getString("config_mail_pass");
					String srv = results.getJSONObject(0).getString("config_mail_srv");;
					String data = results.getJSONObject(0).getString("data");							
					new SendMailTask(CultivoUserActivity.this).execute(host,port,user,pass,srv,data);					
				}

			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				ad.setMessage(getString(R.string.remember_password_msgError));
				ad.show();
			}
		}

		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {}		

	}
	
	//Obtiene los datos del cultivo para calcular su fin de ciclo
	private class AsyncCallGetDataEditUsuarioCultivoWS extends AsyncTask<String , Void ,Void> {
		
		Context context;
		private ProgressDialog statusDialog;

		private AsyncCallGetDataEditUsuarioCultivoWS(Context ctx){
			this.context = ctx.getApplicationContext();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			responseText = WebService.getDataEditUsuarioCultivoWS(sIdUsuarioCultivo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// statusDialog is created in onPreExecute, which always runs before this method, so it
			// is set here.
			statusDialog.dismiss();
			
			try {
				jObj = new JSONObject(responseText);
				JSONArray results = jObj.getJSONArray("results");
				// An empty results array leaves the panel visibility and the dialog message as
				// they were.
				for (int j=0; j < results.length(); j++) {
					
					sFechaSiembra = results.getJSONObject(0).getString("fecha_siembra");
					
					// The date is split on "/" as day/month/year; a different format throws on the
					// index or on parseInt.
					String[] fecha_siembra_array = sFechaSiembra.split("/");	//Separación de los campos de la fecha
					int dia = Integer.parseInt(fecha_siembra_array[0].toString());
					// Calendar months start at zero, so a month field of 3 becomes 2.
					int mes = Integer.parseInt(fecha_siembra_array[1].toString()) - 1;
					int anyo = Integer.parseInt(fecha_siembra_array[2].toString());				
					
					// Cycle length is the sum of the four phase lengths, for example 20 + 30 + 40
					// + 15 = 105 days after sowing.
					int total_dias_fases_cultivo = Integer.parseInt(results.getJSONObject(0).getString("inicio")) + Integer.parseInt(results.getJSONObject(0).getString("desarrollo")) + Integer.parseInt(results.getJSONObject(0).getString("medio")) + Integer.parseInt(results.getJSONObject(0).getString("final"));

					Calendar cal = Calendar.getInstance();
					// set changes only the date, so the end date keeps the current time of day and
					// diff comes out close to whole days.
					cal.set(anyo, mes, dia);

					cal.add(Calendar.DATE, total_dias_fases_cultivo);   //Incrementa el valor de los días del año/calendario

					Date fechaFinCiclo = cal.getTime();		//Fecha_Final_Ciclo
					Date date = Calendar.getInstance().getTime();				//Fecha_Actual
					long timeFinCiclo = fechaFinCiclo.getTime();
					long timeFechaActual = date.getTime();
					// Milliseconds are converted to days and rounded: 4.6 days gives 5 and shows
					// the warning, while 5.6 gives 6 and hides the panel.
					long diff = Math.round((timeFinCiclo - timeFechaActual) / (1000.0 * 60 * 60 * 24));
					
					// An end date that has already passed counts as the end of the cycle; an exact
					// millisecond match is also covered.
					if (date.after(fechaFinCiclo) || date.equals(fechaFinCiclo)) {	//Si el Sistema esta después de fecha_fin_ciclo o es igual
						sFinDeCiclo = getString(R.string.label_fin_cultivo);
						dgFinDeCiclo.setMessage(sFinDeCiclo);
						lyFinCalculoNecesidades.setVisibility(View.VISIBLE);
					} else if (diff <= 5) {	//Si faltan 5 días o menos para el fin de ciclo
						// The template's "numberdays" placeholder is replaced by the count, for
						// example 3 when the end is three days away.
						sFinDeCiclo = getString(R.string.label_fin_cultivo_aviso).replace("numberdays", String.valueOf(diff));
						dgFinDeCiclo.setMessage(sFinDeCiclo);
						lyFinCalculoNecesidades.setVisibility(View.VISIBLE);
					} else {
						lyFinCalculoNecesidades.setVisibility(View.GONE);
					}
				}

			} catch (JSONException e) {
				// A parse error is only logged; the panel keeps its earlier visibility and no
				// message is shown.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		}

		@Override
		protected void onPreExecute() {
	        statusDialog = new ProgressDialog(CultivoUserActivity.this);
	        statusDialog.setMessage("Obteniendo datos de su cultivo...");
	        statusDialog.setIndeterminate(true);
	        // Not cancelable, so the user waits until the crop data arrives.
	        statusDialog.setCancelable(false);
	        statusDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {}

	}	
	
	@Override
	public void onResume () {
		super.onResume();
		SharedPreferences prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		String sCultivoAux = prefs.getString(getString(R.string.app_prefs_crop_name_key), "");
		// The comparison ignores case, so a rename that only changes letter case is not picked up.
		if (!sCultivoAux.equalsIgnoreCase(sCultivo)) {
			sCultivo = sCultivoAux;
			txtName.setText(sCultivoAux);		//Recuperar del fichero de configuración el nombre del cultivo editado
		}
		// Re-running the check on each resume makes changed crop data show up after returning from
		// other screens.
		if (Integer.parseInt(sIdTipoCultivo) == 1) {
			//Obtenemos los datos del cultivo para calcular su fin de ciclo
			new AsyncCallGetDataEditUsuarioCultivoWS(this.getApplicationContext()).execute();
		}
	}
	
	/**
	 * Uses a raw AsyncTask, so arguments arrive as Objects by position and every step of the mail
	 * flow reports its status through the dialog text.
	 */
	public class SendMailTask extends AsyncTask {
		
		private ProgressDialog statusDialog;
		private Activity sendMailActivity;
		private String strMsg;
		
		public SendMailTask(Activity activity) {
			sendMailActivity = activity;
		}

	    protected void onPreExecute() {
	        statusDialog = new ProgressDialog(sendMailActivity);
	        statusDialog.setMessage("Preparando...");
	        statusDialog.setIndeterminate(false);
	        statusDialog.setCancelable(false);
	        statusDialog.show();
	    }
	 
		@Override
		protected Object doInBackground(Object... args) {
			try {
				// publishProgress hands the text to onProgressUpdate on the main thread, which
				// sets it as the dialog message.
				publishProgress(getString(R.string.remember_password_processing));		
				
				String user = args[2].toString();
				String password = args[3].toString();
				String host = args[0].toString();
				String port = args[1].toString();
				String data = args[5].toString();
				
                Mail m = new Mail(user, password);
                
                m.set_host(host);
				m.set_port(port);
				// The same port value is used for both port settings.
				m.set_sport(port);
				// The stored user value is the only recipient.
				m.setTo(new String[] { sUser }); //los mails a los que queremos enviar
				m.setFrom(getString(R.string.mail_data_sent_from)); //Remitente
				
				m.setSubject(getString(R.string.mail_data_subject)); //Asunto
				
				String sBody = getBodySendData();
				m.setBody(sBody);
				
				// DEFAULT Base64 decoding; input that is not valid Base64 throws, and the catch
				// below reports it.
				byte [] bytesDecoded = Base64.decode(data, Base64.DEFAULT);
				m.attachXLSX(bytesDecoded, "datos"); 			//Datos en formato XLSX
				
				publishProgress(getString(R.string.remember_password_sending));
				
				//Envío del mail
                if(m.send()) {
                	
                	publishProgress(getString(R.string.remember_password_msgOk));
                	
                } else {
                	
                	publishProgress(getString(R.string.remember_password_msgError));
                	
                }

			} catch (Exception e) {
				// The exception text goes to the status dialog through the same progress path as
				// normal status messages.
				publishProgress(e.toString());
				Log.e("SIAR", e.getMessage(), e);
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Object... values) {
			// Only the first value is shown; each call replaces the previous message.
			statusDialog.setMessage(values[0].toString());
		}
		
		@Override
		public void onPostExecute(Object result) {
			// Runs after doInBackground returns, whether the mail was sent, refused or failed with
			// an exception.
			statusDialog.dismiss();
		}
		
	}
	
	public String getBodySendData() {
		String sBody = getString(R.string.mail_data_textPresentacion);
		// The body is the presentation text, a blank line, the body text, a space and the crop
		// name, then a blank line and the footer.
		sBody = sBody + "\n\n" + getString(R.string.mail_data_textBody) + " " + sCultivo;
		sBody = sBody + "\n\n" + getString(R.string.mail_data_textPie);

        return sBody;
	}
	
	private class AsyncCallDeleteCultivoUserWS extends AsyncTask<String, Void, Void> {
		/**
		 * These fields hide the activity's responseText, so a deletion does not overwrite the
		 * download or end-of-cycle response.
		 */
		private String responseText;
		private String responseText2;

		@Override
		protected Void doInBackground(String... params) {
			responseText = WebService.deleteCultivoUserWS(sIdUsuarioCultivo);
		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);
			
			// Boolean.valueOf is true only for "true" in any letter case; null or any other text
			// counts as a failed deletion.
			boolean bResult = Boolean.valueOf(responseText);
			if (bResult){
		
				goList();//Retornamos a la lista de cultivos
				
				Log.i("SIAR","Borrado correcto!");
			}
			else {
				Log.i("SIAR","Error de borrado!");
				ad.setMessage("No se ha podido borrar el cultivo!");
				ad.show();
			}
		}

		@Override
		protected void onPreExecute() {
			// Makes the spinner visible while the delete call runs; onPostExecute hides it again.
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {}
	}
}
