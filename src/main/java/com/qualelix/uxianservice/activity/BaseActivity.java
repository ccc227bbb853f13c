/*
 * Common base for the app's activities: it removes the title bar, registers with the sticky
 * EventBus and an app-wide activity list on create, and undoes both on destroy. It also offers
 * shared helpers for transition animations, the soft keyboard, a loading dialog, exit and
 * network-loss dialogs, and session-reset handlers. Subclasses that call setIsSingleFragment
 * before super.onCreate get a layout with one fragment container. Their first fragment comes from
 * getNewFragment, is saved in the state bundle under a fixed key and is taken back from it after
 * recreation. goNextFragment stacks further fragments in the same container, each with a
 * back-stack entry.
 */
package com.qualelix.uxianservice.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.eventbus.DefaultEvent;
import com.qualelix.uxianservice.util.UXHelper;
import com.qualelix.uxianservice.util.VAAppManager;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Key under which the content fragment's reference is written to and read from the saved-state
     * bundle.
     */
    private static final String CONTENT_FRAGMENT = "content_fragment";
    // ---------------------
    // private variable
    // ---------------------
    private Dialog exitDialog;

    private Fragment mContentFragment;

    /**
     * Created once in onCreate and reused by showProgressBar, which replaces its content on each
     * call; onDestroy dismisses it through hideProgressBar.
     */
    public Dialog mypDialog = null;
    // 是否是单Fragment的Activity
    public boolean isSingleFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Sticky registration also delivers the latest sticky event posted before this activity
        // existed; onDestroy unregisters it.
        EventBus.getDefault().registerSticky(this);
        VAAppManager.getAppManager().addActivity(this);

        mypDialog = new Dialog(this, R.style.Translucent_NoTitle);

        if (isSingleFragment) {
            if (savedInstanceState == null) {
                setContentView(R.layout.activity_singlefragment);
                // With the default getNewFragment this is null and the container stays empty.
                mContentFragment = getNewFragment();
                if (mContentFragment != null)
                    getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment, mContentFragment).commit();
            } else {
                setContentView(R.layout.activity_singlefragment);
                // After recreation the FragmentManager has already restored the fragment, so its
                // reference is fetched by key instead of creating a second instance.
                mContentFragment = getSupportFragmentManager().getFragment(savedInstanceState, CONTENT_FRAGMENT);
                if (mContentFragment.isAdded())
                    getSupportFragmentManager().beginTransaction().show(mContentFragment).commit();
                else
                    getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment, mContentFragment).commit();
            }
        }
    }

    /**
     * instead of findViewById(int) with unchecked cast
     *
     * @param <E> The expected resource type.
     * @param id  view id
     * @return View for <code>id</code>; can be null.
     * @throws ClassCastException if this view cannot be cast as E.
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int id) {
        // A failed cast is logged and then rethrown, so the caller still receives the exception.
        try {
            return (E) findViewById(id);
        } catch (ClassCastException e) {
            VALog.e(e);
            throw e;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only single-fragment activities that have a content fragment write it, which is what
        // onCreate reads back on recreation.
        if (mContentFragment != null && isSingleFragment)
            getSupportFragmentManager().putFragment(outState, CONTENT_FRAGMENT, mContentFragment);
        super.onSaveInstanceState(outState);
    }

    /**
     * Subclasses in single-fragment mode override this to supply the first fragment.
     */
    public Fragment getNewFragment() {
        return null;
    }

    public void setIsSingleFragment() {
        this.isSingleFragment = true;
    }

    /**
     * Adds on top of the current fragment instead of replacing it, and the back-stack entry lets
     * Back pop it; it does nothing unless single-fragment mode is on.
     */
    public void goNextFragment(Fragment f) {
        if (isSingleFragment) {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);//进入出去方式
            ft.add(R.id.activity_fragment, f);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public void backPopFragent() {
        this.getSupportFragmentManager().beginTransaction();
        // Pops the top back-stack entry, which undoes the latest goNextFragment.
        this.getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // 是否是前台activity
        if (!isAppOnForeground()) {
            UXAplication.isActive = false;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the activity from the shared list and closing the loading dialog happen before
        // the window goes away.
        VAAppManager.getAppManager().removeActivity(this);
        hideProgressBar();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Gives every subclass at least one onEvent method, which EventBus registration requires;
     * subclasses override it to handle DefaultEvent on the main thread.
     */
    public void onEventMainThread(DefaultEvent e) {


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the right-slide animation, and forward starts use the left-slide one.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 启动一个activity
     *
     * @param claz
     */
    public void startSampleActivity(Class<?> claz) {
        Intent intent = new Intent(this, claz);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 启动一个activity
     *
     * @param claz
     * @param bundleName
     * @param bundle
     */
    public void startBundleActivity(Class<?> claz, String bundleName, Bundle bundle) {
        Intent intent = new Intent(this, claz);
        // The Bundle is stored as one extra named bundleName, and the receiver reads it with
        // getBundleExtra(bundleName).
        intent.putExtra(bundleName, bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void clickTitleBack() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void hindeSoftKeyBoard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftKeyBoard(final EditText et) {
        // Waits 300 ms on a timer thread so the EditText can be laid out first; cancel() ends the
        // timer after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();// 只执行一次，结束计时器线程
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        }, 300);
    }

    /**
     * 显示进度条
     *
     * @param loadingStr 等待信息
     */
    public void showProgressBar(String loadingStr) {

        // A new view is inflated on each call, so the dialog shows only the latest message.
        View progressView = getLayoutInflater().inflate(R.layout.loading_bar, null);
        TextView infoTextView = (TextView) progressView.findViewById(R.id.textView1);
        infoTextView.setText(loadingStr);

        mypDialog.setContentView(progressView);
        // Back can close the dialog, but a touch outside it cannot.
        mypDialog.setCancelable(true);
        mypDialog.setCanceledOnTouchOutside(false);
        mypDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        if (mypDialog != null && mypDialog.isShowing()) {
            mypDialog.dismiss();
        }
    }

    /**
     * 获取设备的分辨率
     *
     * @return DisplayMetrics
     */
    public DisplayMetrics getDeviceDisplay() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    public void exitApp() {
        //退出
        UXAplication.isFirstIntoList = true;
        exitDialog = UXHelper.showDialog(this, "提示", "确定退出吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                VAAppManager.getAppManager().AppExit(BaseActivity.this.getApplicationContext(), true);
            }
        }, "取消", null);

    }

    /**
     * 网络中断，退出应用
     */
    public void showNoNetDialog() {
        // Cannot be dismissed any other way; the only button exits the whole app.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("没有网络连接").setMessage("请先连接网络");
        b.setCancelable(false);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                VAAppManager.getAppManager().AppExit(BaseActivity.this.getApplicationContext(), true);
            }
        }).show();
    }

    /**
     * 提示网络连接断开
     */
    public void showNoNetDialog4Finish() {
        // Cancelable, and its button only closes the dialog, so the app keeps running.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("没有网络连接").setMessage("网络连接断开，请检查网络");
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }

    public void noAuthorizeHandler() {
        Toast.makeText(getApplicationContext(), "您没有权限操作该店铺", Toast.LENGTH_SHORT).show();
        // Blanks the role authority code and the cached VIP-info response, then reopens the shop
        // list with needRefresh=true stored in a Bundle extra named "needRefresh".
        SharedPreferences employeeShopSp = getSharedPreferences("employeeShop", MODE_PRIVATE);
        SharedPreferences.Editor employeeShopEditor = employeeShopSp.edit();
        employeeShopEditor.putString("roleAuthorityCode", "");
        employeeShopEditor.putString("ZZB_ClientCheckShopVipUsersInfoResponse", "");
        employeeShopEditor.commit();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needRefresh", true);
        startBundleActivity(ShopListActivity.class, "needRefresh", bundle);
        this.finish();
    }

    public void noCookieHandler() {
        Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
        SharedPreferences employeeShopSp = getSharedPreferences("employeeShop", MODE_PRIVATE);
        SharedPreferences.Editor employeeShopEditor = employeeShopSp.edit();
        //清空cookie信息
        employeeShopEditor.putString("cookie", "");
        //清楚权限信息
        employeeShopEditor.putString("roleAuthorityCode", "");
        // commit() writes synchronously, so the blanked values are stored before the login screen
        // opens.
        employeeShopEditor.commit();
        startSampleActivity(LoginActivity.class);
        this.finish();
    }

    /**
     * 当前应用是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Scans the running processes for one whose name equals this package and whose importance
        // is FOREGROUND; a null process list counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


}
