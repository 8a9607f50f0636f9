/*
 * Tests the offer-detail screen against the local API server from WithApiServer. Each test sets a
 * reply per action, opens TapTheCardToSave for offer "7" and then checks the recorded requests,
 * the toasts, the dialogs and the drawable resource ids shown. Replies stay registered until they
 * are replaced or removed, and requests build up within a test.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.globalController.GlobalController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TapTheCardToSaveTest extends WithApiServer {
    /**
     * The %s sits inside the data object, so String.format(OFFER, "") gives the plain offer and a
     * leading ",\"key\":value" text adds extra fields next to isFavorite.
     */
    private static final String OFFER = "{\"success\":true,\"data\":{\"offerId\":\"7\",\"offerTitle\":\"Coffee\",\"offerDetails\":\"Save on coffee\",\"isFavorite\":false%s}}";

    /**
     * Returns only after the detail answer has been handled, so callers can assert on the screen
     * right away.
     */
    private TapTheCardToSave open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TapTheCardToSave.class).putExtra("offer_id", "7");
        TapTheCardToSave activity = Robolectric.buildActivity(TapTheCardToSave.class, intent).setup().get();
        // && binds tighter than ||, so this waits for either a recorded request plus a filled
        // title (success) or any toast (failure or no answer). Tests that open twice and expect a
        // toast reset the toasts first.
        waitFor(() -> requests.size() > 0 && !((TextView) activity.findViewById(R.id.offerTitle)).getText().toString().isEmpty()
                || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static int shownResource(TapTheCardToSave activity, int id) {
        // Reads the resource id the shown drawable was made from, so a test can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void offerDetailsShowWithTheCardOrThePartnerImageAndBackCloses() throws Exception {
        reply("tapTheCardOfferDetail", String.format(OFFER, ""));
        TapTheCardToSave activity = open();
        // The first recorded request is the detail call, and it carries the "offer_id" extra as
        // offerId.
        assertEquals("tapTheCardOfferDetail 7", requests.get(0).getString("action") + " " + requests.get(0).getString("offerId"));
        assertEquals("Coffee", ((TextView) activity.findViewById(R.id.offerTitle)).getText().toString());
        assertEquals("Save on coffee", ((TextView) activity.findViewById(R.id.offerDescription)).getText().toString());
        assertEquals("Details", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(R.drawable.tap_the_card, shownResource(activity, R.id.tapImage));

        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());

        // Replaces the earlier reply. partnerImage points at this server, whose GET handler
        // returns a PNG, so the image view ends up holding a BitmapDrawable.
        reply("tapTheCardOfferDetail", String.format(OFFER, ",\"showPartnerImageInCoupon\":true,\"partnerImage\":\"" + serverUrl + "/partner.png\""));
        TapTheCardToSave partner = open();
        waitFor(() -> ((ImageView) partner.findViewById(R.id.tapImage)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void failedOrMissingAnswerShowsAMessage() throws Exception {
        reply("tapTheCardOfferDetail", "{\"success\":false,\"message\":\"Offer not found\"}");
        open();
        // With success false, the server's message is shown as the toast.
        assertEquals("Offer not found", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With no reply, the server answers 500, which the screen reports as a connection problem.
        reply("tapTheCardOfferDetail", null);
        TapTheCardToSave activity = open();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // Tapping the heart with no loaded offer must leave no prompt showing.
        activity.findViewById(R.id.favoriteIcon).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void tappingShowsTheCardAndSavesOnce() throws Exception {
        reply("tapTheCardOfferDetail", String.format(OFFER, ""));
        reply("couponSavingHandler", "{\"success\":true}");
        TapTheCardToSave activity = open();
        View card = activity.findViewById(R.id.card);

        // Tapping swaps the tap area for the card's front and sends one save request.
        activity.findViewById(R.id.tapImage).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tapContainer).getVisibility());
        assertEquals(R.drawable.card_front_landscape, shownResource(activity, R.id.card));
        waitFor(() -> count("couponSavingHandler") == 1);

        // Card taps go front, back, then hidden again with the tap area restored, without another
        // save.
        card.performClick();
        assertEquals(R.drawable.card_back_landscape, shownResource(activity, R.id.card));
        card.performClick();
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tapContainer).getVisibility());

        // The elite flag is static and shared by all tests, so finally resets it even when the
        // assertion fails.
        GlobalController.southstarelitecheck = true;
        try {
            activity.findViewById(R.id.tapImage).performClick();
            assertEquals(R.drawable.card_front_elite_landscape, shownResource(activity, R.id.card));
        } finally {
            GlobalController.southstarelitecheck = false;
        }
        waitFor(() -> count("couponSavingHandler") == 2);
    }

    @Test
    public void aSavingWithoutAnswerDoesNotBlockTheNext() throws Exception {
        reply("tapTheCardOfferDetail", String.format(OFFER, ""));
        TapTheCardToSave activity = open();
        View card = activity.findViewById(R.id.card);

        // No couponSavingHandler reply exists yet, so this save fails with the connection toast.
        activity.findViewById(R.id.tapImage).performClick();
        waitFor(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        card.performClick();
        card.performClick();
        reply("couponSavingHandler", "{\"success\":true}");
        activity.findViewById(R.id.tapImage).performClick();
        // The count of two includes the failed first save, which shows that a second tap still
        // sends a request.
        waitFor(() -> count("couponSavingHandler") == 2);
    }

    @Test
    public void favoriteAsksAndFollowsTheAnswer() throws Exception {
        reply("tapTheCardOfferDetail", String.format(OFFER, ""));
        reply("favoriteHandler", "{\"success\":true}");
        TapTheCardToSave activity = open();
        View heart = activity.findViewById(R.id.favoriteIcon);

        heart.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mark as Favorite?", shadowOf(dialog).getMessage().toString());
        // Cancelling keeps the heart off and sends nothing, which is why the count below is one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(R.drawable.favorite_off, shownResource(activity, R.id.favoriteIcon));

        heart.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownResource(activity, R.id.favoriteIcon) == R.drawable.favorite_on);
        assertEquals(1, count("favoriteHandler"));
        // Index 1 is the favorite call, right after the detail call at index 0.
        assertTrue(requests.get(1).getBoolean("isFavorite"));

        heart.performClick();
        // The offer is now a favorite, so the prompt asks to remove it.
        assertEquals("Remove as Favorite?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
