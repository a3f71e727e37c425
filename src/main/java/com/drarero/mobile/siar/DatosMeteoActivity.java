/*
 * Shows weather data for one crop in two views: live readings and the daily record for a chosen
 * date, each fetched by its own background task from the web service. onCreate reads three intent
 * extras, then initControls binds the views, sets fonts, wires the listeners and starts a live
 * fetch. The two tab labels swap which layout is visible and start the matching task, and the
 * calendar dialog accepts only past dates before starting a daily fetch. Both tasks share the
 * progress bar, the static jObj and the reusable dialog ad, and read activity fields set on the UI
 * thread before execute.
 */
package com.drarero.mobile.siar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "WrongConstant"})
public class DatosMeteoActivity extends Activity{

	//VARIABLES GLOBALES
	private TextView txtDatosMeteoFecha;
	private TextView txtTemperaturaMax;
	private TextView txtTemperaturaMin;
	private TextView txtPluviometria;
	private TextView txtVelocidadViento;
	private TextView txtET0;
	
	private Button btnPrediccionMeteo;
	private TextView labPrediccionMeteo;
	
	private Button btnCalendarAccept;
	
	ProgressBar pg;
	private CalendarView calendar;
	// Day, month and year of the chosen date. The calendar listener zero-pads day and month, while
	// accepting without a pick fills them from today without padding, so "09" becomes "9".
	private String sDaySel;
	private String sMonthSel;
	private String sYearSel;
	// Set to a dd/MM/yyyy string by the calendar listener and only logged there.
	private String sFechaSel;
	private String formattedDate;
	// Date as dd/MM/yyyy. The daily task sends it to the web service and shows it in the header.
	private String formattedDateLabel;
	
	// Reset to false each time the calendar opens and set by any date change, so Accept can tell a
	// real pick from the default.
	private Boolean boDateChanged;
	
	String responseText;
	// Static and shared by both tasks; each reply overwrites it.
	static JSONObject jObj = null;
	
	private ImageView imgCalendar;
	
	// Single dialog reused for the no-data and date-after-yesterday messages.
	private AlertDialog ad;
	
	
	// These three come from the intent extras and are passed on unchanged to the forecast screen;
	// they stay null when the intent has no extras.
	private String sCultivo;
	private String sIdUsuarioCultivo;
	private String sIdMunicipio;
	

	private TextView txtTemperaturaLive;
	private TextView txtHumedadLive;
	private TextView txtPluviometriaLive;
	private TextView txtVientoLive;
	private TextView txtRadiacionLive;
	
	private LinearLayout lyDatosDiarios;
	private LinearLayout lyDatosMeteoLive;
	private TextView labVerDatosLive;
	private TextView labVerDatosDiarios;
	
	private TextView labPluviometriaAcumuladaLive;
	
	// Suffix appended after the accumulated rainfall value in the live view.
	private String sTextAcumuladaHoy;
	
  
    /** Called when the activity is first created. */
	@SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_datos_meteo);
        sFechaSel="";
        
        Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			sCultivo = extras.getString("CULTIVO");
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
		}
        
        // Must run after setContentView, since every findViewById in it looks up views of that
        // layout.
        this.initControls();
     }

    
    // Binds views, applies one font to the labels and values, wires the tab, forecast and calendar
    // listeners, and ends by starting a live fetch, so the live view is what loads first.
    private void initControls(){
    	
    	Typeface customFont = null;
    	TextView labelDatosMeteo;
    	TextView labTemperaturaMax;
    	TextView labTemperaturaMin;
    	TextView labPluviometria;
    	TextView labVelocidadViento;
    	TextView labET0;
    	TextView labTemperaturaLive;
    	TextView labHumedadLive;
    	TextView labPluviometriaLive;
    	TextView labVientoLive;
    	TextView labRadiacionLive;
    	
    	// One font loaded from the assets and reused for every label and value below.
    	customFont = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");
    	// Created once here; tapping outside closes it.
    	ad = new AlertDialog.Builder(this).create();
    	ad.setCanceledOnTouchOutside(true);
    	
    	// Shown by onPreExecute and hidden by onPostExecute in both tasks.
    	pg = (ProgressBar) findViewById(R.id.progressBar1);
    	
    	//Asignacion de referencias a los controles
    	this.txtDatosMeteoFecha = (TextView) findViewById(R.id.txtDatosMeteoFecha);
    	this.txtTemperaturaMax = (TextView) findViewById(R.id.txtTemperaturaMax);
    	this.txtTemperaturaMin = (TextView) findViewById(R.id.txtTemperaturaMin);
    	this.txtPluviometria = (TextView) findViewById(R.id.txtPluviometria);
    	this.txtVelocidadViento = (TextView) findViewById(R.id.txtVelocidadViento);
    	this.txtET0 = (TextView) findViewById(R.id.txtET0);
    	this.btnPrediccionMeteo = (Button) findViewById(R.id.btnPrediccionMeteo);
    	this.labPrediccionMeteo = (TextView) findViewById(R.id.labPrediccionMeteo);
    	this.txtTemperaturaLive = (TextView) findViewById(R.id.txtTemperaturaLive);
    	this.txtHumedadLive = (TextView) findViewById(R.id.txtHumedadLive);
    	this.txtPluviometriaLive = (TextView) findViewById(R.id.txtPluviometriaLive);
    	this.txtVientoLive = (TextView) findViewById(R.id.txtVientoLive);
    	this.txtRadiacionLive = (TextView) findViewById(R.id.txtRadiacionLive);
    	this.labPluviometriaAcumuladaLive = (TextView) findViewById(R.id.labPluviometriaAcumuladaLive);
    	this.lyDatosDiarios = (LinearLayout) findViewById(R.id.lyDatosDiarios);
    	this.lyDatosMeteoLive = (LinearLayout) findViewById(R.id.lyDatosMeteoLive);
    	this.labVerDatosLive = (TextView) findViewById(R.id.labVerDatosLive);
    	this.labVerDatosDiarios = (TextView) findViewById(R.id.labVerDatosDiarios);
    	
    	this.imgCalendar = (ImageView) findViewById(R.id.imgCalendar);
    	
    	labelDatosMeteo = (TextView) findViewById(R.id.labelDatosMeteo);
    	labTemperaturaMax = (TextView) findViewById(R.id.labTemperaturaMax);
    	labTemperaturaMin = (TextView) findViewById(R.id.labTemperaturaMin);
    	labPluviometria = (TextView) findViewById(R.id.labPluviometria);
    	labVelocidadViento = (TextView) findViewById(R.id.labVelocidadViento);
    	labET0 = (TextView) findViewById(R.id.labET0);
    	
    	labTemperaturaLive = (TextView) findViewById(R.id.labTemperaturaLive);
		labHumedadLive = (TextView) findViewById(R.id.labHumedadLive);
		labPluviometriaLive = (TextView) findViewById(R.id.labPluviometriaLive);
		labVientoLive = (TextView) findViewById(R.id.labVientoLive);
		labRadiacionLive = (TextView) findViewById(R.id.labRadiacionLive);
		
		this.sTextAcumuladaHoy = getString(R.string.textAcumuladaHoy);
    	
		labTemperaturaLive.setTypeface(customFont);
		labHumedadLive.setTypeface(customFont);
		labPluviometriaLive.setTypeface(customFont);
		labVientoLive.setTypeface(customFont);
    	labRadiacionLive.setTypeface(customFont);

		labVerDatosLive.setTypeface(customFont);
		labVerDatosDiarios.setTypeface(customFont);
    	
    	labelDatosMeteo.setTypeface(customFont);
    	labTemperaturaMax.setTypeface(customFont);
    	labTemperaturaMin.setTypeface(customFont);
    	labPluviometria.setTypeface(customFont);
    	labVelocidadViento.setTypeface(customFont);
    	labET0.setTypeface(customFont);
    	
    	this.txtDatosMeteoFecha.setTypeface(customFont);
    	this.txtTemperaturaMax.setTypeface(customFont);
    	this.txtTemperaturaMin.setTypeface(customFont);
    	this.txtPluviometria.setTypeface(customFont);
    	this.txtVelocidadViento.setTypeface(customFont);
    	this.txtET0.setTypeface(customFont);
    	
    	this.labPrediccionMeteo.setTypeface(customFont);
    	
    	this.txtTemperaturaLive.setTypeface(customFont);
    	this.txtHumedadLive.setTypeface(customFont);
    	this.txtPluviometriaLive.setTypeface(customFont);
    	this.txtVientoLive.setTypeface(customFont);
    	this.txtRadiacionLive.setTypeface(customFont);
    	
    	this.labPluviometriaAcumuladaLive.setTypeface(customFont);
    	
    	// The button and the label below open the same forecast screen.
    	this.btnPrediccionMeteo.setOnClickListener(new OnClickListener() {  
			
			@Override
			public void onClick(View v) {
		        goPrediccionMeteoActivity();
		        
			}
		});
    	
    	this.labPrediccionMeteo.setOnClickListener(new OnClickListener() {  
			
			@Override
			public void onClick(View v) {
		        goPrediccionMeteoActivity();
		        
			}
		});
    	
    	// Live tab: hides the daily layout, greys its own label and turns the other label blue,
    	// then fetches fresh live readings on every tap.
    	this.labVerDatosLive.setOnClickListener(new OnClickListener() {  
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
		      lyDatosDiarios.setVisibility(View.GONE);
		      lyDatosMeteoLive.setVisibility(View.VISIBLE);
		      labVerDatosLive.setTextColor(Color.parseColor("#9A9A9A"));
		      labVerDatosDiarios.setTextColor(Color.parseColor("#03c4fb"));
		      new AsyncCallGetDataLiveMeteoWS(getApplicationContext()).execute();
		        
			}
		});
    	
    	// Daily tab: the reverse colours, then loads yesterday's record without opening the
    	// calendar.
    	this.labVerDatosDiarios.setOnClickListener(new OnClickListener() {  
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
		      lyDatosDiarios.setVisibility(View.VISIBLE);
		      lyDatosMeteoLive.setVisibility(View.GONE);
		      labVerDatosLive.setTextColor(Color.parseColor("#03c4fb"));
		      labVerDatosDiarios.setTextColor(Color.parseColor("#9A9A9A"));
		      Calendar now = Calendar.getInstance();
		      SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
		      SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
		      
		      // Subtracting a day rolls over month and year boundaries, so on the first of a month
		      // the date becomes the last day of the previous month.
		      now.add(Calendar.DAY_OF_MONTH, -1);
		      
		      formattedDate = df1.format(now.getTime());
		      formattedDateLabel = df2.format(now.getTime());
		      
		      new AsyncCallGetDataMeteoWS(getApplicationContext()).execute();
		      
		        
			}
		});
    	
    	
    	addListenerCalendar();
    	
    	
    	//===============DATOS METEO LIVE
    	
    	new AsyncCallGetDataLiveMeteoWS(getApplicationContext()).execute();
    	
    	
    }
    
    /** Intent para ir a la la Prediccion Meteo
    *
    */
	
	private void goPrediccionMeteoActivity(){
		// Forwards the same three extras this activity received.
		Intent myIntent = new Intent(this, PrediccionMeteoActivity.class);
		myIntent.putExtra("ID_USUARIO_CULTIVO", this.sIdUsuarioCultivo);
		myIntent.putExtra("CULTIVO", this.sCultivo);
		myIntent.putExtra("ID_MUNICIPIO", this.sIdMunicipio);
		this.startActivity(myIntent);
		// Closes this screen after starting the forecast, so going back from there does not return
		// here.
		this.finish();
	}
	
	public void addListenerCalendar()
	{
		 
		  // Each tap builds a new dialog and calendar view, replacing the calendar field.
		  imgCalendar.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Reset so a pick made in an earlier dialog does not count as a change in this
					// one.
					boDateChanged = false;
					
					final Dialog dialog = new Dialog(DatosMeteoActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_calendar);
					calendar = (CalendarView) dialog.findViewById(R.id.calendar);
					calendar.setShowWeekNumber(false);
					calendar.setFirstDayOfWeek(Calendar.SUNDAY);
					calendar.setOnDateChangeListener(new OnDateChangeListener() {
					
					 @Override
					 public void onSelectedDayChange(CalendarView view, int year,
					  int month, int dayOfMonth) {
						boDateChanged = true;
					  sDaySel = String.valueOf(dayOfMonth);
					  // CalendarView months are zero-based: index 2 becomes "3" and is then padded
					  // to "03".
					  sMonthSel = String.valueOf(month + 1);
					  sYearSel = String.valueOf(year);
					  
					  
					  // Pads single digits so the label is always dd/MM/yyyy, e.g. day 7 becomes
					  // "07".
					  if (sDaySel.length() == 1)
							sDaySel = "0" + sDaySel;
						if (sMonthSel.length() == 1)
							sMonthSel = "0" + sMonthSel;
						
						sFechaSel=sDaySel + "/" + sMonthSel + "/" + sYearSel;
						
						Log.v("SIAR", "Fecha sel: " + sFechaSel);
					  
					 }
					});
					
					btnCalendarAccept = (Button) dialog.findViewById(R.id.btnCalendarAceptar);
					btnCalendarAccept.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// No pick: today is formatted as dd/MM/yyyy and cut back apart by
							// position (0-2 day, 3-5 month, 6-10 year). Since today is after
							// yesterday, this path always ends in the message below.
							if (!boDateChanged) {
								Calendar now = Calendar.getInstance();
								SimpleDateFormat df = new SimpleDateFormat(
										"dd/MM/yyyy");
								sFechaSel = df.format(now.getTime());
								int iFecha = Integer.parseInt(sFechaSel.substring(
										0, 2));
								int iMes = Integer.parseInt(sFechaSel.substring(3,
										5));
								int iAno = Integer.parseInt(sFechaSel.substring(6,
										10));

								sDaySel = String.valueOf(iFecha);
								sMonthSel = String.valueOf(iMes);
								sYearSel = String.valueOf(iAno);

							}
							 // Current time minus one day; this is the latest date that can be
							 // accepted.
							 Calendar yesterday = Calendar.getInstance();
							 yesterday.add(Calendar.DAY_OF_MONTH, -1);
							 
							 Calendar selectedDate = (Calendar) yesterday.clone();
							 // Calendar months are zero-based, so the month shown to the user is
							 // reduced by 1. The time of day is the one yesterday holds, so
							 // the comparison against yesterday is really a comparison of dates.
							 selectedDate.set(Integer.parseInt(sYearSel), Integer.parseInt(sMonthSel) - 1, Integer.parseInt(sDaySel));
							 
							 // Strictly after: yesterday itself passes, while today or any later
							 // date shows the message and leaves the dialog open.
							 if(selectedDate.after(yesterday)){
								 ad.setMessage(getString(R.string.date_after_yesterday));
								 ad.show();
							 } else {
								
								 formattedDate = sMonthSel + "-" +sDaySel + "-" + sYearSel;
								 // The task reads this field when it runs, so it is set before
								 // execute.
								 formattedDateLabel = sDaySel + "/" + sMonthSel + "/" + sYearSel;
								 
								 new AsyncCallGetDataMeteoWS(getApplicationContext()).execute();
								 
								 // Dismissed only when a valid date started a fetch.
								 dialog.dismiss();
							 }
						}
					});
					
					dialog.show();
				}

			});
		}
	
	
	// Fetches and shows the daily record for formattedDateLabel.
	private class AsyncCallGetDataMeteoWS extends AsyncTask<String, Void, Void> {
		
		Context context;
		private String responseText;

		private AsyncCallGetDataMeteoWS(Context context) {
			context = context.getApplicationContext();
			this.context = context;
		}
		
	    protected Void doInBackground(String... params) {
	    	
	    	// Runs off the main thread and sends the crop id and the dd/MM/yyyy date label.
	    	responseText=WebService.getDataMeteoWS(sIdUsuarioCultivo, formattedDateLabel);
	       return null;
	    }

	    protected void onPostExecute(Void result) {
	    	// Hidden before parsing, so a parse error still removes the progress bar.
	    	pg.setVisibility(View.INVISIBLE);
	    	try {
	            // Each task keeps its own responseText, so a live call and a daily call that
	            // overlap do not read each other's reply.
	            jObj = new JSONObject(responseText);

	            // A reply with no "results" key throws JSONException and ends in the handler
	            // below.
	            JSONArray results = jObj.getJSONArray("results");
	            
	            // An empty array shows a message and leaves the previous values on screen.
	            if (results.length()==0){
	            	ad.setMessage(getString(R.string.no_data_for_date_sel));
	            	ad.show();
	            }else{
	            
		            // Every entry writes to the same views, so only the last entry stays visible.
		            for (int i = 0; i < results.length(); i++) {
		            		txtDatosMeteoFecha.setText("datos registrados el dia: "+formattedDateLabel);
		            		// The dot is swapped for a comma, e.g. "23.5" shows as "23,5".
		            		txtTemperaturaMax.setText(results.getJSONObject(i).getString("datos_meteo_tra_max").replace(".", ","));
		            		txtTemperaturaMin.setText(results.getJSONObject(i).getString("datos_meteo_tra_min").replace(".", ","));
		            		txtPluviometria.setText(results.getJSONObject(i).getString("datos_meteo_pluvio").replace(".", ","));
		            		txtVelocidadViento.setText(results.getJSONObject(i).getString("datos_meteo_viento").replace(".", ","));
		            		// ET0 is the only daily value that is parsed and rounded to one
		            		// decimal place. String.format uses the default locale, so the
		            		// separator may already be a comma before the replace. A value that is
		            		// not numeric throws NumberFormatException, which the handler below
		            		// catches like a parse error.
		            		String sEto = String.format("%.1f",Double.parseDouble(results.getJSONObject(i).getString("datos_meteo_eto")));
		            		txtET0.setText(sEto.replace(".", ","));
		            }
	            }
	            

	        } catch (JSONException | NumberFormatException e) {
	            // Parse errors are only logged, so the screen keeps whatever values it showed
	            // before for the value that failed and those after it.
	            Log.e("JSON Parser", "Error parsing data " + e.toString());
	        }
	    }

	    /**
	     * Runs on the UI thread before doInBackground starts.
	     */
	    protected void onPreExecute() {
	    	pg.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected void onProgressUpdate(Void... values) {}
	}
	
	
	// Fetches and shows the latest live readings for the crop.
	private class AsyncCallGetDataLiveMeteoWS extends AsyncTask<String, Void, Void> {
		
		Context context;
		private String responseText;

		private AsyncCallGetDataLiveMeteoWS(Context context) {
			context = context.getApplicationContext();
			this.context = context;
		}
		
	    protected Void doInBackground(String... params) {
	    	
	    	// Only the crop id is sent; no date is involved.
	    	responseText=WebService.getDataLiveMeteoWS(sIdUsuarioCultivo);
	       return null;
	    }

	    protected void onPostExecute(Void result) {
	    	pg.setVisibility(View.INVISIBLE);
	    	try {
	            jObj = new JSONObject(responseText);

	            JSONArray results = jObj.getJSONArray("results");
	            

	            // As in the daily task, the last entry wins; an empty array leaves the views
	            // unchanged and shows no message.
	            for (int i = 0; i < results.length(); i++) {
	            		
	            		// Offset of the default time zone at this instant, in whole hours. Integer
	            		// division truncates, so 7200000 ms gives 2 and a zone of +5:30 (19800000
	            		// ms) gives 5.
	            		int timeZoneOffset = (TimeZone.getDefault().getOffset(new Date().getTime())/1000/3600);
	            		
	            		String hora;
	            		String min;
	            		
	            		String horamin= results.getJSONObject(i).getString("datos_meteo_horamin");
	            		// The "datos_meteo_horamin" value is read as an unpadded HHMM number, so
	            		// its length decides the split: "5" is 0:05, "30" is 0:30, "930" is 9:30 and
	            		// "1415" is 14:15. Every branch adds timeZoneOffset to the hour part only.
	            		if (horamin.length()==1 || horamin.length()==2){
	            			// One or two digits means minutes past midnight, so the hour is the
	            			// offset alone: offset 2 and "30" give "02:30".
	            			hora = (timeZoneOffset < 10 ? "0" : "") + String.valueOf(timeZoneOffset);
	            			min = (horamin.length()==1 ? "0" : "") + horamin;
	            		}else if (horamin.length()==3){
	            			// Pads only when the shifted hour is below 10: "530" with offset 2
	            			// gives "07:30", and "930" gives "11:30".
	            			if (Integer.parseInt(horamin.substring(0, 1))+timeZoneOffset < 10){
	            				hora="0"+String.valueOf(Integer.parseInt(horamin.substring(0, 1))+timeZoneOffset);
	            				min = horamin.substring(1, 3);
	            				}
	            			else{
	            				hora = String.valueOf(Integer.parseInt(horamin.substring(0, 1))+timeZoneOffset);
	            				min = horamin.substring(1, 3);
	            			}
	            		}else if(horamin.length()==4){
	            			// Wraps past midnight by subtracting 24; the hour is not padded here,
	            			// so "2330" with offset 2 gives 25 - 24 = 1 and shows "1:30".
	            			if ((Integer.parseInt(horamin.substring(0, 2))+timeZoneOffset)>=24 ) {
	            				int midato = Integer.parseInt(horamin.substring(0, 2))+timeZoneOffset-24;
	            				hora = String.valueOf(midato);
	            				min = horamin.substring(2, 4);
	            			}else{
		            			hora = String.valueOf(Integer.parseInt(horamin.substring(0, 2))+timeZoneOffset);
		            			min = horamin.substring(2, 4);
	            			}
	            			
	            		}else{
	            			// Any other length, including an empty value, shows as "00:00".
	            			hora = "00";
	            			min = "00";
	            		}
	            		
	            		// The header shows the date from the reply followed by the time computed
	            		// above.
	            		txtDatosMeteoFecha.setText("Datos: "+results.getJSONObject(i).getString("datos_meteo_fecha")+" "+hora+":"+min);
	            		txtTemperaturaLive.setText(results.getJSONObject(i).getString("datos_meteo_temperatura").replace(".", ","));
	            		txtHumedadLive.setText(results.getJSONObject(i).getString("datos_meteo_humedad").replace(".", ","));
	            		txtPluviometriaLive.setText(results.getJSONObject(i).getString("datos_meteo_pluvio").replace(".", ","));
	            		// Accumulated rainfall followed by the suffix read in initControls.
	            		labPluviometriaAcumuladaLive.setText(results.getJSONObject(i).getString("datos_meteo_pluvio_acumulada").replace(".", ",")+" "+sTextAcumuladaHoy);
	            		txtVientoLive.setText(results.getJSONObject(i).getString("datos_meteo_viento").replace(".", ","));
	            		txtRadiacionLive.setText(results.getJSONObject(i).getString("datos_meteo_radiacion").replace(".", ","));
	            }

	        } catch (JSONException | NumberFormatException e) {
	            // Also reached when a non-digit horamin makes parseInt throw; views already
	            // written keep their new values.
	            Log.e("JSON Parser", "Error parsing data " + e.toString());
	        }
	    }

	    protected void onPreExecute() {
	    	pg.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected void onProgressUpdate(Void... values) {}
	}
	
	
 	
}
