/*
 * Shows one offer's details, fetched from the server by the offer id passed in the launching
 * intent, and lets the user tap to display a card image, which also posts a coupon saving request.
 * onCreate sets up the views and click handling, then posts the detail request. fetchingJSON
 * routes each reply by requestType, which each request method sets just before posting. The detail
 * reply builds the model and the FavoriteController that UpdateLayout and the favorite dialog
 * need. Card taps alternate between front, back and hidden states through showNextCard and
 * isfront_select, and onConfigurationChanged reads these to redraw the card.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.bnperks.JSONController.JSONHandler;
import com.mobile.bnperks.commonFunctionalityController.FavoriteController;
import com.mobile.bnperks.globalController.GlobalFunction;
import com.mobile.bnperks.models.standardModel.TapTheCardDetailModel;
import com.mobile.globalController.GlobalController;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTheCardToSave extends AppCompatActivity implements JSONHandler.FetchJSONListener {

    //This value can be used to identify which type of request is executing in fetch json
    private final int OFFER_DETAIL_REQUEST = 0;
    /**
     * requestType holds one of these two values. Because there is a single field, a reply that
     * arrives after a newer request has been posted is routed by the newer request's type.
     */
    private final int SAVING_REQUEST = 1;
    public final String TAG="tap_the_card_toSave";
    String BANK_ID = "";

    /**
     * True while the front image is the one to show; onConfigurationChanged uses it to choose
     * between the front and back drawables.
     */
    boolean isfront_select=true;
    private ImageView tapImage, card, favoriteIcon, back;
    private TextView offerTitle, offerDescription,module;
    private ScrollView tapContainer;
    public String offerId;
    ActionBar bar;
    private int requestType;
    /**
     * Null until a successful detail reply; the favorite click handler checks it before opening
     * the dialog.
     */
    private TapTheCardDetailModel tapTheCardDetailModel;
    boolean isFav=false;
    private FavoriteController favoriteController;
    /**
     * Toggle for handleCardClick: true means the next card tap flips to the back image, and false
     * means it hides the card and restores the detail view.
     */
    private Boolean showNextCard = true;

    /**
     * Blocks overlapping saving requests from repeated taps. fetchingJSON clears it when any reply
     * or a null result arrives.
     */
    private Boolean isSavingRequestUnderProcess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_the_card_to_save);
        BANK_ID = GlobalController.getBankId(TapTheCardToSave.this);

        Log.d(TAG, "onCreate: bank id=> " + BANK_ID);
        //Locking the screen in Portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent in = getIntent();
        if (in != null) {
            // If the extra is absent, offerId stays null and is passed as is into both requests.
            offerId = in.getStringExtra("offer_id");
        }

        // initialization must run before the request, because the reply handling and click
        // handlers use the views and action bar it sets up.
        initialization();
        execution();
    }

    private void initializeActionBar() {

        View view = GlobalFunction.setActionBarForActionbarActivity(this, R.layout.actionbar_plain,"Details");
        // bar is kept so the card handlers can hide and show the action bar while the card is
        // displayed.
        bar = getSupportActionBar();

        if (bar != null) {
            bar.setCustomView(view);
        }

    }

    private void initialization() {

        initializeActionBar();

        tapContainer = findViewById(R.id.tapContainer);

        favoriteIcon = findViewById(R.id.favoriteIcon);
        // One EventHandler type handles all four clickable views and dispatches by view id.
        favoriteIcon.setOnClickListener(new EventHandler());

        tapImage = findViewById(R.id.tapImage);
        tapImage.setOnClickListener(new EventHandler());

        offerTitle = findViewById(R.id.offerTitle);
        offerDescription = findViewById(R.id.offerDescription);

        card = findViewById(R.id.card);
        card.setOnClickListener(new EventHandler());
        back = findViewById(R.id.ic_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new EventHandler());
    }

    private void execution() {
        //sends the JSON request for offer details
        sendJSONRequestForOfferDetails();
    }

    private void sendJSONRequestForOfferDetails() {

        // Set before posting so fetchingJSON sends the reply to handleTapTheCardDetailFetch.
        requestType = OFFER_DETAIL_REQUEST;

        final JSONHandler jsonHandler = new JSONHandler(this, this, this);

        JSONObject postObject = new JSONObject();

        try {

            postObject.put("action", "tapTheCardOfferDetail");
            postObject.put("offerId", offerId);
            postObject.put("genId", GlobalController.getGenId(this));
            Boolean showLoader = true;

            // Shows a loader for the initial detail load; the result comes back through
            // fetchingJSON.
            jsonHandler.postJSONRequest(postObject, showLoader);

        } catch (JSONException e) {

            Log.d(TAG, "caught exception in sendJSONRequest in TapTheCardToSave " + e);

        }

    }

    private void sendJSONRequestForSavings() {

        // While a saving request is pending, this returns early, so repeated taps send at most one
        // request until its reply arrives.
        if(isSavingRequestUnderProcess)
            return;

        requestType = SAVING_REQUEST;
        isSavingRequestUnderProcess=true;

        final JSONHandler jsonHandler = new JSONHandler(this, this, this);

        JSONObject postObject = new JSONObject();

        try {

            postObject.put("action", "couponSavingHandler");
            postObject.put("offerId", offerId);
            postObject.put("genId", GlobalController.getGenId(this));
            // Fixed program, platform and transaction fields that are sent with every saving
            // request.
            postObject.put("programCode", "20");
            postObject.put("platformCode", "04");
            postObject.put("transactionType", "On Screen Coupon");

            // No loader is shown, so the card display stays uncovered while the saving is posted.
            Boolean showLoader = false;

            jsonHandler.postJSONRequest(postObject, showLoader);

        } catch (JSONException e) {

            Log.d(TAG, "caught exception in sendJSONRequest in TapTheCardToSave " + e);

        }

    }

    @Override
    public void fetchingJSON(JSONObject json) {

        // A null reply is treated as a connection failure. The saving flag is also cleared here so
        // that a later tap can try the saving again.
        if (json == null) {
            Toast.makeText(TapTheCardToSave.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            isSavingRequestUnderProcess=false;
            return;
        }

        //if request is to fetch offer detail
        if (requestType == OFFER_DETAIL_REQUEST) {

            handleTapTheCardDetailFetch(json);

        }
        else if(requestType == SAVING_REQUEST){

            // The content of the saving reply is not inspected; only the in-progress flag is
            // reset.
            isSavingRequestUnderProcess=false;

        }

    }

    private void handleTapTheCardDetailFetch(JSONObject json) {

        try {
            // getBoolean throws when "success" is missing. That case falls into the catch below,
            // which leaves the screen unfilled.
            boolean response = json.getBoolean("success");

            if (response) {
                tapTheCardDetailModel = new TapTheCardDetailModel(json.getJSONObject("data"));
                // Created before UpdateLayout runs, because UpdateLayout calls updateFavoriteIcon
                // on it.
                favoriteController = new FavoriteController(favoriteIcon, this, this, tapTheCardDetailModel, 0);
                UpdateLayout(tapTheCardDetailModel);
            } else {

                Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            Log.d("error", "caught exception in handleTapTheCardDetailFetch in TapTheCardToSave " + e);
        }

    }
    private class EventHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tapImage:
                    Log.d(TAG, "onClick: tapImage Called");
                    showCard(true);
                    break;
                case R.id.ic_back:
                    onBackPressed();
                    break;
                case R.id.card:
                    handleCardClick();
                    break;
                case R.id.favoriteIcon:
                    // Taps before the detail has loaded are ignored, since the dialog needs both
                    // the model and favoriteController.
                    if (tapTheCardDetailModel == null)
                        break;
                    String message;

                    // The prompt wording follows the model's current favorite state.
                    if (tapTheCardDetailModel.getIsFavorite()) {
                        message = "Remove as Favorite?";
                    } else {
                        message = "Mark as Favorite?";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(TapTheCardToSave.this);
                    builder.setTitle(GlobalController.programNameRegistered);
                    builder.setMessage(message);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The favorite toggle itself is delegated to FavoriteController, using
                            // the same model.
                            favoriteController.handleFavorite(tapTheCardDetailModel);

                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    break;
            }
        }
    }

    private void handleCardClick() {

        // The first tap after the front is shown flips to the back image. The second tap hides the
        // card through showCard(false) and resets the toggle.
        if (showNextCard) {
            isfront_select=false;
            showNextCard = false;
            // The image swap and hiding of the action bar happen only in portrait orientation; in
            // other orientations only the flags change.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                card.setImageResource(R.drawable.card_back_landscape);
                bar.hide();
            }
        } else {
            showNextCard = true;
            showCard(false);
            Log.d(TAG, "handleCardClick: else invoked");
        }

    }

    private void UpdateLayout(TapTheCardDetailModel tapTheCardDetailModel) {
        //Setting partner image
        if (tapTheCardDetailModel.getShouldShowPartnerImageInCoupon()) {
            String imageUrl = tapTheCardDetailModel.getPartnerImage();
            GlobalController.getImageLoader(getApplicationContext()).DisplayImage(imageUrl, tapImage);
            // When the partner image is shown, its click listener is removed, so tapping it
            // neither shows the card nor sends a saving request.
            tapImage.setOnClickListener(null);
        } else {
            // Otherwise the tap image stays clickable, and GlobalController.southstarelitecheck
            // chooses its drawable.
            if (GlobalController.southstarelitecheck==true)
                tapImage.setImageResource(R.drawable.tap_the_card_elite);
            else
                tapImage.setImageResource(R.drawable.tap_the_card);
        }

        //Setting offer title info
        offerTitle.setText(tapTheCardDetailModel.getOfferTitle());

        //Setting offer description info
        this.offerDescription.setText(tapTheCardDetailModel.getOfferDetails());

        //Updating favorite icon
        favoriteController.updateFavoriteIcon(tapTheCardDetailModel.getIsFavorite());
    }

    private void showCard(Boolean show) {

        if (show) {
            // Resetting this to true makes a later rotation redraw the front image.
            isfront_select=true;
            // INVISIBLE keeps the detail layout's space reserved while the card is displayed.
            tapContainer.setVisibility(View.INVISIBLE);
            Log.d(TAG, "showCard: called & the value of isfront_select is :- " + isfront_select);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                if(GlobalController.southstarelitecheck==true)
                    card.setImageResource(R.drawable.card_front_elite_landscape);
                else
                    card.setImageResource(R.drawable.card_front_landscape);
                bar.hide();
            }
            // Each time the card is shown, a saving request is attempted, subject to the
            // in-progress guard.
            card.setVisibility(View.VISIBLE);
            //sends the JSON request for coupon savings
            sendJSONRequestForSavings();
        } else {
            // The hide path restores the detail view and the action bar; it leaves isfront_select
            // and the saving flag unchanged.
            tapContainer.setVisibility(View.VISIBLE);
            card.setVisibility(View.INVISIBLE);
            bar.show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the shared IndexMenuController.isAppInBackGround flag to false after the default
        // back handling.
        IndexMenuController.isAppInBackGround = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // In portrait, hides the action bar and reapplies the drawable that matches
        // isfront_select, using the same southstarelitecheck choice as showCard.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            bar.hide();
            if(isfront_select) {
                if(GlobalController.southstarelitecheck==true)
                    card.setImageResource(R.drawable.card_front_elite_landscape);
                else
                    card.setImageResource(R.drawable.card_front_landscape);
            }
            else
                card.setImageResource(R.drawable.card_back_landscape);

        }
    }


}
