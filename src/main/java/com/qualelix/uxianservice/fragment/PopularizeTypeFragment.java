package com.qualelix.uxianservice.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.qualelix.uxianservice.R;

/**
 * Promotion type screen of a member push, the sibling of PopularizeReasonFragment; both title
 * buttons pop back and pass nothing back.
 */
public class PopularizeTypeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_popularize_type;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        // Both ids must exist in fragment_popularize_type, or findViewById returns null here.
        findViewById(R.id.finish_title).setOnClickListener(this);
        findViewById(R.id.title_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return:
            case R.id.finish_title:
                backPopFragent();
                break;

            default:
                break;
        }
    }
}
