/*
 * Drives the login, registration, password recovery and profile screens under Robolectric against
 * the stub server. Each test fills the fields and calls the button handler directly with null in
 * place of the clicked view. Local checks show their error at once, while server replies are
 * awaited with waitFor until the screen finishes, a dialog appears or the error text matches.
 * Success is read from the stores the app shares, SessionManager's flag and SQLiteHandler's user
 * row. registeredUserCanLogIn depends on the stub server keeping the account its registration
 * creates.
 */
package com.epson.epsonindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.epson.epsonindonesia.pustaka.SQLiteHandler;
import com.epson.epsonindonesia.pustaka.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login, registration, password recovery and the profile, against the stub server's users.
 */
public class AccountTest extends ServerTest {

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Each call starts a fresh LoginActivity, so a second login in the same test sees none of the
     * first screen's state.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity activity = start(LoginActivity.class, intent(LoginActivity.class));
        ((EditText) activity.findViewById(R.id.login_name)).setText(email);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(password);
        activity.loginAction(null);
        return activity;
    }

    @Test
    public void loginStoresTheUserAndCloses() throws Exception {
        LoginActivity activity = login("budi@example.com", "rahasia");
        // The reply arrives asynchronously, so the test waits for the screen to close before
        // reading the stores the login writes.
        waitFor(activity::isFinishing);
        assertTrue(new SessionManager(activity).isLoggedIn());
        // The name and id come from the stub server's reply for this user, stored through
        // SQLiteHandler under the column names as keys.
        assertEquals("Budi Santoso", new SQLiteHandler(activity).getUserDetails().get("nama"));
        assertEquals("1", new SQLiteHandler(activity).getUserDetails().get("id_user"));
    }

    @Test
    public void loginAsksForBothFieldsAndShowsARefusal() throws Exception {
        // A password of one space counts as missing. The error is asserted without any wait, which
        // shows this check runs before a request is sent.
        LoginActivity activity = login("budi@example.com", " ");
        TextView error = activity.findViewById(R.id.login_error);
        assertEquals("Silakan masukkan kredensial!", text(error));

        LoginActivity refused = login("budi@example.com", "salah");
        TextView refusedError = refused.findViewById(R.id.login_error);
        // A wrong password does reach the server: its refusal message lands in the same error
        // view, the screen stays open and the session flag stays false.
        waitFor(() -> text(refusedError).equals("Email atau password tidak sama."));
        assertFalse(refused.isFinishing());
        assertFalse(new SessionManager(refused).isLoggedIn());
    }

    private RegisterActivity register(String nama, String email) {
        RegisterActivity activity = start(RegisterActivity.class, intent(RegisterActivity.class));
        ((EditText) activity.findViewById(R.id.reg_name)).setText(nama);
        ((EditText) activity.findViewById(R.id.reg_email)).setText(email);
        ((EditText) activity.findViewById(R.id.reg_pass)).setText("rahasia");
        activity.registerAction(null);
        return activity;
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        RegisterActivity activity = register("Nina Kartika", "nina@example.com");
        // The success dialog appears only after the server answers, hence the wait before reading
        // the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_reg_success_content),
                text(dialog.findViewById(android.R.id.message)));
        // Confirming the dialog is what closes the registration screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        // Logging in with the new address and password proves the stub server kept the
        // registration.
        LoginActivity loggedIn = login("nina@example.com", "rahasia");
        waitFor(loggedIn::isFinishing);
        assertEquals("Nina Kartika", new SQLiteHandler(loggedIn).getUserDetails().get("nama"));
    }

    @Test
    public void registrationChecksFieldsAndShowsTheServerRefusal() throws Exception {
        // Both checks happen before any request, so there is no wait. A blank name fails first,
        // and "budi@example" fails the email pattern, which needs a dot in the domain.
        TextView empty = register(" ", "x@example.com").findViewById(R.id.login_error);
        assertEquals("Please enter your details!", text(empty));
        TextView malformed = register("Budi", "budi@example").findViewById(R.id.login_error);
        assertEquals("Not valid email address.", text(malformed));

        // An address that is already known passes the local checks and is refused only by the
        // server, so this case waits.
        RegisterActivity taken = register("Budi Lain", "budi@example.com");
        TextView error = taken.findViewById(R.id.login_error);
        waitFor(() -> text(error).equals("Email sudah terdaftar."));
        assertFalse(taken.isFinishing());
    }

    private ForgotActivity forgot(String email) {
        ForgotActivity activity = start(ForgotActivity.class, intent(ForgotActivity.class));
        ((EditText) activity.findViewById(R.id.rEmail)).setText(email);
        activity.goRecover(null);
        return activity;
    }

    @Test
    public void recoveryOfAKnownEmailConfirmsAndCloses() throws Exception {
        ForgotActivity activity = forgot("budi@example.com");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void recoveryChecksTheEmailAndShowsTheServerRefusal() throws Exception {
        // An empty address and one with no "@" are rejected locally at once. An unknown but
        // well-formed address needs the server's refusal, hence the wait.
        assertEquals("Please enter your email!", text(forgot("").findViewById(R.id.login_error)));
        assertEquals("Not valid email address.", text(forgot("budi at example.com").findViewById(R.id.login_error)));
        TextView error = forgot("siapa@example.com").findViewById(R.id.login_error);
        waitFor(() -> text(error).equals("Email tidak terdaftar."));
    }

    @Test
    public void profileShowsTheStoredUser() {
        // ProfileActivity reads the stored user when it starts, so the row is added first; the
        // lucky id is shown after a "Lucky ID: " prefix.
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("Budi Santoso", "budi@example.com", "1", "LK-0001");
        ProfileActivity activity = start(ProfileActivity.class, intent(ProfileActivity.class));
        assertEquals("Budi Santoso", text(activity.findViewById(R.id.pNama)));
        assertEquals("budi@example.com", text(activity.findViewById(R.id.pEmail)));
        assertEquals("Lucky ID: LK-0001", text(activity.findViewById(R.id.pLucky)));
    }
}
