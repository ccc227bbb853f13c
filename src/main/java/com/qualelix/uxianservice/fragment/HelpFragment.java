/*
 * Shows a help page in a WebView held by a retained fragment, starting from
 * UXConstant.LEVEL_HELP_URL. onCreate sets the starting address, and onCreateView builds and
 * configures a fresh WebView and loads myUrl. The nested client writes each followed link into
 * myUrl, so a view rebuilt after rotation reopens the last page instead of the start page. The
 * host must be a BaseActivity: its progress bar is shown in onActivityCreated and hidden when a
 * page finishes or fails, or when the fragment detaches.
 */
package com.qualelix.uxianservice.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.BaseActivity;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.util.UXConstant;

public class HelpFragment extends Fragment {

	/**
	 * WebView of the current view; replaced on every onCreateView and destroyed in onDestroy.
	 */
	WebView myWebView;
    /**
     * Address loaded whenever the view is built; it starts as the help URL and then tracks each
     * link followed in the page.
     */
    String myUrl = null;
    /**
     * Set when link handling turns off network images; onPageStarted reads it to turn them back
     * on.
     */
    boolean isBlockNetworkImage;
    /**
     * Only logs each page title; it changes no state.
     */
    WebChromeClient mWebcc = new WebChromeClient() {

        @Override

        public void onReceivedTitle(WebView webView, String s) {

            super.onReceivedTitle(webView, s);
            VALog.d(s);

        }

    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the instance retained, onCreate does not run again on rotation, so a navigated
		// myUrl is not reset here.
		myUrl = UXConstant.LEVEL_HELP_URL;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("url", myUrl);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);

		// The retained fragment gets a new view on each rotation; the earlier page is let go here.
		if (myWebView != null) {
			myWebView.destroy();
		}
		myWebView = (WebView) view.findViewById(R.id.webview_help);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // With these two settings, page scripts can ask for new windows.
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高网页的渲染
        // Every load is fetched from the network, never from the WebView cache.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        myWebView.setWebChromeClient(mWebcc);
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKey = false;
                // Back is consumed only while the page has history; otherwise false is returned
                // and the key reaches the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                	if (myWebView.canGoBack()) {
                    	myWebView.goBack();
                    	isKey = true;
					}
                }
              
                return isKey;
            }
        });

        myWebView.loadUrl(myUrl);
		
		VALog.i("-------------" + myUrl);
		
		return view;
	}
	
	
    @Override
    public void onDestroy() {

        // Any load in progress is stopped before teardown, and the view is destroyed only after
        // the superclass call.
        myWebView.stopLoading();

        super.onDestroy();

        myWebView.destroy();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps myUrl and the WebView field across configuration changes;
        // the progress bar shown next is hidden by page finish, page error or detach.
        setRetainInstance(true);
       ((BaseActivity) getActivity()).showProgressBar("正在加载...");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The cast requires the host activity to be a BaseActivity.
        BaseActivity ba = (BaseActivity) getActivity();
        ba.hideProgressBar();
    }
	
    /**
     * Returns null before the first onCreateView.
     */
    public WebView getWebView() {
        return myWebView;
    }
    
    private class MyWebViewClient extends WebViewClient {

        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            VALog.i("url" + myUrl + "   " + url);
            // Each link opens in this WebView; returning true means the load was handled here.
            myUrl = url;
            view.loadUrl(url);
            // Network images stay blocked from here until onPageStarted of the new load clears the
            // block.
            myWebView.getSettings().setBlockNetworkImage(true);
            isBlockNetworkImage = true;
            
            return true;
        }
        

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar shown in onActivityCreated.
            BaseActivity ba = (BaseActivity) getActivity();
            ba.hideProgressBar();
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        	
            BaseActivity ba = (BaseActivity) getActivity();
            ba.hideProgressBar();
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The flag makes the unblock run once per link that set it.
            if (isBlockNetworkImage) {
                view.getSettings().setBlockNetworkImage(false);
                isBlockNetworkImage = false;
            }
        }

    }
}
