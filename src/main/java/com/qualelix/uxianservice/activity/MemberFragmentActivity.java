/*
 * Hosts MemberFragment as BaseActivity's single fragment and leaves the whole app through exitApp
 * when back is pressed.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualelix.uxianservice.fragment.MemberFragment;

public class MemberFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			setIsSingleFragment();
			super.onCreate(savedInstanceState);
	}
	@Override
	public Fragment getNewFragment() {
		return new MemberFragment();
	}
	@Override
	public void onBackPressed() {
			exitApp();
	}
	
}
