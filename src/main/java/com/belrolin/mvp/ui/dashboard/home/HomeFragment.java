/*
 * Home dashboard screen: an auto-advancing banner of trending videos above tabbed category pages.
 * onCreateView binds views, reads the standard and language ids from the "Subscription"
 * preferences, builds a HomePresenterImpl over a HomeApiModel and starts the load. The presenter
 * then calls the HomeView methods here. Each video and each category becomes a child fragment in
 * one of two CategoryPagerAdapter instances, and a java.util.Timer moves the banner.
 */
package com.belrolin.mvp.ui.dashboard.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.TrendingVideo;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.circlepage.CirclePageIndicator;
import com.belrolin.mvp.ui.dashboard.categories.CategoryListFragment;
import com.belrolin.mvp.ui.dashboard.categories.TrendingVideoFragment;
import com.belrolin.mvp.ui.dashboard.home.category.CategoryPagerAdapter;
import com.belrolin.mvp.util.CustomViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements HomeView {

    private HomePresenter presenter;

    private CategoryPagerAdapter trendingAdapter;
    private CategoryPagerAdapter categoriesAdapter;

    private RelativeLayout bannerContainer;
    private ViewPager bannerPager;
    private CirclePageIndicator dotsIndicator;

    private TabLayout categoryTabs;
    private CustomViewPager categoriesPager;
    /**
     * Set by the presenter just before showCategories and passed to each category page as
     * ARGS_COUNT; it counts the added "All" entry.
     */
    private int categoryCount;
    /**
     * A new timer replaces the old one in showTrendingVideos, and onDestroy cancels whichever is
     * running.
     */
    private Timer bannerTimer;



    /**
     * These stay empty strings when the preferences hold no value, and are sent that way.
     */
    private String standardId = "", languageId= "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void bindViews(View root) {
        bannerContainer = root.findViewById(R.id.rlViewPager);
        bannerPager = root.findViewById(R.id.viewPager);
        categoriesPager = root.findViewById(R.id.viewPagerCategories);
        dotsIndicator = root.findViewById(R.id.tabDots);
        categoryTabs = root.findViewById(R.id.tabCategories);

        // Both adapters use the child fragment manager, so their pages are nested under this
        // fragment.
        trendingAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        categoriesAdapter = new CategoryPagerAdapter(getChildFragmentManager());

        categoriesPager.setPagingEnabled(false);
        categoriesPager.setCurrentItem(0);
        // Keeps one page on each side of the current category page alive.
        categoriesPager.setOffscreenPageLimit(1);
    }

    @Override
    public void showCategories(ArrayList<CategoryList> categories) {
        // Pages follow list order, so tab i shows categories.get(i); with the presenter's list,
        // tab 0 is the added "All" entry.
        for (int i = 0; i < categories.size(); i++) {
            Fragment categoryFragment = new CategoryListFragment();

            Bundle args = new Bundle();
            args.putParcelable("ARGS_CATEGORIES", categories.get(i));
            args.putInt("ARGS_COUNT", categoryCount);

            categoryFragment.setArguments(args);

            categoriesAdapter.addFragment(categoryFragment, categories.get(i).getCategoryName());
        }

        categoriesPager.setAdapter(categoriesAdapter);
        categoryTabs.setupWithViewPager(categoriesPager);
    }

    SharedPreferences preferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(root);


         preferences = requireContext().getSharedPreferences("Subscription",Context.MODE_PRIVATE);
         standardId = preferences.getString("stdId","");
         languageId = preferences.getString("lanId","");

         preferences.edit();
        // Every onCreateView makes a new presenter and model, so a recreated view sends a new
        // request.
        this.presenter = new HomePresenterImpl(this,
                new HomeApiModel(RetrofitClient.getApiRetrofit()));
        // attachView runs before the request is sent. The presenter's callbacks act only while
        // isViewAttached() is true.
        presenter.attachView();
        presenter.loadCategories(standardId, languageId);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detachView runs here; presenter callbacks check isViewAttached() before they touch the
        // view.
        presenter.detachView();
        // Cancelling stops the timer thread from posting further banner moves after destruction.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    @Override
    public void setCategoryCount(int count) {
        categoryCount = count;
    }

    public void resetCategoryPage() {
        categoriesPager.setCurrentItem(0);
    }

    @Override
    public void showNoTrending() {
        // Dropping the pages and hiding the container leaves no stale banner from an earlier load.
        bannerContainer.setVisibility(View.GONE);
        trendingAdapter.clearFragments();
    }

    @Override
    public void showTrendingVideos(final ArrayList<TrendingVideo> videos) {
        bannerContainer.setVisibility(View.VISIBLE);
        trendingAdapter.clearFragments();

        for (int i = 0; i < videos.size(); i++) {
            Fragment trendingFragment = new TrendingVideoFragment();

            Bundle args = new Bundle();
            args.putParcelable("ARGS_TRENDING_VIDEO", videos.get(i));

            trendingFragment.setArguments(args);

            trendingAdapter.addFragment(trendingFragment, "");
        }

        bannerPager.setAdapter(trendingAdapter);
        dotsIndicator.setViewPager(bannerPager);

        // A one-element array lets the anonymous Runnable change the counter; it starts at the
        // pager's current page.
        final int[] pageCount = {bannerPager.getCurrentItem()};

        // Handler() binds to the calling thread's looper. The Timer ticks on its own thread and
        // posts here so the pager is moved on that looper.
        final Handler handler = new Handler();
        // advances the banner one page per tick and wraps back to the first page
        final Runnable update = new Runnable() {
            public void run() {
                // With three videos, starting at page 0, ticks select 0, 1, 2; then the counter
                // reaches 3 and wraps, so 0, 1, 2 repeats. The first tick reselects the starting
                // page.
                if (pageCount[0] == videos.size()) {
                    pageCount[0] = 0;
                }

                bannerPager.setCurrentItem(pageCount[0]++, true);
            }
        };

        // Cancelling the earlier timer keeps repeated loads from running two timers on one pager.
        // The first tick comes after 10 seconds, then one every 10 seconds.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(update);
            }

        }, 10000L, 10000L);
    }
}
