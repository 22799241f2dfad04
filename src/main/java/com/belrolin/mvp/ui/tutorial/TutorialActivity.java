/*
 * Shows three tutorial pages in a ViewPager with a circle page indicator, and a get started
 * button. onCreate inflates the layout, builds the pages and wires the button. It then creates and
 * attaches a TutorialPresenterImpl. A button click goes to the presenter, which saves the tutorial
 * flag and calls back openWelcome. onDestroy detaches the presenter so it stops calling back into
 * this activity.
 */
package com.belrolin.mvp.ui.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.ui.customview.circlepage.CirclePageIndicator;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.tutorial.pager.TutorialPagerAdapter;

public class TutorialActivity extends BaseActivity implements View.OnClickListener, TutorialView {

    private TutorialPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private TutorialPresenter presenter;

    public static Intent newIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        setupPages();
    }

    private void setupListeners() {
        findViewById(R.id.btnGetStarted).setOnClickListener(this);
    }

    /**
     * Clears existing pages first so that calling this again does not add duplicates. The count of
     * 3 matches positions 0 to 2 handled in TutorialPageFragment.bindPage.
     */
    private void setupPages() {
        pagerAdapter.clearFragments();
        for (int i = 0; i < 3; i++) {
            TutorialPageFragment fragment = TutorialPageFragment.newInstance(i);
            pagerAdapter.addFragment(fragment, "");
        }
        // The pager gets its adapter before the indicator is bound to the pager.
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void openWelcome() {
        // Starts WelcomeActivity without finishing this one, so Back returns to the tutorial.
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetStarted:
                presenter.onGetStarted();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        initViews();
        setupListeners();
        presenter = new TutorialPresenterImpl(this);
        presenter.attach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
