/*
 * Shows one web page in a WebView under a simulated percentage bar, or a no-internet image when
 * offline. onCreate starts a Handler loop that ticks runnablePrimary, checks connectivity, and
 * either hides the web views or loads the page. The inner WebViewClient keeps navigation inside
 * the view, stops the ticking when a page finishes, and hides the progress overlay one second
 * after the first load only. Both error callbacks show the offline image when there is no network,
 * or else blank the page and show a toast.
 */
package com.fenbetor;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import github.nisrulz.stackedhorizontalprogressbar.StackedHorizontalProgressBar;

public class WebviewActivity extends AppCompatActivity {
    RelativeLayout mainLayout;
    WebView webView;
    TextView txt_primary;
    ImageView imgNoInternet;
    StackedHorizontalProgressBar stackedHorizontalProgressBar;
    /**
     * Stays true until the first delayed overlay hide runs, so later page loads leave the bar
     * hidden.
     */
    boolean isFirstTime = true;
    Handler handlerPrimaryProgress;
    int countPrimary = 0;
    final int primary_pts = 100;
    // Advances the displayed progress by one percent every 400 ms until the page finishes
    Runnable runnablePrimary = new Runnable() {
        @Override
        public void run() {
            // The counter covers 0 to 100 inclusive and then stops rescheduling, so a page that
            // never finishes reaches 100% after about 100 × 400 ms = 40 s.
            if (countPrimary <= primary_pts) {
                stackedHorizontalProgressBar.setProgress(countPrimary);
                txt_primary.setText(countPrimary + "%");
                handlerPrimaryProgress.postDelayed(runnablePrimary, 400);
                countPrimary++;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        txt_primary = findViewById(R.id.txt_primary);
        imgNoInternet = findViewById(R.id.imgNoInternet);
        mainLayout = findViewById(R.id.mainLayout);
        stackedHorizontalProgressBar = findViewById(R.id.stackedhorizontalprogressbar);

        stackedHorizontalProgressBar.setMax(primary_pts);

        // The posted runnable runs only after onCreate returns, so the reset below happens before
        // the first tick, and that tick replaces the "Primary Value : 0%" text with "0%".
        handlerPrimaryProgress = new Handler();
        handlerPrimaryProgress.removeCallbacks(runnablePrimary);
        handlerPrimaryProgress.post(runnablePrimary);
        countPrimary = 0;
        stackedHorizontalProgressBar.setProgress(countPrimary);
        txt_primary.setText("Primary Value : " + countPrimary + "%");

        webView.setWebViewClient(new MyBrowser());
        // When offline, the web view and the progress widgets are hidden and only the image
        // remains.
        if (!isInternetAvailable()) {
            imgNoInternet.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            mainLayout.setBackground(null);
            txt_primary.setVisibility(View.GONE);
            stackedHorizontalProgressBar.setVisibility(View.GONE);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl("https://portal.example/");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not step back through WebView history; it uses the activity's default
        // behaviour.
        super.onBackPressed();
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView, and
            // each such load fires onPageFinished again.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the ticks and jumps straight to 100%, whatever value the counter had reached.
            handlerPrimaryProgress.removeCallbacks(runnablePrimary);
            stackedHorizontalProgressBar.setProgress(primary_pts);
            txt_primary.setText("100%");
            if (isFirstTime) {
                // Waits one second so the full bar stays visible before the overlay is removed and
                // the web view is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainLayout.setBackground(null);
                        handlerPrimaryProgress.removeCallbacks(runnablePrimary);
                        txt_primary.setVisibility(View.GONE);
                        stackedHorizontalProgressBar.setVisibility(View.GONE);
                        if (webView.getVisibility() == View.GONE) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        isFirstTime = false;
                    }
                }, 1000);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!isInternetAvailable()) {
                view.stopLoading();
                view.setVisibility(View.GONE);
                imgNoInternet.setVisibility(View.VISIBLE);
            } else {
                view.loadUrl("about:blank");
                Toast.makeText(WebviewActivity.this, "Error Occured, Please check your internet connection and restart App!", Toast.LENGTH_SHORT).show();
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Failures of sub-resources such as images or scripts are ignored; only a failed
            // main-frame load changes the screen.
            if (!req.isForMainFrame()) {
                return;
            }
            if (!isInternetAvailable()) {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                imgNoInternet.setVisibility(View.VISIBLE);
            } else {
                webView.loadUrl("about:blank");
                Toast.makeText(WebviewActivity.this, "Error Occured, Please check your internet connection and restart App!", Toast.LENGTH_SHORT).show();
            }
            onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
        }
    }

    public boolean isInternetAvailable() {
        // getActiveNetworkInfo returns null when no network is active; that case and a network
        // that is not connected both count as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
