/*
 * Shows a PDF from a local file path with vertical swiping and a scroll handle. newIntent packs
 * the path, an id and a display name. onCreate finds the PDFView, reads those extras, loads the
 * file if it exists, and then builds the header. A non-empty id asks loadContentDetails for server
 * details. showFileDetails later receives them and fills in the URL, id, name and bookmark state
 * that the bookmark and download buttons use. Page changes are kept in currentPage and shown in
 * the activity title.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.offlinepdfviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.videodetails.AudioPdf;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.ui.videodetail.querydownloadbookmark.DownloadBaseActivity;

import java.io.File;

public class OfflinePdfViewerActivity extends DownloadBaseActivity implements OnPageChangeListener, View.OnClickListener {

    private static final String EXTRA_PDF_URL = "EXTRA_PDF_URL";
    private static final String EXTRA_FILE_PDF_ID = "EXTRA_FILE_PDF_ID";
    private PDFView pdfView;

    private String pdfUrl, pdfId;
    private AppCompatTextView titleView;
    private String displayName;
    private String fileUrl;
    private String fileName;
    private AppCompatImageView bookmarkButton;
    private static final String EXTRA_FILE_DISPLAY_NAME = "EXTRA_FILE_DISPLAY_NAME";
    private int currentPage = 0;
    /**
     * pdfUrl is treated as a path on the device, not fetched over the network. pdfId must not be
     * null, because initViews calls isEmpty() on it.
     */
    public static Intent newIntent(Context context, String pdfUrl, String pdfId, String displayName) {
        return new Intent(context, OfflinePdfViewerActivity.class)
                .putExtra(EXTRA_PDF_URL, pdfUrl)
                .putExtra(EXTRA_FILE_DISPLAY_NAME, displayName).putExtra(EXTRA_FILE_PDF_ID, pdfId);
    }

    @Override
    protected void clearDoubtInput() {

    }

    private void loadPdfFile(File pdf) {
        PDFView.Configurator configurator = pdfView.fromFile(pdf);
        // Pages are zero-based, so a currentPage of 0 opens the first page.
        configurator.defaultPage(currentPage);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(false);
        configurator.onPageChange(this);
        configurator.enableAnnotationRendering(true);
        configurator.scrollHandle(new DefaultScrollHandle(this));
        configurator.load();
    }


    /**
     * This must run after initPdfView, because loadPdfFile uses pdfView. A missing, empty or
     * nonexistent path leaves the viewer blank without an error.
     */
    private void readIntentExtras() {
        pdfUrl = getIntent().getStringExtra(EXTRA_PDF_URL);
        pdfId = getIntent().getStringExtra(EXTRA_FILE_PDF_ID);
        displayName = getIntent().getStringExtra(EXTRA_FILE_DISPLAY_NAME);
        if (pdfUrl != null && !pdfUrl.isEmpty()) {
            File pdf = new File(pdfUrl);
            if (pdf.exists()) {
                loadPdfFile(pdf);
            }
        }
    }

    private void initPdfView() {
        pdfView = ((PDFView) findViewById(R.id.pdfView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_pdf);
        initPdfView();
        readIntentExtras();
        // This runs after readIntentExtras because it reads displayName and pdfId.
        initViews();

    }

    private void initViews() {

        RelativeLayout header = findViewById(R.id.header);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        bookmarkButton = findViewById(R.id.ivBookmark);
        AppCompatImageView ivDownload = findViewById(R.id.ivDownload);
        titleView = findViewById(R.id.tvHeader);


        titleView.setText(displayName);

        ivBack.setVisibility(View.VISIBLE);
        // With no id there is nothing to bookmark or download, so both buttons are hidden and no
        // details are requested.
        if (pdfId.isEmpty()) {
            bookmarkButton.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
        } else {

            loadContentDetails(pdfId);
            bookmarkButton.setVisibility(View.VISIBLE);
            ivDownload.setVisibility(View.VISIBLE);
            bookmarkButton.setOnClickListener(this);
            ivDownload.setOnClickListener(this);

        }
        ivBack.setOnClickListener(this);

    }

    @Override
    public void showFileDetails(VideoDetailsResponse videoDetailsResponse) {

        // Only the first PDF entry in the response is read. It replaces the intent's id and the
        // title with the server's values.
        fileUrl = ((AudioPdf) videoDetailsResponse.getPdf().get(0)).getUrl();
        pdfId = ((AudioPdf) videoDetailsResponse.getPdf().get(0)).getId();
        fileName = ((AudioPdf) videoDetailsResponse.getPdf().get(0)).getName();
        titleView.setText(fileName);
        bookmarkButton.setSelected(((AudioPdf) videoDetailsResponse.getPdf().get(0)).isBookmark());

    }

    @Override
    protected void updateBookmarkUi() {
        if (bookmarkButton.isSelected())
            bookmarkButton.setSelected(false);
        else
            bookmarkButton.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivBookmark:
                // This passes the opposite of the current state as the requested bookmark state.
                // The icon itself changes only when updateBookmarkUi runs.
                setBookmarkArgs("", pdfId, !bookmarkButton.isSelected(), "pdf");
                break;

            case R.id.ivDownload:
                // fileUrl and fileName stay null until showFileDetails has run.
                setDownloadArgs(pdfId, fileName, "pdf", fileUrl, "", false, 0);
                break;


        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
        // The page number is zero-based, so one is added for display: page 0 of 12 shows the path
        // followed by "1 / 12".
        setTitle(String.format("%s %s / %s", pdfUrl, page + 1, pageCount));
    }


}
