/*
 * Holds a list of purchased course entries plus a count from a JSON response, and parcels both so
 * the list can be handed to another component.
 */
package com.belrolin.mvp.data.model.purchescoursevideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseCourseVideos implements Parcelable {

    @SerializedName("purchaseDetails")
    private List<PurchaseDetails> purchaseDetails;

    /**
     * count is parsed separately from the list, and nothing here checks that it equals the list's
     * size.
     */
    @SerializedName("count")
    private int count;

    protected PurchaseCourseVideos(Parcel in) {
        // createTypedArrayList reads the length that writeTypedList wrote and rebuilds each entry
        // through PurchaseDetails.CREATOR; a list written as null comes back null rather than
        // empty.
        purchaseDetails = in.createTypedArrayList(PurchaseDetails.CREATOR);
        count = in.readInt();
    }

    public static final Creator<PurchaseCourseVideos> CREATOR = new Creator<PurchaseCourseVideos>() {
        @Override
        public PurchaseCourseVideos createFromParcel(Parcel in) {
            return new PurchaseCourseVideos(in);
        }

        @Override
        public PurchaseCourseVideos[] newArray(int size) {
            return new PurchaseCourseVideos[size];
        }
    };

    public int getCount() {
        return count;
    }

    public List<PurchaseDetails> getPurchaseDetails() {
        return purchaseDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(purchaseDetails);
        dest.writeInt(count);
    }
}
