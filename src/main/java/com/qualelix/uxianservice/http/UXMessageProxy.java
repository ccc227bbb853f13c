/*
 * Converts UXNetworkMessage objects to request parameters: the type as text, and the whole message
 * as JSON under msg. It also parses response text back with JsonParse.
 */
package com.qualelix.uxianservice.http;

import com.loopj.android.http.RequestParams;
import com.qualelix.uxianservice.app.MyLogger;

public class UXMessageProxy {

    public static final String MSGKEY = "msg";
    public static final String TYPEKEY = "type";

    public RequestParams getRequestMsg(Object netMessage) {
        RequestParams retMap = new RequestParams();
        // The cast needs a UXNetworkMessage; any other object throws ClassCastException.
        retMap.put(TYPEKEY, String.valueOf(((UXNetworkMessage) netMessage).getType()));
        retMap.put(MSGKEY, JsonParse.getInstance().getJsonFromObject(netMessage));
        MyLogger.xLog().d("[RequestParams]: " + retMap);
        return retMap;
    }

    public static UXNetworkMessage getResponeMsg(String resStr, Class<?> valueType) {
        return (UXNetworkMessage) JsonParse.getInstance().getObjectFromJson(resStr, valueType);
    }

}
