/*
 * A WebView that can hand the device's location to its pages: setGeolocationEnabled switches the
 * setting on and installs a chrome client that answers every page's location prompt with the same
 * flag, so one call does both.
 */
package org.weldatro.email.lookup_search_app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView whose pages may be given the device's location.
 */
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGeolocationEnabled(final boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The third argument, false, keeps the answer from outliving the page, so each new
                // page asks again. Any chrome client set before this call has been replaced by
                // this one.
                callback.invoke(origin, enabled, false);
            }
        });
    }
}
