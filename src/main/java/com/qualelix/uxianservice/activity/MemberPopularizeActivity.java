/*
 * Hosts MemberStatisticsFragment as BaseActivity's single fragment, enabling single-fragment mode
 * before super.onCreate runs.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualelix.uxianservice.fragment.MemberStatisticsFragment;

public class MemberPopularizeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsSingleFragment();
		super.onCreate(savedInstanceState);
	}
	@Override
	public Fragment getNewFragment() {
		return new MemberStatisticsFragment();
	}

	
}
