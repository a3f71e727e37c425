/*
 * Shows a crop's water contributions, rain and irrigation, as two proportional fill bars with
 * totals. The data comes from a web service for the crop named in the launching intent's extras.
 * The radio group picks one of three modes kept in nTipo: cumulative, one Monday-to-Sunday week,
 * or a single day. For the week and day modes a calendar dialog fills sFechaSel and sWeekDates,
 * and accepting it reloads. AsyncCallGetDataGraphsByIdWS downloads every record into the shared
 * responseText and filters it by mode in onPostExecute. In daily mode a delete icon can appear; it
 * confirms through one of two dialogs, chosen by how far back the selected date is, and sends
 * sFechaSel to the delete service.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoAportacionesActivity extends Activity {

	/**
	 * Crop values read from the intent extras in onCreate; sImageCultivo is resolved as a drawable
	 * name and sIdUsuarioCultivo is the key sent to both web services.
	 */
	private String sCultivo;
	private String sImageCultivo;
	private String sIdUsuarioCultivo;
	private String sIdMunicipio;
	
	private Typeface tf;
	private Context ctx;
	
	/**
	 * dgConfirm is shown for a selected day at most 10 whole days back and dgConfirm2 for older
	 * days; both start the same delete task on confirm.
	 */
	private AlertDialog dgConfirm;
	private AlertDialog dgConfirm2;
	
	/**
	 * Raw JSON text written by AsyncCallGetDataGraphsByIdWS on its background thread and parsed in
	 * its onPostExecute; the delete task keeps its own responseText.
	 */
	String responseText;
	
	ProgressBar pg;
	
	/**
	 * Static, so the last parsed response is shared by all instances of this activity.
	 */
	static JSONObject jObj = null;
	
	private CalendarView calendar;	
	private Button btnCalendarAccept;
	/**
	 * Reset to false each time the calendar dialog opens and set true on any date tap; if still
	 * false on accept, today's date is used instead.
	 */
	private Boolean boDateChanged;

	/**
	 * Selected day, month and year as text; day and month are zero-padded to two digits once a
	 * tapped date's week has been built.
	 */
	private String sDaySel;
	private String sMonthSel;
	private String sYearSel;
	/**
	 * Selected date as dd/MM/yyyy, empty until a date is tapped or the calendar is accepted; it is
	 * the daily filter key, the date sent to the delete service and is parsed by position in the
	 * delete listener.
	 */
	private String sFechaSel = "";
	/**
	 * The seven dates of the selected week, Monday at index 0 to Sunday at 6, each dd/MM/yyyy,
	 * matched against each record's fecha in weekly mode.
	 */
	private String[] sWeekDates = new String[7];			
	
	private ImageView imgCultivo;
	private ImageView imgCalendar;
	private ImageView imgBorrarRiego;
	private Button btnGoGraph;
	private TextView labGoGraph;
	private TextView tvCultivo;
	private TextView labTipoAportaciones;
	private TextView txtAportacionesLluvia;
	private TextView labUnitsAportacionesLluvia;
	private TextView txtAportacionesRiego;
	private TextView labUnitsAportacionesRiego;
	private RelativeLayout lyGraphAportacionesLluviaRelleno;
	private RelativeLayout lyGraphAportacionesRiegoRelleno;
	private RelativeLayout lyGraphAportacionesLluvia;
	private RelativeLayout lyGraphAportacionesRiego;
	private RelativeLayout lyBorrarRiego;
	private LinearLayout lyCalendar;
	
	private RadioButton rbAcumulados;
	private RadioButton rbSemanales;
	private RadioButton rbDiarios;
	private RadioGroup rgTipoDato;
	
	/**
	 * Display mode read in onPostExecute: 0 cumulative, 1 weekly, 2 daily; starts as cumulative to
	 * match the first load.
	 */
	private int nTipo = 0;
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historico_aportaciones);
		
		ctx = getApplicationContext();
		
		// Extras are read before initControls, which uses sCultivo and sImageCultivo; without
		// extras all four stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sCultivo = extras.getString("CULTIVO");
			sImageCultivo = extras.getString("IMAGE_CULTIVO");	
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
		}
		initControls();

	}

	private void initControls(){
		
		tf = Typeface.createFromAsset(getAssets(),	"fonts/FrutigerNextLT-MediumItalic.ttf");
		
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		
        tvCultivo	 = (TextView) findViewById(R.id.nombreCultivo);
        tvCultivo.setText(sCultivo);
        btnGoGraph = (Button) findViewById(R.id.btnGoGraph);
        labGoGraph = (TextView) findViewById(R.id.labGoGraph);
        lyGraphAportacionesLluviaRelleno = (RelativeLayout) findViewById(R.id.lyGraphAportacionesLluviaRelleno);
        lyGraphAportacionesRiegoRelleno = (RelativeLayout) findViewById(R.id.lyGraphAportacionesRiegoRelleno);
        lyGraphAportacionesLluvia = (RelativeLayout) findViewById(R.id.lyGraphAportacionesLluvia);
        lyGraphAportacionesRiego = (RelativeLayout) findViewById(R.id.lyGraphAportacionesRiego);
        lyCalendar = (LinearLayout) findViewById(R.id.lyCalendar);
        lyBorrarRiego = (RelativeLayout) findViewById(R.id.lyBorrarRiego);
        imgCalendar = (ImageView) findViewById(R.id.imgCalendar);
        imgBorrarRiego = (ImageView) findViewById(R.id.imgBorrarRiego);
        labTipoAportaciones = (TextView) findViewById(R.id.labTipoAportaciones);
        imgCultivo = (ImageView) findViewById(R.id.cultivoPhoto);
        
        // Looks up the crop image by resource name at run time, so the IMAGE_CULTIVO extra must be
        // the file name of a drawable resource.
        int idImageCultivo = ctx.getResources().getIdentifier(sImageCultivo, "drawable", ctx.getPackageName()); 
        imgCultivo.setImageResource(idImageCultivo);
        
        rbAcumulados = (RadioButton) findViewById(R.id.rbAportacionesAcumulados);
        rbSemanales = (RadioButton) findViewById(R.id.rbAportacionesSemanal);
        rbDiarios = (RadioButton) findViewById(R.id.rbAportacionesDiario);
        rgTipoDato = (RadioGroup) findViewById(R.id.rgAportaciones);
		
        TextView labAportaciones = (TextView) findViewById(R.id.labelAportaciones);
        TextView labAportacionesLluvia = (TextView) findViewById(R.id.labAportacionesLluvia);
        TextView labAportacionesRiego = (TextView) findViewById(R.id.labAportacionesRiego);
        txtAportacionesLluvia = (TextView) findViewById(R.id.txtAportacionesLluvia);
        labUnitsAportacionesLluvia = (TextView) findViewById(R.id.labUnitsAportacionesLluvia);
        txtAportacionesRiego = (TextView) findViewById(R.id.txtAportacionesRiego);
        labUnitsAportacionesRiego = (TextView) findViewById(R.id.labUnitsAportacionesRiego);
        labAportacionesRiego.setTypeface(tf);        
        txtAportacionesRiego.setTypeface(tf); 
        labUnitsAportacionesRiego.setTypeface(tf);
        tvCultivo.setTypeface(tf);
        labGoGraph.setTypeface(tf);
        labAportaciones.setTypeface(tf);
        labTipoAportaciones.setTypeface(tf);
        
        labAportacionesLluvia.setTypeface(tf);
        txtAportacionesLluvia.setTypeface(tf); 
        labUnitsAportacionesLluvia.setTypeface(tf);
        rbAcumulados.setTypeface(tf);
        rbSemanales.setTypeface(tf);
        rbDiarios.setTypeface(tf);
        
        // The button and its label share the same action, opening the chart screen.
        btnGoGraph.setOnClickListener(new View.OnClickListener() {
       	 
			@Override
			public void onClick(View v) {
				goHistoricoChartActivity();
			}
 
		});

        labGoGraph.setOnClickListener(new View.OnClickListener() {
          	 
			@Override
			public void onClick(View v) {
				goHistoricoChartActivity();
			}
 
		});        
        
        addListenerBorrarRiego();
        addListenerCalendar();
        
        // Choosing cumulative reloads at once; weekly and daily only show the calendar icon and
        // keep the previous bars until a date is accepted. All three modes hide the delete icon,
        // which only a daily load can show again.
        rgTipoDato.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rbAcumulados.isChecked()) {
					nTipo = 0;
					lyCalendar.setVisibility(View.GONE);
					lyBorrarRiego.setVisibility(View.GONE);
					new AsyncCallGetDataGraphsByIdWS(getApplicationContext()).execute();							
				} else if (rbSemanales.isChecked()) {
					nTipo = 1;
					lyCalendar.setVisibility(View.VISIBLE);
					lyBorrarRiego.setVisibility(View.GONE);
				} else if (rbDiarios.isChecked()) {
					nTipo = 2;
					lyCalendar.setVisibility(View.VISIBLE);
					lyBorrarRiego.setVisibility(View.GONE);

				}
			}
		});
  
        //Inicializamos fechas de las semanas
        sWeekDates[0] = "";
        // Blank entries keep the weekly label and comparisons free of nulls until a week has been
        // computed.
        sWeekDates[1] = "";
        sWeekDates[2] = "";
        sWeekDates[3] = "";
        sWeekDates[4] = "";
        sWeekDates[5] = "";
        sWeekDates[6] = "";
        
   	    // Both confirm dialogs are built once here and reused by every delete tap; their texts
   	    // differ only in the warning about days older than 10.
   	    AlertDialog.Builder builder = new AlertDialog.Builder(this);	 

        builder.setTitle("Borrado de riegos")
               .setMessage("Se borraran los riegos del día seleccionado. óDesea continuar?")
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                	   // Runs the delete for whatever sFechaSel holds when the user confirms.
                	   new AsyncCallDeleteRiegoWS().execute();
                   }
               })
               .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                       // do nothing
                   }
               });

	   
	   dgConfirm = builder.create();	 
	  
	   AlertDialog.Builder builder2 = new AlertDialog.Builder(this);	 

       builder2.setTitle("Borrado de riegos")
              .setMessage("Va a borrar un riego anterior a 10 dias, este proceso puede durar varios minutos óDesea continuar?")
              .setIcon(android.R.drawable.ic_dialog_alert)
              .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
               	   new AsyncCallDeleteRiegoWS().execute();
                  }
              })
              .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      // do nothing
                  }
              });

  
	   dgConfirm2 = builder2.create();
	   
	   // First load, in cumulative mode because nTipo starts at 0.
	   new AsyncCallGetDataGraphsByIdWS(getApplicationContext()).execute();

	   
	}
	
	private void goHistoricoChartActivity() {
	   	// Passes the crop and municipality ids on and finishes this activity, so going back from
	   	// the chart does not return here.
	   	Intent intent = new Intent(HistoricoAportacionesActivity.this, HistoricoChartActivity.class);
        
        intent.putExtra("ID_USUARIO_CULTIVO", sIdUsuarioCultivo);
        intent.putExtra("CULTIVO", sCultivo);
        intent.putExtra("ID_MUNICIPIO", sIdMunicipio);
        
        startActivity(intent);
		HistoricoAportacionesActivity.this.finish();
	}
	
	// Borrado de riegos
	public void addListenerBorrarRiego() {
		// Reads the selected date by fixed positions (day 0-2, month 3-5, year 6-10), which relies
		// on sFechaSel being dd/MM/yyyy.
		imgBorrarRiego.setOnClickListener(new View.OnClickListener() {

	        	@Override
	        	public void onClick(View arg0) {	        		        		
	        		
	        		//Obtenemos la fecha actual
	        	    Calendar cal = Calendar.getInstance();
	        	    
	        		//Obtenemos la fecha del día seleccionado
	        		String sAno = sFechaSel.substring(6, 10);
	        		String sMes = sFechaSel.substring(3, 5);
	        		String sDia = sFechaSel.substring(0, 2);
	                Calendar calSel = Calendar.getInstance();
	                // Calendar months are zero-based, hence the -1; the time of day stays the
	                // current one, so the difference is close to whole days.
	                calSel.set(Integer.parseInt(sAno),Integer.parseInt(sMes) - 1, Integer.parseInt(sDia));
		        	
	                Date date1 = calSel.getTime();
	                Date date2 = cal.getTime();	                
	                
	                long timeDiff = date2.getTime() - date1.getTime(); //Diferencia en milisegundos
	                final long msg_dia = 1000 * 60 * 60 * 24;	     
	                
	                // Integer division drops partial days; only a gap of more than 10 whole days
	                // picks the long-delete warning, and a future date gives a negative gap and
	                // the ordinary dialog.
	                final long diff_dias = timeDiff / msg_dia; //Diferencia en dias entre las 2 fechas
	                
	                if (diff_dias > 10) {
	                	   	   dgConfirm2.show();
	                } else {
	                		   dgConfirm.show();
	                }            
	        	}
	        }
		);
	}
		
	public void addListenerCalendar() {
		// Each tap builds a fresh dialog and CalendarView; the week and date state survive in the
		// activity fields.
		imgCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
	               boDateChanged = false;
					
	               final Dialog d = new Dialog(HistoricoAportacionesActivity.this);
	               d.requestWindowFeature(Window.FEATURE_NO_TITLE);	              	        
	               d.setContentView(R.layout.dialog_calendar);

	        	   calendar = (CalendarView) d.findViewById(R.id.calendar);	        	   
	        	   calendar.setShowWeekNumber(false);
	        	   // The calendar is drawn with Monday first, as the computed week starts on Monday.
	        	   calendar.setFirstDayOfWeek(java.util.Calendar.MONDAY);
	        		  	        	   
	               calendar
	                    .setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

	                        @Override
	                        public void onSelectedDayChange(CalendarView view,
	                                                        int year, int month, int day) {
	                 	            
	                            // CalendarView gives a zero-based month, hence month+1 for
	                            // display; the raw month is still passed to Calendar.set below.
	                            boDateChanged = true;
	                            int nMaxDays = 31;
	                            int nDelta;
	                            String sMonthPrev = "";
	                            String sYearPrev = "";
	                            
	                            sDaySel = String.valueOf(day);
	               	            sMonthSel =     String.valueOf(month+1);
	               	            sYearSel = String.valueOf(year);
	               	            
	               	            sMonthPrev = sMonthSel;
	               	            if (sMonthPrev.length() == 1) {
	               	            	sMonthPrev = "0" + sMonthSel;
	               	            }
	               	            
	               	            sYearPrev = sYearSel;
	               	            
	               	            //Establecemos las fechas de la semana
	               	            Calendar calendar = Calendar.getInstance();
	               	            // This local Calendar hides the calendar field holding the
	               	            // CalendarView for the rest of this method.
	               	            calendar.set(year, month, day);		
	               	            
	                            int nWeek = calendar.get(Calendar.DAY_OF_WEEK); 
	               	            // Length of the selected month, used to wrap the week into the
	               	            // next month.
	               	            nMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	               	            
	               	            //Calculamos el primer día de la semana
	               	            int nStart = 0;
	               	            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), but the week
	               	            // built here runs Monday to Sunday. A Sunday goes back 6 days and
	               	            // any other day goes back (nWeek - Calendar.MONDAY) days. For example,
	               	            // Wednesday the 15th (nWeek 4) gives nStart = 13.
	               	            if (nWeek == Calendar.SUNDAY) {
	               	            	//Si el día es domingo
	               	            	nStart = day - 6;
	               	            } else {
	               	            	//Si el día es cualquier otro restamos el número de días hasta lunes
	               	            	nStart = day - (nWeek - Calendar.MONDAY);
	               	            }
	               	            
	               	            // The week began in the previous month; Calendar's lenient set
	               	            // turns month -1 into December of the year before. The day can be
	               	            // kept because nStart < 1 only for days 1 to 6. Example: Wednesday
	               	            // the 2nd gives nStart 0, and after a 31-day previous month nStart
	               	            // becomes 31, giving the week 31, 1, 2, 3, 4, 5, 6.
	               	            if (nStart < 1) {
	               	            	//Si hemos rebasado el principio es que empieza un mes antes
	               	            	calendar.set(year, month - 1, day);
	               	            	nMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	               	            	//Ajustamos mes
	               	            	sMonthPrev = String.valueOf(calendar.get(Calendar.MONTH) + 1);
	               	            	if (calendar.get(Calendar.MONTH) + 1 < 10) {
	               	            		sMonthPrev = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);	               	            		
	               	            	}
	               	            	//Ajustamos el año
	               	            	sYearPrev = String.valueOf(calendar.get(Calendar.YEAR));
	               	            	
	               	            	nStart = nStart + nMaxDays;
	               	            }
	               	            
	               	            // z numbers the days past month end starting at 1, and boCambiado
	               	            // advances the month, and the year after December, only once.
	               	            // Example: Friday the 30th of a 30-day month gives nStart 25, days
	               	            // 25 to 30, then day 1 of the next month for Sunday.
	               	            int z = 1;
	               	            boolean boCambiado = false;
	               	            for (int x = 0; x < 7; x++) {
	               	            	
	               	            	nDelta = nStart + x;
	               	            	
	               	            	if (nDelta > nMaxDays){
	               	            		nDelta = z;
	    	            	             	z++;
	    	            	             	if (!boCambiado) {
	    	            	             		sMonthPrev = String.valueOf(Integer.parseInt(sMonthPrev) + 1);	     	            	             		
	               	        	            	 if (Integer.parseInt(sMonthPrev) > 12) {
	               	    	            		   sMonthPrev = "01";
	               	    	            		   sYearPrev = String.valueOf(Integer.parseInt(sYearPrev) + 1);
	               	        	            	 }     	            	 
	               	        	            	 if (sMonthPrev.length() == 1) {
	               		        	            	sMonthPrev = "0" + sMonthPrev;
	               		        	             }
	    	            	             		boCambiado = true;
	    	            	             	}	               	            	        
	               	            	}

	               	            	String sDiaAux = String.valueOf(nDelta);
	               	            	if (nDelta < 10 ) {
	               	            		sDiaAux = "0" + String.valueOf(nDelta);
	               	            	}
	               	            	// When the week began in the previous month, sMonthPrev starts
	               	            	// there and the wrap brings it back to the selected month.
	               	            	sWeekDates[x] = sDiaAux + "/" + sMonthPrev + "/" + sYearPrev;	               	            		               	            	    
	               	            }	   
	               	            
	               	            // Padding makes sFechaSel match the records' dd/MM/yyyy dates and
	               	            // the fixed positions the delete listener parses.
	               	            if (sDaySel.length() == 1) {
	               	            	sDaySel = "0" + sDaySel;
	               	            }
	               	            if (sMonthSel.length() == 1) {
	               	            	sMonthSel = "0" + sMonthSel;
	               	            }
	                      
	              	            sFechaSel = sDaySel + "/"+ sMonthSel + "/" + sYearSel; 
	                        }
	                    });
	               
	               btnCalendarAccept = (Button) d.findViewById(R.id.btnCalendarAceptar);  
	       
	               btnCalendarAccept.setOnClickListener(new View.OnClickListener() {

	   				@Override
	   				public void onClick(View view) { 		

	   					// With no tap, today is used and the same Monday-to-Sunday week is built
	   					// from c.
	   					if (!boDateChanged){
	   					    Calendar c = Calendar.getInstance();
	   					    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	   					    
	   					    sFechaSel = df.format(c.getTime()).toString();	   					    	   					      	
	   					      	
	   				      	int nDia = Integer.parseInt(sFechaSel.substring(0,2));
	   				      	int nMes = Integer.parseInt(sFechaSel.substring(3,5));
	   				      	int nAno = Integer.parseInt(sFechaSel.substring(6,10));

	   				      	sDaySel = String.valueOf(nDia);
	   				      	sMonthSel =     String.valueOf(nMes);
	   				      	sYearSel = String.valueOf(nAno);
	   				      	
	   				      	String sMonthPrev = sMonthSel;
	   				      	if (sMonthPrev.length() == 1) {
	   				      		sMonthPrev = "0" + sMonthSel;
	   				      	}
	   				      	
	   				      	String sYearPrev = sYearSel;	    
	   				    	            
	   				      	int nWeek = c.get(Calendar.DAY_OF_WEEK); 
	   					    int nMaxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	   					    
	   				      	int nStart = 0;
	   				      	
	   				      	if (nWeek == Calendar.SUNDAY) {
	   				      		nStart = nDia - 6;
	   				      	} else {
	   				      		nStart = nDia - (nWeek - Calendar.MONDAY);
	   				      	}

	   				      	if (nStart < 1) {
	   				      		// nMes empieza en 1, el mes anterior en Calendar es nMes - 2
	   				      		c.set(nAno, nMes - 2, nDia);
	   				      		// Length of the previous month, so the shifted nStart counts back
	   				      		// from its last day.
	   				      		nMaxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	   				      		// Ajustamos mes
	   				      		sMonthPrev = String.valueOf(c.get(Calendar.MONTH) + 1);
	   				      		if (c.get(Calendar.MONTH) + 1 < 10) {
	    	            	    	    sMonthPrev = "0" + String.valueOf(c.get(Calendar.MONTH) + 1);	               	            		
	    	            	    	}
	   				      		// Ajustamos año
	   				      		sYearPrev = String.valueOf(c.get(Calendar.YEAR)); 
	   				      		
	   				      		nStart = nStart + nMaxDays;
	   				      	}
	   				      		   				      		
	   						int z = 1;
	   	              	    boolean boCambiado = false;
	   			       		
	   	              	    for (int x = 0; x < 7; x++) {
	   	              	    	
	   	            	    	 int nDelta = nStart + x;
	   	            	    	 if (nDelta > nMaxDays){
	   	            	    		 nDelta = z;
	   	            	    		 z++;
	   	            	    		 if (!boCambiado) {
	   	            	    			 sMonthPrev = String.valueOf(Integer.parseInt(sMonthPrev) + 1);	        	     	            	             		
	    	        	            	 if (Integer.parseInt(sMonthPrev) > 12) {    	    	            		   
	    	        	            		 sMonthPrev = "01";
	    	        	            		 sYearPrev = String.valueOf(Integer.parseInt(sYearPrev) + 1);	    	    	            		 	    	    	            		   
	    	        	            	 }   
	    	        	            	 if (sMonthPrev.length() == 1) {
	    		        	            	sMonthPrev = "0" + sMonthPrev;
	    		        	             }
	   	            	    			 boCambiado = true;
	   	            	    		 }            	    		 
	   	            	    	 } 		            	    		               	            	    	    
	   	            	     
	   	            	    	 String sDiaAux = String.valueOf(nDelta);
	   	            	    	 if (nDelta < 10 ) {
	   	            	    		 sDiaAux = "0" + String.valueOf(nDelta);
	   	            	    	 }
	   	            	    	 sWeekDates[x] = sDiaAux + "/" + sMonthPrev + "/" + sYearPrev;	 
	   	              	    }
	   					}
	   					// Reloads whether or not a date was tapped, then closes the dialog.
	   					new AsyncCallGetDataGraphsByIdWS(getApplicationContext()).execute(); 
	   					d.dismiss();    	               	             	               
	   				}
	   			});
	               
	               d.show();
				
				
			}

		});
	}
		
	/**
	 * Deletes the irrigation records of the selected day and, on success, clears the irrigation
	 * figures on screen.
	 */
	private class AsyncCallDeleteRiegoWS extends AsyncTask<String, Void, Void> {
		
		private String responseText;
		
		protected Void doInBackground(String... params) {
			
			// Sends the selected date and the crop id; the service's reply text decides the
			// result.
			responseText = WebService.deleteRiegoWS(sFechaSel, sIdUsuarioCultivo);
			
			return null;
		}
		
		protected void onPreExecute() {
			 pg.setVisibility(View.VISIBLE);
		}
	
		protected void onPostExecute(Void result) {
			pg.setVisibility(ProgressBar.INVISIBLE);
			
			// Boolean.valueOf is true only for "true", ignoring case; null or any other reply
			// leaves the screen unchanged.
			Boolean boResponse = Boolean.valueOf(responseText);
			
			if (boResponse) {
				// Only the irrigation bar and value are zeroed; the rain bar keeps its width until
				// the next load.
				lyGraphAportacionesRiegoRelleno.getLayoutParams().width = 0;		
				txtAportacionesRiego.setText("0");
				lyBorrarRiego.setVisibility(View.GONE);
			}
		}
	
		protected void onProgressUpdate(Void... values) {

		}
		
	}
		
    /**
     * Loads the crop's whole history and redraws both bars and totals for the current mode.
     */
    private class AsyncCallGetDataGraphsByIdWS extends AsyncTask<String, Void, Void> {
    	
    	Context context;
    	
       	private AsyncCallGetDataGraphsByIdWS(Context context) {
    		// Keeps the application context rather than the activity.
    		this.context = context.getApplicationContext();
    	}

       	
    	protected Void doInBackground(String... params) {
        	
        	// The full history is fetched regardless of mode; filtering by week or day happens in
        	// onPostExecute.
        	responseText = WebService.getDataHistoricoGraphsByIdWS(sIdUsuarioCultivo);
			return null;
    	}
  	
    	protected void onPreExecute() {
        	pg.setVisibility(View.VISIBLE);
    	}
    
		protected void onPostExecute(Void result) {
			pg.setVisibility(ProgressBar.INVISIBLE);
			JSONArray jdata = null;
			
			Double dLluviaRellenoWidth;
			Double dRiegoRellenoWidth;
			String sUnidades = "";
			Double dFactor = 0.0;
						
			try {
				// Expects an object with a results array whose records carry fecha, riego,
				// pluviometria, formula_volumen, id_unidad_volumen, marco and unidades_volumen. A
				// JSON or number error is logged and skips the remaining updates, so earlier
				// values stay on screen.
				jObj = new JSONObject(responseText);
				jdata = jObj.getJSONArray("results");
				
				Double dTotal = 0.0;
				Double dTotalLluvia = 0.0;
				Double dTotalRiego = 0.0;
				
				for(int x=0; x < jdata.length(); x++) {
					String sFecha = jdata.getJSONObject(x).getString("fecha");
                    
					switch (nTipo) {
				    case 0:
				    	labTipoAportaciones.setText("datos acumulados desde el inicio");
				    	// The service may send comma decimals, so commas become points before
				    	// parsing.
				    	dTotalRiego = dTotalRiego + Double.parseDouble(jdata.getJSONObject(x).getString("riego").replace(",", "."));
				    	dTotalLluvia = dTotalLluvia + Double.parseDouble(jdata.getJSONObject(x).getString("pluviometria").replace(",", "."));
				        break;
				    case 1:
				    	// The label is set again for every record with the same text.
				    	labTipoAportaciones.setText("datos semana del " + sWeekDates[0] + " al " + sWeekDates[6]); 
				    	for (int y=0; y < 7; y++) {
							// The seven week dates differ, so a record adds to the totals at most
							// once.
							if (sWeekDates[y].toString().equalsIgnoreCase(sFecha)){
								dTotalRiego = dTotalRiego + Double.parseDouble(jdata.getJSONObject(x).getString("riego").replace(",", "."));
						    	dTotalLluvia = dTotalLluvia + Double.parseDouble(jdata.getJSONObject(x).getString("pluviometria").replace(",", "."));			
							}	
				    	}
				        break;
				    case 2:
				    	labTipoAportaciones.setText("datos para el día " + sFechaSel);
						if (sFecha.toString().equalsIgnoreCase(sFechaSel)){
							dTotalRiego = dTotalRiego + Double.parseDouble(jdata.getJSONObject(x).getString("riego").replace(",", "."));
					    	dTotalLluvia = dTotalLluvia + Double.parseDouble(jdata.getJSONObject(x).getString("pluviometria").replace(",", "."));			
						}
						// In daily mode the delete button appears as soon as the selected day's
						// total irrigation is above zero, and hides for a day without.
						if (dTotalRiego > 0) {
							lyBorrarRiego.setVisibility(View.VISIBLE);
						} else {
							lyBorrarRiego.setVisibility(View.GONE);
						}
				        break;
					}
					// The volume factor is formula_volumen, or marco when id_unidad_volumen is 3.
					// Factor and units come from the last record, so with no records the factor
					// stays 0.0 and the units empty.
					String cFormula = jdata.getJSONObject(x).getString("formula_volumen");
					int idUnidadVolumen = Integer.parseInt(jdata.getJSONObject(x).getString("id_unidad_volumen"));
					if(idUnidadVolumen == 3){
						cFormula = jdata.getJSONObject(x).getString("marco");
					}	
					sUnidades = jdata.getJSONObject(x).getString("unidades_volumen");
					dFactor = Double.parseDouble(cFormula.replace(",", "."));
				}	
				
				// Each fill width is that contribution's share of the combined total times the
				// bar's width. Example: 30 rain and 10 irrigation in a 200-pixel bar give fills of
				// 150 and 50 pixels.
				dTotal = dTotalLluvia + dTotalRiego;
				
				// "#.#" keeps at most one decimal, and the point is swapped for a comma to match
				// the input style.
				DecimalFormat df = new DecimalFormat("#.#");
				
				//Ancho relleno lluvia				
				Double vWidthLluvia = new Double(lyGraphAportacionesLluvia.getWidth());
				Double dLluvia = dTotalLluvia / dTotal;
				dLluviaRellenoWidth  = vWidthLluvia * dLluvia;
				
				//Ancho relleno riego
				Double vWidthRiego = new Double(lyGraphAportacionesRiego.getWidth());
				Double dRiego = dTotalRiego / dTotal;
				dRiegoRellenoWidth = vWidthRiego * dRiego;
				
				lyGraphAportacionesLluviaRelleno.getLayoutParams().width = dLluviaRellenoWidth.intValue();
				lyGraphAportacionesRiegoRelleno.getLayoutParams().width = dRiegoRellenoWidth.intValue();
	
				txtAportacionesLluvia.setText(df.format(dTotalLluvia).toString().replace(".", ","));
				labUnitsAportacionesLluvia.setText(getString(R.string.label_mm));
				// Only the shown irrigation value is scaled by the factor and shown in the
				// record's units; the bar widths use the raw sum. Example: a raw 12.5 with factor
				// 10 shows "125".
				txtAportacionesRiego.setText(df.format(dTotalRiego * dFactor).toString().replace(".", ","));
				labUnitsAportacionesRiego.setText(sUnidades);				
										
			} catch (JSONException | NumberFormatException e) {			
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		}
    	
		protected void onProgressUpdate(Void... values) {

		}
	
    }
	

	
}
