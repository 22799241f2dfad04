/*
 * Static helpers for screen units, turning JSON into media payloads, connectivity checks,
 * signature logging, duration text, password field toggling and toasts. They work independently of
 * one another, except that dpToPx reads the density through getDensity and formatDuration pads
 * each part through padTime. No state is kept between calls.
 */
package com.belrolin.mvp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.media.payload.MediaPayload;
import com.belrolin.mvp.ui.customview.MaterialEditText;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    /**
     * Converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return integer Value to represent Pixels equivalent to dp according to device
     */
    public static int dpToPx(Context context, int dp) {
        // Scales by the display density and rounds to the nearest pixel, e.g. 16 dp at density 2.0
        // gives 32.
        float density = getDensity(context);
        return Math.round(dp * density);
    }

    public static ArrayList<MediaPayload> parseVideos(JSONArray mediaPayloadArray)  {
        ArrayList<MediaPayload> mediaPayloadArrayList = new ArrayList<>();
        // Adds one payload per array element even when parsing that element fails, so the output
        // length matches the input length.
        for (int i = 0; i < mediaPayloadArray.length(); i++) {
            MediaPayload mediaPayload = new MediaPayload();
            // A JSONException leaves the payload with whatever fields were set before it was
            // thrown, and the payload is still added below.
            try {
                JSONObject thisObj = (JSONObject) mediaPayloadArray.getJSONObject(i);
                if (thisObj.has("_id")) {
                    mediaPayload.setUrl(thisObj.getString("_id"));
                }else if(thisObj.has("videiId")){
                    mediaPayload.setUrl(thisObj.getString("videiId"));
                }
                // The title falls back in order: courseName, subCourseName, name and lastName
                // joined by a space, then name alone; name A with lastName B gives "A B".
                if (thisObj.has("courseName")) {
                    mediaPayload.setTitle(thisObj.getString("courseName"));
                } else if (thisObj.has("subCourseName")) {
                    mediaPayload.setTitle(thisObj.getString("subCourseName"));
                } else {
                    if(thisObj.has("name") && thisObj.has("lastName")){
                        mediaPayload.setTitle(thisObj.getString("name") +" "+ thisObj.getString("lastName"));
                    }else if(thisObj.has("name")){
                        mediaPayload.setTitle(thisObj.getString("name"));
                    }

                }
                if (thisObj.has("image")) {
                    Image image = new Image();

                    if (thisObj.getJSONObject("image") != null) {
                        JSONObject imageObj = thisObj.getJSONObject("image");
                        // Both original and thumbnail are read here; if either is missing, the
                        // exception skips setImage for this element.
                        image.setOriginal(imageObj.getString("original"));
                        image.setThumbnail(imageObj.getString("thumbnail"));
                        mediaPayload.setImage(image);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mediaPayloadArrayList.add(mediaPayload);
        }
        return mediaPayloadArrayList;
    }

    private static float getDensity(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the logical display density, e.g. a densityDpi of 320 gives 2.0.
        return metrics.density;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network this returns false instead of failing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void printKeyHash(Activity activity) {
        try {
            // Looks up a fixed package name, not the caller's own; any lookup or digest failure is
            // caught and printed.
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.eductapp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Each signature's raw bytes are hashed with SHA-1 and Base64-encoded with DEFAULT
                // flags, which add a line break, then passed to AppLogger.logDebug.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                AppLogger.logDebug("MY KEY HASH: ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String padTime(int time) {
        // Values below 10 get a leading zero, so 5 becomes "05" and 12 stays "12".
        return time >= 10 ? Integer.toString(time) : String.format("0%s", Integer.toString(time));
    }

    public static String formatDuration(int durationInSeconds) {
        // Splits the total into hours, leftover minutes and seconds; 3725 gives 1, 2 and 5, shown
        // as "01 hrs 02 mins 05 sec " with a trailing space.
        int hours = durationInSeconds / 3600;
        int minutes = (durationInSeconds % 3600) / 60;
        int seconds = durationInSeconds % 60;
        String min = padTime(minutes);
        String sec = padTime(seconds);
        String hrs = padTime(hours);
        String timeDuration = "";

        // Hours and minutes are left out when zero, but seconds always appear, so 45 gives "45 sec
        // ".
        if (hours > 0) {
            timeDuration += hrs + " hrs ";
        }

        if (minutes > 0) {
            timeDuration += min + " mins ";
        }

        timeDuration += sec + " sec ";

        return timeDuration;
    }


    public static void togglePasswordVisibility(MaterialEditText etInput, final AppCompatTextView tvLabel) {
        // An empty field is left untouched.
        if(!etInput.getText().toString().isEmpty()){
            // A null transformation means the text is visible, so it is masked and the label shows
            // the show string; otherwise masking is removed and the label shows hide.
            if (etInput.getTransformationMethod() == null) {
                tvLabel.setText(R.string.show);
                etInput.setTransformationMethod(new PasswordTransformationMethod());

            } else {
                tvLabel.setText(R.string.hide);
                etInput.setTransformationMethod(null);

            }
            // Moves the cursor after the last character once the transformation has changed.
            etInput.setSelection(etInput.getText().length());
        }

    }

    public static void showToast(Context context, String text) {
        // A null context, or null or empty text, shows nothing.
        if (context != null && text != null && !text.isEmpty()) {
            final Toast mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

}
