/*
 * Shows a tabbed pager of purchases, downloads or bookmarks, picked by the "item_name" extra.
 * onCreate creates and attaches the presenter, binds the views and pager adapter, then reads the
 * extra and hands it to the presenter. The presenter answers by calling showTabs, which adds one
 * fragment per tab and wires the pager to the tab strip. Because showTabs uses the adapter, the
 * views and itemName, the binding has to finish before the extra is read.
 */
package com.belrolin.mvp.ui.purchasecourses.mypurchases;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.ui.purchasecourses.mybookmarks.BookmarkFragment;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.PurchasedDownloadsFragment;
import com.belrolin.mvp.ui.purchasecourses.mypurchases.adapter.PurchasesPagerAdapter;

import java.util.ArrayList;

/**
 * Shows purchases, downloads or bookmarks as tabs, chosen by the "item_name" extra
 */
public class MyPurchasesActivity extends BaseActivity implements View.OnClickListener, MyPurchasesView {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private AppCompatImageView backButton;
    private AppCompatTextView headerText;
    private String itemName;
    private PurchasesPagerAdapter pagerAdapter;

    private MyPurchasesPresenter presenter;

    /**
     * The value must match one of the titles the presenter switches on, or no tabs are shown.
     */
    public static Intent newIntent(final Context context, String itemName) {
        return new Intent(context, MyPurchasesActivity.class).putExtra("item_name", itemName);
    }
    /**
     * itemName is set before the presenter call because showTabs reads it. A missing extra leaves
     * it null, and a Java switch on a null String throws NullPointerException.
     */
    private void loadItemFromIntent() {
        if(getIntent() != null) {
            itemName = getIntent().getStringExtra("item_name");
            presenter.setTabsForTitle(itemName);
        }
    }
    private void bindViews() {
        viewPager = findViewById(R.id.viewPagerSubItem);
        tabLayout = findViewById(R.id.tebSubItem);
        // The adapter is built empty here and only gets fragments later, in showTabs.
        pagerAdapter = new PurchasesPagerAdapter(getSupportFragmentManager());
        setupHeader();
    }
    private void setupHeader() {
        ((RelativeLayout) findViewById(R.id.header)).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary800));
        backButton = findViewById(R.id.ivBack);
        headerText = findViewById(R.id.tvHeader);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }
    private void setBackClickListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The header back arrow leaves the screen.
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchases);
        presenter = new MyPurchasesPresenter(this);
        presenter.attachView();
        // This runs after the presenter exists and before loadItemFromIntent, because showTabs
        // needs these views and the adapter.
        bindViews();
        setBackClickListener();
        loadItemFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    @Override
    public void showTabs(ArrayList<Integer> tabs, int headerText) {
        this.headerText.setText(getString(headerText));
        if
            (itemName.equals("My Bookmarks")) {
            for (int i = 0; i < tabs.size(); i++) {
                BookmarkFragment bookmarkFragment =
                        BookmarkFragment.newInstance(itemName, getString(tabs.get(i)), i);
                pagerAdapter.addFragment(bookmarkFragment, getString(tabs.get(i)));
            }
        } else {
            for (int i = 0; i < tabs.size(); i++) {
                PurchasedDownloadsFragment downloadsFragment =
                        PurchasedDownloadsFragment.newInstance(itemName, getString(tabs.get(i)), i);
                pagerAdapter.addFragment(downloadsFragment, getString(tabs.get(i)));
                // Only the downloads title, matched through a string resource, makes the tabs
                // scrollable, since that list has four tabs.
                if (itemName.equals(getString(R.string.my_downloads))) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                }
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // The presenter supplies at most four tabs, so a limit of 5 keeps every page alive while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        // The tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void showEmptyList() {

    }

    @Override
    public void showFirstPageError() {

    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void stopLoadMore() {

    }
}
