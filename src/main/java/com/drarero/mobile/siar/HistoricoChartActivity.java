/*
 * Shows a crop's history as one of three switchable charts: a soil-water line chart, a stacked bar
 * chart of rain and irrigation inputs, and a combined bar-and-line chart. onCreate reads the crop
 * ids from the Intent. initControls then styles the three charts, wires the three buttons and
 * starts a background task that fetches JSON from WebService by user-crop id. Back on the UI
 * thread, the task parses each result row into shared entry lists and date labels, using the row
 * index as x, then draws the line chart. Each button shows one chart, hides the other two and
 * rebuilds that chart's data from the same lists, so a click before the response is parsed builds
 * from empty lists.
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
import com.github.mikephil.charting.charts.CombinedChart.DrawOrder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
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
 * Activity state falls into three groups: chart views, per-series entry lists filled by the
 * parser, and label and unit strings read in onCreate or from the response.
 */
public class HistoricoChartActivity extends Activity {

	/**
	 * Combined view used by the third button: stacked input bars with the soil-state line drawn
	 * over them; it starts invisible.
	 */
	private CombinedChart graficoCombinado;
	private BarChart chartBar;
	private LineChart chartLine;
	private Typeface tf;

	/**
	 * Every list here and below receives one entry per parsed row with x equal to the row index,
	 * so index i in any list matches the date at index i of valsFecha. valsBarDri holds raw
	 * necesidades_riego, and valsBarAportaciones holds two-value stacks (rain, irrigation) scaled
	 * by the row's volume formula.
	 */
	private ArrayList<BarEntry> valsBarDri = new ArrayList<BarEntry>();
	private ArrayList<BarEntry> valsBarAportaciones = new ArrayList<BarEntry>();
	private ArrayList<BarEntry> valsBarPluvio = new ArrayList<BarEntry>();
	private ArrayList<BarEntry> valsBarRiego = new ArrayList<BarEntry>();

	/**
	 * Line series keyed by row index like the bar lists; ContenidoHumedad, NecRiego and StressFijo
	 * feed the stress chart, DRI feeds the combined chart, and ADT and AFA feed
	 * setDataStressHidricoGraph_old.
	 */
	private ArrayList<Entry> valsLineADT = new ArrayList<Entry>();
	private ArrayList<Entry> valsLineContenidoHumedad = new ArrayList<Entry>();
	private ArrayList<Entry> valsLineNecRiego = new ArrayList<Entry>();
	private ArrayList<Entry> valsLineStressFijo = new ArrayList<Entry>();
	private ArrayList<Entry> valsLineAFA = new ArrayList<Entry>();
	private ArrayList<Entry> valsLineDRI = new ArrayList<Entry>();
	private ArrayList<Entry> valsLinePluvio = new ArrayList<Entry>();
	private ArrayList<Entry> valsLineRiego = new ArrayList<Entry>();

	/**
	 * X labels for every chart: the fecha string of each row, in response order.
	 */
	private ArrayList<String> valsFecha = new ArrayList<String>();

	/**
	 * Kept as fields so setDataTodoGraph and setDataAportacionesGraph can install a value
	 * formatter that reads sUnitsVolumen, which is known only after parsing.
	 */
	private YAxis leftAxis;
	private YAxis leftAxisBar;
	/**
	 * Filled from the Intent extras; they stay null when the Intent carries no extras.
	 */
	private String sIdUsuarioCultivo, sCultivo, sIdMunicipio;
	/**
	 * Static, so the last parsed response object is shared by every instance of this activity and
	 * replaced on each parse.
	 */
	static JSONObject jObj = null;
	/**
	 * Raw body from the web service, written on the background thread in doInBackground and parsed
	 * later in onPostExecute.
	 */
	String responseText;
	ProgressBar pg;

	private TextView labTitleGraph, labStressHidricoGraph,
			labAportacionesGraph, labTodoGraph;
	private Button btnStressHidricoGraph, btnAportacionesGraph, btnTodoGraph;

	/**
	 * Legend labels loaded from string resources in onCreate, followed by unit strings that each
	 * parsed row overwrites, so the axis formatters show the last row's units.
	 */
	private String sEstadoSuelo = "";
	private String sPluviometria = "";
	private String sRiego = "";
	private String sAFA = "";
	private String sADT = "";
	private String sContenidoHumedad = "";
	private String sStressHidrico = "";
	private String sNecRiego = "";
	private String sUnitsVolumen = "";
	private String sUnitsCaudal = "";
	private String sUnitsSuperficie = "";
	/**
	 * Circles are drawn until a response has been parsed. It is set per row in the parsing loop.
	 */
	private Boolean boDrawCircles = true;

	/**
	 * Series colours are reused across the line and bar data sets, so a measure keeps the same
	 * colour in every chart.
	 */
	static final int colorEstadoSuelo = Color.rgb(255, 119, 0);
	static final int colorAFA = Color.rgb(214, 64, 93);
	static final int colorPluviometria = Color.rgb(92, 204, 227);
	static final int colorRiego = Color.rgb(71, 90, 224);
	static final int colorADT = Color.rgb(255, 255, 0);
	static final int colorContenidoHumedad = Color.rgb(0, 191, 255);
	static final int colorStressHidrico = Color.rgb(242, 58, 58);
	static final int colorNecesidadRiego = Color.rgb(255, 209, 59);

	/**
	 * Labels are loaded and the extras read before initControls, because initControls ends by
	 * starting the fetch that sends sIdUsuarioCultivo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_historico_chart);

		sPluviometria = getString(R.string.label_graph_pluvio);
		sEstadoSuelo = getString(R.string.label_graph_suelo);
		sRiego = getString(R.string.label_graph_riego);

		sAFA = getString(R.string.label_graph_afa);
		sADT = getString(R.string.label_graph_adt);
		sContenidoHumedad = getString(R.string.label_graph_contenido_humedad);
		sStressHidrico = getString(R.string.label_graph_stress_hidrico);
		sNecRiego = getString(R.string.label_graph_nec_riego);

		// Adquisición de parámetros del Intent que llama a la Activity de
		// inicialización de charts
		Bundle extras = getIntent().getExtras();
		// Without extras, the fetch is called with a null user-crop id.
		if (extras != null) {
			sCultivo = extras.getString("CULTIVO");
			sIdUsuarioCultivo = extras.getString("ID_USUARIO_CULTIVO");
			sIdMunicipio = extras.getString("ID_MUNICIPIO");
		}

		initControls();
	}

	private void initControls() {

		// The font is loaded once here and applied to the legends, axes and labels below.
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/FrutigerNextLT-MediumItalic.ttf");

		pg = (ProgressBar) findViewById(R.id.progressBar1);

		// Asociación de controles
		graficoCombinado = (CombinedChart) findViewById(R.id.chartCombined);
		graficoCombinado.setDescription("");
		graficoCombinado.setDrawGridBackground(false);
		graficoCombinado.setDrawBarShadow(false);
		graficoCombinado.setHighlightEnabled(false);
		graficoCombinado.setDrawBorders(true);
		graficoCombinado.setNoDataText(getString(R.string.label_graph_no_data));
		// Bars are drawn before lines, so the line series stays visible on top of the bars.
		DrawOrder[] ordenDibujado = new DrawOrder[] { DrawOrder.BAR,
				DrawOrder.LINE };
		graficoCombinado.setDrawOrder(ordenDibujado);

		Legend legendMaestro = graficoCombinado.getLegend();
		legendMaestro.setPosition(LegendPosition.BELOW_CHART_CENTER);
		legendMaestro.setForm(LegendForm.CIRCLE);
		legendMaestro.setFormSize(12f);
		legendMaestro.setTextSize(12f);
		legendMaestro.setTypeface(tf);

		// The right axis draws no grid and no labels, so all values are read from the left axis.
		YAxis distribRight = graficoCombinado.getAxisRight();
		distribRight.setDrawGridLines(false);
		distribRight.setDrawLabels(false);

		leftAxis = graficoCombinado.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawTopYLabelEntry(true);
		leftAxis.setTypeface(tf);

		XAxis xAxis = graficoCombinado.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		// Keeps the first and last date labels inside the chart bounds instead of cutting them at
		// the edges.
		xAxis.setAvoidFirstLastClipping(true);

		// Diagrama de barras para aportaciones //

		chartBar = (BarChart) findViewById(R.id.chartBar);
		chartBar.setDescription("");
		chartBar.setDrawGridBackground(false);
		chartBar.setDrawBarShadow(false);
		chartBar.setHighlightEnabled(false);
		chartBar.setDrawBorders(true);
		chartBar.setNoDataText(getString(R.string.label_graph_no_data));

		Legend legendBar = chartBar.getLegend();
		legendBar.setPosition(LegendPosition.BELOW_CHART_CENTER);
		legendBar.setFormSize(12f);
		legendBar.setTextSize(12f);
		legendBar.setTypeface(tf);

		YAxis distribRightBar = chartBar.getAxisRight();
		distribRightBar.setDrawGridLines(false);
		distribRightBar.setDrawLabels(false);

		leftAxisBar = chartBar.getAxisLeft();
		leftAxisBar.setDrawGridLines(false);
		leftAxisBar.setDrawTopYLabelEntry(true);
		leftAxisBar.setTypeface(tf);

		XAxis xAxisBar = chartBar.getXAxis();
		xAxisBar.setPosition(XAxisPosition.BOTTOM);
		xAxisBar.setTypeface(tf);
		xAxisBar.setAvoidFirstLastClipping(true);

		// Diagrama de lineas
		chartLine = (LineChart) findViewById(R.id.chartLine);
		chartLine.setDescription("");
		chartLine.setHighlightEnabled(false);
		chartLine.setNoDataText(getString(R.string.label_graph_no_data));
		chartLine.setDrawBorders(true);

		Legend legendMG = chartLine.getLegend();
		legendMG.setPosition(LegendPosition.BELOW_CHART_CENTER);
		legendMG.setForm(LegendForm.CIRCLE);
		legendMG.setFormSize(12f);
		legendMG.setTextSize(12f);
		legendMG.setTypeface(tf);

		YAxis distribRightLine = chartLine.getAxisRight();
		distribRightLine.setDrawGridLines(false);
		distribRightLine.setDrawLabels(false);

		XAxis xAxisLine = chartLine.getXAxis();
		xAxisLine.setPosition(XAxisPosition.BOTTOM);
		xAxisLine.setTypeface(tf);
		xAxisLine.setAvoidFirstLastClipping(true);

		YAxis leftAxisLine = chartLine.getAxisLeft();
		leftAxisLine.setDrawGridLines(false);

		// Eje Y (Stress Hídrico) fijo entre 0% y 100%
		leftAxisLine.setAxisMaxValue(100f);
		leftAxisLine.setAxisMinValue(0f);

		// Mostrar la etiqueta del valor superior del eje Y
		leftAxisLine.setDrawTopYLabelEntry(true);
		leftAxisLine.setTypeface(tf);

		// Labels are whole percentages rounded down, so 99.7 shows as "99 %". The line series are
		// already multiplied by 100 in the parser to fit this axis.
		leftAxisLine.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				return String.valueOf((int) Math.floor(value))
						+ " %";
			}
		});

		// Alternar visualizaciones
		graficoCombinado.setVisibility(View.INVISIBLE);
		chartBar.setVisibility(View.INVISIBLE);
		// The line chart is the starting view, matching the title set below and the chart drawn
		// after parsing. INVISIBLE keeps the hidden charts' layout space, so switching does not
		// shift other views.
		chartLine.setVisibility(View.VISIBLE);

		labTitleGraph = (TextView) findViewById(R.id.labTitleGraph);
		labStressHidricoGraph = (TextView) findViewById(R.id.labStressHidricoGraph);
		labAportacionesGraph = (TextView) findViewById(R.id.labAportacionesGraph);
		labTodoGraph = (TextView) findViewById(R.id.labTodoGraph);
		TextView labInfoGraph = (TextView) findViewById(R.id.labInfoGraph);

		// Click botón estado del suelo
		btnStressHidricoGraph = (Button) findViewById(R.id.btnStressHidricoGraph);
		// Each listener shows its chart, hides the other two, copies its caption into the title,
		// whitens its own label and greys the others, swaps the button images, then rebuilds that
		// chart. Listeners use all three button fields, which are assigned later in initControls,
		// before any click can run.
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

				// The data is rebuilt on every click from the current lists, so the chart reflects
				// everything parsed so far.
				setDataStressHidricoGraph();
			}
		});

		// Click botón aportaciones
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

				// Rebuilds the stacked rain and irrigation bars with volume-unit axis labels.
				setDataAportacionesGraph();
			}
		});

		// Click botón estado del suelo + aportaciones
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

				// Rebuilds the combined bars and soil-state line on a shared volume axis.
				setDataTodoGraph();
			}
		});

		labStressHidricoGraph.setTypeface(tf);
		labAportacionesGraph.setTypeface(tf);
		labTodoGraph.setTypeface(tf);
		labInfoGraph.setTypeface(tf);
		labTitleGraph.setTypeface(tf);

		// The title starts on the stress caption to match the line chart shown first.
		labTitleGraph.setText(labStressHidricoGraph.getText());

		// Lanzar tarea en async en background para recuperar los datos y setearlos
		// sin bloquear el UI thread
		new AsyncCallGetDataGraphsByIdWS(getApplicationContext()).execute();
	}

	/**
	 * Going through Float.toString rounds the printed decimal, not the float's binary value. For
	 * example, 2.35f gives "2.35", which HALF_UP turns into 2.4, whereas the exact float value,
	 * just under 2.35, would round to 2.3.
	 */
	public static BigDecimal round(float d, int decimal) {
		return new BigDecimal(Float.toString(d)).setScale(decimal,
				BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Builds three series on the same date labels: measured content percentage, need percentage
	 * and the flat stress series. Only the content series follows boDrawCircles; the other two
	 * never draw circles. clear() drops the old data first, and fitScreen resets any zoom before
	 * the animation.
	 */
	private void setDataStressHidricoGraph() {

		chartLine.clear();

		LineDataSet setContenidoHumedad = new LineDataSet(valsLineContenidoHumedad,
				sContenidoHumedad);
		setContenidoHumedad.setColor(colorContenidoHumedad);
		setContenidoHumedad.setCircleColor(colorContenidoHumedad);
		setContenidoHumedad.setLineWidth(2f);
		setContenidoHumedad.setDrawValues(false);
		setContenidoHumedad.setDrawCircles(boDrawCircles);

		LineDataSet setNecRiego = new LineDataSet(valsLineNecRiego, sNecRiego);
		setNecRiego.setColor(colorNecesidadRiego);
		setNecRiego.setCircleColor(colorNecesidadRiego);
		setNecRiego.setDrawCircles(false);
		setNecRiego.setLineWidth(2f);
		setNecRiego.setDrawValues(false);

		LineDataSet setStressFijo = new LineDataSet(valsLineStressFijo,
				sStressHidrico);
		setStressFijo.setColor(colorStressHidrico);
		setStressFijo.setCircleColor(colorStressHidrico);
		setStressFijo.setDrawCircles(false);
		setStressFijo.setLineWidth(2f);
		setStressFijo.setDrawValues(false);

		ArrayList<LineDataSet> lLineSets = new ArrayList<LineDataSet>();
		lLineSets.add(setContenidoHumedad);
		lLineSets.add(setStressFijo);
		lLineSets.add(setNecRiego);
		// LineData pairs the x labels with the sets; each entry's x is a row index into valsFecha.
		LineData dataLine = new LineData(valsFecha, lLineSets);

		chartLine.setData(dataLine);

		chartLine.fitScreen();

		// Hacer aparecer el diagrama de lineas con animaciones
		chartLine.animateXY(3000, 3000);
	}

	/**
	 * Builds the combined chart from ADT and AFA lines over raw necesidades_riego bars. Unlike
	 * setDataTodoGraph, it installs no axis formatter and does not call fitScreen.
	 */
	private void setDataStressHidricoGraph_old() {

		graficoCombinado.clear();

		// Datasets para lineas de stress hidrico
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

		ArrayList<LineDataSet> lLineSets = new ArrayList<LineDataSet>();
		lLineSets.add(setADT);
		lLineSets.add(setAFA);

		LineData dataLine = new LineData(valsFecha, lLineSets);

		// Datasets para barras estado del suelo
		BarDataSet setEstadoSuelo = new BarDataSet(valsBarDri, sEstadoSuelo);
		setEstadoSuelo.setColor(colorEstadoSuelo);
		setEstadoSuelo.setDrawValues(false);

		// Añadir todo a los datasets
		ArrayList<BarDataSet> lBarSets = new ArrayList<BarDataSet>();
		lBarSets.add(setEstadoSuelo);
		BarData dataBar = new BarData(valsFecha, lBarSets);
		dataBar.setGroupSpace(80f);

		// The combined data takes the shared labels once, then the line data and the bar data
		// through separate setData calls.
		CombinedData data = new CombinedData(valsFecha);
		data.setData(dataLine);
		data.setData(dataBar);

		graficoCombinado.setData(data);

		// Hacer aparecer el diagrama de barras con animaciones
		graficoCombinado.animateXY(3000, 3000);

	}

	/**
	 * Rebuilds the bar chart with one stacked bar per date, rain below irrigation, both already
	 * scaled to volume by the parser.
	 */
	private void setDataAportacionesGraph() {

		chartBar.clear();

		chartBar.setDrawValuesForWholeStack(true);
		chartBar.setDrawValueAboveBar(false);

		// The formatter is installed on each call and reads sUnitsVolumen when labels are drawn.
		// For example, 12.34 is shown as 12.3 followed by a space and the unit string.
		leftAxisBar.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				return round(value, 1).toString() + " " + sUnitsVolumen;
			}
		});

		// Each entry is a two-value stack; position 0 takes the rain colour and label, and
		// position 1 takes the irrigation ones, matching the array order built in the parser.
		BarDataSet set1 = new BarDataSet(valsBarAportaciones, "");
		set1.setColors(new int[] { colorPluviometria, colorRiego });
		set1.setStackLabels(new String[] { sPluviometria, sRiego });
		set1.setDrawValues(false);

		// Añadir todo a los datasets
		ArrayList<BarDataSet> lBarSets = new ArrayList<BarDataSet>();
		lBarSets.add(set1);
		BarData dataBar = new BarData(valsFecha, lBarSets);
		dataBar.setGroupSpace(80f);

		chartBar.setData(dataBar);

		chartBar.fitScreen();

		// Hacer aparecer el diagrama de barras con animaciones
		chartBar.animateXY(3000, 3000);

	}

	/**
	 * Puts the volume-scaled input bars and the soil-state line on one left axis in volume units,
	 * then resets the zoom and animates.
	 */
	private void setDataTodoGraph() {

		graficoCombinado.clear();

		leftAxis.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				return round(value, 1).toString() + " " + sUnitsVolumen;
			}
		});

		// Datasets para lineas estado suelo
		LineDataSet setEstadoSuelo = new LineDataSet(valsLineDRI, sEstadoSuelo);
		setEstadoSuelo.setColor(colorEstadoSuelo);
		setEstadoSuelo.setCircleColor(colorEstadoSuelo);
		setEstadoSuelo.setLineWidth(2f);
		setEstadoSuelo.setDrawValues(false);
		setEstadoSuelo.setDrawCircles(boDrawCircles);

		ArrayList<LineDataSet> lLineSets = new ArrayList<LineDataSet>();
		lLineSets.add(setEstadoSuelo);

		LineData dataLine = new LineData(valsFecha, lLineSets);

		// Datasets para barras aportaciones
		BarDataSet setAportaciones = new BarDataSet(valsBarAportaciones, "");
		setAportaciones.setColors(new int[] { colorPluviometria, colorRiego });
		setAportaciones.setStackLabels(new String[] { sPluviometria, sRiego });
		setAportaciones.setDrawValues(false);

		// Añadir todo a los datasets
		ArrayList<BarDataSet> lBarSets = new ArrayList<BarDataSet>();
		lBarSets.add(setAportaciones);
		BarData dataBar = new BarData(valsFecha, lBarSets);
		dataBar.setGroupSpace(80f);

		CombinedData data = new CombinedData(valsFecha);
		data.setData(dataBar);
		// Bars and lines share valsFecha as x labels, so bar i and line point i fall on the same
		// date.
		data.setData(dataLine);

		graficoCombinado.setData(data);

		// Hacer aparecer el diagrama de barras con animaciones
		graficoCombinado.fitScreen();
		graficoCombinado.animateXY(3000, 3000);

	}

	// Tarea en background para recuperar datos
	private class AsyncCallGetDataGraphsByIdWS extends AsyncTask<String, Void, Void> {

		Context context;

		private AsyncCallGetDataGraphsByIdWS(Context appContext) {
			this.context = appContext.getApplicationContext();
		}

		/**
		 * Runs on the UI thread before the fetch, showing the spinner that onPostExecute hides.
		 */
		@Override
		protected void onPreExecute() {
			pg.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		/**
		 * Runs off the UI thread. The blocking service call stores the raw response in the
		 * activity field and returns nothing, leaving all parsing to onPostExecute.
		 */
		@Override
		protected Void doInBackground(String... params) {

			// Desencadenar webservice para recuperación de datos para gráficos
			responseText = WebService.getDataHistoricoGraphsByIdWS(sIdUsuarioCultivo);

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			// Back on the UI thread, the spinner is hidden before parsing, so it goes away even
			// when parsing fails.
			pg.setVisibility(View.INVISIBLE);

			// Ahora que tenemos el respuesta (el JSON) del webservice podemos hacer cosas con él
			try {
				// Parsear el texto a objeto JSON
				jObj = new JSONObject(responseText);

				// Array de resultados con un objeto JSON dentro
				JSONArray jResults = jObj
						.getJSONArray("results");

				// Recuperar los datos del array de resultados
				for (int i = 0; i < jResults.length(); i++) {

					// Numbers arrive as strings that may use a decimal comma, so each is rewritten
					// before parsing; for example, "12,5" becomes 12.5. A missing key or an
					// unparsable value ends the whole loop at the catch below.
					String formula_volumen = jResults.getJSONObject(i).getString(
							"formula_volumen");

					// Con la unidad de volumen 3 se usa el marco como fórmula de volumen
					if (Integer.parseInt(jResults.getJSONObject(i).getString(
							"id_unidad_volumen")) == 3)
					{
						// For that unit id, marco replaces formula_volumen as the volume factor
						// for this row.
						formula_volumen = jResults.getJSONObject(i).getString(
								"marco");
					}

					String formula_superficie = jResults.getJSONObject(i).getString(
							"formula_superficie");
					String formula_caudal = jResults.getJSONObject(i).getString(
							"formula_caudal");

					// Units are overwritten on every row, so after the loop they hold the last
					// row's units.
					sUnitsVolumen = jResults.getJSONObject(i)
							.getString("unidades_volumen");
					sUnitsCaudal = jResults.getJSONObject(i)
							.getString("unidades_caudal");
					sUnitsSuperficie = jResults.getJSONObject(i)
							.getString("unidades_superficie");

					// Only the volume factor is used below, to scale rain, irrigation and the DRI
					// line of this row.
					Double r_formula_volumen = Double.parseDouble(formula_volumen.replace(",", "."));
					Double r_formula_superficie = Double.parseDouble(formula_superficie.replace(",", "."));
					Double r_formula_caudal = Double.parseDouble(formula_caudal.replace(",", "."));

					// Datos gráfico stress hídrico
					Float rAdt = Float.parseFloat(jResults.getJSONObject(i).getString(
							"necesidades_adt").replace(",", "."));
					Float rAfa = Float.parseFloat(jResults.getJSONObject(i).getString(
							"necesidades_afa").replace(",", "."));
					Float rNecesidades_porcentaje = Float.parseFloat(jResults.getJSONObject(i).getString(
							"necesidades_porcentaje").replace(",", "."));

					// Datos para el gráfico de lineas
					valsLineContenidoHumedad.add(new Entry(rNecesidades_porcentaje * 100f, i));
					// The need line is (1 − afa/adt)·100: afa 30 and adt 120 give 0.25, so it
					// plots 75. The content line just above is necesidades_porcentaje·100, so 0.42
					// plots as 42.
					valsLineNecRiego.add(new Entry((1f - (rAfa / rAdt)) * 100f, i));
					// The stress series plots y = 1 at every date.
					valsLineStressFijo.add(new Entry(1f, i));

					// Datos para el gráfico estado del suelo (barras)
					valsBarDri.add(new BarEntry(Float.parseFloat(jResults.getJSONObject(i)
							.getString("necesidades_riego").replace(",", ".")), i));

					// Datos para el gráfico aportaciones
					valsBarAportaciones.add(new BarEntry(new float[] {
							(float) ((Float.parseFloat(jResults.getJSONObject(i)
									.getString("pluviometria").replace(",", ".")))
									* r_formula_volumen),
							(float) ((Float.parseFloat(jResults
									.getJSONObject(i).getString("riego").replace(",", ".")) * r_formula_volumen)) }, i));

					// Rain and irrigation are also kept as separate single bars, with the same
					// volume scaling as the stack values.
					valsBarPluvio.add(new BarEntry((float) ((Float.parseFloat(jResults.getJSONObject(i)
							.getString("pluviometria").replace(",", ".")) * r_formula_volumen)), i));

					valsBarRiego.add(new BarEntry((float) ((Float.parseFloat(jResults
							.getJSONObject(i).getString("riego").replace(",", ".")) * r_formula_volumen)), i));

					// Datos para gráfico estado del suelo (lineas)
					valsLineADT.add(new Entry(Float.parseFloat(jResults.getJSONObject(i)
							.getString("necesidades_adt").replace(",", ".")), i));

					valsLineAFA.add(new Entry(Float.parseFloat(jResults.getJSONObject(i)
							.getString("necesidades_afa").replace(",", ".")), i));

					// Unlike valsBarDri, which stores necesidades_riego raw, this line multiplies
					// it by the volume factor.
					valsLineDRI.add(
							new Entry(
									(float) ((Float.parseFloat(jResults.getJSONObject(i).getString(
											"necesidades_riego").replace(",", "."))) * r_formula_volumen),
									i));
					// Validar porque puede ser nulos estos campos

					valsLinePluvio.add(new Entry(Float.parseFloat(jResults.getJSONObject(i).getString(
							"pluviometria").replace(",", ".")), i));

					valsLineRiego.add(new Entry(Float.parseFloat(jResults.getJSONObject(i).getString(
							"riego").replace(",", ".")), i));

					// The date is appended after the row's entries, so a parse error partway
					// through a row leaves some lists one entry longer than valsFecha.
					valsFecha.add(jResults.getJSONObject(i).getString(
							"fecha"));

					// Si hay muchas entradas para pintar en el gráfico (>15)
					// entonces no pintar círculos en el gráfico de stress hídrico
					if (i > 15) {
						// This flag is set on every row, so only the last row decides. Circles
						// stay on when the last index is 15 or lower (at most 16 rows) and turn
						// off from 17 rows up.
						boDrawCircles = false;
					} else {
						boDrawCircles = true;
					}
				}

				// Only the line chart gets data here; the bar and combined charts receive theirs
				// when their buttons are clicked.
				setDataStressHidricoGraph();


			} catch (JSONException | NumberFormatException e) {
				// A JSON or number error leaves the lists with whatever rows were added before the
				// failure, and no chart data is set.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		}
	}
}
