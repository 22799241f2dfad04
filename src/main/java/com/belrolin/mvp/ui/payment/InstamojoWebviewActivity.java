/*
 * Loads a payment page in a full-screen WebView and works out the payment outcome from the URLs
 * the page navigates to. The URL is put into an intent extra by createIntent and read back in
 * onCreate. A loading dialog is shown while pages load. Once a finished page's URL carries both
 * payment_id and payment_request_id, its query parameters are packed into JSON and returned with
 * RESULT_OK two seconds later. A load error ends the screen with result code 2.
 */
package com.belrolin.mvp.ui.payment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.dialog.LoadingDialog;
import com.belrolin.mvp.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to set up web view to accept online payment
 * Responsible for identify payment status by checking the url
 */
public class InstamojoWebviewActivity extends BaseActivity {

  private static final String TAG = InstamojoWebviewActivity.class.getSimpleName();
  private WebView webView;

  /**
   * Shared by every instance; it makes the WebView fill its LinearLayout parent.
   */
  private static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

  /**
   * To generate an explicit intent
   *
   * @param url url to be opened in the web view
   * @return an explicit intent
   */
  public static Intent createIntent(Context context, String url) {
    // The extra key must match the one read in onCreate.
    return new Intent(context, InstamojoWebviewActivity.class).putExtra("extra_instamojo_url", url);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  private void finishWithCancel() {
    // Callers receive result code 2 for a load error, which keeps it apart from RESULT_OK.
    setResult(2);
    finish();
  }

  @SuppressWarnings("deprecation")
  private static void clearCookies(Context context) {
    // Older platforms need the sync manager created before CookieManager is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.createInstance(context);
    }
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookie(); // this will remove all cookies.
  }

  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  private void setupWebView(String oauthUrl) {
    webView = new WebView(this);

    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);

    // The client is attached before loading, so its callbacks also see the first page.
    webView.setWebViewClient(new PaymentWebViewClient());

    //enable JavaScript support
    webView.getSettings().setJavaScriptEnabled(true);

    //load initial url
    webView.loadUrl(oauthUrl);

    webView.setLayoutParams(FULL_SCREEN_PARAMS);
    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.addView(webView);
    LinearLayout.LayoutParams linearParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Added on top of whatever content view exists, since this activity sets no layout of its own.
    addContentView(linearLayout, linearParams);

    // Removes every cookie held by the app's shared CookieManager, not only those of the payment
    // site.
    clearCookies(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupWebView(getIntent().getStringExtra("extra_instamojo_url"));
  }

  private class PaymentWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      AppLogger.logVerbose(TAG, "OAuthWebViewClient.onPageFinished url: " + url);
      LoadingDialog.dismiss();
      // For a URL ending in ?payment_id=A&payment_request_id=B&x, the loop below builds
      // {"payment_id":"A","payment_request_id":"B","x":""}, so a key without a value maps to an
      // empty string.
      if (url.contains("payment_id") && url.contains("payment_request_id")) {
        String str = url.split("\\?")[1];
        String[] split = str.split("\\&");
        JSONObject json = new JSONObject();
        for (String s : split) {
          // A limit of 2 splits only at the first '=', so a value such as b=c stays whole under
          // its key.
          String[] value = s.split("\\=", 2);
          try {
            json.put(value[0], value.length > 1 ? value[1] : "");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        // return the payment details after a short delay
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            Intent intent = getIntent();
            intent.putExtra("payment_detail", json.toString());
            setResult(RESULT_OK, intent);
            finish();
          }
        }, 2000);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      AppLogger.logVerbose(TAG, "OAuthWebViewClient.onPageStarted url: " + url);
      // The dialog is skipped for the return URL, so onPageFinished only dismisses it there and
      // does not leave a new one showing.
      if (!url.contains("payment_id") || !url.contains("payment_request_id")) {
        LoadingDialog.show(InstamojoWebviewActivity.this);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      AppLogger.logDebug(TAG, "OAuthWebViewClient.onReceived Error Page error[errorCode=" + errorCode + "]: " + description);
      super.onReceivedError(view, errorCode, description, failingUrl);
      finishWithCancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      AppLogger.logVerbose(TAG, "shouldOverrideUrlLoading Redirecting URL " + url);
      // Returning false lets the WebView follow redirects itself, so each one passes through
      // onPageStarted and onPageFinished.
      return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
      AppLogger.logVerbose(TAG, "OAuthWebViewClient.shouldOverrideUrlLoading Redirecting URL " + request.getUrl().toString());
      return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      AppLogger.logDebug(TAG, "OAuthWebViewClient.onReceived Error Page error[errorCode=" + error.getErrorCode() + "]: 16842784");
      super.onReceivedError(view, request, error);
      // Errors from subresources such as images are only logged; only a main-frame failure cancels
      // the payment screen.
      if (request.isForMainFrame()) {
        finishWithCancel();
      }
    }
  }
}
