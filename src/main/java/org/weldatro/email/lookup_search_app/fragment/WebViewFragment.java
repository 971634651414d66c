/*
 * Shows a page in an AdvancedWebView under a banner ad, loading the URL from the web_view_link
 * string resource and wiring back and next buttons to the web view's history. The banner is set up
 * once when the view is created. The buttons and the web view are configured on every resume, so
 * the web view reference that onClick relies on is only set after the first onResume.
 */
package org.weldatro.email.lookup_search_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.custom.AdvancedWebView;

public class WebViewFragment extends AdFragment implements View.OnClickListener {
  private AdvancedWebView webView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_webview, container, false);
    loadBannerAd(view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    setupButtons(getView());
  }

  private void setupButtons(View view) {
    // The buttons are looked up through getActivity(), while the web view is looked up in the view passed
    // in.
    getActivity().findViewById(R.id.web_view_back).setOnClickListener(this);
    getActivity().findViewById(R.id.web_view_next).setOnClickListener(this);
    setupWebView(view);
  }

  private void setupWebView(View rootView) {
    webView = (AdvancedWebView) rootView.findViewById(R.id.webView);
    webView.requestFocus();
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setGeolocationEnabled(true);
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    // Runs on each onResume, so returning to this fragment loads the start URL again.
    webView.loadUrl(getString(R.string.web_view_link));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.web_view_back: {
        // Each button does nothing when the history has no entry in that direction.
        if (webView.canGoBack()) {
          webView.goBack();
        }
        break;
      }
      case R.id.web_view_next: {
        if (webView.canGoForward()) {
          webView.goForward();
        }
        break;
      }
    }
  }
}
