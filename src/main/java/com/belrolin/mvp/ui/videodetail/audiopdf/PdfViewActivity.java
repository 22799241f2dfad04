/*
 * Shows one PDF item in a WebView, using its downloaded copy when present and the Google Docs
 * embedded viewer otherwise. onCreate binds the views and passes the intent's pdf id to the
 * inherited loadContentDetails. showFileDetails takes the first pdf entry, chooses the source and
 * loads it. The header's bookmark and download buttons send requests through inherited methods,
 * and a bookmark update makes the back result RESULT_OK.
 */
package com.belrolin.mvp.ui.videodetail.audiopdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.dialog.LoadingDialog;
import com.belrolin.mvp.data.model.videodetails.AudioPdf;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.util.AppLogger;

import java.io.File;

public class PdfViewActivity extends com.belrolin.mvp.ui.videodetail.querydownloadbookmark.DownloadBaseActivity implements View.OnClickListener {
    private WebView webView;
    private AppCompatImageView bookmarkIcon;
    private AppCompatTextView headerText;
    private String intentPdfId;
    private String pdfUrl;

    /**
     * readIntentPdfId reads the same extra key.
     */
    public static Intent newIntent(Context context, String pdfId) {
        return new Intent(context, PdfViewActivity.class)
                .putExtra("extra_pdf_id", pdfId);
    }

    private void readIntentPdfId() {
        intentPdfId = getIntent().getStringExtra("extra_pdf_id");
        loadContentDetails(intentPdfId);
    }

    private void bindWebView() {
        webView = findViewById(R.id.webview);
    }

    private void bindViews() {
        AppCompatImageView backbutton = findViewById(R.id.ivBack);
        AppCompatImageView downloadButton = findViewById(R.id.ivDownload);
        bookmarkIcon = findViewById(R.id.ivBookmark);
        headerText = findViewById(R.id.tvHeader);
        backbutton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        bookmarkIcon.setVisibility(View.VISIBLE);
        backbutton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void loadPdf(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismiss();
                // Remove the viewer's toolbar element from the loaded page
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.show(PdfViewActivity.this);
            }

            // Loading the url in the same view and returning true keeps every link inside this
            // WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void showFileDetails(VideoDetailsResponse response) {
        pdfUrl = response.getPdf().get(0).getUrl();
        contentId = response.getPdf().get(0).getId();
        fileKey = response.getPdf().get(0).getName();
        headerText.setText(fileKey);
        // Remote files open in this viewer with the PDF URL appended, its query encoded; a local
        // copy skips it.
        String googleDocs = "http://docs.google.com/gview?embedded=true&url=";
        String url = googleDocs + Uri.encode(pdfUrl, ":/");
        String filename = fileKey + "$" + contentId;

        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("pdfDir", Context.MODE_PRIVATE);
        File myPdfPath = new File(directory, filename);
        // A file in pdfDir named "<name>$<id>", the same scheme the audio screen uses, replaces
        // the viewer url with its local path.
        if(myPdfPath.exists()){
            AppLogger.logDebug("TAG", ""+ myPdfPath.toString());
            url = myPdfPath.toString();
            loadPdf(url);
        }else {
            loadPdf(url);
        }

        // Only the first pdf entry is read, so the list must be non-empty.
        bookmarkIcon.setSelected(response.getPdf().get(0).isBookmark());
    }

    @Override
    protected void clearDoubtInput() {

    }

    /**
     * Becomes RESULT_OK after a bookmark update and is returned by both back paths.
     */
    private int resultCode = RESULT_CANCELED;
    @Override
    protected void updateBookmarkUi() {
        resultCode = RESULT_OK;
        if(bookmarkIcon.isSelected()){
            bookmarkIcon.setSelected(false);
        }else {
            bookmarkIcon.setSelected(true);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                setResult(resultCode);
                finish();
                break;
            case R.id.ivBookmark:
                setBookmarkArgs("", contentId, !bookmarkIcon.isSelected(), "pdf");
                break;
            case R.id.ivDownload:
                setDownloadArgs(contentId, fileKey, "pdf",pdfUrl, "", false, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        bindWebView();
        bindViews();
        readIntentPdfId();
    }

    /**
     * Set from the first pdf entry in showFileDetails. They form the local file name and are sent
     * with bookmark and download requests.
     */
    private String contentId = "", fileKey;
}
