/*
 * Runs the shop's promotion screen: five entries each open a promotion or statistics activity,
 * except the shop level entry, which first checks permission with the server. The check posts a
 * first-page preorder list request through VolleyHttpClient, with this fragment as the listener,
 * and shows a progress bar until OnFinished runs. OnFinished hides the bar, then reads the result
 * code to either open the evaluation screen with the returned response or show a toast.
 */
package com.qualelix.uxianservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.ActivityPopularizeActivity;
import com.qualelix.uxianservice.activity.ActivityStaticsticsActivity;
import com.qualelix.uxianservice.activity.IncomeStatisticsActivity;
import com.qualelix.uxianservice.activity.MemberPopularizeActivity;
import com.qualelix.uxianservice.activity.UserEvaluationActivity;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.message.ZZBClientShopPreorderListRequest;
import com.qualelix.uxianservice.message.ZZBClientShopPreorderListResponse;

/***************************************************************
 * 推广界面
 ***************************************************************
 */
public class PopularizeFragment extends BaseFragment implements View.OnClickListener, VAResponseListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        // Each promotion or statistics entry opens its own activity; the shop level entry first
        // asks the server for the evaluation right. Clicked ids without a case here do nothing.
        switch (v.getId()) {
            case R.id.popularize_activity_promotion: {
                Intent intent = new Intent(getActivity(), ActivityPopularizeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.popularize_membership_promotion: {
                Intent intent = new Intent(getActivity(), MemberPopularizeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.popularize_activities_statistics: {
                Intent intent = new Intent(getActivity(), ActivityStaticsticsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.popularize_income_statistics: {
                Intent intent = new Intent(getActivity(), IncomeStatisticsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.check_shop_level_detail:
                requestAuthority();
                break;

            default:
                break;
        }
    }

    /**
     * Uses the shop's preorder list as the permission probe, so the server's result code for this
     * request decides whether the evaluation screen opens.
     */
    private void requestAuthority() {
        ZZBClientShopPreorderListRequest req = new ZZBClientShopPreorderListRequest();
        // The shop id is read from the app-wide cache in UXAplication, so the cache must already
        // hold it when this entry is tapped.
        req.shopId = UXAplication.getInstance().mCacheData.getShopId();
        req.pageIndex = 1;
        VolleyHttpClient.httpPost(TaskType.TS_CLIENT_SHOP_PREORDER_LIST, req,
                ZZBClientShopPreorderListResponse.class, this);

        // The progress bar goes up right after the post is queued, and OnFinished is the only
        // place in this fragment that hides it.
        showProgressBar("检测权限中,请稍候～");
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_popularize;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        // Each of the five ids handled in onClick is wired here; a view left out of this list
        // would never reach onClick.
        findViewById(R.id.popularize_activities_statistics).setOnClickListener(this);

        findViewById(R.id.popularize_activity_promotion).setOnClickListener(this);
        findViewById(R.id.popularize_income_statistics).setOnClickListener(this);
        findViewById(R.id.popularize_membership_promotion).setOnClickListener(this);
        findViewById(R.id.check_shop_level_detail).setOnClickListener(this);
    }

    private void goEvaluationActivity(ZZBClientShopPreorderListResponse response) {
        Intent intent = new Intent(getActivity(), UserEvaluationActivity.class);
        intent.putExtra("data", response);
        // REORDER_TO_FRONT brings an existing UserEvaluationActivity in the task to the front
        // instead of stacking a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void OnFinished(UXNetworkMessage msg) {
        // The response can arrive after the user has left the screen; without this guard,
        // getActivity() could be null and the toasts below would throw.
        if ((getActivity() == null) || getActivity().isFinishing() || isRemoving()) {
            return;
        }

        // The bar is hidden before the task type is checked, so any finished request clears it.
        hideProgressBar();
        switch (msg.taskType) {
            case TaskType.TS_CLIENT_SHOP_PREORDER_LIST: {
                if (msg.result == UXResult.UX_OK) {
                    // UX_OK means the message itself is the preorder list response, so it
                    // is cast and handed on as the "data" extra.
                    goEvaluationActivity((ZZBClientShopPreorderListResponse) msg);
                } else if (msg.result == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
                    // Only the no-interface-authority code gets the permission message; every
                    // other non-OK result gets the generic network or server error toast.
                    Toast.makeText(getActivity().getApplicationContext(), "您没有权限", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "网络或服务器异常!", Toast.LENGTH_SHORT).show();
                }
            }

            default:
                break;
        }
    }
}
