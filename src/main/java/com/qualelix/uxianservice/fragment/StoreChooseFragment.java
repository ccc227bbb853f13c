/*
 * Shows a grid of store names with a tick icon on each, tracks which stores are chosen and, on
 * finish, posts the chosen names as a sticky EventBus event before leaving. onCreate fills the
 * name list, and initView builds an adapter over that same list which reads the selection map to
 * pick each icon. Icon taps, the select-all button and its clear counterpart all change the same
 * map and the isChooseAll flag. The finish button copies the map's keys into a ChooseStoreEvent.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.AppBaseAdapter;
import com.qualelix.uxianservice.adapter.ViewHolder;
import com.qualelix.uxianservice.eventbus.ChooseStoreEvent;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.VAResponseListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择店铺
 */
public class StoreChooseFragment extends BaseFragment implements VAResponseListener, View.OnClickListener {

    private GridView mGridView;
    /**
     * A store is shown ticked exactly when its name is a key here; the value is the list position
     * it had when ticked.
     */
    private HashMap<String, Integer> mChoosedShopIds = new HashMap<>();
    private List<String> mStoreNames = new ArrayList<>();
    private AppBaseAdapter<String> mAdapter;
    private boolean isChooseAll;

    public StoreChooseFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled before initView builds the adapter over this same list object, so the
        // grid shows these entries in this order.
        mStoreNames.add("武林门店");
        mStoreNames.add("星光店店");
        mStoreNames.add("浦沿店");
        mStoreNames.add("西湖银泰店");
        mStoreNames.add("西溪湿地店");
        mStoreNames.add("城东印象城店");
        mStoreNames.add("城东印象城店");
    }

    private void chooseAll() {
        int size = mStoreNames.size();
        // Clearing first means the map ends up holding exactly the current names, for example keys
        // for indexes 0 to 6 mapped to those indexes.
        mChoosedShopIds.clear();
        for (int i = 0; i < size; i ++) {
            mChoosedShopIds.put(mStoreNames.get(i), i);
        }
        // Icons are only chosen in bindViewData, so visible cells must be rebound to show the new
        // state.
        mAdapter.notifyDataSetChanged();
        isChooseAll = true;
    }

    private void clearChooseAll() {
        mChoosedShopIds.clear();
        mAdapter.notifyDataSetChanged();
        isChooseAll = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_store_choose;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        findViewById(R.id.title_return).setOnClickListener(this);
        findViewById(R.id.finish_title).setOnClickListener(this);
        findViewById(R.id.store_choose_all).setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.store_choose_grid);
        mAdapter = new AppBaseAdapter<String>(getActivity(), mStoreNames, R.layout.item_grid_store_choose) {
            @Override
            public View bindViewData(int position, View convertView, ViewGroup parent) {
                ImageView img = ViewHolder.get(convertView, R.id.grid_choose_icon);
                TextView nameTv = ViewHolder.get(convertView, R.id.grid_store_name);
                nameTv.setText(mStoreNames.get(position));
                // A missing key means not chosen, so the unticked icon is shown.
                if (mChoosedShopIds.get(mStoreNames.get(position)) == null) {
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.choose_icon_false));
                } else {
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.choose_icon_true));
                }
                // Each bind attaches a fresh listener built with this cell's position and name, so
                // a recycled view never keeps the listener of the store it showed before.
                img.setOnClickListener(new ItemClickListener(position, mStoreNames.get(position), convertView) {
                    @Override
                    public void onClick(View v) {
                        if (mChoosedShopIds.get(mCurItem) == null) {
                            // Only this cell's icon is changed directly, with no adapter refresh.
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.choose_icon_true));
                            mChoosedShopIds.put(mCurItem, mCurPostion);
                        } else {
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.choose_icon_false));
                            mChoosedShopIds.remove(mCurItem);
                            // Unticking one store ends the all-selected state, but ticking the
                            // last unticked store by hand does not set the flag back to true.
                            isChooseAll = false;
                        }
                    }
                });
                return convertView;
            }
        };
        mGridView.setAdapter(mAdapter);

    }

    private void postEvent(ChooseStoreEvent e) {
        // postSticky keeps the event in EventBus, so a subscriber that registers after this
        // fragment is gone still receives it.
        EventBus.getDefault().postSticky(e);
    }

    @Override
    public void OnFinished(UXNetworkMessage msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return:
                backPopFragent();
                break;
            case R.id.store_choose_all:
                // isChooseAll is set by the select-all button and cleared by it or by unticking a
                // single store, so after an untick the button selects all again.
                if (isChooseAll) {
                    clearChooseAll();
                } else {
                    chooseAll();
                }
                break;
            case R.id.finish_title:
                ChooseStoreEvent event = new ChooseStoreEvent();
                ArrayList<String> choosedName = new ArrayList<>();
                // The names follow HashMap key order, not grid order.
                for (String s : mChoosedShopIds.keySet()) {
                    choosedName.add(s);
                }
                event.mStoreName = choosedName;
                // The event is posted before the fragment is popped.
                postEvent(event);
                backPopFragent();
                break;
        }
    }
}
