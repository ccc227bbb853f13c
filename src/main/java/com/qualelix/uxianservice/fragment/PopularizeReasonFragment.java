/*
 * Shows the promotion reason layout and pops itself off the fragment stack through backPopFragent
 * when the title's return or finish view is tapped.
 */
package com.qualelix.uxianservice.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.qualelix.uxianservice.R;

public class PopularizeReasonFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poularize_reason;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        findViewById(R.id.finish_title).setOnClickListener(this);
        findViewById(R.id.title_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids take the same back step, so the return and finish controls behave the same.
        switch (v.getId()) {
            case R.id.title_return: {
                backPopFragent();
                break;
            }

            case R.id.finish_title: {
                backPopFragent();
                break;
            }

            default:
                break;
        }
    }
}
