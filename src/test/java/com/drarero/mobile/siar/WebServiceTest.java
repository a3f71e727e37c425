/*
 * Calls the SOAP clients WebService and WebServiceWCF against SiarService and WcfService started
 * locally. A newly registered user logs in with the right password and not with another one, and
 * the WCF text operation answers. Login with SiarService stopped returns the error string.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SiarService;
import standin.WcfService;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    @Before
    public void startService() throws Exception {
        SiarService.start();
    }

    @Test
    public void loginThroughTheSoapClientAnswersForRegisteredUsers() {
        // nanoTime makes the address new on each run, so registration answers true.
        String user = "login" + System.nanoTime() + "@siar.es";
        assertEquals("true", WebService.setDataUserWS(user, "secreto"));
        assertEquals("true", WebService.getLoginUserWS(user, "secreto"));
        assertEquals("false", WebService.getLoginUserWS(user, "otra"));
    }

    @Test
    public void weatherServiceAnswersTheTextOperation() throws Exception {
        WcfService.start();
        assertTrue(WebServiceWCF.getCadenaTextWS().startsWith("DatosSIARWCF "));
    }

    @Test
    public void loginWithNoServiceAnsweringIsAnError() throws Exception {
        SiarService.stop();
        try {
            assertEquals("Error occured", WebService.getLoginUserWS("agricultor@siar.es", "riego"));
        } finally {
            // Restarting in finally leaves the service up even when the assertion fails.
            SiarService.start();
        }
    }
}
