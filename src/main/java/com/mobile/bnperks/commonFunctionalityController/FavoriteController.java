/*
 * handleFavorite sends the opposite of the model's current favourite flag, along with the offer id
 * and the generated id. Only a reply whose success is true updates the model and calls
 * updateFavoriteIcon. A missing reply arrives as a failure object, so the model and the icon stay
 * as they were. updateFavoriteIcon is public, so callers can also set the icon directly.
 */
package com.mobile.bnperks.commonFunctionalityController;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.mobile.bnperks.JSONController.JSONHandler;
import com.mobile.bnperks.R;
import com.mobile.bnperks.models.standardModel.TapTheCardDetailModel;
import com.mobile.globalController.GlobalController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks an offer as favourite or removes it, through the rewards API, and keeps its icon in step.
 */
public class FavoriteController {
    private final ImageView favoriteIcon;
    private final Context context;

    public FavoriteController(ImageView favoriteIcon, Context context, Activity activity, TapTheCardDetailModel model, int position) {
        this.favoriteIcon = favoriteIcon;
        this.context = context;
    }

    /** Asks the API to flip the offer's favourite; when it agrees, the model and icon follow. */
    public void handleFavorite(final TapTheCardDetailModel model) {
        // The target is read when the tap happens, and the model changes only when the reply
        // comes, so a second tap before then sends the same target again.
        final boolean favorite = !model.getIsFavorite();
        JSONObject params = new JSONObject();
        try {
            params.put("action", "favoriteHandler");
            params.put("offerId", model.getOfferId());
            params.put("genId", GlobalController.getGenId(context));
            params.put("isFavorite", favorite);
        } catch (JSONException e) {
            Log.d("FavoriteController", "caught exception in handleFavorite " + e);
        }
        new JSONHandler(context).postJSONRequest(params, true, new JSONHandler.ResponseListener() {
            @Override
            public void response(boolean success, JSONObject response) {
                if (response.optBoolean("success")) {
                    model.setIsFavorite(favorite);
                    updateFavoriteIcon(favorite);
                }
            }
        });
    }

    public void updateFavoriteIcon(boolean isFavorite) {
        favoriteIcon.setImageResource(isFavorite ? R.drawable.favorite_on : R.drawable.favorite_off);
    }
}
