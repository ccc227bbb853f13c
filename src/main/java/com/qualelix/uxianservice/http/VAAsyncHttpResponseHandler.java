/*
 * Turns asynchronous HTTP results into Handler messages. Message.what is the task id and arg1 is a
 * UXResult code, and obj holds the parsed response when it is wanted. While a request runs, the
 * handler stays in a shared static set: it is added when the request URI is set and removed on
 * finish. If an activity name is given, messages are sent only while that activity is found by
 * VAAppManager; otherwise they are dropped.
 */
package com.qualelix.uxianservice.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qualelix.uxianservice.activity.BaseActivity;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.util.VAAppManager;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VAAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private final static String TAG = "response_handler";

    /**
     * The set is synchronized because callbacks may add and remove entries from different threads.
     * It keeps each running handler strongly referenced until onFinish.
     */
    private final static Set<VAAsyncHttpResponseHandler> inFlight = Collections.synchronizedSet(new HashSet<VAAsyncHttpResponseHandler>());

    private String activityName; // 接收消息的activityName;
    private Handler currentHandler;// 当前的Handler

    private int taskId;
    private Class<?> responseClass;

    /**
     * When false, arg1 still carries the result code but obj stays null.
     */
    private boolean isNeedResponse = true;


    public VAAsyncHttpResponseHandler(Handler handler, String activityName,
                                      int taskid, Class<?> responseClass) {
        super();
        this.activityName = activityName;
        this.taskId = taskid;

        this.responseClass = responseClass;
        this.currentHandler = handler;
    }


    public VAAsyncHttpResponseHandler(Handler handler, String activityName,
                                      int taskid, Class<?> responseClass, boolean isNeedResult) {
        super();
        this.activityName = activityName;
        this.taskId = taskid;

        this.responseClass = responseClass;
        this.isNeedResponse = isNeedResult;
        this.currentHandler = handler;
    }


    @Override
    public void setRequestURI(URI requestURI) {
        super.setRequestURI(requestURI);
        inFlight.add(this);
    }

    @Override
    public void onFinish() {
        inFlight.remove(this);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        VALog.d(" [Response]:" + content);
        Message msg = currentHandler.obtainMessage(taskId);

        UXNetworkMessage netMsg;
        // Defaults to UX_ERROR before parsing, so a body that does not parse into responseClass
        // reaches the Handler as 0 with no obj.
        msg.arg1 = UXResult.UX_ERROR;
        netMsg = UXMessageProxy.getResponeMsg(content, responseClass);

        if (netMsg != null) {
            msg.arg1 = netMsg.getResult();

            if ( this.isNeedResponse )
                msg.obj = netMsg;
        }

        if ( this.activityName == null ) {
            currentHandler.sendMessage(msg);
        }
        else {
            // A null lookup means the target activity is gone, so the message is dropped instead
            // of being sent to it.
            BaseActivity activity = VAAppManager.getAppManager().getBaseActivityByName(activityName);
            if (activity != null) {
                currentHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        VALog.d(taskId + " [Response]: Fail!" + content);
        // Failures carry only UX_ERROR in arg1, with obj null and no server result code.
        Message msg = currentHandler.obtainMessage(taskId);
        msg.arg1 = UXResult.UX_ERROR;


        if (activityName == null) {
            currentHandler.sendMessage(msg);
        }
        else {
            BaseActivity activity = VAAppManager.getAppManager().getBaseActivityByName(activityName);
            if (activity != null) {
                currentHandler.sendMessage(msg);
            }
        }
    }

    public Handler getcurrentHandler() {
        return currentHandler;
    }
}
