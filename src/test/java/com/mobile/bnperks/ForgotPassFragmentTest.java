/*
 * Drives the forgot-password screen from menu item 3. An empty email is refused on the spot, a
 * valid one is sent and the field cleared, and the server's message appears as a toast even when
 * success is false. The tests also check that closing the screen before the reply does not crash,
 * and they exercise FieldValidationController and the phone formatting on this screen's fields.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mobile.bnperks.validationController.FieldValidationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassFragmentTest extends WithApiServer {

    @Test
    public void aValidEmailIsSentAndTheServersMessageShows() throws Exception {
        reply("resetPasswordRequest", "{\"success\":false,\"message\":\"No account for this email\"}");
        IndexMenuController host = openFromMenu(3);
        EditText email = host.findViewById(R.id.emailAddress);

        host.findViewById(R.id.submitButton).performClick();
        // The empty submit only sets an error; the later count of one request shows that it sent
        // nothing.
        assertNotNull(email.getError());

        email.setText("member@example.com");
        host.findViewById(R.id.submitButton).performClick();
        // Checked before waiting, so the field must be cleared as soon as the request goes out.
        assertEquals("", email.getText().toString());
        waitFor(() -> "No account for this email".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, requests.size());
        assertEquals("member@example.com", requests.get(0).getString("email"));
    }

    @Test
    public void leavingBeforeTheAnswerDoesNotCrash() throws Exception {
        reply("resetPasswordRequest", "{\"success\":true,\"message\":\"Sent\"}");
        IndexMenuController host = openFromMenu(3);
        ((EditText) host.findViewById(R.id.emailAddress)).setText("member@example.com");
        host.findViewById(R.id.submitButton).performClick();
        host.getSupportFragmentManager().popBackStackImmediate();
        // The test passes if the reply, delivered after the fragment is gone, closes the loader
        // without throwing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void validationRejectsMalformedEmailsAndPhones() {
        IndexMenuController host = openFromMenu(3);
        FieldValidationController validation = new FieldValidationController(host);
        EditText field = new EditText(host);

        field.setText("member@");
        assertFalse(validation.checkEmailFieldEmptyStrict(field));
        assertNotNull(field.getError());
        // Surrounding spaces are trimmed before matching, so this passes.
        field.setText(" member@example.com ");
        assertTrue(validation.checkEmailFieldEmptyStrict(field));

        EditText phone = host.findViewById(R.id.et_noti_info_phone_no);
        phone.setText("5551234567");
        // The phone field is formatted as the text is set, yet ten digits still pass validation;
        // six digits fail and set the error.
        assertEquals("(555) 123-4567", phone.getText().toString());
        assertTrue(validation.mob_empty_validation(phone, host, true));
        phone.setText("555123");
        assertFalse(validation.mob_empty_validation(phone, host, true));
        assertNotNull(phone.getError());
    }
}
