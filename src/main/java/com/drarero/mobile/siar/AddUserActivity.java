/*
 * Signs up a user from an email and password form. goAlta checks the email with
 * LoginActivity.isValidEmail and that the password is not empty, and shows the shared dialog for
 * the first check that fails. Only when both checks pass does it start the background call. The
 * service's reply passes from doInBackground to onPostExecute through the responseText field,
 * which is read on the main thread once the call has returned.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Registers a new user (email and password, checked as LoginActivity checks them) through
 * WebService.setDataUserWS; on success the user is sent to LoginActivity to log in.
 */
public class AddUserActivity extends Activity {

	/**
	 * One dialog is built in onCreate and reused for every error; only its message changes.
	 */
	AlertDialog ad;
	EditText txtEmail, txtPass;
	ProgressBar pg;
	/**
	 * Reply from the service, written in doInBackground and read in onPostExecute.
	 */
	String responseText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);

		Typeface frutigerFont = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");
		((TextView) findViewById(R.id.labEmail)).setTypeface(frutigerFont);
		((TextView) findViewById(R.id.labPassword)).setTypeface(frutigerFont);

		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPass = (EditText) findViewById(R.id.txtPassword);
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(true);
	}

	public void goAlta(View v) {
		if (LoginActivity.isValidEmail(txtEmail.getText().toString())) {
			// Any non-empty password passes; only the email has a format check.
			if (txtPass.getText().toString().length() > 0) {
				new AsyncCallSetDataUserWS().execute();
			}
			else {
				ad.setMessage(getString(R.string.invalid_password)); ad.show();
			}
		}
		else {
			ad.setMessage(getString(R.string.invalid_email)); ad.show();
		}
	}

	private class AsyncCallSetDataUserWS extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			// The fields are read again when the task runs, so what is sent is what they hold at
			// that moment.
			responseText = WebService.setDataUserWS(txtEmail.getText().toString(), txtPass.getText().toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);

			// Boolean.valueOf is true only for the text "true" in any letter case, so any other
			// reply, or null, counts as refused.
			if (Boolean.valueOf(responseText)) {
				// Alta correcta: el usuario ya puede entrar desde la pantalla de login
				Toast.makeText(getApplicationContext(), getString(R.string.user_added), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(AddUserActivity.this, LoginActivity.class);
				// CLEAR_TOP closes the screens above an existing LoginActivity instead of stacking
				// a new one over them.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			else {
				ad.setMessage(getString(R.string.user_add_denied) + txtEmail.getText().toString());
				ad.show();
			}
		}
	}
}
