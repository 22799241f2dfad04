/*
 * Hosts the list screen for the purchases and downloads menu entries. onCreate builds the
 * presenter, sets up the header and RecyclerView, then reads the item_name extra and asks the
 * presenter to load. The presenter answers through showSubItems, which fills the adapter and the
 * header title. Tapping a row opens MyDownloadsActivity with the row's index and label. The
 * presenter is attached in onCreate and detached in onDestroy.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter.SubItemAdapter;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.MyDownloadsActivity;

import java.util.ArrayList;

public class MyDownloadsAndPurchasesActivity extends BaseActivity implements DownloadsView, View.OnClickListener {

    private DownloadsPresenter presenter;
    private RecyclerView subItemsView;
    private SubItemAdapter subItemAdapter;
    private String itemName;
    private AppCompatImageView backButton;
    private AppCompatTextView titleText;

    /**
     * Needs presenter, subItemAdapter and titleText already set, because loadItems calls back into
     * showSubItems before returning.
     */
    private void readItemName() {
        if (getIntent() != null) {
            // A missing extra gives null, and the presenter's switch then throws
            // NullPointerException.
            itemName = getIntent().getStringExtra("item_name");
            presenter.loadItems(itemName);
        }
    }

    private void initViews(){
        subItemsView = findViewById(R.id.rvSubItems);
        initHeader();
        setupSubItems();
    }

    private void setupSubItems(){
        subItemAdapter = new SubItemAdapter(new PaginationListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {

            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String url, String folderName) {
                startActivity(MyDownloadsActivity.createIntent(MyDownloadsAndPurchasesActivity.this, folderName,
                        Integer.parseInt(url), titleText.getText().toString(), 0, -1));
            }

            @Override
            public void onItemOpened(String url, String folderName) {

            }
        });
        subItemsView.setLayoutManager(new LinearLayoutManager(this));
        subItemsView.setAdapter(subItemAdapter);
        subItemAdapter.removeLoader();
    }

    private void initHeader(){
        ((RelativeLayout) findViewById(R.id.header)).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        backButton = findViewById(R.id.ivBack);
        titleText = findViewById(R.id.tvHeader);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    private void bindBackClick(){
        backButton.setOnClickListener(this);
    }

    @Override
    public void showSubItems(ArrayList<Integer> items, int mainTitle) {
        // Replaces the adapter rows with this list and sets the header from the title resource.
        // Tapped rows later forward that header text to the next screen.
        subItemAdapter.setSubItems(items);
        titleText.setText(getString(mainTitle));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downloads);
        // The presenter keeps this activity as its view.
        presenter = new DownloadsPresenterImpl(this);
        // This is paired with detachView in onDestroy.
        presenter.attachView();
        // initViews runs before readItemName because the presenter's callback writes to
        // subItemAdapter and titleText during loadItems.
        initViews();
        bindBackClick();
        readItemName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the attachView call made in onCreate.
        presenter.detachView();
    }
}
