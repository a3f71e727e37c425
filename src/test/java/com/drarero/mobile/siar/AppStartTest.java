/*
 * Checks where the app goes at launch. The splash hands over to Home after a pause, Home goes
 * straight on to the crop list when a login is stored, and Help copies the bundled manual into app
 * storage and offers it to a PDF viewer.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void launcherShowsTheSplashThenHome() {
        Screens.open(SplashScreen.class, new Intent());
        // Advancing the main looper two seconds fires the splash's delayed start of Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesOnToTheCropList() {
        // Screens.loggedIn stores the login that Home checks when it is created, so Home's next
        // started screen is the crop list.
        Screens.loggedIn("agricultor@siar.es", "riego");
        Screens.open(HomeActivity.class, new Intent());
        assertEquals(CultivosUserListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void helpCopiesTheManualAndOpensAViewer() throws Exception {
        HomeActivity home = Screens.open(HomeActivity.class, new Intent());
        home.goHelp(null);
        // The copy in getFilesDir must match the manual.pdf asset byte for byte.
        File copy = new File(home.getFilesDir(), "manual.pdf");
        try (InputStream asset = home.getAssets().open("manual.pdf")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent viewer = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The masked flag shows that the viewer is given read access to the copy's URI, and the
        // app's content resolver reports that URI's type as a PDF.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals("application/pdf", home.getContentResolver().getType(viewer.getData()));
    }
}
