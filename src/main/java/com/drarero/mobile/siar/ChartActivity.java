/*
 * Shows a crop's soil-water data from a web service in three interchangeable charts: a percentage
 * line chart, a stacked bar chart of water inputs, and a combined bar-and-line chart. onCreate
 * loads the legend labels and the crop id from the intent, then initControls configures every
 * chart and button and starts the fetch. The background task's onPostExecute parses each result
 * row into the shared entry lists and date labels, then draws the line chart. Each button shows
 * one chart, hides the other two and rebuilds that chart's data from the same lists, so a press
 * before the fetch finishes draws from empty lists.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Series lists are fields so that the background task can fill them once and every button handler
 * can build fresh data sets from them later.
 */
public class ChartActivity extends Activity {

	/**
	 * Static, so the last parsed response is shared by every instance of this class for as long as
	 * the process lives.
	 */
	static JSONObject jObj;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
	 * AsyncTask runs the second only after the first has returned.
	 */
	String responseText;

	private LineChart chartLine;
	private BarChart chartBar;
	private CombinedChart graficoCombinado;
	/**
	 * Both left axes are kept as fields so the draw methods can install formatters that append
	 * sUnitsVolumen, which is only known after parsing.
	 */
	private YAxis leftAxis;
	private YAxis leftAxisBar;
	ProgressBar pg;
	private Typeface tf;
	private TextView labStressHidricoGraph;
	private TextView labAportacionesGraph;
	private TextView labTodoGraph;
	private TextView labTitleGraph;

	/**
	 * Every entry list below gets at most one entry per result row, using the row index as its x
	 * index, so it lines up with the same position in valsFecha.
	 */
	private ArrayList<BarEntry> valsBarDri = new ArrayList<BarEntry>();
	private ArrayList<BarEntry> valsBarAportaciones = new ArrayList<BarEntry>();
    private ArrayList<BarEntry> valsBarPluvio = new ArrayList<BarEntry>();
    private ArrayList<BarEntry> valsBarPluvioUser = new ArrayList<BarEntry>();
    private ArrayList<BarEntry> valsBarRiego = new ArrayList<BarEntry>();

    private ArrayList<Entry> valsLineADT = new ArrayList<Entry>();
    private ArrayList<Entry> valsLineContenidoHumedad = new ArrayList<Entry>();
    private ArrayList<Entry> valsLineNecRiego = new ArrayList<Entry>();
    private ArrayList<Entry> valsLineStressFijo = new ArrayList<Entry>();
    
    private ArrayList<Entry> valsLineAFA = new ArrayList<Entry>();
    private ArrayList<Entry> valsLineDRI = new ArrayList<Entry>();
    private ArrayList<Entry> valsLinePluvio = new ArrayList<Entry>();
    private ArrayList<Entry> valsLinePluvioUser = new ArrayList<Entry>();
    private ArrayList<Entry> valsLineRiego = new ArrayList<Entry>();

    /**
     * X-axis labels, one per row, passed to every LineData, BarData and CombinedData built here;
     * entry x indices refer to positions in this list.
     */
    private ArrayList<String> valsFecha = new ArrayList<String>();

    private Button btnAportacionesGraph;
    private Button btnStressHidricoGraph;
    private Button btnTodoGraph;

    /**
     * Ends up set from the last row index only: with 17 or more rows the last index is above 15,
     * so it is false (20 rows, last i = 19, gives false; 16 rows, last i = 15, gives true). With
     * zero rows it stays true.
     */
    private Boolean boDrawCircles = true;

    private String sCultivo;
    /**
     * Sent as the only argument to the web service; stays null when the intent carries no extras.
     */
    private String sIdUsuarioCultivo;
    private String sIdMunicipio;
    /**
     * Legend labels, filled from string resources in onCreate before any data set is built.
     */
    private String sEstadoSuelo = "";
    private String sPluviometria = "";
    private String sPluviometriaUser = "";
    private String sRiego = "";
    private String sAFA = "";
    private String sADT = "";
    private String sContenidoHumedad = "";
    private String sStressHidrico = "";
    private String sNecRiego = "";
    /**
     * Unit names overwritten on every parsed row, so the last row's units are the ones shown on
     * the axes.
     */
    private String sUnitsVolumen = "";
    private String sUnitsCaudal = "";
    private String sUnitsSuperficie = "";

    /**
     * One colour per series, reused by line and bar sets so a series keeps its colour in every
     * chart.
     */
    static final int colorEstadoSuelo = Color.rgb(255, 119,  0);
    static final int colorAFA = Color.rgb(214,  64,  93);
    static final int colorPluviometria = Color.rgb(92, 204, 227);
    static final int colorPluviometriaUser = Color.rgb(0, 175,  41);
    static final int colorRiego = Color.rgb(71,  90, 224);
    static final int colorADT = Color.rgb(255, 255,  0);
    static final int colorContenidoHumedad = Color.rgb(0, 191, 255);
    static final int colorStressHidrico = Color.rgb(242,  58,  58);
    static final int colorNecesidadRiego = Color.rgb(255, 209,  59);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chart);

		// Labels must be loaded before initControls, because the task it starts ends by building
		// data sets named with them.
		sPluviometria = getString(R.string.label_graph_pluvio);
		sPluviometriaUser = getString(R.string.label_graph_pluvio_user);
		sEstadoSuelo = getString(R.string.label_graph_suelo);
		sRiego = getString(R.string.label_graph_riego);
		sAFA = getString(R.string.label_graph_afa);
		sADT = getString(R.string.label_graph_adt);
		sContenidoHumedad = getString(R.string.label_graph_contenido_humedad);
		sStressHidrico = getString(R.string.label_graph_stress_hidrico);
		sNecRiego = getString(R.string.label_graph_nec_riego);

		// Without extras all three ids stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sCultivo = extras.getString("CULTIVO");
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
		}

		initControls();

	}

	/**
	 * Configures the three charts and the buttons; the fetch is started last so every view the
	 * task touches is already bound.
	 */
	private void initControls() {

		tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");

		pg = (ProgressBar) findViewById(R.id.progressBar1);
		
		graficoCombinado = (CombinedChart) findViewById(R.id.chartCombined);

	    graficoCombinado.setDescription("");
	    graficoCombinado.setDrawGridBackground(false);
	    graficoCombinado.setDrawBarShadow(false);
	    graficoCombinado.setHighlightEnabled(false);
	    graficoCombinado.setDrawBorders(true);

	    graficoCombinado.setNoDataText(getString(R.string.label_graph_no_data));

	    // Bars are drawn before lines, so the lines stay visible on top of the bars.
	    graficoCombinado.setDrawOrder(new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.LINE,
        });
	    Legend l = graficoCombinado.getLegend();
	    l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
	    l.setForm(Legend.LegendForm.CIRCLE);
	    l.setFormSize(12f);
	    l.setTextSize(12f);
	    l.setTypeface(tf);

		// The right axis is kept but has no labels or grid, leaving all value labels on the left.
		YAxis rightAxis = graficoCombinado.getAxisRight();
	    rightAxis.setDrawGridLines(false);
	    rightAxis.setDrawLabels(false);

	    leftAxis = graficoCombinado.getAxisLeft();
	    leftAxis.setDrawGridLines(false);
	    leftAxis.setDrawTopYLabelEntry(true);
		leftAxis.setTypeface(tf);

		XAxis xAxis = graficoCombinado.getXAxis();
	    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	    xAxis.setTypeface(tf);
	    // Shifts the first and last x labels inward so long date labels are not cut off at the
	    // chart edges.
	    xAxis.setAvoidFirstLastClipping(true);

		chartBar = (BarChart) findViewById(R.id.chartBar);

		chartBar.setDescription("");
		chartBar.setDrawGridBackground(false);
		chartBar.setDrawBarShadow(false);
		chartBar.setHighlightEnabled(false);
		chartBar.setDrawBorders(true);

		chartBar.setNoDataText(getString(R.string.label_graph_no_data));

		l = chartBar.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setFormSize(12f);
		l.setTextSize(12f);
		l.setTypeface(tf);

		rightAxis = chartBar.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

		leftAxisBar = chartBar.getAxisLeft();
        leftAxisBar.setDrawGridLines(false);
        leftAxisBar.setDrawTopYLabelEntry(true);
		leftAxisBar.setTypeface(tf);

		xAxis = chartBar.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setAvoidFirstLastClipping(true);

		chartLine = (LineChart) findViewById(R.id.chartLine);

		chartLine.setDescription("");
        chartLine.setHighlightEnabled(false);
	    chartLine.setNoDataText(getString(R.string.label_graph_no_data));

	    chartLine.setDrawBorders(true);

	    l = chartLine.getLegend();
	    l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
	    l.setForm(Legend.LegendForm.CIRCLE);
	    l.setFormSize(12f);
	    l.setTextSize(12f);
	    l.setTypeface(tf);

	    rightAxis = chartLine.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

	    xAxis = chartLine.getXAxis();
	    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	    xAxis.setTypeface(tf);
	    xAxis.setAvoidFirstLastClipping(true);

	    YAxis leftAxisLine = chartLine.getAxisLeft();
	    leftAxisLine.setDrawGridLines(false);

		// Fixed 0 to 100 range matches the percentages built in onPostExecute, where fractions are
		// multiplied by 100.
		leftAxisLine.setAxisMaxValue(100f);
		leftAxisLine.setAxisMinValue(0f);
	    leftAxisLine.setDrawTopYLabelEntry(true);
		leftAxisLine.setTypeface(tf);
		// Floors before printing: 57.8 is labelled "57 %".
		leftAxisLine.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return String.valueOf((int)Math.floor(value)) + " %";
			}
		});

		// Initial visibility and title match the stress view that onPostExecute draws once parsing
		// ends.
		graficoCombinado.setVisibility(View.INVISIBLE);
		chartBar.setVisibility(View.INVISIBLE);
		chartLine.setVisibility(View.VISIBLE);

		labTitleGraph = (TextView) findViewById(R.id.labTitleGraph);
		labStressHidricoGraph = (TextView) findViewById(R.id.labStressHidricoGraph);
		labAportacionesGraph = (TextView) findViewById(R.id.labAportacionesGraph);
		labTodoGraph = (TextView) findViewById(R.id.labTodoGraph);
		TextView labInfoGraph = (TextView) findViewById(R.id.labInfoGraph);

		btnStressHidricoGraph = (Button) findViewById(R.id.btnStressHidricoGraph);
		// Each of the three handlers shows its own chart, marks its own label white and the other
		// two grey, swaps the button backgrounds, and rebuilds the chart so its animation replays.
		btnStressHidricoGraph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	graficoCombinado.setVisibility(View.INVISIBLE);
		    	chartBar.setVisibility(View.INVISIBLE);
		    	chartLine.setVisibility(View.VISIBLE);

		    	labTitleGraph.setText(labStressHidricoGraph.getText());

		    	labStressHidricoGraph.setTextColor(Color.parseColor("#ffffff"));
		    	labAportacionesGraph.setTextColor(Color.parseColor("#9B9B9B"));
		    	labTodoGraph.setTextColor(Color.parseColor("#9B9B9B"));

		    	btnStressHidricoGraph.setBackgroundResource(R.drawable.estado_suelo);
		    	btnAportacionesGraph.setBackgroundResource(R.drawable.aportaciones_off);
		    	btnTodoGraph.setBackgroundResource(R.drawable.todo_off);
		    	setDataStressHidricoGraph();
			}

		});

		btnAportacionesGraph = (Button) findViewById(R.id.btnAportacionesGraph);
		btnAportacionesGraph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	graficoCombinado.setVisibility(View.INVISIBLE);
		    	chartBar.setVisibility(View.VISIBLE);
		    	chartLine.setVisibility(View.INVISIBLE);

		    	labTitleGraph.setText(labAportacionesGraph.getText());

		    	labStressHidricoGraph.setTextColor(Color.parseColor("#9B9B9B"));
		    	labAportacionesGraph.setTextColor(Color.parseColor("#ffffff"));
		    	labTodoGraph.setTextColor(Color.parseColor("#9B9B9B"));

		    	btnStressHidricoGraph.setBackgroundResource(R.drawable.estado_suelo_off);
		    	btnAportacionesGraph.setBackgroundResource(R.drawable.aportaciones);
		    	btnTodoGraph.setBackgroundResource(R.drawable.todo_off);
		    	setDataAportacionesGraph();
			}

		});

		btnTodoGraph = (Button) findViewById(R.id.btnTodoGraph);
		btnTodoGraph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	graficoCombinado.setVisibility(View.VISIBLE);
		    	chartBar.setVisibility(View.INVISIBLE);
		    	chartLine.setVisibility(View.INVISIBLE);

		    	labTitleGraph.setText(labTodoGraph.getText());

		    	labStressHidricoGraph.setTextColor(Color.parseColor("#9B9B9B"));
		    	labAportacionesGraph.setTextColor(Color.parseColor("#9B9B9B"));
		    	labTodoGraph.setTextColor(Color.parseColor("#ffffff"));

		    	btnStressHidricoGraph.setBackgroundResource(R.drawable.estado_suelo_off);
		    	btnAportacionesGraph.setBackgroundResource(R.drawable.aportaciones_off);
		    	btnTodoGraph.setBackgroundResource(R.drawable.todo);
		    	setDataTodoGraph();
			}

		});

		labStressHidricoGraph.setTypeface(tf);
		labAportacionesGraph.setTypeface(tf);
		labTodoGraph.setTypeface(tf);
		labInfoGraph.setTypeface(tf);
		labTitleGraph.setTypeface(tf);

		// Default title is the stress label, matching the chart that is visible first.
		labTitleGraph.setText(labStressHidricoGraph.getText());

		// Call webservice to get info
		new AsyncCallGetDataGraphsByIdWS(getApplicationContext()).execute();
	}

    /**
     * Goes through Float.toString so rounding uses the float's shortest decimal form rather than
     * its binary expansion: 2.25f becomes "2.25" and rounds half up to 2.3. A NaN or infinite
     * value makes the BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal,BigDecimal.ROUND_HALF_UP);
    }

	/**
	 * Clears the line chart, then rebuilds three line sets from the parsed lists; the order in
	 * which they are added to dataSets sets their legend order.
	 */
	private void setDataStressHidricoGraph() { 

	    chartLine.clear();

	    // Contenido Humedad
	    LineDataSet setContenidoHumedad = new LineDataSet(valsLineContenidoHumedad, sContenidoHumedad);
	    setContenidoHumedad.setColor(colorContenidoHumedad);
	    setContenidoHumedad.setCircleColor(colorContenidoHumedad);
	    setContenidoHumedad.setLineWidth(2f);
	    setContenidoHumedad.setDrawValues(false);
	    // Only the humidity line follows boDrawCircles; the other two lines never draw circles.
	    setContenidoHumedad.setDrawCircles(boDrawCircles);

	    // Necesidad de Riego
		LineDataSet setNecRiego = new LineDataSet(valsLineNecRiego, sNecRiego);
		setNecRiego.setColor(colorNecesidadRiego);
		setNecRiego.setCircleColor(colorNecesidadRiego);
		setNecRiego.setDrawCircles(false);
		setNecRiego.setLineWidth(2f);
		setNecRiego.setDrawValues(false);

	    // Stress Hidrico
	    LineDataSet setStressFijo = new LineDataSet(valsLineStressFijo, sStressHidrico);
	    setStressFijo.setColor(colorStressHidrico);
	    setStressFijo.setCircleColor(colorStressHidrico);
	    setStressFijo.setDrawCircles(false);
	    setStressFijo.setLineWidth(2f);
	    setStressFijo.setDrawValues(false);

	    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
	    dataSets.add(setContenidoHumedad); // add the datasets
	    dataSets.add(setStressFijo);
	    dataSets.add(setNecRiego);

	    // create a data object with the datasets
	    LineData data = new LineData(valsFecha, dataSets);

	    // set data
	    chartLine.setData(data);
	    // Resets any zoom or pan left from an earlier display before the new data animates in.
	    chartLine.fitScreen();
	    chartLine.animateXY(3000, 3000);
    }

    /**
     * Builds the combined chart from the raw ADT and AFA lines plus bars of the unscaled
     * necesidades_riego values.
     */
    private void setDataStressHidricoGraph_old() { 

        graficoCombinado.clear();

        LineDataSet setADT = new LineDataSet(valsLineADT, sADT);
        setADT.setColor(colorADT);
        setADT.setCircleColor(colorADT);
        setADT.setLineWidth(2f);
        setADT.setDrawValues(false);
        setADT.setDrawCircles(boDrawCircles);

        LineDataSet setAFA = new LineDataSet(valsLineAFA, sAFA);
        setAFA.setColor(colorAFA);
        setAFA.setCircleColor(colorAFA);
        setAFA.setLineWidth(2f);
        setAFA.setDrawValues(false);
        setAFA.setDrawCircles(boDrawCircles);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(setADT); // add the datasets
        dataSets.add(setAFA);

        // create a data object with the datasets
        LineData lineData = new LineData(valsFecha, dataSets);

        // Estado Suelo
        BarDataSet setDRI = new BarDataSet(valsBarDri, sEstadoSuelo);
        setDRI.setColor(colorEstadoSuelo);
        setDRI.setDrawValues(false);

        ArrayList<BarDataSet> dataSetsBar = new ArrayList<BarDataSet>();
        dataSetsBar.add(setDRI);

        BarData barData = new BarData(valsFecha, dataSetsBar);
        barData.setGroupSpace(80f);

        CombinedData data = new CombinedData(valsFecha);

        data.setData(lineData);
        data.setData(barData);
        
        // set data
        graficoCombinado.setData(data);
        graficoCombinado.animateXY(3000, 3000);
	}

	/**
	 * Draws one stacked bar per row. Each entry holds three values in the order pluviometria,
	 * pluviometria_usuario, riego, and the colour and stack-label arrays below must keep that same
	 * order.
	 */
	private void setDataAportacionesGraph() { 
	    chartBar.clear();

	    chartBar.setDrawValuesForWholeStack(true);
	    chartBar.setDrawValueAboveBar(false);

		// The formatter reads sUnitsVolumen each time a label is drawn, so it uses the units from
		// parsing: 12.34 is shown as "12.3" followed by a space and the unit.
		leftAxisBar.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return round(value, 1) + " " + sUnitsVolumen; 
			}
		});

	    // Aportaciones
	    BarDataSet setBarAportaciones = new BarDataSet(valsBarAportaciones, "");
	    setBarAportaciones.setColors(new int[]{colorPluviometria, colorPluviometriaUser, colorRiego});
	    setBarAportaciones.setStackLabels(new String[]{sPluviometria, sPluviometriaUser, sRiego});
	    setBarAportaciones.setDrawValues(false);

	    ArrayList<BarDataSet> dataSetsBar = new ArrayList<BarDataSet>();
	    dataSetsBar.add(setBarAportaciones);

	    BarData barData = new BarData(valsFecha, dataSetsBar);
	    barData.setGroupSpace(80f);

	    // set data
	    chartBar.setData(barData);
	    chartBar.fitScreen();
	    chartBar.animateXY(3000, 3000);
    }

	/**
	 * Overlays the DRI line on the stacked input bars in the combined chart. Both are multiplied
	 * by the same volume factor during parsing, so they share the left axis and its unit
	 * formatter.
	 */
	private void setDataTodoGraph() { 
		graficoCombinado.clear();

		leftAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				 return round(value, 1) + " " + sUnitsVolumen; 
			}
		});

	    // Estado Suelo
	    LineDataSet setDri = new LineDataSet(valsLineDRI, sEstadoSuelo);
	    setDri.setColor(colorEstadoSuelo);
	    setDri.setCircleColor(colorEstadoSuelo);
	    setDri.setLineWidth(2f);
	    setDri.setDrawValues(false);
	    setDri.setDrawCircles(boDrawCircles);

	    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
	    dataSets.add(setDri); // add the datasets

	    // create a data object with the datasets
	    LineData lineData = new LineData(valsFecha, dataSets);

	    // Aportaciones

	    BarDataSet setBarAportaciones = new BarDataSet(valsBarAportaciones, "");
	    setBarAportaciones.setColors(new int[]{colorPluviometria, colorPluviometriaUser, colorRiego});
	    setBarAportaciones.setStackLabels(new String[]{sPluviometria, sPluviometriaUser, sRiego});
	    setBarAportaciones.setDrawValues(false);

	    ArrayList<BarDataSet> dataSetsBar = new ArrayList<BarDataSet>();
      	dataSetsBar.add(setBarAportaciones);

	    BarData barData = new BarData(valsFecha, dataSetsBar);
	    barData.setGroupSpace(80f);

        CombinedData data = new CombinedData(valsFecha);

        // The order of these setData calls does not affect drawing; the draw order fixed in
        // initControls puts bars under lines.
        data.setData(barData);
        data.setData(lineData);

	    // set data
        graficoCombinado.setData(data);
        graficoCombinado.fitScreen();
		graficoCombinado.animateXY(3000, 3000);
	}

	private class AsyncCallGetDataGraphsByIdWS extends AsyncTask<String, Void, Void> {

		Context context = null;

		private AsyncCallGetDataGraphsByIdWS (Context context) {
			// Keeps the application context rather than the activity.
			this.context = context.getApplicationContext();  
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, so the progress bar appears before any
			// network work starts.
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			// Runs on a worker thread and touches no views; the response reaches the UI thread
			// only through responseText.
			responseText = WebService.getDataGraphsByIdWS(sIdUsuarioCultivo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hidden before parsing, so the spinner goes away even when parsing fails.
			pg.setVisibility(View.INVISIBLE);

			try { 				
		        String sResult;
				jObj = new JSONObject(responseText);
				// Each element of "results" is one row, with one date label and one value per
				// series.
				JSONArray jsonArray = jObj.getJSONArray("results");
				for (int i = 0; i < jsonArray.length(); i++) {

					sResult = jsonArray.getJSONObject(i).getString("formula_volumen");
					// When the volume unit id is 3, the conversion factor is read from "marco"
					// instead of "formula_volumen". A non-numeric id or value throws
					// NumberFormatException, which the handler below catches with JSONException.
					if (Integer.parseInt(jsonArray.getJSONObject(i).getString("id_unidad_volumen")) == 3)
						sResult = jsonArray.getJSONObject(i).getString("marco");
					// Decimal commas are turned into points before parsing, so "0,5" becomes 0.5.
					Double formula_volumen_calc = Double.parseDouble(sResult.replace(",", "."));

	                // A non-numeric surface or flow factor throws like any other field and stops
	                // the whole loop.
	                sResult = jsonArray.getJSONObject(i).getString("formula_superficie");
					Double formula_superficie_calc = Double.parseDouble(sResult.replace(",", "."));

	                sResult = jsonArray.getJSONObject(i).getString("formula_caudal");
					Double formula_caudal_calc = Double.parseDouble(sResult.replace(",", "."));

					sUnitsVolumen = jsonArray.getJSONObject(i).getString("unidades_volumen");
					sUnitsCaudal = jsonArray.getJSONObject(i).getString("unidades_caudal");
					sUnitsSuperficie = jsonArray.getJSONObject(i).getString("unidades_superficie");

					// Estado Suelo
					Float fAdt = Float.parseFloat(jsonArray.getJSONObject(i).getString("necesidades_adt").replace(",", "."));
					Float fAfa = Float.parseFloat(jsonArray.getJSONObject(i).getString("necesidades_afa").replace(",", "."));
					Float fContentHumedad = Float.parseFloat(jsonArray.getJSONObject(i).getString("necesidades_porcentaje").replace(",", "."));

					// The fraction becomes a percentage: 0.42 is plotted at 42.
					valsLineContenidoHumedad.add(new Entry(fContentHumedad * 100f, i));
					// Plots the share of ADT not covered by AFA: afa 30 and adt 120 give (1 -
					// 0.25) * 100 = 75. An adt of 0 gives an infinite or NaN value rather than an
					// exception.
					valsLineNecRiego.add(new Entry((1 - fAfa / fAdt) * 100f, i));
					
					valsLineStressFijo.add(new Entry(1f, i));

					// Unscaled necesidades_riego, unlike valsLineDRI below, which is multiplied by
					// the volume factor.
					valsBarDri.add(new BarEntry(Float.parseFloat(jsonArray.getJSONObject(i).getString("necesidades_riego").replace(",", ".")), i));

					//Aportaciones
					valsBarAportaciones.add(new BarEntry(new float[] { 
					    	(float)(Float.parseFloat(jsonArray.getJSONObject(i).getString("pluviometria").replace(",", ".")) * formula_volumen_calc),
					    	(float)(Float.parseFloat(jsonArray.getJSONObject(i).getString("pluviometria_usuario").replace(",", ".")) * formula_volumen_calc),
					    	(float)(Float.parseFloat(jsonArray.getJSONObject(i).getString("riego").replace(",", ".")) * formula_volumen_calc)
					    }, i));

					// The same scaled values as the stack above, stored one series per list.
					valsBarPluvio.add(new BarEntry(((float) (Float.parseFloat(jsonArray.getJSONObject(i).getString("pluviometria").replace(",", ".")) * formula_volumen_calc)), i));
					valsBarPluvioUser.add(new BarEntry(((float) (Float.parseFloat(jsonArray.getJSONObject(i).getString("pluviometria_usuario").replace(",", ".")) * formula_volumen_calc)), i));
					valsBarRiego.add(new BarEntry(((float) (Float.parseFloat(jsonArray.getJSONObject(i).getString("riego").replace(",", ".")) * formula_volumen_calc)), i));

					// Estado Suelo
					valsLineADT.add(new Entry(Float.parseFloat(jsonArray.getJSONObject(i).getString("necesidades_adt").replace(",", ".")), i));
					valsLineAFA.add(new Entry(Float.parseFloat(jsonArray.getJSONObject(i).getString("necesidades_afa").replace(",", ".")), i));
					valsLineDRI.add(new Entry(((float) (Float.parseFloat(jsonArray.getJSONObject(i).getString("necesidades_riego").replace(",", ".")) * formula_volumen_calc)), i));

					// Raw values with no volume factor applied.
					valsLinePluvio.add(new Entry(Float.parseFloat(jsonArray.getJSONObject(i).getString("pluviometria").replace(",", ".")), i));
					valsLineRiego.add(new Entry(Float.parseFloat(jsonArray.getJSONObject(i).getString("riego").replace(",", ".")), i));

					valsFecha.add(jsonArray.getJSONObject(i).getString("fecha"));

					// Recomputed on every row, so only the last row's index counts.
					if (i > 15)
						boDrawCircles = false;
					else
						boDrawCircles = true;
				} // end for

				// Called only after every row has been added, so the first chart shows the full
				// data set.
				setDataStressHidricoGraph();


			} catch (JSONException | NumberFormatException e) {
				// A bad value ends the loop at that row and skips the first draw. Entries already
				// added, including those added for the failing row before it threw, stay in the
				// lists and are shown when a button is pressed.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) { }

	}

}
