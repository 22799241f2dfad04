/*
 * Runs the main dashboard screen: a side drawer menu, a header bar and a fragment container whose
 * content is swapped by selectMenuItem. onCreate wires a dashboard presenter and a profile
 * presenter to Retrofit-backed models, builds the views and click listeners, shows the home
 * fragment, fills the side category list and asks Play Core whether an immediate in-app update is
 * available. Presenters answer through the DashboardView and ProfileView methods, so many clicks
 * travel from the activity to the presenter and back into methods such as openMenuItem,
 * showCategories or showProfile. Results from the payment library land here and go to whichever
 * PaymentCallback a fragment registered. Back presses unwind in a fixed order: side list, drawer,
 * non-home screen, then home, where the presenter decides what happens.
 */
package com.belrolin.mvp.ui.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.razorpay.PaymentResultListener;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.RoundedImageView;
import com.belrolin.mvp.ui.dashboard.contactus.ContactUsFragment;
import com.belrolin.mvp.ui.dashboard.doubt.DoubtFragment;
import com.belrolin.mvp.ui.dashboard.home.HomeFragment;
import com.belrolin.mvp.ui.dashboard.features.payment.DashboardPaymentFragment;
import com.belrolin.mvp.ui.dashboard.features.profile.ProfileApiImpl;
import com.belrolin.mvp.ui.dashboard.features.profile.ProfileFragment;
import com.belrolin.mvp.ui.dashboard.features.profile.ProfilePresenter;
import com.belrolin.mvp.ui.dashboard.features.profile.ProfilePresenterImpl;
import com.belrolin.mvp.ui.dashboard.features.profile.ProfileView;
import com.belrolin.mvp.ui.dashboard.features.terms.TermsFragment;
import com.belrolin.mvp.ui.dashboard.search.SearchActivity;
import com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications.NotificationsActivity;
import com.belrolin.mvp.ui.extraclass.SetSubjectAndLanguageActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.MyDownloadsActivity;
import com.belrolin.mvp.ui.purchasecourses.mypurchases.MyPurchasesActivity;
import com.belrolin.mvp.ui.viewcategory.ViewCategoryActivity;
import com.belrolin.mvp.util.IntentUtils;

import java.util.ArrayList;

/**
 * Serves as the view for both presenters and as the single click handler for every drawer and
 * header view registered in setClickListeners, so new clickable views need a case in onClick.
 */
public class DashboardActivity extends BaseActivity implements DashboardView, View.OnClickListener, ProfileFragment.ProfileListener, PaymentResultListener, ProfileView {

    private NestedScrollView scrollView;
    private AppCompatImageView menuIcon, logoImage, notificationsIcon, searchIcon, sideBackIcon;
    private RoundedImageView avatarImage;
    private AppCompatTextView nameText, headerText, logoutText, subCategoryText, doubtText;
    private AppCompatTextView homeText, categoriesText, coursesText, contactText, termsText, profileText, paymentsText;
    private DrawerLayout drawerLayout;
    private Fragment currentFragment;
    /**
     * Set to true by armDoubleBackExit and reset by a delayed runnable; while it is true, the next
     * back press calls finishAffinity before any drawer or menu check runs.
     */
    private boolean backPressedOnce = false;
    /**
     * Holds the last id passed to selectMenuItem, even ids that open another activity or the side
     * list instead of a fragment; onBackPressed compares it with tvHome.
     */
    private int selectedMenuId;
    private DashboardPresenter dashboardPresenter;
    private SideCategoryAdapter categoriesAdapter;
    private RecyclerView sideCategoriesList;
    /**
     * linearLayout and scrollView hold the normal drawer menu, and sideCategoriesLayout takes
     * their place when a category list is shown; every place that toggles them sets all three
     * together.
     */
    private RelativeLayout sideCategoriesLayout, linearLayout, parentLayout;

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult, so the update flow
     * result can be told apart from other results.
     */
    private int updateRequestCode = 11;

    private TextView standardText;
    private TextView languageText;

    /**
     * Set by setPaymentCallback; onPaymentSuccess forwards the transaction id to it.
     */
    PaymentCallback paymentCallback;

    private ProfilePresenter profilePresenter;

    /**
     * Lets the screen that started a payment receive the transaction id once the payment library
     * reports success to this activity.
     */
    public interface PaymentCallback {
        void onSuccess(String transactionId);
    }

    @Override
    public void showCategories(ArrayList<CategoryList> categories, boolean isOffLine) {
        // The adapter gets the list and the isOffLine flag exactly as the presenter supplied them.
        categoriesAdapter.setCategories(categories, isOffLine);
    }

    @Override
    public void onProfileEdited() {
        // After the profile fragment reports an edit, the dashboard presenter reloads the user
        // profile, so the drawer name and avatar can be refreshed.
        dashboardPresenter.loadUserProfile();
    }

    @Override
    public void onPaymentSuccess(String transactionId) {
        // Any exception from hideProgress or the registered callback is caught, shown as a toast
        // and logged under the "RazorPay" tag, so a success report cannot crash the activity.
        try {
            hideProgress();
            paymentCallback.onSuccess(transactionId);
        } catch (Exception e) {
            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
            Log.w("RazorPay", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        // i is the error code and s the description supplied by the payment library; both are
        // shown to the user and logged together.
        hideProgress();
        Toast.makeText(this, i + " " + s, Toast.LENGTH_SHORT).show();
        Log.w("RazorPay", i + " " + s);
    }

    @Override
    public void showUserInfo(Image image, String userName) {
        // With an image, Glide loads its original URL with a circle crop into the avatar; with
        // null, a bundled placeholder is shown instead, and the name is set in both cases.
        if (image != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(image.getOriginal());
            requestBuilder.apply(RequestOptions.circleCropTransform());
            requestBuilder.into(avatarImage);
        } else
            avatarImage.setImageResource(R.drawable.picture);

        nameText.setText(userName);
    }

    @Override
    public void showRateAppDialog() {

        // OK calls onRateAppAccepted before opening the rate intent. If no app can handle that
        // intent, a toast is shown instead. Cancel arms the double-press exit through
        // armDoubleBackExit.
        CustomAlertBuilder custombuilder = new CustomAlertBuilder(this);
        custombuilder.setMessage(getString(R.string.msg_please_rate_us_on_google_play_store));
        custombuilder.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {

                try {
                    dashboardPresenter.onRateAppAccepted();
                    startActivity(IntentUtils.getRateAppIntent(DashboardActivity.this));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(DashboardActivity.this, R.string.error_no_browser, Toast.LENGTH_SHORT).show();
                }
            }
        });
        custombuilder.setNegativeButton(R.string.text_cancel, new ClickListener() {
            @Override
            public void onClick() {
                armDoubleBackExit();
            }
        });
        custombuilder.show();
    }

    /**
     * Replaces any earlier callback, so only the most recently registered screen receives payment
     * results.
     */
    public void setPaymentCallback(PaymentCallback pc) {
        paymentCallback = pc;
    }

    @Override
    public void armDoubleBackExit() {
        // Opens a 3000 ms window in which a second back press exits the app.
        Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
        backPressedOnce = true;

        // Each call posts its own reset. If it is armed at 0 ms and again at 2000 ms, the first
        // runnable still clears the flag at 3000 ms, and the second clears it again at 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 3000);
    }

    @Override
    public void openCategory(String id, String title) {
        // newIntent takes the title before the id, the reverse of this method's parameter order.
        Intent intent = ViewCategoryActivity.newIntent(this, title, id);
        startActivity(intent);
    }

    @Override
    public void showLoggedInState() {
        // The logout entry is shown only in the logged-in state; showGuestState hides it again.
        logoutText.setVisibility(View.VISIBLE);
    }

    @Override
    public void openBookmarks(String userId, String studentName) {
        // Opens MyPurchasesActivity with the student name; openDownloads below opens the same
        // screen with the same argument.
        Intent intent = MyPurchasesActivity.newIntent(this, studentName);
        startActivity(intent);
    }

    @Override
    public void showProfile(LoginResponse loginResponse) {

         // A null or empty standard id sends the user to SetSubjectAndLanguageActivity without
         // finishing the dashboard; any other value is saved and shown in the drawer.
         if (loginResponse.getCustomer().getStandardId() != null) {
            if (loginResponse.getCustomer().getStandardId().equals("")) {
                Toast.makeText(DashboardActivity.this, "Please Set the Language", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(DashboardActivity.this, SetSubjectAndLanguageActivity.class));
            } else {

                // commit writes synchronously, so the "Subscription" preferences already hold
                // stdId and lanId when this method returns.
                SharedPreferences.Editor editor = getSharedPreferences("Subscription", Context.MODE_PRIVATE).edit();
                editor.putString("stdId", loginResponse.getCustomer().getStandardId());
                editor.putString("lanId", loginResponse.getCustomer().getLanguageId());
                editor.commit();

                // The standard and the language are checked separately; if either is missing, its
                // drawer text keeps its old value.
                if(loginResponse.getStandardValue()!= null) {
                    standardText.setText(loginResponse.getStandardValue().getName());
                }
                if(loginResponse.getLanguage()!= null) {
                    languageText.setText(loginResponse.getLanguage().getName());
                }

                Toast.makeText(DashboardActivity.this,"Language setting has been done", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DashboardActivity.this, "Please Set the Language", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(DashboardActivity.this, SetSubjectAndLanguageActivity.class));
        }
    }

    @Override
    public void openWelcome() {
        // finish removes the dashboard from the back stack, so pressing back on the welcome screen
        // does not return here.
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void openDownloads(String userId, String studentName) {
        Intent intent = MyPurchasesActivity.newIntent(this, studentName);
        startActivity(intent);
    }

    @Override
    public void showGuestState() {
        logoutText.setVisibility(View.GONE);
    }

    @Override
    public void openMenuItem(int itemId) {
        // The logout id opens the confirmation dialog; any other id goes through the normal screen
        // switch in selectMenuItem.
        if (itemId == R.id.tvLogout) {
            showSignOutDialog();
        } else {
            selectMenuItem(itemId);
        }
    }

    private void showSignOutDialog() {
        // The drawer is closed first, so the confirmation dialog does not sit on top of the open
        // menu.
        drawerLayout.closeDrawer(Gravity.START);

        CustomAlertBuilder custombuilder = new CustomAlertBuilder(this);

        custombuilder.setTitle(getString(R.string.sign_out));
        custombuilder.setMessage(getString(R.string.confirmation_msg_signout));
        custombuilder.setPositiveButton(getString(R.string.text_yes), new ClickListener() {
            @Override
            public void onClick() {
                // Only Yes reaches the presenter's signOut; the No handler does nothing.
                dashboardPresenter.signOut();
            }
        });
        custombuilder.setNegativeButton(getString(R.string.text_no), new ClickListener() {
            @Override
            public void onClick() {

            }
        });
        custombuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the update request is handled: RESULT_OK shows a toast, and any other code, such as
        // a cancel, is only logged. No new update attempt is made from here.
        if (requestCode == updateRequestCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "App Updated ...!", Toast.LENGTH_SHORT).show();
            }
            if (resultCode != RESULT_OK) {
                Log.d("DashboardActivity", "Update Flow Failed ...!" + resultCode);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the drawer is open and showing categories. The first back press restores the
        // menu, the second closes the drawer and selects home, and the third, on home, is handled
        // by the presenter.
        if (backPressedOnce) {
            finishAffinity();
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            if (sideCategoriesLayout.isShown()) {
                linearLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                sideCategoriesLayout.setVisibility(View.GONE);
            } else {
                drawerLayout.closeDrawer(Gravity.LEFT);
                // Closing the drawer with back also resets the content to the home screen.
                selectMenuItem(R.id.tvHome);
            }
        } else {
            if (selectedMenuId == R.id.tvHome) {
                // On the home screen the presenter decides what a back press does; from any other
                // screen, back returns to home.
                dashboardPresenter.onHomeBackPressed();
            } else {
                selectMenuItem(R.id.tvHome);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Items in this group go to the presenter. openMenuItem is the view entry that maps
        // tvLogout to the sign-out dialog and every other id to selectMenuItem.
        switch (view.getId()) {
            // Home is handled directly; the ids in the next group are routed through the presenter
            // first.
            case R.id.tvHome:
                selectMenuItem(R.id.tvHome);
                break;

            case R.id.tvLogout:
            case R.id.tvProfile:
            case R.id.tvPayments:
            case R.id.linLayout:
            case R.id.ivRight:
            case R.id.tvDoubt:
            case R.id.tvCourses:
            case R.id.ivNotifications:
                dashboardPresenter.onMenuItemClicked(view.getId());
                break;

            case R.id.ivMenu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.ivSideBack:
                linearLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                sideCategoriesLayout.setVisibility(View.GONE);
                break;

            // Highlights Categories and shows the side list inside the open drawer, but leaves
            // selectedMenuId and the current fragment unchanged.
            case R.id.tvCategories:
                highlightMenuItem(categoriesText);
                linearLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                sideCategoriesLayout.setVisibility(View.VISIBLE);
                subCategoryText.setText(getString(R.string.categories));
                dashboardPresenter.loadSideCategories();
                break;

            case R.id.tvTerms:
                selectMenuItem(R.id.tvTerms);
                break;

            case R.id.tvContactUS:
                selectMenuItem(R.id.tvContactUS);
                break;
            case R.id.ivSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;

            // Both the standard and the language entries open the same setup screen and finish the
            // dashboard, so the dashboard must be started again after the user is done there.
            case R.id.tvStandard:
                startActivity(new Intent(DashboardActivity.this, SetSubjectAndLanguageActivity.class));
                finish();
                break;

            case R.id.tvLanguage:
                startActivity(new Intent(DashboardActivity.this, SetSubjectAndLanguageActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


         /** profile fetch **/
        profilePresenter = new ProfilePresenterImpl(this, new ProfileApiImpl(RetrofitClient.getApiRetrofit()));
        profilePresenter.attachView();
        profilePresenter.loadProfile();
        /** profile fetch end **/

        dashboardPresenter = new DashboardPresenterImpl(this, new DashboardModelImpl(RetrofitClient.getApiRetrofit()));
        dashboardPresenter.attachView();

        // Must run before setClickListeners, selectMenuItem and setupCategoriesList, because they
        // use the view fields it assigns.
        initViews();
        // savedInstanceState is null only on a fresh launch, so a recreated activity, for example
        // after rotation, does not reopen the downloads screen.
        if (savedInstanceState == null) {
            handleDownloadNotification();
        }
        setClickListeners();
        setupDrawerToggle();
        // Home is selected on every create, including a recreation, and replaces whatever fragment
        // the container held.
        selectMenuItem(R.id.tvHome);
        setupCategoriesList();

        /** check for app update **/
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        // Requests the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // An update is requested only when one is available and the IMMEDIATE type is
                // allowed; there is no failure listener, so a failed info request is silently
                // ignored.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.
                    try {
                        // The result of this flow arrives in onActivityResult under
                        // updateRequestCode.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, DashboardActivity.this, updateRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are detached when the activity is destroyed.
        dashboardPresenter.detachView();
        profilePresenter.detachView();
    }

    /**
     * Maps a menu id to the content to show. Ids that open another activity or the side list leave
     * currentFragment null, so no transaction runs and the header title stays unchanged. For
     * example, tvCourses only switches the drawer to the side list, and the drawer stays open.
     */
    private void selectMenuItem(int id) {
        selectedMenuId = id;

        String title = "";
        // Clearing the fragment first means a non-fragment id does not commit the previous
        // fragment again; it also means that after such an id, the HomeFragment check in
        // onItemOpened fails.
        currentFragment = null;

        // Only text menu items are highlighted; the image and layout ids fail the instanceof
        // check, and the profile entry is skipped on purpose, so the previous highlight stays.
        if (findViewById(id) instanceof TextView && id !=R.id.tvProfile){
            highlightMenuItem((TextView) findViewById(id));
        }
        switch (id) {
            case R.id.tvHome:
                currentFragment = new HomeFragment();
                title = getString(R.string.home);
                setHeaderVisible(true);
                break;

            case R.id.ivRight:
            case R.id.linLayout:
            case R.id.tvProfile:
                currentFragment = new ProfileFragment();
                title = getString(R.string.profile);
                setHeaderVisible(false);
                break;

            case R.id.tvPayments:
                currentFragment = new DashboardPaymentFragment();
                title = getString(R.string.payments_and_credits);
                setHeaderVisible(false);
                break;

            case R.id.tvDoubt:
                currentFragment = new DoubtFragment();
                title = getString(R.string.test_doubts);
                setHeaderVisible(false);
                break;

            case R.id.tvTerms:
                currentFragment = new TermsFragment();
                title = getString(R.string.terms_and_conditions);
                setHeaderVisible(false);
                break;

            case R.id.tvCourses:
                linearLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                sideCategoriesLayout.setVisibility(View.VISIBLE);
                subCategoryText.setText(getString(R.string.my_account));
                dashboardPresenter.loadOfflineCategories();
                break;

            case R.id.tvContactUS:
                currentFragment = new ContactUsFragment();
                title = getString(R.string.contact_us);
                setHeaderVisible(false);
                break;

            case R.id.ivNotifications:
                Intent intent = new Intent(this, NotificationsActivity.class);
                startActivity(intent);
                break;

        }

        if (currentFragment != null && id != R.id.tvCourses) {
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            // replace discards the old fragment. Each selection builds a new instance, so choosing
            // the same item twice resets that screen.
            fragmentManager.replace(R.id.frame_container, currentFragment);
            fragmentManager.commit();

            headerText.setText(title);

            // The drawer is closed only when a fragment was actually switched.
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void handleDownloadNotification() {
        // Missing extras fall back to -1 for sub_item_position and progress, 0 for start_id, and
        // null for the two names.
        if (getIntent().getBooleanExtra("from_download_notification", false)) {
            Intent notificationIntent = getIntent();
            Intent cIntent = MyDownloadsActivity.createIntent(
                    this,
                    notificationIntent.getStringExtra("sub_item_name"),
                    notificationIntent.getIntExtra("sub_item_position", -1),
                    notificationIntent.getStringExtra("item_name"),
                    notificationIntent.getIntExtra("start_id", 0),
                    notificationIntent.getIntExtra("progress", -1));
            startActivity(cIntent);
        }
    }

    private void initViews() {

        menuIcon = findViewById(R.id.ivMenu);
        logoImage = findViewById(R.id.ivLogo);
        notificationsIcon = findViewById(R.id.ivNotifications);
        searchIcon = findViewById(R.id.ivSearch);

        headerText = findViewById(R.id.tvHeader);
        parentLayout = findViewById(R.id.parentLayout);
        drawerLayout = findViewById(R.id.drawerLayout);

        avatarImage = findViewById(R.id.ivAvatar);
        nameText = findViewById(R.id.tvName);

        homeText = findViewById(R.id.tvHome);
        profileText = findViewById(R.id.tvProfile);
        standardText = findViewById(R.id.tvStandard);
        languageText = findViewById(R.id.tvLanguage);
        SharedPreferences spfSubs = getSharedPreferences("Subscription",Context.MODE_PRIVATE);
        doubtText = findViewById(R.id.tvDoubt);
        categoriesText = findViewById(R.id.tvCategories);
        coursesText = findViewById(R.id.tvCourses);
        paymentsText = findViewById(R.id.tvPayments);
        contactText = findViewById(R.id.tvContactUS);
        termsText = findViewById(R.id.tvTerms);
        logoutText = findViewById(R.id.tvLogout);

        sideBackIcon = findViewById(R.id.ivSideBack);
        subCategoryText = findViewById(R.id.tvSubCategoryText);
        sideCategoriesLayout = findViewById(R.id.rlSideCategories);
        sideCategoriesList = findViewById(R.id.rvSideCategories);
        scrollView = findViewById(R.id.scrollView);
        linearLayout = findViewById(R.id.linLayout);

        AppCompatImageView ivRight = findViewById(R.id.ivRight);

        menuIcon.setVisibility(View.VISIBLE);

        RelativeLayout header = findViewById(R.id.header);
    }

    private void highlightMenuItem(TextView textView) {
        resetMenuStyle();
        setSelectedStyle(textView);
    }

    /**
     * Loads the light font from assets on every call and resets the seven main menu entries;
     * Categories and Courses keep a right arrow as their end drawable.
     */
    private void resetMenuStyle() {

        Typeface coursesTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.ttf");
        homeText.setTypeface(coursesTypeface);
        categoriesText.setTypeface(coursesTypeface);
        coursesText.setTypeface(coursesTypeface);
        paymentsText.setTypeface(coursesTypeface);
        contactText.setTypeface(coursesTypeface);
        termsText.setTypeface(coursesTypeface);
        doubtText.setTypeface(coursesTypeface);

        homeText.setTextColor(getResources().getColor(R.color.side_menu_text_color));
        categoriesText.setTextColor(getResources().getColor(R.color.side_menu_text_color));
        coursesText.setTextColor(getResources().getColor(R.color.side_menu_text_color));
        paymentsText.setTextColor(getResources().getColor(R.color.side_menu_text_color));
        contactText.setTextColor(getResources().getColor(R.color.side_menu_text_color));
        termsText.setTextColor(getResources().getColor(R.color.side_menu_text_color));
        doubtText.setTextColor(getResources().getColor(R.color.side_menu_text_color));

        homeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home, 0, 0, 0);
        categoriesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category, 0, R.drawable.ic_arrow_right, 0);
        coursesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_account, 0, R.drawable.ic_arrow_right, 0);
        paymentsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment, 0, 0, 0);
        contactText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contact_us, 0, 0, 0);
        termsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_t_c, 0, 0, 0);
        doubtText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doubt, 0, 0, 0);
    }

    /**
     * Applies the bold font and the primary color, then swaps in the selected icon for the
     * matching id; an id with no case keeps its current drawables.
     */
    private void setSelectedStyle(TextView textView) {

        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        textView.setTypeface(bold);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary800));

        int id = textView.getId();
        switch (id) {
            case R.id.tvHome:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_selected, 0, 0, 0);
                break;
            case R.id.tvCategories:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_selected, 0, R.drawable.ic_arrow_selected, 0);
                break;
            case R.id.tvCourses:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_account_select, 0, R.drawable.ic_arrow_selected, 0);
                break;
            case R.id.tvPayments:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_select, 0, 0, 0);
                break;
            case R.id.tvContactUS:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contact_selected, 0, 0, 0);
                break;
            case R.id.tvTerms:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_t_c_select, 0, 0, 0);
                break;
            case R.id.tvDoubt:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doubt_selected, 0, 0, 0);
                break;
            case R.id.tvLogout:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logout_select, 0, 0, 0);
                break;
        }
    }

    private void setClickListeners() {

        menuIcon.setOnClickListener(this);
        homeText.setOnClickListener(this);
        profileText.setOnClickListener(this);
        doubtText.setOnClickListener(this);
        categoriesText.setOnClickListener(this);
        coursesText.setOnClickListener(this);
        paymentsText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        sideBackIcon.setOnClickListener(this);
        notificationsIcon.setOnClickListener(this);

        standardText.setOnClickListener(this);
        languageText.setOnClickListener(this);
    }

    private void setupDrawerToggle() {

        // Used only as a drawer listener; the two string resources are its open and close
        // accessibility descriptions.
        ActionBarDrawerToggle sideDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Slide the main content along with the drawer
                float moveFactor = drawerView.getWidth() * slideOffset;
                parentLayout.setTranslationX(moveFactor);
            }
        };

        drawerLayout.addDrawerListener(sideDrawerToggle);

    }

    private void setHeaderVisible(boolean visible) {

        // true is the home look: logo, notifications and search are shown and the text title is
        // hidden; false shows the text title and hides the other three.
        if (visible) {
            headerText.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            notificationsIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            headerText.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
            notificationsIcon.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
        }
    }

    private void setupCategoriesList() {
        categoriesAdapter = new SideCategoryAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {

            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String id, String title) {
                // Selecting a category in the list is handed to the presenter together with its id
                // and title.
                dashboardPresenter.onCategorySelected(id, title);
            }

            @Override
            public void onItemOpened(String id, String title) {
                // If the home fragment is already current, its category page is reset in place;
                // otherwise home is selected, which creates a new HomeFragment.
                drawerLayout.closeDrawer(Gravity.START);
                if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).resetCategoryPage();
                } else {
                    selectMenuItem(R.id.tvHome);
                }
            }
        });

        sideCategoriesList.setLayoutManager(new LinearLayoutManager(this));
        sideCategoriesList.setAdapter(categoriesAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the profile is
        // requested twice on launch.
        dashboardPresenter.loadUserProfile();
        profilePresenter.loadProfile();
    }

}
