/*
 * Shows a summary of a new crop built from the previous screen's Intent extras, lets the user
 * change its alias, and on request registers the crop through a web service. onCreate copies the
 * extras into string fields and reads the user from shared preferences. initControls then fills
 * the views, wires the listeners and builds the confirmation dialog. crearCultivo hides its
 * triggers and starts one of two AsyncTasks, chosen by sLenioso; each reads the shared fields in
 * the background and stores the reply in responseText for its onPostExecute. A non-zero numeric
 * reply shows dgConfirm, whose button opens CultivosUserListActivity; any other reply restores the
 * buttons and shows an error toast.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NewCropSummaryActivity extends Activity {
	private Button btnCrearCultivo;
	
	private Button btnSetName;
	private TextView txtName;
	
	private AlertDialog dgConfirm;
	
	/**
	 * sCultivoAlias, sSuperficie, sMarco, sCopa and sLenioso start as "", so initControls can call
	 * replace on sMarco and sCopa when the Intent carries no extras. If the extras exist but lack
	 * a key, Bundle.getString returns null and replaces that default.
	 */
	private String sCultivoAlias = "", sUrlCultivo, sFechaCultivo, sDuracion, sZRaizMin, sIdUsuarioCultivo,
					sIdCultivo, sDistanciaEstacion, sKcInicio, sKcDesarrollo, sKcFin, sInicio, sDesarrollo, sMedio, sFin,
                    sIdTipoRiego, sIdTipoSuelo, sCoordX, sCoordY, sUser, sCultivo, sIdEstacion, sEstacion, sIdComarca, sComarca, 
                    sIdMunicipio, sMunicipio, sTipoSuelo, sTipoRiego, sIdUdVolumen, sIdUdSuperficie, sIdUdCaudal, sSuperficie = "",
                    sMarco = "", sCopa = "", sLenioso = "";
	private TextView tvAliasCultivo, tvAliasCultivoLenioso, tvFechaDeSiembra, tvTipoDeRiego, tvCultivo, tvEstacion, 
                     tvCultivoLenioso, tvTipoDeRiegoLenioso, tvMunicipio, tvComarca, tvTipoDeSuelo, tvTipoDeSueloLenioso, 
                     tvSuperficie, tvMarco, tvCopa;
	private TextView labCrearCultivo;
	private Button btnEditNombre, btnEditNombreLenioso;
	/**
	 * Holds the parsed sLenioso. A value of 0 selects the herbaceos layout and
	 * AsyncCallSetCultivoUserWS; 1 selects the leniosos layout and
	 * AsyncCallSetCultivoLeniosoUserWS. With any other value both layouts keep their XML
	 * visibility and crearCultivo starts neither task.
	 */
	private int nLenioso;
	
	// variables para la call al ws
	private String responseText;


	/**
	 * Visible only from crearCultivo until a failed reply; it stays visible after a successful
	 * reply.
	 */
	ProgressBar pg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_crop_summary);

        //  DATOS DESDE LA ACTIVIDAD ANTERIOR
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
            sLenioso        = extras.getString("LENIOSO");
            // LENIOSO is required whenever extras exist: parseInt throws NumberFormatException if
            // it is missing or not an integer.
            nLenioso        = Integer.parseInt(sLenioso);
			sCultivoAlias	= extras.getString("CULTIVO_ALIAS");
			sIdMunicipio	= extras.getString("ID_MUNICIPIO");
			sMunicipio		= extras.getString("MUNICIPIO");
			sIdComarca		= extras.getString("ID_COMARCA");
			sComarca		= extras.getString("COMARCA");
			sIdEstacion		= extras.getString("ID_ESTACION");
			sEstacion		= extras.getString("ESTACION");
			sIdCultivo		= extras.getString("ID_CULTIVO");
			sCultivo        = extras.getString("CULTIVO");
			sUrlCultivo		= extras.getString("URL_CULTIVO");

            sInicio         = extras.getString("INICIO");
            sDesarrollo     = extras.getString("DESARROLLO");
            sMedio          = extras.getString("MEDIO");
            sFin            = extras.getString("FIN");
            // For nLenioso 0 the duration is the sum of the four phase lengths, so INICIO "20",
            // DESARROLLO "30", MEDIO "40" and FIN "25" give "115". Each phase must parse as an int
            // here or onCreate throws. For nLenioso 1 no duration is computed, and the lenioso
            // service does not take one.
            if(nLenioso == 0){
                sDuracion = Integer.toString(Integer.parseInt(sInicio) + Integer.parseInt(sDesarrollo)
                        + Integer.parseInt(sMedio) + Integer.parseInt(sFin));
            } else {
                sDuracion = "";
            }
            // Fixed value rather than an extra, and sent only by the nLenioso 0 service.
            sZRaizMin           = "0.15";
			sKcInicio           = extras.getString("KC_INICIO");
			sKcDesarrollo       = extras.getString("KC_DESARROLLO");
			sKcFin	            = extras.getString("KC_FIN");
			sFechaCultivo       	= extras.getString("FECHA_CULTIVO");
			sIdTipoRiego        = extras.getString("ID_TIPO_RIEGO");
			sTipoRiego        	= extras.getString("TIPO_RIEGO");
			sIdTipoSuelo        = extras.getString("ID_TIPO_SUELO");
			sTipoSuelo        	= extras.getString("TIPO_SUELO");
			sCoordX	         	= extras.getString("COORD_X");
			sCoordY	         	= extras.getString("COORD_Y");
			sDistanciaEstacion 	= extras.getString("DISTANCIA_ESTACION");

            sSuperficie         = extras.getString("SUPERFICIE");
            sMarco              = extras.getString("MARCO");
            sCopa               = extras.getString("COPA");
            
            sIdUdVolumen        = extras.getString("ID_UNIDAD_VOLUMEN");
            sIdUdSuperficie     = extras.getString("ID_UNIDAD_SUPERFICIE");
            sIdUdCaudal         = extras.getString("ID_UNIDAD_CAUDAL");
		}

		//  DATOS DE USUARIO
		SharedPreferences settings = NewCropSummaryActivity.this.getSharedPreferences(getString(R.string.app_prefs_name), NewCropSummaryActivity.MODE_PRIVATE);
		// An absent key yields "", and that value is sent as the user by both services.
		sUser = settings.getString(getString(R.string.app_prefs_user_key),"");

		
		
		// Must run after the fields are filled, because it copies them straight into the views.
		initControls();
	}


	private void initControls() {
        //  PROGRESS BAR
        pg=(ProgressBar)findViewById(R.id.progressBar1);
        // Hidden until crearCultivo shows it while the request runs.
        pg.setVisibility(View.INVISIBLE);

		// One typeface loaded from assets is shared by every label, value and button set below.
		Typeface frut = Typeface.createFromAsset(getAssets(),
				"fonts/FrutigerNextLT-MediumItalic.ttf");

		btnCrearCultivo = (Button)findViewById(R.id.btnCrearCultivo);
		labCrearCultivo = (TextView)findViewById(R.id.labCrearCultivo);
		btnEditNombre = (Button)findViewById(R.id.btnEditNombre);
		btnEditNombreLenioso = (Button)findViewById(R.id.btnEditNombreLenioso);
        RelativeLayout lyInfoHerbaceos = (RelativeLayout)findViewById(R.id.lyInfoHerbaceos);
        RelativeLayout lyInfoLeniosos = (RelativeLayout)findViewById(R.id.lyInfoLeniosos);
        // Only one of the two info layouts is shown. Both sets of views are still filled below, so
        // the hidden one just holds the same data.
        if (nLenioso == 0) {
            lyInfoHerbaceos.setVisibility(View.VISIBLE);
            lyInfoLeniosos.setVisibility(View.GONE);
        } else if (nLenioso == 1) {
            lyInfoHerbaceos.setVisibility(View.GONE);
            lyInfoLeniosos.setVisibility(View.VISIBLE);
        }
		tvAliasCultivo = (TextView)findViewById(R.id.txtAliasCultivo);
		tvMunicipio = (TextView)findViewById(R.id.txtMunicipio);
		tvComarca = (TextView)findViewById(R.id.txtComarca);
		tvEstacion = (TextView)findViewById(R.id.txtEstacion);
		tvCultivo = (TextView)findViewById(R.id.txtCultivo);
		tvFechaDeSiembra = (TextView)findViewById(R.id.txtFechaDeSiembra);
		tvTipoDeRiego = (TextView)findViewById(R.id.txtTipoDeRiego);
		tvTipoDeSuelo = (TextView)findViewById(R.id.txtTipoDeSuelo);
        tvAliasCultivoLenioso = (TextView)findViewById(R.id.txtAliasCultivoLenioso);
        tvCultivoLenioso = (TextView)findViewById(R.id.txtCultivoLenioso);
        tvTipoDeRiegoLenioso = (TextView)findViewById(R.id.txtTipoDeRiegoLenioso);
        tvTipoDeSueloLenioso = (TextView)findViewById(R.id.txtTipoDeSueloLenioso);
		tvSuperficie = (TextView)findViewById(R.id.txtSuperficieLenioso);
		tvMarco = (TextView)findViewById(R.id.txtMarcoLenioso);
		tvCopa = (TextView)findViewById(R.id.txtCopaLenioso);

		tvAliasCultivo.setText(sCultivoAlias);
		tvMunicipio.setText(sMunicipio);
		tvComarca.setText(sComarca);
		tvEstacion.setText(sEstacion);
		tvCultivo.setText(sCultivo);
		tvFechaDeSiembra.setText(sFechaCultivo);
		tvTipoDeRiego.setText(sTipoRiego);
		tvTipoDeSuelo.setText(sTipoSuelo);
        tvAliasCultivoLenioso.setText(sCultivoAlias);
        tvCultivoLenioso.setText(sCultivo);
        tvTipoDeRiegoLenioso.setText(sTipoRiego);
        tvTipoDeSueloLenioso.setText(sTipoSuelo);
        // For nLenioso 1 the surface is parsed after turning a comma into a dot, then formatted
        // with at most one decimal, a comma decimal separator and a dot grouping separator. For
        // example, "12,54" becomes 12.54 and is shown as "12,5", while "3" stays "3". The stored
        // sSuperficie is not changed.
        if(nLenioso == 1){//Dejar como máximo un decimal
        	DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
        	df.setMaximumFractionDigits(1);
        	
        	DecimalFormatSymbols dfs = new DecimalFormatSymbols(); 
        	dfs.setDecimalSeparator(','); 
        	dfs.setGroupingSeparator('.');
        	df.setDecimalFormatSymbols(dfs);
        	
        	// A null or non-numeric SUPERFICIE makes parseDouble throw here, inside onCreate.
        	double dSuperficie = Double.parseDouble(sSuperficie.replace(",", "."));
    		tvSuperficie.setText(df.format(dSuperficie));
        } else tvSuperficie.setText(sSuperficie);
        
		// Marco and copa are only shown with dots turned into commas ("4.5" becomes "4,5"). The
		// fields keep the original text that the service receives.
		tvMarco.setText(sMarco.replace(".", ","));
		tvCopa.setText(sCopa.replace(".", ","));

		TextView labSubHeaderTitle = (TextView)findViewById(R.id.labSubHeaderTitle);
		TextView labSubHeaderTitleInfo = (TextView)findViewById(R.id.labSubHeaderTitleInfo);
		TextView labLocalizacion = (TextView)findViewById(R.id.labLocalizacion);
		TextView labMunicipio = (TextView)findViewById(R.id.labMunicipio);
		TextView labComarca = (TextView)findViewById(R.id.labComarca);
		TextView labEstacion = (TextView)findViewById(R.id.labEstacion);
		TextView labInformacion = (TextView)findViewById(R.id.labInformacion);
		TextView labAliasCultivo = (TextView)findViewById(R.id.labAliasCultivo);
		TextView labCultivo = (TextView)findViewById(R.id.labCultivo);
		TextView labFechaSiembra = (TextView)findViewById(R.id.labFechaSiembra);
		TextView labTipoRiego = (TextView)findViewById(R.id.labTipoRiego);
		TextView labTipoSuelo = (TextView)findViewById(R.id.labTipoSuelo);
        TextView labAliasCultivoLenioso = (TextView)findViewById(R.id.labAliasCultivoLenioso);
        TextView labCultivoLenioso = (TextView)findViewById(R.id.labCultivoLenioso);
        TextView labTipoRiegoLenioso = (TextView)findViewById(R.id.labTipoRiegoLenioso);
        TextView labTipoSueloLenioso = (TextView)findViewById(R.id.labTipoSueloLenioso);
		TextView labSuperficieLenioso = (TextView)findViewById(R.id.labSuperficieLenioso);
		TextView labMarcoLenioso = (TextView)findViewById(R.id.labMarcoLenioso);
		TextView labCopaLenioso = (TextView)findViewById(R.id.labCopaLenioso);
		
		TextView labPaso = (TextView)findViewById(R.id.labPaso);
		labPaso.setTypeface(frut);
		labSubHeaderTitle.setTypeface(frut);
		labSubHeaderTitleInfo.setTypeface(frut);
		labLocalizacion.setTypeface(frut);
		labMunicipio.setTypeface(frut);
		labComarca.setTypeface(frut);
		labEstacion.setTypeface(frut);
		labInformacion.setTypeface(frut);
		labAliasCultivo.setTypeface(frut);
		labCultivo.setTypeface(frut);
		labFechaSiembra.setTypeface(frut);
		labTipoRiego.setTypeface(frut);
		labTipoSuelo.setTypeface(frut);
        labAliasCultivoLenioso.setTypeface(frut);
        labCultivoLenioso.setTypeface(frut);
        labTipoRiegoLenioso.setTypeface(frut);
        labTipoSueloLenioso.setTypeface(frut);
        labSuperficieLenioso.setTypeface(frut);
        labMarcoLenioso.setTypeface(frut);
        labCopaLenioso.setTypeface(frut);
		tvAliasCultivo.setTypeface(frut);
		tvMunicipio.setTypeface(frut);
		tvComarca.setTypeface(frut);
		tvEstacion.setTypeface(frut);
		tvCultivo.setTypeface(frut);
		tvFechaDeSiembra.setTypeface(frut);
		tvTipoDeRiego.setTypeface(frut);
		tvTipoDeSuelo.setTypeface(frut);
        tvAliasCultivoLenioso.setTypeface(frut);
        tvCultivoLenioso.setTypeface(frut);
        tvTipoDeRiegoLenioso.setTypeface(frut);
        tvTipoDeSueloLenioso.setTypeface(frut);
        tvSuperficie.setTypeface(frut);
        tvMarco.setTypeface(frut);
        tvCopa.setTypeface(frut);
     
		btnCrearCultivo.setTypeface(frut);
		labCrearCultivo.setTypeface(frut);

		// Listeners are set before dgConfirm exists. This order is fine because the dialog is only
		// shown from a task's onPostExecute, and a task only starts from a click.
		addListeners();
		
		// The dialog has only a positive button, so accepting it is the only in-dialog path
		// onward, to goNecesidadesDeRiego.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("creación de cultivo")
	    .setMessage("Estado del cultivo calculado partiendo del suelo en tempero, si no es así, aumente el volumen aportado en el primer riego")
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	             goNecesidadesDeRiego();
	         }
	     });
		dgConfirm = builder.create();
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above CultivosUserListActivity, this one
	 * included, when that activity is already in the task. This method does not call finish
	 * itself.
	 */
	private void goNecesidadesDeRiego() {
		Intent intVueltaANecesidadesDeRiego = new Intent(NewCropSummaryActivity.this, CultivosUserListActivity.class);
		intVueltaANecesidadesDeRiego.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NewCropSummaryActivity.this.startActivity(intVueltaANecesidadesDeRiego);
	}
	
	
	
	

	
	/**
	 * The create button and its label both call crearCultivo, so tapping either starts creation.
	 * Both edit buttons open the same dialog, since only one layout is visible at a time.
	 */
	public void addListeners() {

		btnCrearCultivo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crearCultivo();
			}
		});
		
		labCrearCultivo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crearCultivo();
			}
		});
		
		btnEditNombre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditName();
			}
		});
		
		btnEditNombreLenioso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditName();
			}
		});
	}
	
	/**
	 * Builds a new dialog on each call and rebinds btnSetName and txtName to its views. Confirming
	 * sets sCultivoAlias, which the tasks read later, and updates both alias views. Empty text is
	 * accepted as the alias.
	 */
	private void showEditName() {
		final Dialog dialog = new Dialog(NewCropSummaryActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_newcrop_name);

		btnSetName = (Button) dialog.findViewById(R.id.btnSetName);
		txtName = (TextView) dialog.findViewById(R.id.txtName);
		
		btnSetName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sCultivoAlias = txtName.getText().toString();
				tvAliasCultivo.setText(txtName.getText().toString());
				tvAliasCultivoLenioso.setText(txtName.getText().toString());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void crearCultivo() {
		//CREAR CULTIVO
		
		//ACTIVAR PROGRESS BAR
		btnCrearCultivo.setVisibility(View.INVISIBLE);
		labCrearCultivo.setVisibility(View.INVISIBLE);
		
		pg.setVisibility(View.VISIBLE);

		//WEBSERVICE LLAMADA HTTP
        int  nEsLenioso  = Integer.parseInt(sLenioso); //0 no, 1 sí lenioso
        if (nEsLenioso == 0) {
            new AsyncCallSetCultivoUserWS(getApplicationContext()).execute();
        } else if (nEsLenioso == 1) {
            new AsyncCallSetCultivoLeniosoUserWS(getApplicationContext()).execute();
        }
	}


	/**
	 * Returns true for any text Double.parseDouble accepts, such as "42" or "3.5", and false on
	 * NumberFormatException. A null argument makes parseDouble throw NullPointerException, which
	 * is not caught here.
	 */
	public static boolean isNumeric(String str) {
		try {
			double d = Double.parseDouble(str);
		}
		catch(NumberFormatException nfe) {
			return false;
		}
		return true;
	}

    /**
     * Request for nLenioso 0: it sends the phase lengths, the Kc values, sDuracion and sZRaizMin.
     */
    private class AsyncCallSetCultivoUserWS extends AsyncTask<String, Void, Void> {
        Context context;
        private AsyncCallSetCultivoUserWS(Context applicationContext) {
            this.context = applicationContext.getApplicationContext();
        }
        @Override
        protected Void doInBackground(String... params) {
            // Runs off the UI thread and reads the activity fields as they are at this moment,
            // including any alias set through showEditName.
            responseText = WebService.setCultivoUserWS(
                    sCultivoAlias,  sUser, sIdCultivo, sIdMunicipio, sIdEstacion, sCoordX, sCoordY,
                    sDistanciaEstacion, sIdTipoRiego, sIdTipoSuelo, sFechaCultivo, sInicio, sDesarrollo, sMedio,
                    sFin, sKcInicio, sKcDesarrollo, sKcFin, sDuracion, sZRaizMin, sIdUdVolumen, sIdUdSuperficie, sIdUdCaudal);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Success needs a numeric, non-zero reply, which is kept in sIdUsuarioCultivo. For
            // example, "57" shows dgConfirm, while "0" or non-numeric text shows the error toast.
            boolean resultadoService = false;
            if (isNumeric(responseText)) {
                int idUsuarioCultivo;
                idUsuarioCultivo = Integer.parseInt(responseText);

                if (idUsuarioCultivo != 0) {
                    sIdUsuarioCultivo = String.valueOf(idUsuarioCultivo);
                    resultadoService = true;
                } else {
                    pg.setVisibility(View.INVISIBLE);
                }
            }
            // On success the triggers stay hidden and the progress bar stays visible under the
            // dialog, so the crop cannot be created twice.
            if (resultadoService) {
                dgConfirm.show();
            } else {
                pg.setVisibility(View.INVISIBLE);
                btnCrearCultivo.setVisibility(View.VISIBLE);
                labCrearCultivo.setVisibility(View.VISIBLE);
                Toast.makeText(NewCropSummaryActivity.this, "Se ha producido un error y no se ha podido crear el cultivo correctamente!",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Request for nLenioso 1: it sends superficie, marco, copa and the comarca id instead of
     * phases, Kc values and duration. Its reply handling matches AsyncCallSetCultivoUserWS.
     */
    private class AsyncCallSetCultivoLeniosoUserWS extends AsyncTask<String, Void, Void> {
        Context context;
        private AsyncCallSetCultivoLeniosoUserWS(Context applicationContext) {
            this.context = applicationContext.getApplicationContext();
        }
        @Override
        protected Void doInBackground(String... params) {
            // sSuperficie, sMarco and sCopa go out exactly as received in the extras, not in the
            // comma form shown on screen.
            responseText = WebService.setCultivoLeniosoUserWS(
                    sCultivoAlias,  sUser, sIdCultivo, sIdMunicipio, sIdEstacion, sCoordX, sCoordY,
                    sDistanciaEstacion, sIdTipoRiego, sIdTipoSuelo, sFechaCultivo, sSuperficie, sMarco, sCopa,
                    sIdComarca, sIdUdVolumen, sIdUdSuperficie, sIdUdCaudal);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Same rule as the other task: only a numeric, non-zero reply counts as success and
            // opens dgConfirm.
            boolean resultadoService = false;
            if (isNumeric(responseText)) {
                int idUsuarioCultivo;
                idUsuarioCultivo = Integer.parseInt(responseText);

                if (idUsuarioCultivo != 0) {
                    sIdUsuarioCultivo = String.valueOf(idUsuarioCultivo);
                    resultadoService = true;
                } else {
                    pg.setVisibility(View.INVISIBLE);
                }
            }
            if (resultadoService) {
                dgConfirm.show();
            } else {
                pg.setVisibility(View.INVISIBLE);
                btnCrearCultivo.setVisibility(View.VISIBLE);
                labCrearCultivo.setVisibility(View.VISIBLE);
                Toast.makeText(NewCropSummaryActivity.this, "Se ha producido un error y no se ha podido crear el cultivo correctamente!",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }



}
