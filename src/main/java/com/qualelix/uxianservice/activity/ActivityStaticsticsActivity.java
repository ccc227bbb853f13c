/*
 * Shows an ActivityStatisticsFragment as its only content; the single-fragment flag is set before
 * super.onCreate because BaseActivity reads it there to inflate the container and add the
 * fragment.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualelix.uxianservice.fragment.ActivityStatisticsFragment;

public class ActivityStaticsticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsSingleFragment();
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment getNewFragment() {
        return new ActivityStatisticsFragment();
    }

}
