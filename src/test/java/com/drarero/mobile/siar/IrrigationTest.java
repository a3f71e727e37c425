/*
 * Robolectric tests that drive the crop screens for basic needs, daily follow-up, irrigation
 * set-up, irrigating and the automatic schedule, the way a user would. Each test makes a crop of
 * its own with crop(). It then opens each screen from the intent the previous one started and
 * waits for that screen's background load before reading it. What the screens show or save is
 * checked against Crops, Needs and WebService. The helpers chain together: followUp reaches the
 * follow-up from the hub, back reloads it, and firstSetUp and regar go on from there to the set-up
 * and to RegarActivity.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;

import standin.Crops;
import standin.Needs;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class IrrigationTest {

    /**
     * Read once, so that sowing dates built in crop() and the days the assertions ask Needs about
     * are all taken from the same date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Before
    public void startStandIns() throws Exception {
        // JUnit runs this before every test, so StandIns.start comes ahead of any call to Crops,
        // Needs or the screens.
        StandIns.start();
    }

    /** A new crop of a new user, like the seed crop seedId, sown daysAgo; unit fields as given. */
    private static String crop(String seedId, int daysAgo, String... fields) throws Exception {
        // The seed crop is copied through its JSON text, so the put calls below change only the
        // copy. A user name built from System.nanoTime gives each call a new user, and the sowing
        // date is today minus daysAgo, written in the Needs.DAY format.
        JSONObject crop = new JSONObject(Crops.byId(seedId).toString()).put("user", "x" + System.nanoTime() + "@siar.es")
                .put("fecha_siembra", Needs.DAY.format(TODAY.minusDays(daysAgo)));
        // The fields come in name-value pairs. For example, "id_unidad_volumen", "2" sets that one
        // field, and an odd count fails on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            crop.put(fields[i], fields[i + 1]);
        }
        return String.valueOf(Crops.add(crop));
    }

    /** The crop's hub, opened with the extras that the crop list gives. */
    private static CultivoUserActivity hub(String id) throws Exception {
        // Opens the hub with the extras from Screens.cropExtras, the same extras the crop list
        // gives it.
        return Screens.open(CultivoUserActivity.class, Screens.cropExtras(id));
    }

    /** The next screen that the app starts, once its task has answered. */
    private static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // A lambda needs an effectively final variable, hence the one-slot array. Once an intent
        // has been found, the short-circuit stops further nextStarted calls, so a later poll
        // cannot take and lose the next intent.
        Screens.waitFor(() -> next[0] != null || (next[0] = Screens.nextStarted()) != null);
        return next[0];
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A figure as the screens show it (decimal comma). */
    private static double shown(Activity screen, int id) {
        // Turns a figure such as "9,72" into 9.72 before parsing, since parseDouble accepts only a
        // decimal point.
        return Double.parseDouble(text(screen, id).replace(",", "."));
    }

    private static double need(String id) throws Exception {
        // The expected need, in l/m², comes from Needs for today on the crop as it is now stored.
        return Needs.day(Crops.byId(id), TODAY).getDouble("need");
    }

    private static double irrigated(String id) {
        // Gives 0 when nothing has been recorded today, so tests can compare before any
        // irrigation.
        return Needs.irrigation(id).getOrDefault(TODAY, 0d);
    }

    /** The hub's daily follow-up, its need loaded. */
    private static ActivityController<NecesidadesDeRiegoActivity> followUp(String id) throws Exception {
        click(hub(id), R.id.btnSeguimientoDiario);
        ActivityController<NecesidadesDeRiegoActivity> followUp = Robolectric.buildActivity(NecesidadesDeRiegoActivity.class, started()).setup();
        // An enabled btnRegar is the sign that the follow-up has loaded today's need.
        Screens.waitFor(() -> followUp.get().findViewById(R.id.btnRegar).isEnabled());
        return followUp;
    }

    /** Back on the follow-up: it reloads the need. */
    private static NecesidadesDeRiegoActivity back(ActivityController<NecesidadesDeRiegoActivity> followUp) throws Exception {
        // Pausing and resuming makes the follow-up load the need again. The wait on the progress
        // bar means the value read afterwards is the reloaded one.
        followUp.pause().resume();
        Screens.waitFor(() -> followUp.get().findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        return followUp.get();
    }

    /** A set-up screen or RegarActivity once it has loaded the crop's set-up. */
    private static <T extends Activity> T loaded(Class<T> screen, Intent intent, int loadedId) throws Exception {
        T opened = Screens.open(screen, intent);
        // An empty label means the screen's load has not answered yet, so the screen is returned
        // only once loadedId shows text.
        Screens.waitFor(() -> text(opened, loadedId).length() > 0);
        return opened;
    }

    /** Irrigating a crop with no set-up: the set-up (FROM REGAR_ACTIVITY), saved, opens RegarActivity. */
    private static Intent firstSetUp(NecesidadesDeRiegoActivity followUp, String flow, String surface) throws Exception {
        click(followUp, R.id.btnRegar);
        Intent intent = started();
        // With no set-up, the irrigate button leads to RiegoConfigActivity rather than
        // RegarActivity, marked with FROM REGAR_ACTIVITY.
        assertEquals(RiegoConfigActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("REGAR_ACTIVITY", intent.getStringExtra("FROM"));
        RiegoConfigActivity setUp = Screens.open(RiegoConfigActivity.class, intent);
        Screens.waitFor(() -> setUp.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        type(setUp, R.id.txtCaudal, flow);
        type(setUp, R.id.txtSuperficie, surface);
        // Saving this first set-up starts the next screen, and its intent is what this method
        // returns.
        click(setUp, R.id.btnSaveConfigRiego);
        return started();
    }

    /** RegarActivity from the follow-up of a crop with a set-up, both its tasks answered. */
    private static RegarActivity regar(NecesidadesDeRiegoActivity followUp) throws Exception {
        click(followUp, R.id.btnRegar);
        Intent intent = started();
        assertEquals(RegarActivity.class.getName(), intent.getComponent().getClassName());
        // RegarActivity runs two loads: the set-up, seen in labTipoDeRiego, and the automatic
        // state, seen in the next wait.
        RegarActivity regar = loaded(RegarActivity.class, intent, R.id.labTipoDeRiego);
        Screens.waitFor(() -> text(regar, R.id.labRiegoAutomaticoActivado).length() > 0);
        return regar;
    }

    private static void irrigate(RegarActivity regar) throws InterruptedException {
        click(regar, R.id.btnRiego);
        // Irrigating closes the screen, so isFinishing shows that the irrigation went through.
        Screens.waitFor(regar::isFinishing);
    }

    private static Dialog automatic(RegarActivity regar) {
        click(regar, R.id.labRiegoAutomatico);
        // The dialog that the click opens is the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void basicNeedsForAChosenDayAndItsWeek() throws Exception {
        // With id_unidad_volumen set to 2 the screen shows m³/ha. Since 1 l/m² is 10 m³/ha, each
        // basic_need from Needs is multiplied by 10.
        String id = crop("1", 60, "id_unidad_volumen", "2");
        click(hub(id), R.id.btnNecBasicas);
        NecesidadesDeRiegoBasicasActivity basic = Screens.open(NecesidadesDeRiegoBasicasActivity.class, started());
        Screens.waitFor(() -> text(basic, R.id.labUnits).length() > 0);
        assertEquals("m³/ha", text(basic, R.id.labUnits));
        double today = Needs.day(Crops.byId(id), TODAY).getDouble("basic_need") * 10;
        assertEquals(today, shown(basic, R.id.datoNecesidadesHidriHoy), 0.06);

        LocalDate day = TODAY.minusDays(9);
        click(basic, R.id.imgCalendar);
        Dialog calendar = ShadowDialog.getLatestDialog();
        Screens.pick(calendar.findViewById(R.id.calendar), day);
        calendar.findViewById(R.id.btnCalendarAceptar).performClick();
        // The wait ends only when the picked date is shown and the calendar has closed.
        Screens.waitFor(() -> text(basic, R.id.txtFechaNecBasicas).equals(Needs.DAY.format(day)) && !calendar.isShowing());
        assertEquals(Needs.day(Crops.byId(id), day).getDouble("basic_need") * 10, shown(basic, R.id.datoNecesidadesHidriHoy), 0.06);

        // The week: Monday to Sunday around the day chosen.
        click(basic, R.id.rbNecSemanal);
        click(basic, R.id.imgCalendar);
        Dialog week = ShadowDialog.getLatestDialog();
        Screens.pick(week.findViewById(R.id.calendar), day);
        week.findViewById(R.id.btnCalendarAceptar).performClick();
        // java.time's with(MONDAY) stays in the same Monday-to-Sunday week. For example, a
        // Thursday maps back three days, and a Sunday maps back six days.
        LocalDate monday = day.with(DayOfWeek.MONDAY);
        Screens.waitFor(() -> text(basic, R.id.txtFechaNecBasicas).startsWith(Needs.DAY.format(monday)));
        double sum = 0;
        for (JSONObject d : Needs.days(Crops.byId(id), monday, monday.plusDays(6))) {
            sum += d.getDouble("basic_need") * 10;
        }
        assertEquals(Needs.DAY.format(monday) + " - " + Needs.DAY.format(monday.plusDays(6)), text(basic, R.id.txtFechaNecBasicas));
        // The weekly figure is the sum of the seven daily basic needs in m³/ha, so its tolerance
        // is wider than for a single day.
        assertEquals(sum, shown(basic, R.id.datoNecesidadesHidriHoy), 0.1);
    }

    @Test
    public void basicNeedsOfAnEndedCycleShowTheServiceNote() throws Exception {
        // Sown 200 days ago, so the cycle has already ended and the screen answers with a note
        // rather than a figure.
        String id = crop("1", 200);
        Intent intent = new Intent().putExtra("ID_USUARIO_CULTIVO", id).putExtra("IMAGE_CULTIVO", "maiz").putExtra("ID_TIPO_CULTIVO", "1");
        Screens.open(NecesidadesDeRiegoBasicasActivity.class, intent);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        // The note must give the end date, which is the sowing date plus 124 days.
        String end = Needs.DAY.format(TODAY.minusDays(200).plusDays(124));
        assertTrue(shadowOf(note).getMessage().toString().contains(end));

        // Left before the load answers: the closed screen shows no note.
        NecesidadesDeRiegoBasicasActivity left = Robolectric.buildActivity(NecesidadesDeRiegoBasicasActivity.class, intent).create().get();
        left.finish();
        Screens.waitFor(() -> left.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        // The latest alert is still the earlier note, so the finished screen showed no dialog of
        // its own.
        assertEquals(note, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void followUpShowsTodaysNeedAndIrrigatingWithoutSetUpGoesThroughTheSetUp() throws Exception {
        String id = crop("1", 70);
        NecesidadesDeRiegoActivity followUp = followUp(id).get();
        // Without a volume unit field set, the follow-up shows the need in l/m² as Needs gives it.
        assertEquals(need(id), shown(followUp, R.id.datoNecesidadesHidriHoy), 0.051);
        assertEquals("l/m²", text(followUp, R.id.labUnits));

        // 2 l/s of flow over 1000 m² are typed into the first set-up.
        Intent regar = firstSetUp(followUp, "2", "1000");
        assertEquals(RegarActivity.class.getName(), regar.getComponent().getClassName());
        assertEquals("maiz", regar.getStringExtra("IMAGE_CULTIVO"));
        assertEquals("1", regar.getStringExtra("ID_TIPO_CULTIVO"));
        // The need is handed to RegarActivity as a string extra, and it must match what Needs
        // reports.
        assertEquals(need(id), Double.parseDouble(regar.getStringExtra("NECESIDADES_RIEGO")), 0.001);
        // A first set-up gives drip irrigation, shown as Goteo.
        assertEquals("Goteo", text(loaded(RegarActivity.class, regar, R.id.labTipoDeRiego), R.id.labTipoDeRiego));
    }

    @Test
    public void setUpIsEditedInTheCropsUnits() throws Exception {
        String id = crop("1", 70);
        ActivityController<NecesidadesDeRiegoActivity> followUp = followUp(id);
        // Saved as 2 l/s over 20000 m², then edited below in the crop's own units.
        firstSetUp(followUp.get(), "2", "20000");
        click(back(followUp), R.id.btnConfigRiego);
        RiegoConfigActivity setUp = loaded(RiegoConfigActivity.class, started(), R.id.labSuperficieUnits);
        assertEquals("ha", text(setUp, R.id.labSuperficieUnits));
        assertEquals("l/h", text(setUp, R.id.labCaudalUnits));
        // 20000 m² is 2 ha, and 2 l/s × 3600 is 7200 l/h.
        assertEquals("2", text(setUp, R.id.txtSuperficie));
        assertEquals("7200", text(setUp, R.id.txtCaudal));
        type(setUp, R.id.txtSuperficie, "3");
        type(setUp, R.id.txtCaudal, "3600");
        click(setUp, R.id.btnSaveConfigRiego);
        Screens.waitFor(setUp::isFinishing);
        JSONObject saved = new JSONObject(WebService.getDataConfiguracionRiegoWS(id)).getJSONArray("results").getJSONObject(0);
        // 3 ha is stored as 30000 m², and 3600 l/h as 1 l/s.
        assertEquals(30000, saved.getDouble("configura_riego_superficie"), 0);
        assertEquals(1, saved.getDouble("configura_riego_caudal"), 0);
        // A first set-up covers needs, and the edit keeps that mode.
        assertEquals("true|false|false", saved.getString("configura_riego_cubrir_necesidades") + "|"
                + saved.getString("configura_riego_volumen") + "|" + saved.getString("configura_riego_tiempo"));

        // A surface with decimals, and both flow fields emptied: a flow of 0.
        click(back(followUp), R.id.btnConfigRiego);
        RiegoConfigActivity again = loaded(RiegoConfigActivity.class, started(), R.id.labSuperficieUnits);
        // The decimal comma is accepted: 2,5 ha is stored as 25000 m².
        type(again, R.id.txtSuperficie, "2,5");
        type(again, R.id.txtCaudal, "");
        type(again, R.id.txtCaudalDecimal, "");
        click(again, R.id.btnSaveConfigRiego);
        Screens.waitFor(again::isFinishing);
        saved = new JSONObject(WebService.getDataConfiguracionRiegoWS(id)).getJSONArray("results").getJSONObject(0);
        assertEquals(25000, saved.getDouble("configura_riego_superficie"), 0);
        assertEquals(0, saved.getDouble("configura_riego_caudal"), 0);
    }

    @Test
    public void irrigationByTimeVolumeOrToCoverNeedsIsRecordedAndLowersTheNeed() throws Exception {
        // id_unidad_superficie 1 keeps the 1000 m² of the set-up as typed.
        String id = crop("1", 70, "id_unidad_superficie", "1");
        ActivityController<NecesidadesDeRiegoActivity> followUp = followUp(id);
        firstSetUp(followUp.get(), "2", "1000");
        double before = need(id);

        // By time: 2 l/s for 90 min, hours left empty, over 1000 m2, x the uniformity 0.9 of drip.
        RegarActivity regar = regar(back(followUp));
        click(regar, R.id.rbRiegoTiempo);
        type(regar, R.id.txtRiegoTiempoHoras, "");
        type(regar, R.id.txtRiegoTiempoMinutos, "90");
        irrigate(regar);
        // 2 l/s × 5400 s is 10800 l, over 1000 m² that is 10.8 l/m², and × 0.9 gives 9.72.
        assertEquals(2 * 90 * 60 / 1000.0 * 0.9, irrigated(id), 1e-6);
        // The follow-up shows the need minus today's irrigation, never below 0.
        assertEquals(Math.max(0, before - irrigated(id)), shown(back(followUp), R.id.datoNecesidadesHidriHoy), 0.051);

        // By volume: 5000 l over 1000 m2.
        regar = regar(followUp.get());
        click(regar, R.id.rbRiegoVolumen);
        type(regar, R.id.txtRiegoVolumen, "5000");
        irrigate(regar);
        // Today's irrigations add up: 5000 l over 1000 m² is 5 l/m², and × 0.9 gives 4.5, on top
        // of the earlier 9.72.
        assertEquals(9.72 + 4.5, irrigated(id), 1e-6);

        // To cover needs: the need handed on, x 0.9.
        double left = need(id);
        regar = regar(back(followUp));
        click(regar, R.id.rbRiegoCubrirNecesidades);
        irrigate(regar);
        // The need is handed on rounded to three decimals and then multiplied by 0.9, so the
        // expectation repeats that rounding.
        assertEquals(9.72 + 4.5 + Math.round(left * 1000) / 1000.0 * 0.9, irrigated(id), 1e-6);
        assertEquals(need(id), shown(back(followUp), R.id.datoNecesidadesHidriHoy), 0.051);
        // The need after irrigating is below the need before it.
        assertTrue(need(id) < left);
    }

    @Test
    public void woodyCropIrrigatesByTimeOnlyWithItsDrippers() throws Exception {
        String id = crop("2", 100);
        ActivityController<NecesidadesDeRiegoActivity> followUp = followUp(id);
        // Woody crop: the need is shown per tree, at 24 m² a tree, hence need × 24.
        assertEquals("l/árbol", text(followUp.get(), R.id.labUnits));
        assertEquals(need(id) * 24, shown(followUp.get(), R.id.datoNecesidadesHidriHoy), 0.051);
        // A flow of 0 with no drippers, so irrigating by time has nothing to work from.
        firstSetUp(followUp.get(), "0", "10000");

        // No drippers yet: time is refused with the set-up warning.
        RegarActivity regar = regar(back(followUp));
        click(regar, R.id.rbRiegoTiempo);
        // Choosing time is refused: the choice falls back to covering needs, and the alert points
        // to the set-up.
        assertTrue(((RadioButton) regar.findViewById(R.id.rbRiegoCubrirNecesidades)).isChecked());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("configurar el riego"));
        regar.finish();

        click(back(followUp), R.id.btnConfigRiego);
        RiegoConfigActivity setUp = loaded(RiegoConfigActivity.class, started(), R.id.labCaudalPorGoteroUnits);
        // The drippers' fields are shown for the woody crop.
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.lyConfigLeniosos).getVisibility());
        type(setUp, R.id.txtCaudalPorGotero, "4");
        type(setUp, R.id.txtNumGoteros, "4");
        click(setUp, R.id.btnSaveConfigRiego);
        Screens.waitFor(setUp::isFinishing);

        // 1 h: 10000 / 24 m2 a tree = 416.7 trees x 4 drippers x 4 l/h (0.00111 l/s), over 10000 m2, x 0.9.
        regar = regar(back(followUp));
        click(regar, R.id.rbRiegoTiempo);
        type(regar, R.id.txtRiegoTiempoHoras, "1");
        irrigate(regar);
        // 416.7 trees × 4 drippers × 0.00111 l/s × 3600 s gives 6660 l, over 10000 m² that is
        // 0.666 l/m², and × 0.9 gives about 0.5994.
        assertEquals(10000 / 24.0 * 4 * 0.00111 * 3600 / 10000 * 0.9, irrigated(id), 1e-6);
    }

    @Test
    public void automaticIrrigationIsSwitchedOnForTheAfternoonAndOff() throws Exception {
        String id = crop("1", 70);
        ActivityController<NecesidadesDeRiegoActivity> followUp = followUp(id);
        firstSetUp(followUp.get(), "2", "1000");
        RegarActivity regar = regar(back(followUp));
        assertEquals("(desactivado)", text(regar, R.id.labRiegoAutomaticoActivado));
        Dialog dialog = automatic(regar);
        ((TextView) dialog.findViewById(R.id.txtIntervalo)).setText("3");
        ((ToggleButton) dialog.findViewById(R.id.tglRiegoAutomaticoTarde)).setChecked(true);
        ((ToggleButton) dialog.findViewById(R.id.tglRiegoAutomaticoHabilitar)).setChecked(true);
        dialog.findViewById(R.id.btnRiegoAutomaticoAceptar).performClick();
        Screens.waitFor(() -> !dialog.isShowing());
        // Switching the schedule on records no irrigation for today.
        assertEquals(0, irrigated(id), 0);

        // On: by volume, the volume emptied and not kept for the automatic ones, records 0.
        RegarActivity once = regar(followUp.get());
        click(once, R.id.rbRiegoVolumen);
        type(once, R.id.txtRiegoVolumen, "");
        click(once, R.id.btnRiego);
        // The negative button is the answer for not keeping the emptied volume for the automatic
        // irrigations.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(once::isFinishing);
        // remove both gives today's value and deletes it from the returned map. Unboxing requires
        // an entry, and its value must be 0.
        assertEquals(0, Needs.irrigation(id).remove(TODAY), 0);

        regar = regar(followUp.get());
        assertEquals("(activado)", text(regar, R.id.labRiegoAutomaticoActivado));
        Dialog again = automatic(regar);
        // Reopening the dialog shows the stored interval and the afternoon toggle.
        assertEquals("3", ((TextView) again.findViewById(R.id.txtIntervalo)).getText().toString());
        assertTrue(((ToggleButton) again.findViewById(R.id.tglRiegoAutomaticoTarde)).isChecked());
        ((ToggleButton) again.findViewById(R.id.tglRiegoAutomaticoDesHabilitar)).setChecked(true);
        again.findViewById(R.id.btnRiegoAutomaticoAceptar).performClick();
        Screens.waitFor(() -> !again.isShowing());
        RegarActivity off = regar(followUp.get());
        assertEquals("(desactivado)", text(off, R.id.labRiegoAutomaticoActivado));

        // On and off in one visit: irrigating then records the irrigation and stores no schedule.
        for (int toggle : new int[] {R.id.tglRiegoAutomaticoHabilitar, R.id.tglRiegoAutomaticoDesHabilitar}) {
            Dialog set = automatic(off);
            ((TextView) set.findViewById(R.id.txtIntervalo)).setText("3");
            ((ToggleButton) set.findViewById(toggle)).setChecked(true);
            set.findViewById(R.id.btnRiegoAutomaticoAceptar).performClick();
            Screens.waitFor(() -> !set.isShowing());
        }
        irrigate(off);
        assertTrue(Needs.irrigation(id).containsKey(TODAY));
        // After switching on and then off, the automatic query returns no results, so no schedule
        // was stored.
        assertEquals(0, new JSONObject(WebService.getDataRiegoAutomaticoWS(id)).getJSONArray("results").length());
    }
}
