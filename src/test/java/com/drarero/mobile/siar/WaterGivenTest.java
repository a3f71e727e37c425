/*
 * Checks the water-given screens of a current crop and a past one against what Needs computes from
 * the same stored crop. It covers rain and irrigation totals over the cycle, a week and a day,
 * deleting irrigation and rain, and the charts. Each test copies a seed crop for a fresh user
 * through crop(), so its changes to the irrigation and rain maps touch only that copy. Screens are
 * chained by clicking a button and opening the intent the app started, and loaded waits for the
 * progress bar to go before anything is read. Figures shown with a decimal comma are parsed back
 * and compared with sums over Needs.days, scaled by the crop's unit factor.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import standin.Crops;
import standin.Needs;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WaterGivenTest {

    /**
     * Fixed when the class loads, so every helper and expectation uses the same today.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
    }

    /** A copy of a seed crop for a new user, with the fields given; its id. */
    private static String crop(String seedId, String... fields) throws Exception {
        // The round trip through a string gives an independent copy, so the seed keeps its fields;
        // the new user sets the copy apart.
        JSONObject crop = new JSONObject(Crops.byId(seedId).toString()).put("user", "x" + System.nanoTime() + "@siar.es");
        // fields come as key, value pairs: "fecha_siembra", date, "id_unidad_volumen", "2" sets
        // two fields; an odd count throws.
        for (int i = 0; i < fields.length; i += 2) {
            crop.put(fields[i], fields[i + 1]);
        }
        return String.valueOf(Crops.add(crop));
    }

    private static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Keeps the caught intent so that, once found, no further started intent is consumed.
        Screens.waitFor(() -> next[0] != null || (next[0] = Screens.nextStarted()) != null);
        return next[0];
    }

    private static Intent click(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        return started();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static double shown(Activity screen, int id) {
        // The screens show a decimal comma: "12,5" parses as 12.5.
        return Double.parseDouble(text(screen, id).replace(",", "."));
    }

    private static <T extends Activity> T loaded(Class<T> screen, Intent intent) throws InterruptedException {
        T opened = Screens.open(screen, intent);
        // Waits until the progress bar is no longer visible before the figures are read.
        Screens.waitFor(() -> opened.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        return opened;
    }

    /** The crop's days from..to, to today at most. */
    private static List<JSONObject> days(String id, LocalDate from, LocalDate to) throws Exception {
        // Days after TODAY are left out, so a span ending later stops today.
        return Needs.days(Crops.byId(id), from, to.isAfter(TODAY) ? TODAY : to);
    }

    private static double sum(List<JSONObject> days, String field) throws Exception {
        double sum = 0;
        for (JSONObject day : days) {
            sum += day.getDouble(field);
        }
        return sum;
    }

    /** Rain (mm) and irrigation (x factor, the crop's units) as the screen shows them. */
    private static void assertShows(Activity screen, List<JSONObject> days, double factor) throws Exception {
        // 0.051 allows for the one-decimal rounding of the shown figure (at most 0.05 off) plus
        // float noise.
        assertEquals(sum(days, "rain"), shown(screen, R.id.txtAportacionesLluvia), 0.051);
        // Irrigation is scaled: with volume unit 2 (m³/ha) the factor is 10, as 1 mm over a
        // hectare is 10 m³, so 3 mm shows as 30.
        assertEquals(sum(days, "irrigation") * factor, shown(screen, R.id.txtAportacionesRiego), 0.051);
    }

    /** Weekly or daily figures: the mode, then a day picked on the calendar. */
    private static void choose(Activity screen, int mode, LocalDate day) throws InterruptedException {
        screen.findViewById(mode).performClick();
        screen.findViewById(R.id.imgCalendar).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        // The day is picked through the screen's listener, then the wait covers the dialog closing
        // and the new figures loading.
        Screens.pick(calendar.findViewById(R.id.calendar), day);
        calendar.findViewById(R.id.btnCalendarAceptar).performClick();
        Screens.waitFor(() -> !calendar.isShowing() && screen.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
    }

    /** Clicks a shown view that asks for confirmation, confirms, and waits for the screen's text to become the one given. */
    private static void confirmed(Activity screen, int id, int textId, String text) throws InterruptedException {
        // The delete button must be shown for this day before it is used.
        assertTrue(screen.findViewById(id).isShown());
        screen.findViewById(id).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> text(screen, textId).equals(text));
    }

    @Test
    public void waterGivenFromTheFollowUpSumsTheCropsDaysSetsRainAndDeletesIrrigation() throws Exception {
        // Seed 1 sown 40 days ago, with irrigation in m³/ha.
        String id = crop("1", "fecha_siembra", Needs.DAY.format(TODAY.minusDays(40)), "id_unidad_volumen", "2");
        NecesidadesDeRiegoActivity followUp = Screens.open(NecesidadesDeRiegoActivity.class, Screens.cropExtras(id));
        // Waits for btnRegar to be enabled before using it.
        Screens.waitFor(() -> followUp.findViewById(R.id.btnRegar).isEnabled());
        // Irrigating today: the set-up first, then 5000 l by volume.
        RiegoConfigActivity setUp = loaded(RiegoConfigActivity.class, click(followUp, R.id.btnRegar));
        ((TextView) setUp.findViewById(R.id.txtCaudal)).setText("2");
        ((TextView) setUp.findViewById(R.id.txtSuperficie)).setText("1");
        // Saving the set-up starts RegarActivity, which is opened with that intent.
        RegarActivity regar = Screens.open(RegarActivity.class, click(setUp, R.id.btnSaveConfigRiego));
        Screens.waitFor(() -> text(regar, R.id.labTipoDeRiego).length() > 0);
        regar.findViewById(R.id.rbRiegoVolumen).performClick();
        ((TextView) regar.findViewById(R.id.txtRiegoVolumen)).setText("5000");
        regar.findViewById(R.id.btnRiego).performClick();
        // The irrigation screen finishes once the irrigation is saved; today's entry is then in
        // Needs.
        Screens.waitFor(regar::isFinishing);
        assertTrue(Needs.irrigation(id).get(TODAY) > 0);

        AportacionesActivity water = loaded(AportacionesActivity.class, click(followUp, R.id.btnAportaciones));
        assertShows(water, days(id, TODAY.minusDays(40), TODAY), 10);
        assertEquals("m³/ha", text(water, R.id.labUnitsAportacionesRiego));
        // Monday of the week holding today-9; the weekly label runs from it to Sunday, six days
        // on.
        LocalDate monday = TODAY.minusDays(9).with(DayOfWeek.MONDAY);
        choose(water, R.id.rbAportacionesSemanal, TODAY.minusDays(9));
        assertEquals("datos semana del " + Needs.DAY.format(monday) + " al " + Needs.DAY.format(monday.plusDays(6)), text(water, R.id.labTipoAportaciones));
        assertShows(water, days(id, monday, monday.plusDays(6)), 10);
        choose(water, R.id.rbAportacionesDiario, TODAY);
        assertShows(water, days(id, TODAY, TODAY), 10);

        // Deleting today's irrigation shows "0" and removes today's key from Needs.
        confirmed(water, R.id.imgBorrarRiego, R.id.txtAportacionesRiego, "0");
        assertFalse(Needs.irrigation(id).containsKey(TODAY));

        // The user's rain (a decimal comma) on a day of station rain; deleting it shows the station's again.
        LocalDate wet = TODAY;
        // Walks back from today to a day with station rain, so deleting the user's rain has a
        // visible value to fall back to.
        while (Needs.day(Crops.byId(id), wet).getDouble("rain_station") == 0) {
            wet = wet.minusDays(1);
        }
        choose(water, R.id.rbAportacionesDiario, wet);
        water.findViewById(R.id.imgAportaLluvia).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtAportaLluvia) != null);
        Dialog rain = ShadowDialog.getLatestDialog();
        ((TextView) rain.findViewById(R.id.txtAportaLluvia)).setText("12,5");
        rain.findViewById(R.id.btnAportaLluvia).performClick();
        Screens.waitFor(() -> text(water, R.id.txtAportacionesLluvia).equals("12,5"));
        // The typed "12,5" is stored as 12.5.
        assertEquals(12.5, Needs.day(Crops.byId(id), wet).getDouble("rain"), 0);
        // Station rain written as the screen shows it: at most one decimal with a comma, so 4.0
        // gives "4" and 3.7 gives "3,7".
        String station = new DecimalFormat("#.#").format(Needs.day(Crops.byId(id), wet).getDouble("rain_station")).replace(".", ",");
        confirmed(water, R.id.imgDeleteLluvia, R.id.txtAportacionesLluvia, station);
        assertFalse(Needs.rain(id).containsKey(wet));

        // The chart button hands the crop id on to ChartActivity.
        Intent chart = click(water, R.id.btnGoGraph);
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(id, chart.getStringExtra("ID_USUARIO_CULTIVO"));
    }

    @Test
    public void pastCropsWaterGivenIsSummedAndADaysIrrigationDeleted() throws Exception {
        // Seed 3 as stored, a past crop compared with factor 1.
        String id = crop("3");
        LocalDate sown = Needs.date(Crops.byId(id).getString("fecha_siembra")), day = sown.plusDays(50);
        // Two irrigations, 6 and 4, three days apart; over the cycle they sum to 10, as checked
        // below.
        Needs.irrigation(id).put(day, 6.0);
        Needs.irrigation(id).put(day.plusDays(3), 4.0);
        HistoricoInfoCultivoActivity info = Screens.open(HistoricoInfoCultivoActivity.class, Screens.cropExtras(id));
        HistoricoAportacionesActivity water = loaded(HistoricoAportacionesActivity.class, click(info, R.id.btnAportaciones));
        // From sowing to sowing+134, 135 days inclusive.
        List<JSONObject> cycle = days(id, sown, sown.plusDays(134));
        assertEquals(10, sum(cycle, "irrigation"), 1e-9);
        assertShows(water, cycle, 1);
        choose(water, R.id.rbAportacionesDiario, day);
        assertShows(water, days(id, day, day), 1);

        // Longer ago than 10 days: the slow-delete warning, then the same delete.
        confirmed(water, R.id.imgBorrarRiego, R.id.txtAportacionesRiego, "0");
        // Only the entry of day+3 remains.
        assertEquals("[" + day.plusDays(3) + "]", Needs.irrigation(id).keySet().toString());
        assertEquals(HistoricoChartActivity.class.getName(), click(water, R.id.btnGoGraph).getComponent().getClassName());
    }

    /** A chart screen's three views by their buttons: each series as the crop's days give it. */
    private static void assertCharts(Activity chart, List<JSONObject> days, double factor, boolean userRain) throws Exception {
        // Waits for the line data, then expects three stress series; the first is soil water as a
        // percentage, 0.42 showing as 42.
        Screens.waitFor(() -> ((LineChart) chart.findViewById(R.id.chartLine)).getData() != null);
        List<? extends DataSet<?>> stress = ((LineChart) chart.findViewById(R.id.chartLine)).getData().getDataSets();
        assertEquals(3, stress.size());
        chart.findViewById(R.id.btnAportacionesGraph).performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.chartBar).getVisibility());
        // The bar chart's first set holds one stacked entry per day.
        List<BarEntry> given = ((BarChart) chart.findViewById(R.id.chartBar)).getData().getDataSets().get(0).getYVals();
        chart.findViewById(R.id.btnTodoGraph).performClick();
        List<? extends DataSet<?>> both = ((CombinedChart) chart.findViewById(R.id.chartCombined)).getData().getDataSets();
        // The combined chart's first set reuses the bar entries; its second holds each day's need,
        // scaled.
        assertEquals(given, both.get(0).getYVals());
        assertEquals(days.size(), given.size());
        for (int i = 0; i < days.size(); i++) {
            JSONObject day = days.get(i);
            assertEquals(day.getDouble("soil_water") * 100, stress.get(0).getYVals().get(i).getVal(), 0.1);
            double rain = day.getDouble("rain") * factor, irrigation = day.getDouble("irrigation") * factor;
            // With user rain the stack is rain, user rain (negatives taken as 0) and irrigation,
            // otherwise just rain and irrigation; each part is times factor, so 2 mm shows as 20.
            float[] stack = userRain ? new float[] {(float) rain, (float) (Math.max(0, day.getDouble("rain_user")) * factor), (float) irrigation}
                    : new float[] {(float) rain, (float) irrigation};
            assertArrayEquals(stack, given.get(i).getVals(), 0.01f);
            assertEquals(day.getDouble("need") * factor, both.get(1).getYVals().get(i).getVal(), 0.01);
        }
    }

    @Test
    public void chartsShowWaterStressWaterGivenAndBothByTheirButtons() throws Exception {
        // Seed 1 sown 20 days ago, in m³/ha; an irrigation and a user rain are added below.
        String id = crop("1", "fecha_siembra", Needs.DAY.format(TODAY.minusDays(20)), "id_unidad_volumen", "2");
        Needs.irrigation(id).put(TODAY.minusDays(2), 3.0);
        // User rain yesterday, so the three-part stacks are expected.
        Needs.rain(id).put(TODAY.minusDays(1), 7.0);
        AportacionesActivity water = loaded(AportacionesActivity.class, Screens.cropExtras(id));
        assertCharts(Screens.open(ChartActivity.class, click(water, R.id.btnGoGraph)), days(id, TODAY.minusDays(20), TODAY), 10, true);

        String past = crop("3", "id_unidad_volumen", "2");
        LocalDate sown = Needs.date(Crops.byId(past).getString("fecha_siembra"));
        Needs.irrigation(past).put(sown.plusDays(60), 5.0);
        HistoricoInfoCultivoActivity info = Screens.open(HistoricoInfoCultivoActivity.class, Screens.cropExtras(past));
        // The water-stress button tapped before the data has come.
        Robolectric.buildActivity(HistoricoChartActivity.class, Screens.cropExtras(past)).create().get().findViewById(R.id.btnStressHidricoGraph).performClick();
        // The past crop's labGraph opens HistoricoChartActivity, whose stacks have two parts,
        // without user rain.
        assertCharts(Screens.open(HistoricoChartActivity.class, click(info, R.id.labGraph)), days(past, sown, sown.plusDays(134)), 10, false);
    }
}
