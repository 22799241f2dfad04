package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.dialogText;
import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.shownDialog;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.changepassword.ChangePasswordActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.editprofile.EditProfileActivity;
import com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity;
import com.belrolin.mvp.ui.splash.SplashActivity;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Store store;

    @Before
    public void setUp() {
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
    }

    private Activity dashboard() {
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        return follow(launch(), DashboardActivity.class);
    }

    /** The profile page of the dashboard, once it shows the loaded profile. */
    private View profile(Activity dashboard) {
        dashboard.findViewById(R.id.tvProfile).performClick();
        View[] page = new View[1];
        waitFor(() -> (page[0] = ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container).getView()) != null
                && text(page[0], R.id.tvPhone).length() > 0);
        return page[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    @Test
    public void editProfileSavesNamePhotoAndPlaceThenVerifiesAChangedPhone() throws Exception {
        Activity dashboard = dashboard();
        profile(dashboard).findViewById(R.id.tvEditProfile).performClick();
        Activity edit = follow(dashboard, EditProfileActivity.class);
        assertEquals("priya@example.com", text(edit.getWindow().getDecorView(), R.id.etEmail));

        // photo: the picker's chooser answers with an image file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        edit.findViewById(R.id.ivAddPic).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // place search
        edit.findViewById(R.id.etLocation).performClick();
        Intent search = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, search.getAction());
        shadowOf(edit).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Connaught Place, New Delhi")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 28.6315).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 77.2167));
        waitFor(() -> store.log().stream().anyMatch(l -> l.contains("upload ")) && !ShadowDialog.getLatestDialog().isShowing());

        type(edit, R.id.etName, "Priya Kapoor");
        type(edit, R.id.etPhone, "9000000001");
        edit.findViewById(R.id.btnSave).performClick();
        Activity verify = follow(edit, VerificationSignupActivity.class);
        assertEquals("Kapoor", store.account("priya@example.com").get("lastName").getAsString());
        assertEquals("Connaught Place, New Delhi", store.account("priya@example.com").get("address").getAsString());
        assertTrue(store.account("priya@example.com").getAsJsonObject("image").get("original").getAsString().contains("/files/uploads/"));
        assertEquals(false, store.account("priya@example.com").get("isPhoneVerified").getAsBoolean());

        String otp = store.lastOtp("9000000001");
        int[] fields = {R.id.etOtp1, R.id.etOtp2, R.id.etOtp3, R.id.etOtp4};
        for (int i = 0; i < 4; i++) {
            type(verify, fields[i], otp.substring(i, i + 1));
        }
        verify.findViewById(R.id.btnSubmit).performClick();
        waitFor(verify::isFinishing);
        shadowOf(edit).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), null);
        assertTrue(edit.isFinishing());
        shadowOf(dashboard).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        View page = ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        waitFor(() -> text(page, R.id.tvPhone).equals("+91 9000000001"));
        assertEquals("Connaught Place, New Delhi", text(page, R.id.tvAddress));
    }

    @Test
    public void changePasswordSignsOutAndTheNewPasswordSignsIn() {
        store.account("priya@example.com").remove("socialAccounts");
        Activity dashboard = dashboard();
        profile(dashboard).findViewById(R.id.tvChangePassword).performClick();
        Activity change = follow(dashboard, ChangePasswordActivity.class);

        type(change, R.id.etPassword, "Wrong@123");
        type(change, R.id.etNewPassword, "Priya@456");
        type(change, R.id.etConfirmPassword, "Priya@456");
        change.findViewById(R.id.btnSave).performClick();
        assertEquals("The old password is incorrect", dialogText(R.id.tvMessage));
        shownDialog().findViewById(R.id.btnPositive).performClick();

        type(change, R.id.etPassword, "Priya@123");
        change.findViewById(R.id.btnSave).performClick();
        assertEquals("Password changed successfully", dialogText(R.id.tvMessage));
        shownDialog().findViewById(R.id.btnPositive).performClick();
        follow(change, SplashActivity.class);
        assertEquals("", AppStorage.getAccessToken());
    }
}
