/*
 * Host wiring, not part of the app: a Robolectric shadow of WebView whose page loads succeed, as
 * on a device, so the app's own WebViewClient.onPageFinished runs (Robolectric's ShadowWebView
 * calls no client callback unless told to). robolectric.properties adds it to the shadows.
 */
package stubs.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {

    public WebViewShadow() {
        performSuccessfulPageLoadClientCallbacks();
    }
}
