/*
 * Runs the sign-in screen and its password-reminder flow. On creation it fills the email and
 * password fields from shared preferences when the stored remember flag is true. Signing in checks
 * the email format and a non-empty password, then asks the web service on a background task; a
 * "true" reply saves the user and remember settings and opens CultivosUserListActivity. The
 * reminder reads JSON from the web service and passes the first "results" entry to a mail task
 * that emails the typed address. Both tasks read the text fields in doInBackground and share the
 * progress bar and alert dialog that onCreate creates, so onCreate must run before any button
 * handler.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LoginActivity extends Activity {

	SharedPreferences prefs;
    Context context; 
    /**
     * One dialog is reused for every error; each caller sets the message and then shows it.
     */
    AlertDialog ad;
    EditText txtEmail, txtPass;
    ProgressBar pg;
    CheckBox chkRemember;
    
    /**
     * Static, so it holds the last parsed reminder reply across instances of the activity.
     */
    static JSONObject jObj;
    String responseText;

	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	String regid;
	  
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String TAG = "SIAR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		context = this.getApplicationContext();
		
	    Typeface frutigerFont = Typeface.createFromAsset(getAssets(),"fonts/FrutigerNextLT-MediumItalic.ttf");
	    TextView labEmail = (TextView) findViewById(R.id.labEmail);
	    TextView labPassword = (TextView) findViewById(R.id.labPassword);
	    TextView labOlvidoPass = (TextView) findViewById(R.id.labOlvidoPass);
	    TextView labNoPass = (TextView) findViewById(R.id.labNoPass);
	    chkRemember = (CheckBox) findViewById(R.id.chkRemember);
	    
	    labEmail.setTypeface(frutigerFont);
	    labPassword.setTypeface(frutigerFont);

	    labOlvidoPass.setTypeface(frutigerFont);
	    labNoPass.setTypeface(frutigerFont);

		txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPass = (EditText) findViewById(R.id.txtPassword);
		
        // Controlamos el "Recuerdame" (por defecto no recuerda la contraseña)
    	SharedPreferences settings = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
	    // Missing keys default to empty strings, which the length checks below skip.
	    String sUser = settings.getString(getString(R.string.app_prefs_user_key), "");
	    String sPass = settings.getString(getString(R.string.app_prefs_user_pass), "");
	    String sRemember = settings.getString(getString(R.string.app_prefs_user_remember_pass), "");
	    
	    // parseBoolean is true only for "true" in any case, so an empty or missing flag leaves
	    // both fields blank and unchecked.
	    if (Boolean.parseBoolean(sRemember) ) {
	    	if (sUser.length() > 0 ) { txtEmail.setText(sUser); }
	    	if (sPass.length() > 0 ) { txtPass.setText(sPass); }
	    	chkRemember.setChecked(true);
	    } 
	    else {chkRemember.setChecked(false);}

        pg = (ProgressBar)findViewById(R.id.progressBar1);
        ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	

	/**
	 * The email is checked first, so an invalid email with an empty password shows only
	 * invalid_email.
	 */
	public void goEntrar(View v) {
		if (isValidEmail(txtEmail.getText().toString())) {
			if ( txtPass.getText().toString().length() > 0 ) {
				// Invocamos al WS para comprobar la validez del usuario
				new AsyncCallGetLoginUserWS(getApplicationContext()).execute();
			}
			else {
				ad.setMessage(getString(R.string.invalid_password)); ad.show();
			}
		}
		else {
			ad.setMessage(getString(R.string.invalid_email)); ad.show();
		}
	}
	
	private void goListaCultivos() {
		Intent intent = new Intent();
    	intent.setClass(getApplicationContext(), CultivosUserListActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the list does not
        // return here.
        finish();
	}


	/**
	 * Takes no parameters; credentials are read from the text fields when doInBackground runs.
	 */
	private class AsyncCallGetLoginUserWS extends AsyncTask<String, Void, Void>  {
		Context context;
		private String responseText;

		private AsyncCallGetLoginUserWS(Context aContext) {
			this.context = aContext.getApplicationContext();
		}


		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {	
			responseText = WebService.getLoginUserWS(txtEmail.getText().toString(), txtPass.getText().toString());
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {}

		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);

			// Boolean.valueOf is true only for the text "true" ignoring case; null, "false" or any
			// other reply goes to the denial branch.
			if (Boolean.valueOf(responseText)) {
				// Guardamos en el fichero de preferencias el ultimo usuario logado
				SharedPreferences settings = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(getString(R.string.app_prefs_user_key), txtEmail.getText().toString());
				// The password is stored only when Remember is checked; otherwise an empty string
				// is stored, so onCreate leaves the field blank next time.
				editor.putString(getString(R.string.app_prefs_user_pass), chkRemember.isChecked() ? txtPass.getText().toString() : "");
				editor.putString(getString(R.string.app_prefs_user_logged), "true");
				editor.putString(getString(R.string.app_prefs_user_remember_pass), String.valueOf(chkRemember.isChecked()));
				// commit writes synchronously, so the values are saved before the next activity
				// starts.
				editor.commit();

				// Saltamos a mostrar la lista de cultivos
				goListaCultivos();
			} 
			else {
				// The message is the denial text with the typed email appended directly after it.
				ad.setMessage(getString(R.string.user_access_denied) + txtEmail.getText().toString());
				ad.show();
			}
		}
	}
	
	
	
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

	public void goAddUser(View v) {
		Intent i = new Intent(LoginActivity.this, AddUserActivity.class);
		startActivity(i);
	}
	
	/**
	 * Only the email is needed here, because the reminder goes to the typed address.
	 */
	public void goSendPass(View v) {
		if (isValidEmail(txtEmail.getText().toString())) {
			new AsyncCallGetUserPassWS(getApplicationContext()).execute();
		}
		else {
			ad.setMessage(getString(R.string.invalid_email)); ad.show();
		}		
	}
	
	
	private class AsyncCallGetUserPassWS extends AsyncTask<String, Void, Void>  {
		Context context;
		private String responseText;

		private AsyncCallGetUserPassWS(Context aContext) {
			this.context = aContext.getApplicationContext();
		}


		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {	
			responseText = WebService.getUserPassWS(txtEmail.getText().toString());
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {}

		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);

			// DATOS DE SALIDA DEL WS EN JSON
			try {
				JSONArray jsonArr = null;
				// Invalid JSON or a missing "results" key throws JSONException, which shows the
				// error message below.
				jObj = new JSONObject(responseText);
				jsonArr = jObj.getJSONArray("results");
				// An empty results array does nothing, and the user sees no message.
				if (jsonArr.length() > 0) {
					String sEmailSiar = jsonArr.getJSONObject(0).getString("siar_user");
					String sPasswordSiar = jsonArr.getJSONObject(0).getString("siar_pass");					
					String sHost = jsonArr.getJSONObject(0).getString("config_mail_host");
					String sPort = jsonArr.getJSONObject(0).getString("config_mail_port");
					String smtpuser = jsonArr.getJSONObject(0).getString("config_mail_user");
					String smtppass = jsonArr.getJSONObject(0).getString("config_mail_pass");
					String smtpsrv = jsonArr.getJSONObject(0).getString("config_mail_srv");			

					
					// Argument order matters: index 0 user, 1 password, 2 host, 3 port, 4 SMTP
					// user, 5 SMTP password, 6 server; doInBackground reads indexes 1 to 5. The
					// activity is passed because ProgressDialog needs an activity context.
					new SendMailTask(LoginActivity.this).execute(sEmailSiar, sPasswordSiar, sHost, sPort, smtpuser, smtppass , smtpsrv);
				
				}
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				ad.setMessage(getString(R.string.remember_password_msgError)); ad.show();
			}
		}
	}
	
	

	
	// Envio del mail en una AsynkTask
	
	public class SendMailTask extends AsyncTask<Object, Object, Object>{

	    private ProgressDialog statusDialog;
	    private Activity sendMailActivity;
	    private String strMsg;
	    
	    public SendMailTask(Activity activity) {
	        sendMailActivity = activity;
	    }

		@Override
	    protected void onPreExecute() {
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			statusDialog = new ProgressDialog(sendMailActivity);
			statusDialog.setMessage("Preparando...");
	        statusDialog.setIndeterminate(false);
	        statusDialog.setCancelable(false);
	        statusDialog.show();
	    }

	    @Override
	    protected Object doInBackground(Object... args) {
	    	try {
				// publishProgress hands each status string to onProgressUpdate on the UI thread,
				// which replaces the dialog text.
				publishProgress(getString(R.string.remember_password_processing));

	    		String host = args[2].toString();
	    		String port = args[3].toString();
	    		String smtpuser = args[4].toString();
				String smtppass = args[5].toString();
	    		String sPassword = args[1].toString();

	    		Mail mail = new Mail(smtpuser, smtppass);
	    		mail.set_host(host);
	    		mail.set_port(port);
	    		// The same port value is passed to both setters.
	    		mail.set_sport(port);
	    		mail.setTo(new String[]{txtEmail.getText().toString()});
	    		mail.setFrom(getString(R.string.remember_password_sent_from));
	    		mail.setSubject(getString(R.string.remember_password_subject));
	    		mail.setBody(getBodyRememberPass(txtEmail.getText().toString(), sPassword));

				// ... enviamos el email
				publishProgress(getString(R.string.remember_password_sending));
				// The send result picks the success or error text; any exception instead shows its
				// toString text in the dialog.
				if (mail.send()) {
					publishProgress(getString(R.string.remember_password_msgOk));
				}
				else {
					publishProgress(getString(R.string.remember_password_msgError));
				}
	    	 }catch(Exception e) { 
	    		publishProgress(e.toString()); // set message to be seen by user!
	 			Log.e(TAG, e.getMessage(), e);		 
	    	 }		
	      return null;
	    }

	    @Override
	    public void onProgressUpdate(Object... values){
	        // Only the first value is used as the new message.
	        statusDialog.setMessage(values[0].toString());
	    }

	    @Override
	    public void onPostExecute(Object result){
	        // doInBackground catches every exception and returns null, so this dismissal runs on
	        // each path.
	        statusDialog.dismiss();
	    }
	}
	
	
	
	public String getBodyRememberPass(String userName, String sPassword) {
        StringBuilder sb = new StringBuilder();

        // Texto de presentación
        sb.append(this.getString(R.string.remember_password_textPresentacion)).append("\n\n");
        
        // Cuerpo del mensaje
        sb.append(getString(R.string.remember_password_textBody));
        sb.append(" ").append(userName);
        sb.append(". La contrase\u00f1a es: ").append(sPassword).append("\n\n");
        
        // Pie del mensaje
        sb.append(this.getString(R.string.remember_password_textPie));


        return sb.toString();
	}

}
