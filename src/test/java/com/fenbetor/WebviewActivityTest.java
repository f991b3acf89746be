/*
 * Robolectric tests that start WebviewActivity, read its view fields, and call its installed
 * WebViewClient callbacks directly to stand in for page loads, link clicks and load errors. Idling
 * the main looper for fixed times lets the activity's timed progress ticks and its delayed reveal
 * of the page run. Connectivity is switched through the shadow ConnectivityManager: calling
 * goOffline before start takes the offline branch at startup, and calling it after start takes the
 * offline branch when an error arrives.
 */
package com.fenbetor;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private static final String PORTAL = "https://portal.example/";

    /**
     * Clearing the active network makes the activity see no connection; tests that skip this rely
     * on Robolectric's default network being connected.
     */
    private static void goOffline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static WebviewActivity start() {
        // setup() drives the activity through create, start and resume, so the startup checks and
        // the first URL load have already happened when this returns.
        return Robolectric.buildActivity(WebviewActivity.class).setup().get();
    }

    private static WebViewClient client(WebviewActivity a) {
        // The shadow holds the client the activity installed, so tests can call its callbacks
        // without any network traffic.
        return shadowOf(a.webView).getWebViewClient();
    }

    /**
     * The label and the bar must agree: for 2 the label must read "2%" and the progress must be 2.
     */
    private static void assertShown(int percent, WebviewActivity a) {
        assertEquals(percent + "%", a.txt_primary.getText().toString());
        assertEquals(percent, a.stackedHorizontalProgressBar.getProgress());
    }

    @Test
    public void startOnlineShowsProgressAndLoadsPortal() {
        WebviewActivity a = start();
        assertEquals(View.VISIBLE, a.stackedHorizontalProgressBar.getVisibility());
        assertEquals(100, a.stackedHorizontalProgressBar.getMax());
        assertShown(0, a);
        assertNotNull(a.mainLayout.getBackground());
        assertNotNull(client(a));
        assertTrue(a.webView.getSettings().getJavaScriptEnabled());
        assertTrue(a.webView.getSettings().getLoadsImagesAutomatically());
        assertEquals(PORTAL, shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void progressAdvancesEvery400ms() {
        WebviewActivity a = start();
        // Each 400 ms step adds exactly one percent from 0, so 400 ms gives 1 and 800 ms gives 2.
        ShadowLooper.idleMainLooper(400, MILLISECONDS);
        assertShown(1, a);
        ShadowLooper.idleMainLooper(400, MILLISECONDS);
        assertShown(2, a);
    }

    @Test
    public void pageFinishedFillsBarThenShowsWebView() {
        WebviewActivity a = start();
        // Finishing the page sets the bar to 100 at once; the 1000 ms idle lets the delayed reveal
        // run, and the repeated check shows that later ticks no longer raise the value.
        client(a).onPageFinished(a.webView, PORTAL);
        assertShown(100, a);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertShown(100, a);
        assertNull(a.mainLayout.getBackground());
        assertEquals(View.GONE, a.txt_primary.getVisibility());
        assertEquals(View.GONE, a.stackedHorizontalProgressBar.getVisibility());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
    }

    @Test
    public void linkLoadsInSameWebView() {
        WebviewActivity a = start();
        // A true return means the client handled the URL itself, and the last loaded URL shows it
        // loaded the link in the same view.
        assertTrue(client(a).shouldOverrideUrlLoading(a.webView, PORTAL + "page"));
        assertEquals(PORTAL + "page", shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void offlineStartShowsNoInternetImage() {
        goOffline();
        WebviewActivity a = start();
        assertEquals(View.VISIBLE, a.imgNoInternet.getVisibility());
        assertEquals(View.GONE, a.webView.getVisibility());
        assertEquals(View.GONE, a.txt_primary.getVisibility());
        assertEquals(View.GONE, a.stackedHorizontalProgressBar.getVisibility());
        assertNull(shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void loadErrorOnlineShowsBlankPageAndToast() {
        WebviewActivity a = start();
        // The proxy answers every call with false, so isForMainFrame() is false and the error
        // counts as a failed sub-resource, which must leave the portal loaded.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> false);
        client(a).onReceivedError(a.webView, image, null);
        assertEquals(PORTAL, shadowOf(a.webView).getLastLoadedUrl());
        // A main-page failure while online replaces the page with about:blank and shows a toast.
        client(a).onReceivedError(a.webView, -2, "failed", PORTAL);
        assertEquals("about:blank", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("Error Occured, Please check your internet connection and restart App!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorOfflineShowsNoInternetImage() {
        WebviewActivity a = start();
        // The page is revealed first, so this checks that the offline error path hides a WebView
        // that was already visible, without loading a blank page.
        client(a).onPageFinished(a.webView, PORTAL);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        goOffline();
        client(a).onReceivedError(a.webView, -2, "failed", PORTAL);
        assertEquals(View.GONE, a.webView.getVisibility());
        assertEquals(View.VISIBLE, a.imgNoInternet.getVisibility());
        assertEquals(PORTAL, shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void backClosesScreen() {
        WebviewActivity a = start();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
