/*
 * Reads every value once from the data object with opt getters, so a missing key gives an empty
 * string or false instead of an error. Only the favourite flag can change afterwards, and
 * FavoriteController sets it once the API confirms a toggle.
 */
package com.mobile.bnperks.models.standardModel;

import org.json.JSONObject;

/**
 * One offer's details, as the rewards API sends them in "data".
 */
public class TapTheCardDetailModel {
    private final String offerId, offerTitle, offerDetails, partnerImage;
    private final boolean shouldShowPartnerImageInCoupon;
    private boolean isFavorite;

    public TapTheCardDetailModel(JSONObject data) {
        offerId = data.optString("offerId");
        offerTitle = data.optString("offerTitle");
        offerDetails = data.optString("offerDetails");
        partnerImage = data.optString("partnerImage");
        // The JSON key is showPartnerImageInCoupon, without the should prefix that the field has.
        shouldShowPartnerImageInCoupon = data.optBoolean("showPartnerImageInCoupon");
        isFavorite = data.optBoolean("isFavorite");
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getOfferDetails() {
        return offerDetails;
    }

    public String getPartnerImage() {
        return partnerImage;
    }

    public boolean getShouldShowPartnerImageInCoupon() {
        return shouldShowPartnerImageInCoupon;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
