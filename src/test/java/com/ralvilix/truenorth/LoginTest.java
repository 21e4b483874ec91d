/*
 * Drives LoginActivity through an email sign-in under Robolectric. An empty and then a malformed
 * address each set an error on the email field and keep the OTP panel hidden. A valid address
 * reveals the panel, a wrong code raises a dialog while the activity stays open, and the right
 * code finishes it. The expected code is read with codeFor for the same address, and the last
 * checks read the login outcome back from preferences.
 */
package com.ralvilix.truenorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ralvilix.truenorth.activity.LoginActivity;
import com.ralvilix.truenorth.activity.RSVPProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void loginWithCodeFromTheStandIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText email = login.findViewById(R.id.usernameEdit);

        login.findViewById(R.id.buttonSend).performClick();
        // Tapping send with nothing typed puts the required-field error on the email box itself.
        assertEquals(login.getString(R.string.error_field_required), email.getError());
        email.setText("no-at-sign");
        login.findViewById(R.id.buttonSend).performClick();
        assertEquals(login.getString(R.string.error_invalid_email), email.getError());
        // Neither rejected address reveals the OTP panel.
        assertEquals(View.GONE, login.findViewById(R.id.includeOTP).getVisibility());

        email.setText("newcomer@mail.example");
        login.findViewById(R.id.buttonSend).performClick();
        // The panel is waited for rather than asserted at once, because it becomes visible only
        // after the send completes.
        waitFor(() -> login.findViewById(R.id.includeOTP).getVisibility() == View.VISIBLE);
        String code = codeFor("newcomer@mail.example");
        assertNotNull(code);

        // The wrong code is built from the real one so the two always differ: a real 0000 gives
        // 1111, and any other code gives 0000.
        enterCode(login, code.equals("0000") ? "1111" : "0000");
        assertTrue(login.findViewById(R.id.otp4).hasFocus());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // Dismissed so the correct attempt below starts with no dialog open.
        ShadowDialog.getLatestDialog().dismiss();

        enterCode(login, code);
        waitFor(login::isFinishing);

        // Success starts RSVPProfileActivity and stores a non-empty auth token, the email under
        // "emailPref" and the isIntroShown flag.
        assertEquals(RSVPProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getString(login.getString(R.string.authTokenPref), "").isEmpty());
        assertEquals("newcomer@mail.example", prefs().getString("emailPref", ""));
        assertTrue(prefs().getBoolean("isIntroShown", false));
    }
}
