/*
 * Hosts a help page in a fragment and sends both the system back key and the title-bar return
 * button to the fragment's web view history. The screen closes only when there is no page to go
 * back to.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.fragment.HelpFragment;

public class HelpActivity extends BaseActivity implements OnClickListener{

	HelpFragment mWebViewFragment;
	TextView mTitleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mWebViewFragment = (HelpFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment);
		findViewById(R.id.title_return).setOnClickListener(this);
		mTitleView = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void onBackPressed() {
		// The null check means back still closes the activity when the fragment has no web view.
		if(mWebViewFragment.getWebView()!=null&&mWebViewFragment.getWebView().canGoBack()){
			mWebViewFragment.getWebView().goBack();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * mTitleView is assigned in onCreate, so this works only after onCreate.
	 */
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_return:
			if(mWebViewFragment.getWebView()!=null&&mWebViewFragment.getWebView().canGoBack()){
				mWebViewFragment.getWebView().goBack();
			}else{
				finish();
			}
			break;
		}
	}
}
