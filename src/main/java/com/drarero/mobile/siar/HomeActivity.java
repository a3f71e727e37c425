/*
 * Entry screen that decides between skipping ahead and asking for permissions. If shared
 * preferences hold a logged-in flag of "true", it opens the crop list and closes itself.
 * Otherwise, when location, external storage or camera permission is missing, it requests all
 * three with code 1. The permission callback then shows or hides the enter button. It also offers
 * click handlers that open login, registration, or the help manual, which is copied from the app
 * assets into internal storage before being handed to a PDF viewer.
 */
package com.drarero.mobile.siar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HomeActivity extends Activity {

    private Button btnEntrar;
    private TextView labEntrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        /* se comprueba si el usuario ya se login salta la pantalla de login*/
        SharedPreferences settings = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        String sUser  = settings.getString(getString(R.string.app_prefs_user_key),"");
        String sPass  = settings.getString(getString(R.string.app_prefs_user_pass),"");
        // Boolean.valueOf(String) gives true only for "true" in any letter case, so the
        // missing-key default "" gives false; it never returns null, so the if below can unbox it.
        Boolean bLogged = Boolean.valueOf(settings.getString(getString(R.string.app_prefs_user_logged),""));

        Typeface font01 = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

        btnEntrar = (Button) findViewById(R.id.btnEntrar);
        labEntrar = (TextView) findViewById(R.id.labEntrar);
        TextView labEstoyReg = (TextView) findViewById(R.id.labEstoyReg);
        TextView labName = (TextView) findViewById(R.id.labName);
        TextView labAltaUser = (TextView) findViewById(R.id.labAltaUser);
        TextView labHelp = (TextView) findViewById(R.id.labHelp);
        TextView labHelpDetails = (TextView) findViewById(R.id.labHelpDetails);

        labEntrar.setTypeface(font01);
        labEstoyReg.setTypeface(font01);
        labName.setTypeface(font01);
        labAltaUser.setTypeface(font01);
        labHelp.setTypeface(font01);
        labHelpDetails.setTypeface(font01);
        
        if(bLogged)
		{
			Intent myIntent = new Intent(this, CultivosUserListActivity.class);
			// CLEAR_TOP together with finish() keeps this screen out of the back stack, so Back
			// from the crop list does not land here.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			this.finish();
		}
        else 
        {
        	/* Se comprueban si estan todos los permisos concedidos para poder darle acceso al usuario:
        	 * -acceso a la localización
        	 * -acceso a la cámara
        	 * -acceso al almacenamiento externo
        	 * */
        	String[] PERMISSIONS = {
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        	};
        	
        	// Permissions are requested only when at least one is missing; request code 1 is the
        	// case handled in onRequestPermissionsResult.
        	if (!hasPermissions(HomeActivity.this, PERMISSIONS)) {
        		ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS, 1);
			}
        }
    }

    /**
     * Login and registration are opened on top of this screen without finishing it, so Back
     * returns here.
     */
    public void goLogin(View view) {
        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
    }

    public void goAddUser(View view) {
        startActivity(new Intent(HomeActivity.this, AddUserActivity.class));
    }

    public void goHelp(View view) {
        CopyReadAssets();
    }

    /**
     * Copies the bundled manual.pdf into the app files directory, replacing any earlier copy, then
     * sends a view intent for it. If the copy throws, the error is logged and the intent is still
     * sent.
     */
    private void CopyReadAssets() {
        AssetManager assetManager = getAssets();

        Context mContext = this.getApplicationContext();
        // outFile supplies only the name; openFileOutput writes to that same getFilesDir location.
        File outFile = new File(mContext.getFilesDir(), "manual.pdf");
        try {
            InputStream in = assetManager.open("manual.pdf");
            // Copies into the app files directory, which ManualProvider serves to the viewer.
            OutputStream out = this.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ManualProvider.MANUAL, "application/pdf");
        // Lets the receiving viewer app read the content URI, which it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);

    }

    /**
     * Copies in 1024-byte chunks, writing only the bytes each read returned; a 2500-byte file goes
     * as 1024, 1024, then 452 before read returns -1. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
    
    /*Recorro el array de permisos y los chequeo.
	 *Si al menos uno de los permisos del array no se concedió, devuelvo falso.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
	    // Below API 23 (M), or when the context or array is null, it returns true without
	    // checking; otherwise it stops at the first permission not granted. An empty array also
	    // gives true.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    }
	    return true;
	}
	
	@Override
	 public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){

	     // Only request code 1, the code used in onCreate, changes the UI; other codes are
	     // ignored.
	     switch(permsRequestCode){
	         case 1:
	             
	        	 // Only the first result is checked, which is ACCESS_FINE_LOCATION from the
	        	 // PERMISSIONS order. If location is granted but camera is denied, the button is
	        	 // still shown. An empty result array, as when the request is interrupted, hides
	        	 // it.
	        	 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){ 
	                 
	        		 btnEntrar.setVisibility(View.VISIBLE);
	        		 labEntrar.setVisibility(View.VISIBLE);
	        	 }
	        	 else
	        	 {
	        		 // GONE removes the enter button and label from the layout entirely.
	        		 btnEntrar.setVisibility(View.GONE);
	        		 labEntrar.setVisibility(View.GONE);
	        		 
	        	 }
	             break;
	     }
	 }

}
