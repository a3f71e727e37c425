/*
 * Walks the screens reached from one crop: the hub and the extras each of its entries passes, the
 * end-of-cycle notice, mailing a crop's spreadsheet, deleting, the details and map, editing, and a
 * past crop's screens. Each test logs in a new user and makes its own copies of seed crops through
 * crop, so the list holds exactly those rows and the counts passed to list and hub are known.
 * Screens.waitFor gates every step whose data arrives later, and mailed results are read back from
 * StandIns.mail by recipient.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarero.mobile.siar.list.EstacionDetails;
import com.drarero.mobile.siar.list.MiCultivoDetails;
import com.drarero.mobile.siar.list.TipoRiegoDetails;
import com.drarero.mobile.siar.list.TipoSueloDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import standin.Crops;
import standin.Needs;
import standin.SiarService;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CropScreensTest {

    private String user;

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        // A new address per test, so the crops and mails it finds belong to that test alone.
        user = "x" + System.nanoTime() + "@siar.es";
        Screens.loggedIn(user, "riego");
    }

    /** A copy of a seed crop (0 maize, 1 olive, 2 past tomato) for this test's user; its id. */
    private String crop(int seed, String... changes) throws Exception {
        // The seed entry is rebuilt from its JSON text, so the changes below touch only this new
        // object and not SiarService.DATA. It is then given this test's user.
        JSONObject crop = new JSONObject(SiarService.DATA.getJSONArray("crops").getJSONObject(seed).toString()).put("user", user);
        // changes are key and value pairs in turn; for example "superficie", "" empties the
        // surface. An odd count throws on the missing value.
        for (int i = 0; i < changes.length; i += 2) {
            crop.put(changes[i], changes[i + 1]);
        }
        // Crops.add's result is turned into a string, the form in which row ids and extras are
        // compared.
        return String.valueOf(Crops.add(crop));
    }

    /** The crop list (past crops if asked), once it shows. */
    private static CultivosUserListActivity list(Intent intent, boolean historic, int rows) throws Exception {
        CultivosUserListActivity list = Screens.open(CultivosUserListActivity.class, intent);
        // showCultivosHistoricos swaps to past crops. The wait below also requires row 0's state
        // to be 99 exactly when historic is asked, so the current list, which shows first, cannot
        // satisfy a historic wait.
        if (historic) {
            list.showCultivosHistoricos(null);
        }
        ListView view = list.findViewById(R.id.cultivos_list);
        Screens.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows
                && (((MiCultivoDetails) view.getAdapter().getItem(0)).getIdEstado() == 99) == historic);
        return list;
    }

    /** Taps the crop in the list; the screen that it starts. */
    private static Intent tap(CultivosUserListActivity list, String id) {
        ListView view = list.findViewById(R.id.cultivos_list);
        // Rows are matched by crop id, so the test need not know the order the list uses.
        pick(view, row -> String.valueOf(((MiCultivoDetails) row).getId()).equals(id));
        return Screens.nextStarted();
    }

    private static void pick(ListView list, Predicate<Object> row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.test(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The crop's hub, opened from the list, once its own request (a herbaceous crop's) has answered. */
    private ActivityController<CultivoUserActivity> hub(String id, int rows) throws Exception {
        // Opens the current list and taps the crop, so the hub gets the intent that the list
        // builds. The assertion checks that this intent targets the hub.
        Intent intent = tap(list(new Intent(), false, rows), id);
        assertEquals(CultivoUserActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the hub through create, start and resume. The controller is returned so
        // that a test can pause and resume the hub later.
        ActivityController<CultivoUserActivity> hub = Robolectric.buildActivity(CultivoUserActivity.class, intent).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A herbaceous crop's hub shows a progress dialog while its request runs. When no dialog
        // has been shown, null also counts as done.
        Screens.waitFor(() -> progress == null || !progress.isShowing());
        return hub;
    }

    /** The next screen that the app starts, once it does. */
    private static Intent started() throws Exception {
        // Waits until some start has been queued before taking it, for screens that are started
        // only after a reply.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Screens.nextStarted();
    }

    private static Intent click(Activity screen, int view) {
        // performClick returns true only when the view has a click listener, so an entry with no
        // action fails here rather than at the intent check.
        assertTrue(screen.findViewById(view).performClick());
        return Screens.nextStarted();
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static void confirm() {
        // Presses the positive button of the newest alert dialog, which confirms a delete or a
        // mail.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The user's n'th mail: the first sheet of its spreadsheet, after checking the attachment's name. */
    private String mailedSheet(int n, String attachment) throws Exception {
        // Waits for exactly n mails to this user, so the newest is at index n - 1. Body part 1 of
        // that mail is the attachment whose name is checked.
        Screens.waitFor(() -> received().size() == n);
        MimeBodyPart part = (MimeBodyPart) ((MimeMultipart) received().get(n - 1).getContent()).getBodyPart(1);
        assertEquals(attachment, part.getFileName());
        // The attachment is read as a zip, the container of an xlsx file. The first worksheet's
        // XML is returned so that a test can search it for a crop's alias.
        try (ZipInputStream zip = new ZipInputStream(part.getInputStream())) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals("xl/worksheets/sheet1.xml")) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError("no sheet");
    }

    private List<MimeMessage> received() {
        List<MimeMessage> mails = new ArrayList<>();
        for (MimeMessage m : StandIns.mail.getReceivedMessages()) {
            try {
                // Only the first recipient is compared. A mail that cannot be read fails the test
                // instead of being skipped.
                if (m.getAllRecipients()[0].toString().equals(user)) {
                    mails.add(m);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return mails;
    }

    @Test
    public void hubEntriesStartTheirScreensWithTheExtrasTheyRead() throws Exception {
        String id = crop(0);
        CultivoUserActivity hub = hub(id, 1).get();
        // Values that the hub's crop carries, namely seed crop 0 with this test's user. Each entry
        // below checks only the keys its own screen reads.
        Map<String, String> values = Map.of("ID_USUARIO_CULTIVO", id, "CULTIVO", "Maíz de la vega", "ID_MUNICIPIO", "46250",
                "IMAGE_CULTIVO", "maiz", "COORDX", "-0.3763", "COORDY", "39.4699", "ID_TIPO_CULTIVO", "1", "USER", user,
                "FECHA_SIEMBRA", "01/04/2026");
        String[] crop = {"ID_USUARIO_CULTIVO", "CULTIVO", "ID_MUNICIPIO"};
        // Each entry holds the view to click, the expected screen, a shared key set, and then that
        // screen's own keys. Every entry uses crop as its shared set except the edit screen, which
        // gets only the crop id.
        Object[][] entries = {
                {R.id.btnSeguimientoDiario, NecesidadesDeRiegoActivity.class, crop, "IMAGE_CULTIVO", "ID_TIPO_CULTIVO"},
                {R.id.btnNecBasicas, NecesidadesDeRiegoBasicasActivity.class, crop, "IMAGE_CULTIVO", "ID_TIPO_CULTIVO", "COORDX", "COORDY"},
                {R.id.imgDatosMeteo, DatosMeteoActivity.class, crop},
                {R.id.labPrediccionMeteo, PrediccionMeteoActivity.class, crop},
                {R.id.imgInfoCultivo, InfoCultivoActivity.class, crop, "IMAGE_CULTIVO", "COORDX", "COORDY"},
                {R.id.imgSatelite, SateliteActivity.class, crop, "USER", "COORDX", "COORDY", "ID_TIPO_CULTIVO", "FECHA_SIEMBRA"},
                {R.id.btnEditCrop, EditCropActivity.class, new String[] {"ID_USUARIO_CULTIVO"}, "ID_TIPO_CULTIVO", "COORDX", "COORDY"}};
        for (Object[] entry : entries) {
            Intent started = click(hub, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // The shared keys and the entry's keys from index 3 onward are merged. Each key is
            // also the assertion message, so a failure names the extra that differs.
            List<Object> keys = new ArrayList<>(List.of((Object[]) entry[2]));
            keys.addAll(List.of(entry).subList(3, entry.length));
            for (Object key : keys) {
                assertEquals((String) key, values.get(key), started.getStringExtra((String) key));
            }
        }
    }

    @Test
    public void endOfCycleNoticeWhenAHerbaceousCycleHasEndedOrEndsWithinFiveDays() throws Exception {
        // Maize's stages last 125 days.
        LocalDate today = LocalDate.now();
        // Sowing dates 200, 122 and 119 days back, against a 125-day cycle. The first crop has
        // ended, the second has 125 - 122 = 3 days left, and the third has 6, outside the five-day
        // window. The olive, crop 1, shows no notice.
        String[] ids = {crop(0, "fecha_siembra", Needs.DAY.format(today.minusDays(200))), crop(0, "fecha_siembra", Needs.DAY.format(today.minusDays(122))),
                crop(0, "fecha_siembra", Needs.DAY.format(today.minusDays(119))), crop(1)};
        String[] notices = {"El ciclo del cultivo ha terminado: ya no se calculan sus necesidades de riego.",
                "Faltan 3 días para el fin del ciclo del cultivo.", null, null};
        for (int i = 0; i < ids.length; i++) {
            // All four crops belong to this user, so each hub is reached from a list of four rows.
            CultivoUserActivity hub = hub(ids[i], ids.length).get();
            View notice = hub.findViewById(R.id.lyFinCalculoNecesidades);
            // The crop id is the failure message, so a failure names the sowing date that gave the
            // wrong visibility.
            assertEquals(ids[i], notices[i] == null ? View.GONE : View.VISIBLE, notice.getVisibility());
            if (notices[i] != null) {
                // The notice's button opens a dialog whose text distinguishes an ended cycle from
                // the number of days left.
                hub.findViewById(R.id.btnFinDeCiclo).performClick();
                assertEquals(notices[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
    }

    @Test
    public void sendDataMailsTheCropsSpreadsheetForHerbaceousAndWoodyCrops() throws Exception {
        // One herbaceous crop and one woody crop, each mailed from its hub. Mail i + 1 must be the
        // one for crop i, and its sheet must contain that crop's alias.
        String[] ids = {crop(0), crop(1)};
        for (int i = 0; i < ids.length; i++) {
            hub(ids[i], 2).get().findViewById(R.id.txtDownloadData).performClick();
            assertTrue(mailedSheet(i + 1, "datos.xlsx").contains(Crops.byId(ids[i]).getString("alias_usuario_cultivo")));
        }
    }

    @Test
    public void deleteReturnsToTheListWithoutTheCrop() throws Exception {
        // Two crops, so the list left after the delete still has a row to check.
        String gone = crop(0), kept = crop(1);
        CultivoUserActivity hub = hub(gone, 2).get();
        hub.findViewById(R.id.btnRemove).performClick();
        confirm();
        // started() waits, because the list is started only after the confirmed delete.
        Intent back = started();
        assertNull(Crops.byId(gone));
        assertEquals(CultivosUserListActivity.class.getName(), back.getComponent().getClassName());
        // Reopened from that intent, the list must show one current row, and it must be the kept
        // crop.
        ListView rows = list(back, false, 1).findViewById(R.id.cultivos_list);
        assertEquals(kept, String.valueOf(((MiCultivoDetails) rows.getAdapter().getItem(0)).getId()));
    }

    @Test
    public void detailsShowPlaceStationAndFiguresAndTheMapShowsTheCrop() throws Exception {
        String maize = crop(0), olive = crop(1);
        InfoCultivoActivity info = Screens.open(InfoCultivoActivity.class, click(hub(maize, 2).get(), R.id.labInfoCultivo));
        // The wait needs both the place fields and the first stage figure, because both must be
        // filled before the whole line is compared.
        Screens.waitFor(() -> text(info, R.id.txtMunicipio).length() > 0 && text(info, R.id.txtInicio).length() > 0);
        // The order is municipality, district, station with its distance, alias, crop, sowing
        // date, irrigation, soil, then the txtInicio, txtDesarrollo, txtMedio and txtFin figures.
        assertEquals("Valencia|Huerta de Valencia|Valencia (1.5 Km)|Maíz de la vega|Maíz|01/04/2026|Goteo|Franco|20|35|40|30",
                String.join("|", text(info, R.id.txtMunicipio), text(info, R.id.txtComarca), text(info, R.id.txtEstacion),
                        text(info, R.id.txtAliasCultivo), text(info, R.id.txtCultivo), text(info, R.id.txtFechaDeSiembra),
                        text(info, R.id.txtTipoDeRiego), text(info, R.id.txtTipoDeSuelo), text(info, R.id.txtInicio),
                        text(info, R.id.txtDesarrollo), text(info, R.id.txtMedio), text(info, R.id.txtFin)));

        CropLocationActivity location = Screens.open(CropLocationActivity.class, click(info, R.id.labMapLocation));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) location.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync hands over the map in a callback, so the map is kept in a one-slot array.
        // The wait polls for the map and for its single marker.
        Screens.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 1);
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Maíz de la vega", marker.getTitle());
        // The marker and the camera target both use COORDY as latitude and COORDX as longitude,
        // 39.4699 and -0.3763.
        assertEquals(39.4699, marker.getPosition().latitude, 1e-9);
        assertEquals(-0.3763, marker.getPosition().longitude, 1e-9);
        assertEquals(39.4699, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(-0.3763, map[0].getCameraPosition().target.longitude, 1e-9);

        InfoCultivoActivity woody = Screens.open(InfoCultivoActivity.class, click(hub(olive, 2).get(), R.id.imgInfoCultivo));
        Screens.waitFor(() -> text(woody, R.id.txtMarcoLenioso).length() > 0);
        // The woody block shows only for the olive, and its values are compared exactly as the
        // screen formats them.
        assertEquals(View.VISIBLE, woody.findViewById(R.id.lyInfoLeniosos).getVisibility());
        assertEquals("Olivar|10.000|24|4,5", String.join("|", text(woody, R.id.txtAliasCultivoLenioso),
                text(woody, R.id.txtSuperficieLenioso), text(woody, R.id.txtMarcoLenioso), text(woody, R.id.txtCopaLenioso)));

        // A crop whose surface the service leaves empty still shows what comes before it.
        InfoCultivoActivity empty = Screens.open(InfoCultivoActivity.class, click(hub(crop(0, "superficie", ""), 3).get(), R.id.imgInfoCultivo));
        Screens.waitFor(() -> text(empty, R.id.txtAliasCultivo).length() > 0);
        // Even with an empty surface, the alias and the station with its distance still show.
        assertEquals("Maíz de la vega|Valencia (1.5 Km)", text(empty, R.id.txtAliasCultivo) + "|" + text(empty, R.id.txtEstacion));
    }

    /** The edit screen once its crop, lists and stations have loaded. */
    private static EditCropActivity edit(Intent intent) throws Exception {
        EditCropActivity edit = Screens.open(EditCropActivity.class, intent);
        // The edit screen is ready once the name is shown, the irrigation and soil buttons have
        // listeners, and the resultsEstaciones field, read by reflection, has been set.
        Screens.waitFor(() -> text(edit, R.id.txtNombreCultivo).length() > 0
                && edit.findViewById(R.id.btnEditTipoRiego).hasOnClickListeners()
                && edit.findViewById(R.id.btnEditTipoSuelo).hasOnClickListeners()
                && ReflectionHelpers.getField(edit, "resultsEstaciones") != null);
        return edit;
    }

    private static Dialog dialog(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void editSavesAndTheHubAndDetailsShowTheChange() throws Exception {
        String maize = crop(0), olive = crop(1);
        ActivityController<CultivoUserActivity> hub = hub(maize, 2);
        // Pausing the hub before editing lets hub.resume() later show whether the hub reflects the
        // edit.
        hub.pause();
        EditCropActivity edit = edit(click(hub.get(), R.id.btnEditCrop));
        Dialog name = dialog(edit, R.id.btnEditNombreCultivo);
        ((EditText) name.findViewById(R.id.txtName)).setText("Maíz nuevo");
        name.findViewById(R.id.btnSetName).performClick();
        // Each list dialog's row is chosen by the item it shows, not by its position.
        pick(dialog(edit, R.id.btnEditTipoRiego).findViewById(R.id.tipo_riego_list), r -> ((TipoRiegoDetails) r).getName().equals("Aspersión"));
        pick(dialog(edit, R.id.btnEditTipoSuelo).findViewById(R.id.tipo_suelo_list), r -> ((TipoSueloDetails) r).getName().equals("Arcilloso"));
        pick(dialog(edit, R.id.btnEditEstacion).findViewById(R.id.estacion_list), r -> ((EstacionDetails) r).getNombre().equals("Sueca"));
        Dialog units = dialog(edit, R.id.btnConfigUnits);
        ((ToggleButton) units.findViewById(R.id.tglVolumen2)).setChecked(true);
        // With tglVolumen2 checked, the saved unidad_volumen becomes "m³/ha", as the assertion
        // below expects.
        units.findViewById(R.id.btnEditUnitsAceptar).performClick();
        edit.findViewById(R.id.btnUpdateCultivo).performClick();
        Screens.waitFor(edit::isFinishing);
        assertEquals("Sueca|m³/ha", Crops.byId(maize).getString("estacion_nombre") + "|" + Crops.byId(maize).getString("unidad_volumen"));

        hub.resume();
        assertEquals("Maíz nuevo", text(hub.get(), R.id.name));
        InfoCultivoActivity info = Screens.open(InfoCultivoActivity.class, click(hub.get(), R.id.imgInfoCultivo));
        Screens.waitFor(() -> text(info, R.id.txtTipoDeRiego).length() > 0);
        // The details show the new name, the new station with its distance, and the new irrigation
        // and soil types.
        assertEquals("Maíz nuevo|Sueca (30 Km)|Aspersión|Arcilloso", String.join("|", text(info, R.id.txtAliasCultivo),
                text(info, R.id.txtEstacion), text(info, R.id.txtTipoDeRiego), text(info, R.id.txtTipoDeSuelo)));

        // A woody crop's sizes, edited from the basic-needs screen reached again through the daily follow-up.
        NecesidadesDeRiegoBasicasActivity basic = Screens.open(NecesidadesDeRiegoBasicasActivity.class,
                click(hub(olive, 2).get(), R.id.btnNecBasicas));
        // Going from basic needs to the daily follow-up and back means the edit screen is opened
        // from a basic-needs screen that the follow-up started, not from the hub.
        basic.goNecesidadesHidricas();
        Screens.open(NecesidadesDeRiegoActivity.class, Screens.nextStarted()).goNecesidadesBasicas();
        Screens.open(NecesidadesDeRiegoBasicasActivity.class, Screens.nextStarted()).goEdit(null);
        EditCropActivity woody = edit(Screens.nextStarted());
        Dialog sizes = dialog(woody, R.id.btnConfigLeniosos);
        // The typed values are saved as surface "2000", marco 5 × 4 = "20", and copa 3 plus
        // decimal 5 = "3.5".
        String[] typed = {"2000", "5", "4", "3", "5"};
        int[] fields = {R.id.txtSuperficie, R.id.txtDistanciaFilas, R.id.txtDistanciaColumnas, R.id.txtDiametroCopa, R.id.txtDiametroCopaDecimal};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) sizes.findViewById(fields[i])).setText(typed[i]);
        }
        sizes.findViewById(R.id.btnEditConfigLeniososAceptar).performClick();
        woody.findViewById(R.id.btnUpdateCultivo).performClick();
        Screens.waitFor(woody::isFinishing);
        JSONObject saved = Crops.byId(olive);
        assertEquals("2000|20|3.5", saved.getString("superficie") + "|" + saved.getString("marco") + "|" + saved.getString("copa"));
    }

    @Test
    public void editOpensAWholeCrownAndACropThatDidNotLoadRefusesTheUpdate() throws Exception {
        EditCropActivity woody = edit(Screens.cropExtras(crop(1, "copa", "4")));
        // A stored crown of "4" opens as "4" in the whole-number field and "0" in the decimal
        // field.
        Dialog sizes = dialog(woody, R.id.btnConfigLeniosos);
        assertEquals("4,0", ((EditText) sizes.findViewById(R.id.txtDiametroCopa)).getText() + ","
                + ((EditText) sizes.findViewById(R.id.txtDiametroCopaDecimal)).getText());

        // An empty surface, or a crop gone from the service: the units open, the update says it failed.
        for (String id : new String[] {crop(0, "superficie", ""), "0"}) {
            // Each case reuses seed crop 0's extras but swaps in another crop id: a crop with an
            // empty surface, or "0", an id that no added crop has.
            EditCropActivity edit = Screens.open(EditCropActivity.class, Screens.cropExtras(crop(0)).putExtra("ID_USUARIO_CULTIVO", id));
            // These crops may not load fully, so the wait covers only the progress bar going away
            // and the soil button getting its listener, not the full edit() check.
            Screens.waitFor(() -> edit.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE
                    && edit.findViewById(R.id.btnEditTipoSuelo).hasOnClickListeners());
            // The units dialog opens in both cases.
            dialog(edit, R.id.btnConfigUnits).dismiss();
            if (id.equals("0")) {
                // Only the id-"0" case tries the update, and it ends with the failure alert.
                edit.findViewById(R.id.btnUpdateCultivo).performClick();
                Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                assertEquals("No se han podido actualizar los datos correctamente!",
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
    }

    @Test
    public void pastCropShowsItsDetailsMailsItsDataAndIsDeleted() throws Exception {
        // A current crop is added beside the past one, and the historic view must still hold just
        // the past crop.
        crop(0);
        String past = crop(2);
        Intent intent = tap(list(new Intent(), true, 1), past);
        assertEquals(HistoricoInfoCultivoActivity.class.getName(), intent.getComponent().getClassName());
        HistoricoInfoCultivoActivity info = Screens.open(HistoricoInfoCultivoActivity.class, intent);
        Screens.waitFor(() -> text(info, R.id.txtEstacion).length() > 0 && text(info, R.id.txtInicio).length() > 0);
        assertEquals("Valencia|Huerta de Valencia|Valencia (1.5 Km)|Tomate 2025|Tomate|Arenoso|30|25", String.join("|",
                text(info, R.id.txtMunicipio), text(info, R.id.txtComarca), text(info, R.id.txtEstacion), text(info, R.id.txtAliasCultivo),
                text(info, R.id.txtCultivo), text(info, R.id.txtTipoDeSuelo), text(info, R.id.txtInicio), text(info, R.id.txtFin)));
        // Both links pass the past crop's id and municipality on to their screens.
        for (Object[] link : new Object[][] {{R.id.btnAportaciones, HistoricoAportacionesActivity.class}, {R.id.labGraph, HistoricoChartActivity.class}}) {
            Intent started = click(info, (Integer) link[0]);
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            assertEquals(past, started.getStringExtra("ID_USUARIO_CULTIVO"));
            assertEquals("46250", started.getStringExtra("ID_MUNICIPIO"));
        }

        // Mailing asks for confirmation first. The attachment is named after the crop's alias,
        // "Tomate 2025.xlsx".
        info.goDownloadData(null);
        confirm();
        assertTrue(mailedSheet(1, "Tomate 2025.xlsx").contains("Tomate 2025"));

        // Deleting also asks first, then starts the crop list, and the crop must be gone from
        // Crops.
        info.goDeleteCultivoHistorico(null);
        confirm();
        assertEquals(CultivosUserListActivity.class.getName(), started().getComponent().getClassName());
        assertNull(Crops.byId(past));
    }
}
