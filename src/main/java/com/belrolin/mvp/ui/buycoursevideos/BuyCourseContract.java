/*
 * Declares what the buy screen asks of its presenter: start a payment with a chosen method, submit
 * the bought items, check an alias against an amount, and turn one of several item lists into
 * display rows. Error-message mapping comes from ErrorState.
 */
package com.belrolin.mvp.ui.buycoursevideos;

import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.data.model.coursedetails.CourseDetailsResponse;
import com.belrolin.mvp.data.model.coursevideos.Videodetail;
import com.belrolin.mvp.data.model.subjectvideosdetail.Subjects;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;

import java.util.ArrayList;

import org.json.JSONArray;

public interface BuyCourseContract extends ErrorState {

    void startPayment(String paymentMethod, double amount, String purpose, double currentBalance);

    void purchaseItems(JSONArray arrayList,
                       String paymentDetails,
                       String paymentMethod,
                       double amount,
                       double subtotal,
                       String intentType,
                       String promoCode);

    /**
     * The alias and totalRs are sent to the server together.
     */
    void transferToAlias(String alias, double totalRs);

    /**
     * The presenter uses only the first non-null list in parameter order, so callers pass the
     * others as null.
     */
    void showPurchasableItems(ArrayList<Videodetail> videodetails,
                              ArrayList<CourseDetailsResponse> courseDetails,
                              ArrayList<VideoDetailsResponse> videoDetails,
                              ArrayList<Subjects> subCourseDetails,
                              String courseName,
                              String subjectName
    );
}
