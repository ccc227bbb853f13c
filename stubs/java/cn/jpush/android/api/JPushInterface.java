package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JPush SDK's JPushInterface (the device-side push SDK is not served by any
 * registry here). It keeps the alias, answers setAlias with success on the main thread, and
 * delivers an opened notification to the app as the SDK does (openNotification).
 */
public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static String sAlias;

    /**
     * This stub's init has an empty body, unlike the JPush SDK, whose init starts its push
     * service.
     */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        sAlias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    /**
     * The alias last passed to setAlias.
     */
    public static String getAlias() {
        return sAlias;
    }

    /**
     * What the SDK does when the user opens a notification: it broadcasts NOTIFICATION_OPENED to
     * the app with the notification's text, and with the push's extras (JSON) when it has any.
     */
    public static void openNotification(Context context, String alert, String extras) {
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED).addCategory(context.getPackageName());
        intent.putExtra(EXTRA_ALERT, alert);
        if (extras != null) {
            intent.putExtra(EXTRA_EXTRA, extras);
        }
        context.sendBroadcast(intent);
    }
}
