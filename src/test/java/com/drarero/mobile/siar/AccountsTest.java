/*
 * Drives the login, registration and password-reminder screens under Robolectric and checks their
 * dialogs, toasts, stored preferences and sent mail. Each test starts StandIns first. register
 * walks from Home to the add-user screen and on to login, and reminders reads StandIns.mail
 * filtered by subject. Steps whose result arrives later are awaited with Screens.waitFor. The
 * field-format refusals are asserted right after the button call, so their dialogs must already be
 * showing by then.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
    }

    private static String newUser() {
        return "x" + System.nanoTime() + "@siar.es";
    }

    private static void type(Activity screen, String email, String pass) {
        ((EditText) screen.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(pass);
    }

    /**
     * Message text of the newest alert dialog, which each refusal below compares against a string
     * resource.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Registers through the app's screens: Home -> AddUserActivity -> LoginActivity. */
    private static LoginActivity register(String email, String pass) throws Exception {
        // goAddUser(null) on Home queues the add-user intent, which Screens.nextStarted hands to
        // Screens.open.
        Screens.open(HomeActivity.class, new Intent()).goAddUser(null);
        AddUserActivity add = Screens.open(AddUserActivity.class, Screens.nextStarted());
        type(add, email, pass);
        add.goAlta(null);
        // The add-user screen finishes only after registration has answered, so waiting for
        // isFinishing makes the toast check come after that answer.
        Screens.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.user_added), ShadowToast.getTextOfLatestToast());
        // The intent queued when the add-user screen finished must open the login screen that
        // register returns.
        return Screens.open(LoginActivity.class, Screens.nextStarted());
    }

    @Test
    public void registeredUserLogsInAndIsRemembered() throws Exception {
        String user = newUser();
        LoginActivity login = register(user, "secreto");
        type(login, user, "secreto");
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(true);
        // goEntrar with "remember" checked must store the email, the password and a "true" logged
        // flag in the app prefs, then start the crop list.
        login.goEntrar(null);
        Screens.waitFor(login::isFinishing);
        assertEquals(CultivosUserListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences(login.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        assertEquals(user, prefs.getString(login.getString(R.string.app_prefs_user_key), ""));
        assertEquals("secreto", prefs.getString(login.getString(R.string.app_prefs_user_pass), ""));
        assertEquals("true", prefs.getString(login.getString(R.string.app_prefs_user_logged), ""));

        // A new login screen reads those prefs back into its email and password fields and its
        // check box.
        LoginActivity again = Screens.open(LoginActivity.class, new Intent());
        assertEquals(user, ((EditText) again.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("secreto", ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chkRemember)).isChecked());

        ((CheckBox) again.findViewById(R.id.chkRemember)).setChecked(false);
        // Logging in again with "remember" unchecked leaves no stored password: the read below
        // falls back to "".
        again.goEntrar(null);
        Screens.waitFor(again::isFinishing);
        assertEquals("", prefs.getString(login.getString(R.string.app_prefs_user_pass), ""));
    }

    @Test
    public void loginRefusesBadEmailEmptyPasswordAndWrongPassword() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        // "agricultor@" has no domain and gets invalid_email before any request is made. The empty
        // password that follows gets invalid_password.
        type(login, "agricultor@", "riego");
        login.goEntrar(null);
        assertEquals(login.getString(R.string.invalid_email), dialogMessage());
        type(login, "agricultor@siar.es", "");
        login.goEntrar(null);
        assertEquals(login.getString(R.string.invalid_password), dialogMessage());
        // Only the wrong password reaches the service, so its refusal is awaited. The message is
        // user_access_denied followed by the address, and the login screen stays open.
        type(login, "agricultor@siar.es", "otra");
        login.goEntrar(null);
        Screens.waitFor(() -> dialogMessage().startsWith(login.getString(R.string.user_access_denied)));
        assertEquals(login.getString(R.string.user_access_denied) + "agricultor@siar.es", dialogMessage());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksTheFieldsAndRefusesAnExistingUser() throws Exception {
        AddUserActivity add = Screens.open(AddUserActivity.class, new Intent());
        // A bare word fails the email check and an empty password fails the password check, both
        // at once. An address that already exists gets user_add_denied once the answer arrives,
        // and the screen stays open.
        type(add, "nadie", "x");
        add.goAlta(null);
        assertEquals(add.getString(R.string.invalid_email), dialogMessage());
        type(add, "agricultor@siar.es", "");
        add.goAlta(null);
        assertEquals(add.getString(R.string.invalid_password), dialogMessage());
        type(add, "agricultor@siar.es", "otra");
        add.goAlta(null);
        Screens.waitFor(() -> dialogMessage().startsWith(add.getString(R.string.user_add_denied)));
        assertFalse(add.isFinishing());
    }

    @Test
    public void reminderMailsThePasswordToTheTypedAddress() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        String subject = login.getString(R.string.remember_password_subject);
        // The password field is left empty because only the typed address is used: the reminder
        // must go to it and contain ": riego", riego being the password the other tests log that
        // user in with.
        type(login, "agricultor@siar.es", "");
        login.goSendPass(null);
        Screens.waitFor(() -> reminders(subject).length > 0);
        Message mail = reminders(subject)[0];
        assertEquals("agricultor@siar.es", mail.getAllRecipients()[0].toString());
        // (?s) lets .* cross line breaks, so the password line may sit anywhere in the first body
        // part, as long as whitespace follows it.
        assertTrue(((MimeMultipart) mail.getContent()).getBodyPart(0).getContent().toString().matches("(?s).*: riego\\s.*"));
    }

    /**
     * Mails for that address whose subject equals the given one. A mail whose subject cannot be
     * read is left out instead of failing the stream.
     */
    private static MimeMessage[] reminders(String subject) {
        return Arrays.stream(StandIns.mail.getReceivedMessagesForDomain("agricultor@siar.es"))
                .filter(m -> { try { return subject.equals(m.getSubject()); } catch (Exception e) { return false; } })
                .toArray(MimeMessage[]::new);
    }
}
