package com.qualelix.uxianservice.fragment;

import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fragment around one WebView: JavaScript on, page titles go to onGetPageTitle, alert() goes to
 * onJsAlert, the progress bar is hidden when a page finishes, and getUrl() is loaded once the
 * view is built (nothing is loaded when it is null).
 */
public abstract class BaseWebViewFragment extends BaseFragment {

    protected WebView mWebView;

    abstract String getUrl();

    abstract void onGetPageTitle(WebView view, String title);

    public void onJsAlert(String url, String message, JsResult result) {
    }

    /**
     * Must run before onActivityCreated, which loads the URL into mWebView.
     */
    void setWebView(WebView webView) {
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onGetPageTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                BaseWebViewFragment.this.onJsAlert(url, message, result);
                // Confirming at once and returning true means no native alert is shown and the
                // page never waits; subclasses only observe the message.
                result.confirm();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page can finish after the fragment is detached, when getActivity() is null
                // and the cast in hideProgressBar would fail.
                if (getActivity() != null) {
                    hideProgressBar();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getUrl();
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
