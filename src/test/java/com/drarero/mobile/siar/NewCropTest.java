/*
 * Drives the new-crop wizard end to end under Robolectric. Each test acts on a screen's views,
 * then follows the intent the app starts next into the following screen, until the summary creates
 * the crop. The created crop is then read back through Crops and checked field by field. Setup
 * registers a fresh user, stores its login and fixes a GPS point, which the location step turns
 * into the place and station that end up in the stored crop. The helpers poll the main looper
 * through Screens.waitFor, because lists fill and web answers arrive after the screens open. Two
 * tests check refusals instead: a sowing date out of range and a creation the service rejects.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import standin.Crops;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class NewCropTest {

    /**
     * A fresh address per test, unique through nanoTime, so that Crops.ofUser in create finds only
     * this test's one crop.
     */
    private String user;

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        user = "n" + System.nanoTime() + "@siar.es";
        // Registers the user through the app's own web call before its login is stored; the answer
        // must be "true".
        assertEquals("true", WebService.setDataUserWS(user, "pw"));
        Screens.loggedIn(user, "pw");
        // Permission and a simulated GPS fix for the location step; the stored crop's x/y come
        // back as -0.37 and 39.475 from these -0.3700 and 39.4750.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(-0.3700);
        here.setLatitude(39.4750);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    @Test
    public void herbaceousCropFromTheAddButton() throws Exception {
        NewCropListActivity list = fromAddButton();
        // Opens the full crop tree, so the three taps below walk group, subgroup, then crop.
        list.showMoreCultivos(null);
        tap(list, "Hortalizas");
        tap(list, "Hortalizas de hoja y bulbo");
        tap(list, "Lechuga");
        NewCropConfigActivity config = next(NewCropConfigActivity.class);
        LocalDate sown = LocalDate.now().minusDays(20);
        // Sown 20 days ago, inside the crop's cycle; the stages button is waited for because it
        // appears only after the date is taken, and stays GONE for a date past the cycle (see the
        // refusal test).
        pickDate(config, sown);
        Screens.waitFor(() -> config.findViewById(R.id.btnConfigEtapas).getVisibility() == View.VISIBLE);
        config.findViewById(R.id.btnAceptar).performClick();
        tap(next(NewCropRiegoActivity.class), "Goteo");
        tap(next(NewCropSueloActivity.class), "Franco");
        NewCropUnitsActivity units = next(NewCropUnitsActivity.class);
        // The herbaceous units screen hides the third volume option, which the woody test does
        // use.
        assertEquals(View.GONE, units.findViewById(R.id.lyVolumen3).getVisibility());
        // The second surface unit, read back as id_unidad_superficie 2 while volume and flow keep
        // 1.
        units.findViewById(R.id.tglSuperficie2).performClick();
        units.findViewById(R.id.btnEditUnitsAceptar).performClick();

        JSONObject crop = create("Lechuga");
        assertEquals("1", crop.getString("tipo_cultivo"));
        assertEquals("6", crop.getString("id_cultivo"));
        // The date the picker set, in the dd/MM/yyyy form the crop stores.
        assertEquals(sown.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), crop.getString("fecha_siembra"));
        // Valencia (46): Lechuga's 10 weeks share out the service's 20/30/15/10 days.
        assertEquals("18 28 14 10", crop.getString("inicio") + " " + crop.getString("desarrollo") + " "
                + crop.getString("medio") + " " + crop.getString("final"));
        assertEquals("0.70 1.00 0.95", crop.getString("kc_inicio") + " " + crop.getString("kc_desarrollo") + " " + crop.getString("kc_fin"));
        // Place and station as the location step showed them; 0.7 is the distance shown there as
        // "0.7 Km".
        assertEquals("46250 Huerta de Valencia V05 0.7", crop.getString("id_municipio") + " " + crop.getString("comarca_nombre")
                + " " + crop.getString("id_estacion") + " " + crop.getString("distancia_estacion"));
        assertEquals("-0.37 39.475", crop.getString("x_usuario_cultivo") + " " + crop.getString("y_usuario_cultivo"));
        assertEquals("Goteo Franco 1 2 1", crop.getString("tipo_riego_nombre") + " " + crop.getString("tipo_suelo_nombre") + " "
                + crop.getString("id_unidad_volumen") + " " + crop.getString("id_unidad_superficie") + " " + crop.getString("id_unidad_caudal"));
    }

    @Test
    public void woodyCropFromTheAddButton() throws Exception {
        NewCropListActivity list = fromAddButton();
        // Back from "more crops" to the representative ones: a tap takes a crop, not a group.
        list.showMoreCultivos(null);
        // Waits until the longer list is really shown, so that switching back is a real change of
        // list and Olivar is then found among the representative rows.
        Screens.waitFor(() -> position(list, "Frutales y olivar") >= 0);
        list.showCultivosRepresentativos(null);
        tap(list, "Olivar");
        NewCropLeniosoConfigActivity config = next(NewCropLeniosoConfigActivity.class);
        // Each whole part is followed by its decimal field: rows 6 and 0 give 6.0 m, columns 4 and
        // 5 give 4.5 m, crown 3 and 5 give 3.5 m.
        int[] fields = {R.id.etSuperficie, R.id.etDistanciaFilas, R.id.etDistanciaFilasDecimal, R.id.etDistanciaColumnas,
                R.id.etDistanciaColumnasDecimal, R.id.etDiametroCopa, R.id.etDiametroCopaDecimal};
        String[] values = {"5000", "6", "0", "4", "5", "3", "5"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) config.findViewById(fields[i])).setText(values[i]);
        }
        config.findViewById(R.id.btnAceptar).performClick();
        tap(next(NewCropRiegoActivity.class), "Microaspersión");
        tap(next(NewCropSueloActivity.class), "Arcilloso");
        NewCropUnitsActivity units = next(NewCropUnitsActivity.class);
        units.findViewById(R.id.tglVolumen3).performClick();
        units.findViewById(R.id.btnEditUnitsAceptar).performClick();

        // The alias awaited in the user's list is "Olivo", although the row tapped was "Olivar".
        JSONObject crop = create("Olivo");
        assertEquals("2 101 olivo", crop.getString("tipo_cultivo") + " " + crop.getString("id_cultivo") + " " + crop.getString("cultivo_imagen"));
        // The woody path has no date step; the sowing date stored is today.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), crop.getString("fecha_siembra"));
        // marco is the product of the two spacings, 6.0 × 4.5 = 27.0, and copa the crown 3.5.
        assertEquals("5000 27.0 3.5", crop.getString("superficie") + " " + crop.getString("marco") + " " + crop.getString("copa"));
        assertEquals("Microaspersión Arcilloso 3", crop.getString("tipo_riego_nombre") + " " + crop.getString("tipo_suelo_nombre")
                + " " + crop.getString("id_unidad_volumen"));
    }

    @Test
    public void sowingDateAfterTodayOrPastTheCycleIsRefused() throws Exception {
        // Opens the date step directly with the extras the list would hand it, skipping location
        // and list.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), NewCropConfigActivity.class)
                .putExtra("ID_MUNICIPIO", "46250").putExtra("ID_CULTIVO", "1").putExtra("CULTIVO", "Maíz")
                .putExtra("ID_ESTACION", "V05").putExtra("COORD_X", "-0.37").putExtra("COORD_Y", "39.475");
        NewCropConfigActivity config = Screens.open(NewCropConfigActivity.class, fromList);
        // Tomorrow is refused at once with date_after and leaves no date set, so accepting then
        // gives date_not_set.
        pickDate(config, LocalDate.now().plusDays(1));
        assertEquals(config.getString(R.string.date_after), message());
        config.findViewById(R.id.btnAceptar).performClick();
        assertEquals(config.getString(R.string.date_not_set), message());

        // Maize's stages last 125 days.
        pickDate(config, LocalDate.now().minusDays(126));
        // 126 days back is one day past the 125-day cycle: no stages button, and accepting is
        // refused with date_fin_ciclo.
        Screens.waitFor(() -> config.findViewById(R.id.btnConfigEtapas).getVisibility() == View.GONE);
        config.findViewById(R.id.btnAceptar).performClick();
        assertEquals(config.getString(R.string.date_fin_ciclo), message());
        // No screen was started, so the wizard did not move on.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aCreationTheServiceRefusesCanBeTriedAgain() throws Exception {
        // A summary that the service refuses ("0": here it knows no such station, crop or types).
        Intent refused = new Intent(RuntimeEnvironment.getApplication(), NewCropSummaryActivity.class)
                .putExtra("LENIOSO", "1").putExtra("ID_MUNICIPIO", "46250").putExtra("ID_ESTACION", "X99")
                .putExtra("SUPERFICIE", "5000").putExtra("MARCO", "24").putExtra("COPA", "3.5");
        NewCropSummaryActivity summary = Screens.open(NewCropSummaryActivity.class, refused);
        summary.findViewById(R.id.btnCrearCultivo).performClick();
        // A refusal shows a toast, not the confirmation dialog that create waits for.
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Create button shown again and progress bar hidden, so the user can tap create once more.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.btnCrearCultivo).getVisibility());
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.progressBar1).getVisibility());
    }

    /** The crop list's add button, then the location step: the device's point, its place and station. */
    private NewCropListActivity fromAddButton() throws Exception {
        CultivosUserListActivity crops = Screens.open(CultivosUserListActivity.class, new Intent());
        crops.goAdd(null);
        NewCropLocationActivity location = next(NewCropLocationActivity.class);
        // The place and station texts fill in after the screen opens, so they are read only after
        // the accept row shows.
        Screens.waitFor(() -> location.findViewById(R.id.lyAceptar).getVisibility() == View.VISIBLE);
        assertEquals("Comunitat Valenciana Huerta de Valencia Valencia Valencia (0.7 Km)", text(location, R.id.txtComunidad) + " "
                + text(location, R.id.txtComarca) + " " + text(location, R.id.txtMunicipio) + " " + text(location, R.id.txtEstacion));
        location.findViewById(R.id.btnAceptar).performClick();
        // The list gets the codes the location step worked out plus the point, and is opened with
        // this same intent.
        Intent toList = Screens.nextStarted();
        assertEquals("10 4605 46250 V05 -0.37 39.475", toList.getStringExtra("ID_CCAA") + " " + toList.getStringExtra("ID_COMARCA")
                + " " + toList.getStringExtra("ID_MUNICIPIO") + " " + toList.getStringExtra("ID_ESTACION") + " "
                + toList.getStringExtra("COORD_X") + " " + toList.getStringExtra("COORD_Y"));
        return Screens.open(NewCropListActivity.class, toList);
    }

    /** The summary creates the crop; its confirmation leads back to the crop list, which shows it. */
    private JSONObject create(String alias) throws Exception {
        NewCropSummaryActivity summary = next(NewCropSummaryActivity.class);
        summary.findViewById(R.id.btnCrearCultivo).performClick();
        // Both existence and showing are checked, since the latest alert dialog may be an earlier,
        // dismissed one.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the list start is recorded before next polls for it.
        ShadowLooper.idleMainLooper();
        CultivosUserListActivity list = next(CultivosUserListActivity.class);
        Screens.waitFor(() -> position(list, alias) >= 0);
        // One stored crop for this fresh user, with the expected alias; its fields are what the
        // tests check.
        List<JSONObject> stored = Crops.ofUser(user, false);
        assertEquals(1, stored.size());
        assertEquals(alias, stored.get(0).getString("alias_usuario_cultivo"));
        return stored.get(0);
    }

    /** Opens the screen that the app starts next (waiting for it), which must be this one. */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        // The one-slot array keeps the intent across calls of the lambda; once it is caught, the
        // || stops polling, which would otherwise take and lose a second started intent.
        Intent[] started = new Intent[1];
        Screens.waitFor(() -> started[0] != null || (started[0] = Screens.nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Screens.open(screen, started[0]);
    }

    /** Waits for the screen's list to show the row named so, and taps it. */
    private static void tap(Activity screen, String name) throws Exception {
        ListView list = listOf(screen);
        Screens.waitFor(() -> position(screen, name) >= 0);
        int at = position(screen, name);
        // Builds the row view as the list would and clicks it with the position serving as both
        // index and id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    private static ListView listOf(Activity screen) {
        // Irrigation and soil screens have their own list ids; every other screen here uses
        // cultivos_list.
        return (ListView) screen.findViewById(screen instanceof NewCropRiegoActivity ? R.id.tipo_riego_list
                : screen instanceof NewCropSueloActivity ? R.id.tipo_suelo_list : R.id.cultivos_list);
    }

    /** The row named so in the screen's list, or -1. */
    private static int position(Activity screen, String name) {
        ListAdapter adapter = listOf(screen).getAdapter();
        // A list without an adapter yet counts as not found (-1), so waitFor keeps polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            try {
                // Rows are matched by a getName method found by reflection on whatever item class
                // the adapter holds; a class without one fails the test with an AssertionError.
                if (name.equals(adapter.getItem(i).getClass().getMethod("getName").invoke(adapter.getItem(i)))) {
                    return i;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return -1;
    }

    private static void pickDate(NewCropConfigActivity config, LocalDate date) {
        config.findViewById(R.id.fechaDeSiembra).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so May (5) is passed as 4.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener's posted work run before the test reads the screen.
        ShadowLooper.idleMainLooper();
    }

    private static String message() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // null when the latest alert is no longer showing, so an earlier dismissed message is
        // never matched.
        return shown.isShowing() ? shadowOf(shown).getMessage().toString() : null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
