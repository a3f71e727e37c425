/*
 * Shows a crop's rain and irrigation contributions as two proportional bars with totals, either
 * over all records, over one Monday-to-Sunday week, or for one day. It also lets the user delete a
 * day's irrigation, or replace or delete its rain. onCreate reads the crop ids from the intent
 * extras, then initControls wires the views, builds the confirmation dialogs and starts the first
 * load. Every load runs AsyncCallGetDataGraphsByIdWS, which fetches records through WebService and
 * sums them according to nTipo, sWeekDates and sFechaSel, fields set by the radio group and the
 * calendar dialog. The delete and rain tasks send sFechaSel to the service and, on a "true" reply,
 * adjust the bars; the rain task then reloads.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AportacionesActivity extends Activity {
	/**
	 * Set by AsyncCallGetDataGraphsByIdWS on its background thread and read in its onPostExecute;
	 * the delete and rain tasks keep their own responseText instead.
	 */
	String responseText;

	private Context ctx;
	/**
	 * Static, so the last parsed reply is shared by every instance of this activity; only the load
	 * task writes it.
	 */
	static JSONObject jObj;
	private Button btnAportaLluvia, btnCalendarAccept, btnGoGraph;
	private EditText txtAportaLluvia;
	private TextView txtAportacionesLluvia, txtAportacionesRiego, labTipoAportaciones, labAportaLluvia,
			labGoGraph, labUnitsAportacionesRiego, labUnitsAportacionesLluvia;
	private RelativeLayout lyGraphAportacionesLluviaRelleno, lyGraphAportacionesRiegoRelleno, lyGraphAportacionesLluvia,
			lyGraphAportacionesRiego, lyAportaLluvia, lyBorrarRiego;
	private LinearLayout lyCalendar;
	private Typeface tf;
	private RadioGroup rgTipoDato;
	private RadioButton rbAcumulados, rbSemanales, rbDiarios;
	private TextView tvCultivo;
	private String sCultivo;
	private String sImageCultivo;
	private String sIdUsuarioCultivo;
	private String sIdMunicipio;
	ProgressBar pg;
	private AlertDialog dgConfirm, dgConfirm2, dgConfirmAportaLluvia, dgConfirmAportaLluvia2, dgConfirmBorraLluvia, dgConfirmBorraLluvia2;
	/**
	 * Selected day as dd/MM/yyyy, used by the delete task, the rain task and the daily filter; the
	 * three image listeners cut it with substring, so it must hold exactly that format when they
	 * run. Empty until the calendar dialog sets it.
	 */
	private String sFechaSel = "";
	private String sAportaLluvia;
	private String sDaySel, sMonthSel, sYearSel;
	/**
	 * The seven dd/MM/yyyy dates, Monday first, of the week holding the selected day; the weekly
	 * load counts only records whose fecha equals one of them.
	 */
	private String[] sWeekDates = new String[7];
	/**
	 * Rain plus irrigation from the last load; the rain task scales its bar against this before
	 * reloading.
	 */
	private Double _dblApoTotal = 0.0;
	/**
	 * Cleared each time the calendar dialog opens and set by a day pick, so Accept knows whether
	 * to fall back to today.
	 */
	private Boolean boDateChanged;
	/**
	 * 0 means all records, 1 the selected week, 2 the selected day; set by the radio group and
	 * read in the load's switch.
	 */
	private int nTipo = 0;
	private CalendarView calendar;
	private ImageView imgCalendar, imgBorrarRiego, imgAportaLluvia, imgDeleteLluvia, imgCultivo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aportaciones);
		ctx = getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sCultivo = bundle.getString("CULTIVO");
			sImageCultivo = bundle.getString("IMAGE_CULTIVO");
			sIdUsuarioCultivo = bundle.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio = bundle.getString("ID_MUNICIPIO");
		}
		initControls();
	}

	// Inicializar todos los controles de la activity con los datos de cultivo recibidos
	private void initControls() {

		tf = Typeface
				.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		tvCultivo = ((TextView) findViewById(R.id.nombreCultivo));
		tvCultivo.setText(sCultivo);
		btnGoGraph = (Button)findViewById(R.id.btnGoGraph);
		labGoGraph = (TextView)findViewById(R.id.labGoGraph);
		lyGraphAportacionesLluviaRelleno = (RelativeLayout)findViewById(R.id.lyGraphAportacionesLluviaRelleno);
		lyGraphAportacionesRiegoRelleno = (RelativeLayout)findViewById(R.id.lyGraphAportacionesRiegoRelleno);
		lyGraphAportacionesLluvia = (RelativeLayout)findViewById(R.id.lyGraphAportacionesLluvia);
		lyGraphAportacionesRiego = (RelativeLayout)findViewById(R.id.lyGraphAportacionesRiego);
		lyCalendar = (LinearLayout)findViewById(R.id.lyCalendar);
		lyBorrarRiego = (RelativeLayout)findViewById(R.id.lyBorrarRiego);
		lyAportaLluvia = (RelativeLayout)findViewById(R.id.lyAportaLluvia);
		imgCalendar = (ImageView)findViewById(R.id.imgCalendar);
		imgBorrarRiego = (ImageView)findViewById(R.id.imgBorrarRiego);
		imgAportaLluvia = (ImageView)findViewById(R.id.imgAportaLluvia);
		imgDeleteLluvia = (ImageView)findViewById(R.id.imgDeleteLluvia);
		labTipoAportaciones = (TextView)findViewById(R.id.labTipoAportaciones);
		imgCultivo = (ImageView)findViewById(R.id.cultivoPhoto);
		// The image name from the extras is looked up by name as a drawable resource of this
		// package.
		int imageResource = ctx.getResources().getIdentifier(sImageCultivo, "drawable", ctx.getPackageName());
		imgCultivo.setImageResource(imageResource);
		
		rbAcumulados = (RadioButton)findViewById(R.id.rbAportacionesAcumulados);
		rbSemanales = (RadioButton)findViewById(R.id.rbAportacionesSemanal);
		rbDiarios = (RadioButton)findViewById(R.id.rbAportacionesDiario);
		rgTipoDato = (RadioGroup) findViewById(R.id.rgAportaciones);
		TextView labelAportaciones = (TextView)findViewById(R.id.labelAportaciones);
		TextView labAportacionesLluvia = (TextView)findViewById(R.id.labAportacionesLluvia);
		TextView labAportacionesRiego = (TextView)findViewById(R.id.labAportacionesRiego);
		txtAportacionesLluvia = (TextView)findViewById(R.id.txtAportacionesLluvia);
		labUnitsAportacionesLluvia = (TextView) findViewById(R.id.labUnitsAportacionesLluvia);
		txtAportacionesRiego = (TextView)findViewById(R.id.txtAportacionesRiego);
		labUnitsAportacionesRiego = (TextView) findViewById(R.id.labUnitsAportacionesRiego);

		labAportacionesRiego.setTypeface(tf);
		txtAportacionesRiego.setTypeface(tf);
		labUnitsAportacionesRiego.setTypeface(tf);
		tvCultivo.setTypeface(tf);
		labGoGraph.setTypeface(tf);
		labelAportaciones.setTypeface(tf);
		labTipoAportaciones.setTypeface(tf);
		labAportacionesLluvia.setTypeface(tf);
		txtAportacionesLluvia.setTypeface(tf);
		labUnitsAportacionesLluvia.setTypeface(tf);
		rbAcumulados.setTypeface(tf);
		rbSemanales.setTypeface(tf);
		rbDiarios.setTypeface(tf);
		// The button and its label both lead to the chart.
		btnGoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goChartActivity();
			}
		});	
		labGoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goChartActivity();
			}
		});
		
		// The three image listeners parse sFechaSel, which only the calendar dialog fills; the
		// daily load that shows their controls follows that dialog's Accept.
		addListenerBorrarRiego();
		addListenerAportaLluvia();				
		addListenerBorrarLluvia();
		addListenerCalendar();
		
		rgTipoDato.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Accumulated data reloads at once, while weekly and daily only reveal the calendar
			// and wait for its Accept to load. Every choice hides the delete and rain controls
			// until a daily load shows them again.
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(rbAcumulados.isChecked()){
					nTipo = 0;
					lyCalendar.setVisibility(View.GONE);
					lyBorrarRiego.setVisibility(View.GONE);
					lyAportaLluvia.setVisibility(View.GONE);
					AsyncCallGetDataGraphsByIdWS taskGetData = new AsyncCallGetDataGraphsByIdWS(getApplicationContext());
					taskGetData.execute();
				} else if(rbSemanales.isChecked()){
					nTipo = 1;
					lyCalendar.setVisibility(View.VISIBLE);
					lyBorrarRiego.setVisibility(View.GONE);
					lyAportaLluvia.setVisibility(View.GONE);
				} else if(rbDiarios.isChecked()){
					nTipo = 2;
					lyCalendar.setVisibility(View.VISIBLE);
					lyBorrarRiego.setVisibility(View.GONE);
					lyAportaLluvia.setVisibility(View.GONE);
				}
			}
		});
				
		// Start as empty strings rather than null; each day pick, or Accept without a pick,
		// overwrites all seven.
		sWeekDates[0]="";
		sWeekDates[1]="";
		sWeekDates[2]="";
		sWeekDates[3]="";
		sWeekDates[4]="";
		sWeekDates[5]="";
		sWeekDates[6]="";
		
		// Two irrigation-delete prompts, chosen by how old the selected day is; both run the same
		// delete task and differ only in their warning.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle("Borrado de riegos")
		.setMessage("Se borraran los riegos del día seleccionado. óDesea continuar?")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				AsyncCallDeleteRiegoWS taskDeleteRiego = new AsyncCallDeleteRiegoWS();
				taskDeleteRiego.execute();
			}

		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		dgConfirm = builder.create();
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);		
		builder2.setTitle("Borrado de riegos")
		.setMessage("Va a borrar un riego anterior a 10 dias, este proceso puede durar varios minutos óDesea continuar?")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				AsyncCallDeleteRiegoWS taskDeleteRiego = new AsyncCallDeleteRiegoWS();
				taskDeleteRiego.execute();
			}

		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		dgConfirm2 = builder2.create();
		
		// The first rain prompt opens the entry dialog, while the one for days beyond 15 only
		// informs and its button does nothing.
		AlertDialog.Builder builder3 = new AlertDialog.Builder(this);		
		builder3.setTitle("Modificación lluvia")
		.setMessage("Sustituirá el dato de lluvia registrado en la estación SIAR asociada con su cultivo, con el dato modificado por usted óDesea continuar?")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showAportaLluvia();
			}

		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		dgConfirmAportaLluvia = builder3.create();
		
		AlertDialog.Builder builder4 = new AlertDialog.Builder(this);		
		builder4.setTitle("Modificación lluvia")
		.setMessage("No es posible modificar el dato de lluvia anterior a 15 días.")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		dgConfirmAportaLluvia2 = builder4.create();
		
		// Deleting the user's rain is sent as an amount of "0" through the same rain task.
		AlertDialog.Builder builderBorraLluvia = new AlertDialog.Builder(this);		
		builderBorraLluvia.setTitle("Borrado de lluvia")
		.setMessage("Se borraró la lluvia aportada por el usuario y se calcularón las aportaciones con el dato proporcionado por la estación SIAR asociada a su cultivo. óDesea continuar?")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				sAportaLluvia = "0";
				new AsyncCallAportaLluviaWS().execute();									
			}

		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		dgConfirmBorraLluvia = builderBorraLluvia.create();
		
		AlertDialog.Builder builderBorraLluvia2 = new AlertDialog.Builder(this);		
		builderBorraLluvia2.setTitle("Borrado de lluvia")
		.setMessage("No es posible borrar el dato de lluvia anterior a 15 días.")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}

		});
		
		dgConfirmBorraLluvia2 = builderBorraLluvia2.create();
		
		// The first load uses nTipo 0, so it shows totals over all records.
		AsyncCallGetDataGraphsByIdWS taskGetDataStart = new AsyncCallGetDataGraphsByIdWS(getApplicationContext());
		taskGetDataStart.execute();
	}
	
	/**
	 * finish() removes this activity from the back stack, so going back from the chart does not
	 * return here.
	 */
	private void goChartActivity() {
		Intent intent = new Intent(AportacionesActivity.this, ChartActivity.class);
		intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
		intent.putExtra("CULTIVO", sCultivo);
		intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
		startActivity(intent);
		finish();
	}
	
	public void addListenerBorrarRiego(){
		imgBorrarRiego.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Age of the selected day in days: startCal keeps the current time of day, so diff
				// is about a whole number of days and the division drops any part day. For
				// example, a day 12 days back gives 12 and opens dgConfirm2, while today gives 0.
				Calendar calendar = Calendar.getInstance();
				Date date2 = calendar.getTime();
				
				int Year = Integer.parseInt(sFechaSel.substring(6,10));
				int Month = Integer.parseInt(sFechaSel.substring(3,5)) - 1;
				int Day = Integer.parseInt(sFechaSel.substring(0,2));
				 
				 Calendar startCal = Calendar.getInstance();
				 startCal.set(Year, Month, Day);
				 
				 Date date1 = startCal.getTime();
				 
				 long diff = date2.getTime() - date1.getTime();
				    
				 long days = diff / (24 * 60 * 60 * 1000);
				 
				 if(days > 10) {
					 dgConfirm2.show();
				 } else {
					 dgConfirm.show();
				 }
			}

		});		
	}
	
	/**
	 * Same age computation as for irrigation, with a 15-day limit; older days get the
	 * informational dialog, which sends nothing.
	 */
	public void addListenerBorrarLluvia(){
		imgDeleteLluvia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				Date date2 = calendar.getTime();
				
				int Year = Integer.parseInt(sFechaSel.substring(6,10));
				int Month = Integer.parseInt(sFechaSel.substring(3,5)) - 1;
				int Day = Integer.parseInt(sFechaSel.substring(0,2));
				 
				 Calendar startCal = Calendar.getInstance();
				 startCal.set(Year, Month, Day);
				 
				 Date date1 = startCal.getTime();
				 
				 long diff = date2.getTime() - date1.getTime();
				    
				 long days = diff / (24 * 60 * 60 * 1000);
				 
				 if(days > 15) {
					 dgConfirmBorraLluvia2.show();
				 } else {
					 dgConfirmBorraLluvia.show();	
				 }
			}

		});
	}

	/**
	 * Same 15-day limit as rain deletion; within it, the confirmation leads to showAportaLluvia.
	 */
	public void addListenerAportaLluvia(){
		imgAportaLluvia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				Date date2 = calendar.getTime();
				
				int Year = Integer.parseInt(sFechaSel.substring(6,10));
				int Month = Integer.parseInt(sFechaSel.substring(3,5)) - 1;
				int Day = Integer.parseInt(sFechaSel.substring(0,2));
				 
				 Calendar startCal = Calendar.getInstance();
				 startCal.set(Year, Month, Day);
				 
				 Date date1 = startCal.getTime();
				 
				 long diff = date2.getTime() - date1.getTime();
				    
				 long days = diff / (24 * 60 * 60 * 1000);
				 
				 if(days > 15) {
					 dgConfirmAportaLluvia2.show();
				 } else {
					 dgConfirmAportaLluvia.show();	
				 }
			}

		});
	}
	
	/**
	 * Builds a fresh entry dialog each time; the button stores the text in sAportaLluvia before
	 * starting the task, which reads it and sFechaSel in the background.
	 */
	private void showAportaLluvia(){
		final Dialog dialog = new Dialog(AportacionesActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_aporta_lluvia);
		btnAportaLluvia = (Button)dialog.findViewById(R.id.btnAportaLluvia);
		txtAportaLluvia = (EditText) dialog.findViewById(R.id.txtAportaLluvia);
		labAportaLluvia = (TextView)dialog.findViewById(R.id.labAportaLluvia);
		labAportaLluvia.setTypeface(tf);

		btnAportaLluvia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed. After a successful save it is read with a comma
				// decimal turned into a point, and an empty value as 0.
				sAportaLluvia = txtAportaLluvia.getText().toString();
				new AsyncCallAportaLluviaWS().execute();
				dialog.dismiss();
			}
		});	
		
		dialog.show();
	}
		
	/**
	 * Each tap builds a new calendar dialog with Monday as the first column; picking a day fills
	 * sFechaSel and sWeekDates, and Accept starts a load with the current nTipo.
	 */
	public void addListenerCalendar(){
		imgCalendar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boDateChanged = false;
				final Dialog dialog = new Dialog(AportacionesActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_calendar);
				calendar = (CalendarView)dialog.findViewById(R.id.calendar);
				calendar.setShowWeekNumber(false);
				calendar.setFirstDayOfWeek(Calendar.MONDAY);
				calendar.setOnDateChangeListener(new OnDateChangeListener() {
					// Runs on every pick, so the last pick before Accept wins.
					public void onSelectedDayChange(CalendarView view,int year,int month,int dayOfMonth) {
						boDateChanged = true;
						sDaySel = String.valueOf(dayOfMonth);
						sMonthSel = String.valueOf(month + 1);
						sYearSel = String.valueOf(year);
						String sMonth = sMonthSel;
						if (sMonth.length() == 1){
							sMonth = "0" + sMonthSel;
						}
						String sYear = sYearSel;

						Calendar c = Calendar.getInstance();
						c.set(year, month, dayOfMonth);

						int dow = c.get(Calendar.DAY_OF_WEEK);

						int day = dayOfMonth;
						int iStartDay;
						// Length of the selected day's month, used to wrap the week into the next
						// month.
						int iEndDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
						
						// Monday is the first day of the week here: Sunday steps back 6 days,
						// other days step back (dow - Calendar.MONDAY). Example:
						// Wednesday the 5th (dow 4) gives a start of 3.
						if (dow == Calendar.SUNDAY) 	{
							iStartDay = day - 6;
						} else {
							iStartDay = day- (dow - Calendar.MONDAY);
						}
						
						// Makes the month advance only on the first day that overflows.
						Boolean boEnd = false;
						// The week starts in the previous month: c moves back one month (a lenient
						// Calendar turns month -1 into December of the year before) and the start
						// wraps by that month's length. For a Sunday the 3rd after a 31-day month,
						// 3 - 6 = -3 becomes 28, so the week is 28 to 31 and then 1 to 3.
						if (iStartDay < 1){						
							c.set(year, month-1, dayOfMonth);
							iEndDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
							sMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
							if (c.get(Calendar.MONTH) + 1 < 10){
								sMonth = "0" + String.valueOf(c.get(Calendar.MONTH) + 1);
							}
							sYear = String.valueOf(c.get(Calendar.YEAR));
							iStartDay = iStartDay + iEndDay;
						}
						String sDay = "";
						// ii numera los días que pasan al mes siguiente
						for (int i = 0 , ii = 1; i < 7; i++){
							// Days past iEndDay restart at 1 in the following month; December
							// rolls over to 01 of the next year.
							int currentDay = (iStartDay + i);
							if (currentDay > iEndDay) {
								currentDay = ii++;
								if (!boEnd) {									
									sMonth = String.valueOf(Integer.parseInt(sMonth) + 1);
									if (Integer.parseInt(sMonth) > 12) {
										sYear = String.valueOf(Integer.parseInt(sYear) + 1);
										sMonth = "01";
									}
									if (sMonth.length() == 1) {
										sMonth = "0" + sMonth;
									}
									boEnd = true;
								}
							}

							sDay = String.valueOf(currentDay);
							if (currentDay < 10) {
								sDay = "0" + String.valueOf(currentDay);
							}
							sWeekDates[i]=  sDay + '/' + sMonth + '/' + sYear;
						}
						
						// Padding gives sFechaSel the dd/MM/yyyy form that is compared with the
						// records and parsed by the image listeners.
						if (sDaySel.length() == 1){
							sDaySel = "0" + sDaySel;
						}
						if (sMonthSel.length() == 1){
							sMonthSel = "0" + sMonthSel;
						}

						sFechaSel = sDaySel + '/' + sMonthSel + '/' + sYearSel;					
					}
				});
				btnCalendarAccept = (Button)dialog.findViewById(R.id.btnCalendarAceptar);
				btnCalendarAccept.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a pick, today is used: the same week computation runs on today's
						// date, with c already set to now.
						String sMonth;
						if(!boDateChanged){
							final Calendar c = Calendar.getInstance();
							SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
							sFechaSel = df.format(c.getTime());
							int day = Integer.parseInt(sFechaSel.substring(0,2));
							sMonth = sFechaSel.substring(3,5);
							int month = Integer.parseInt(sMonth);
							int year = Integer.parseInt(sFechaSel.substring(6,10));

							// sDaySel and sMonthSel stay unpadded here; sFechaSel already has the
							// padded form from SimpleDateFormat.
							sDaySel = String.valueOf(day);
							sMonthSel = String.valueOf(month);
							sYearSel = String.valueOf(year);
							sMonth = sMonthSel;
							if (sMonth.length() == 1){
								sMonth = "0" + sMonthSel;
							}
							String sYear = sYearSel;

							int dow = c.get(Calendar.DAY_OF_WEEK);

							int iStartDay;
							int iEndDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
							
							if (dow == Calendar.SUNDAY) 	{
								iStartDay = day - 6;
							} else iStartDay= day- (dow - Calendar.MONDAY); 
							
							Boolean boEnd = false;
							if (iStartDay < 1){						
								// month va de 1 a 12: month-2 es el mes anterior
								c.set(year, month-2, day);
								iEndDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
								sMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
								if (c.get(Calendar.MONTH) + 1 < 10){
									sMonth = "0" + String.valueOf(c.get(Calendar.MONTH) + 1);
								}
								sYear = String.valueOf(c.get(Calendar.YEAR));	
								iStartDay = iStartDay + iEndDay;
							}
							String sDay = ""; 
							for (int i = 0 , ii = 1; i < 7; i++){
								int currentDay = (iStartDay + i);
								if (currentDay > iEndDay) {
									currentDay = ii++;
									if (!boEnd) {									
										boEnd = true;
										sMonth = String.valueOf(Integer.parseInt(sMonth) + 1);
										if (Integer.parseInt(sMonth) > 12) {
											sYear = String.valueOf(Integer.parseInt(sYear) + 1);
											sMonth = "01";
										}
										if (sMonth.length() == 1) {
											sMonth = "0" + sMonth;
										}								
									}
								}

								sDay = String.valueOf(currentDay);
								if (currentDay < 10) {
									sDay = "0" + String.valueOf(currentDay);
								}
								sWeekDates[i] = sDay + '/' + sMonth + '/' + sYear;
							}
						}
						
						// The load runs for the current nTipo; with nTipo 0 the chosen date does
						// not change the totals.
						AsyncCallGetDataGraphsByIdWS taskGetDataGraphs = new AsyncCallGetDataGraphsByIdWS(getApplicationContext());
						taskGetDataGraphs.execute();
						dialog.dismiss();
					}
				});	
				dialog.show();
			}
		});
	}
	
	/**
	 * Loads all records for the crop and turns them into totals and bar widths for the current
	 * view.
	 */
	private class AsyncCallGetDataGraphsByIdWS extends AsyncTask<String, Void, Void> {

		Context context;
		
		private AsyncCallGetDataGraphsByIdWS(Context context) {
			// Keeps the application context; the task itself reads the activity's fields and views
			// directly.
			this.context = context.getApplicationContext();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs on a background thread; the reply string goes to the activity's responseText
			// for onPostExecute.
			responseText = WebService.getDataGraphsByIdWS(sIdUsuarioCultivo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress bar is hidden before parsing, so it also goes away when parsing fails.
			pg.setVisibility(View.INVISIBLE);
			try{		
				jObj = new JSONObject(responseText);
				
				// Getting the results
				JSONArray results = jObj.getJSONArray("results");	

				Double dblRiegoAcumulado = 0.0;
				Double dblLluviaAcumulada = 0.0;
				Double dblFactor = 0.0;
				String sUnidadesVolumen = "";
				
				for (int i = 0; i < results.length(); i++) {    						
					// Storing each json item in variable
					String sFecha = results.getJSONObject(i).getString("fecha");
												
					// The switch sits inside the loop, so the label is set once per record. An
					// empty result leaves the label and the daily controls as they were and both
					// totals at 0.
					switch (nTipo) {
					case 0: 
						labTipoAportaciones.setText("datos acumulados desde el inicio");	
						dblRiegoAcumulado = dblRiegoAcumulado + Double.parseDouble(results.getJSONObject(i).getString("riego").replace(",","."));
						dblLluviaAcumulada = dblLluviaAcumulada + Double.parseDouble(results.getJSONObject(i).getString("pluviometria").replace(",","."));
						break;
					case 1: 
						labTipoAportaciones.setText("datos semana del " + sWeekDates[0] + " al " + sWeekDates[6]);
						// Each record is checked against all seven dates; since a week's dates all
						// differ, a record is added at most once.
						for (int iii = 0 ; iii < 7 ; iii++){
							if (sWeekDates[iii].toString().equalsIgnoreCase(sFecha)){
								dblRiegoAcumulado = dblRiegoAcumulado + Double.parseDouble(results.getJSONObject(i).getString("riego").replace(",","."));
								dblLluviaAcumulada = dblLluviaAcumulada + Double.parseDouble(results.getJSONObject(i).getString("pluviometria").replace(",","."));
							}
						}
						break;
					case 2: 
						labTipoAportaciones.setText("datos para el día " + sFechaSel);
						if (sFecha.toString().equalsIgnoreCase(sFechaSel)){
							dblRiegoAcumulado = dblRiegoAcumulado + Double.parseDouble(results.getJSONObject(i).getString("riego").replace(",","."));
							dblLluviaAcumulada = dblLluviaAcumulada + Double.parseDouble(results.getJSONObject(i).getString("pluviometria").replace(",","."));
						}
						// Rain controls are shown for any daily load with at least one record,
						// whatever that record's date.
						lyAportaLluvia.setVisibility(View.VISIBLE);
						// This test runs on every record, so the irrigation delete control appears
						// as soon as the running daily total is positive, and hides for a day without.
						if (dblRiegoAcumulado > 0){
							lyBorrarRiego.setVisibility(View.VISIBLE);
						} else {
							lyBorrarRiego.setVisibility(View.GONE);
						}
						break;
					}
					// The volume factor comes from formula_volumen, or from marco when
					// id_unidad_volumen is 3. The loop overwrites it on each record, so the last
					// record's factor and units are the ones used.
					String sFactor = results.getJSONObject(i).getString("formula_volumen");
					if(Integer.parseInt(results.getJSONObject(i).getString("id_unidad_volumen")) == 3) {
						sFactor = results.getJSONObject(i).getString("marco");
					}
					sUnidadesVolumen = results.getJSONObject(i).getString("unidades_volumen");
					dblFactor = Double.parseDouble(sFactor.replace(",","."));
				}
				// Each bar gets its share of the total times its container width; rain 30 and
				// irrigation 10 in 400-pixel containers give 300 and 100 pixels. When both are 0
				// the ratios are NaN and the int casts give 0, so both fills are empty.
				_dblApoTotal = dblRiegoAcumulado + dblLluviaAcumulada;
				DecimalFormat decimalFormat = new DecimalFormat("#.#");  
				//Redimensiono aportaciones
				int layoutWidth = 0;
				
				layoutWidth = (int)(lyGraphAportacionesLluvia.getWidth() * (dblLluviaAcumulada / _dblApoTotal));
				lyGraphAportacionesLluviaRelleno.getLayoutParams().width = layoutWidth;
				layoutWidth = (int)(lyGraphAportacionesRiego.getWidth() * (dblRiegoAcumulado / _dblApoTotal));
				lyGraphAportacionesRiegoRelleno.getLayoutParams().width = layoutWidth;
				// Rain is shown in mm as loaded, while irrigation is multiplied by the factor
				// first. "#.#" keeps at most one decimal and points become commas, so 12.34 shows
				// as 12,3.
				txtAportacionesLluvia.setText(decimalFormat.format(dblLluviaAcumulada).toString().replace(".", ","));
				labUnitsAportacionesLluvia.setText(getString(R.string.label_mm));
				txtAportacionesRiego.setText(decimalFormat.format(dblRiegoAcumulado * dblFactor).toString().replace(".", ","));
				labUnitsAportacionesRiego.setText(sUnidadesVolumen);
				
			} catch (JSONException | NumberFormatException e){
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
	 * Deletes the irrigation of sFechaSel for this crop.
	 */
	private class AsyncCallDeleteRiegoWS extends AsyncTask<String, Void, Void> {

		private String responseText;
	
		@Override
		protected Void doInBackground(String... params) {
			responseText = WebService.deleteRiegoWS(sFechaSel, sIdUsuarioCultivo);
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);
			// Boolean.valueOf is true only for "true" in any letter case; any other reply,
			// including null, leaves the view untouched.
			Boolean boRegistrado = Boolean.valueOf(responseText);
			if (boRegistrado){
				// Vaciar riego
				lyGraphAportacionesRiegoRelleno.getLayoutParams().width = 0;
				// Only irrigation is cleared; _dblApoTotal and the rain bar keep their values from
				// the last load.
				txtAportacionesRiego.setText("0");
				lyBorrarRiego.setVisibility(View.GONE);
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
	 * Sends sAportaLluvia as the rain for sFechaSel; rain deletion also goes through here, as "0".
	 */
	private class AsyncCallAportaLluviaWS extends AsyncTask<String, Void, Void> {

		private String responseText;
	
		@Override
		protected Void doInBackground(String... params) {
			responseText = WebService.setDataAportacionesLluviaWS(sIdUsuarioCultivo, sAportaLluvia, sFechaSel);
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			pg.setVisibility(View.INVISIBLE);
			Boolean boRegistrado = Boolean.valueOf(responseText);
			if (boRegistrado){
				// Redimensionar lluvia
				Double dblAportaLluvia = Double.parseDouble("0" + sAportaLluvia.replace(",", "."));
				// Shown as typed until the reload formats the new total.
				txtAportacionesLluvia.setText(sAportaLluvia);
				// The new rain amount is scaled against the total from the last load until the
				// reload below brings the totals, with the station's rain where the user's was deleted.
				int layoutWidth = (int)(lyGraphAportacionesLluvia.getWidth() * (dblAportaLluvia / _dblApoTotal));
				lyGraphAportacionesLluviaRelleno.getLayoutParams().width = layoutWidth;
				new AsyncCallGetDataGraphsByIdWS(getApplicationContext()).execute();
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
}
