package com.qualelix.uxianservice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelix.uxianservice.activity.BaseActivity;
import com.qualelix.uxianservice.eventbus.DefaultEvent;

import de.greenrobot.event.EventBus;

/**
 * Base for the screens' fragments: inflates getLayoutResource(), calls initView on the new root,
 * registers with EventBus, and passes fragment navigation and the progress bar to BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreateView runs.
     */
    private View mRootView;

    public abstract int getLayoutResource();

    public abstract void initView(LayoutInflater inflater);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky registration delivers the last sticky event at once, so a fragment created after
        // the post still receives it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResource(), container, false);
        // mRootView is assigned first so findViewById works inside initView.
        initView(inflater);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so events keep arriving while the view alone is
        // destroyed and rebuilt.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Public so that EventBus accepts every fragment as a subscriber.
     */
    public void onEventMainThread(DefaultEvent e) {
    }

    /**
     * Valid only after onCreateView; before that mRootView is null.
     */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * These helpers require the host activity to be a BaseActivity.
     */
    public void goNextFragment(Fragment f) {
        ((BaseActivity) getActivity()).goNextFragment(f);
    }

    public void backPopFragent() {
        ((BaseActivity) getActivity()).backPopFragent();
    }

    public void showProgressBar(String msg) {
        ((BaseActivity) getActivity()).showProgressBar(msg);
    }

    public void hideProgressBar() {
        ((BaseActivity) getActivity()).hideProgressBar();
    }
}
