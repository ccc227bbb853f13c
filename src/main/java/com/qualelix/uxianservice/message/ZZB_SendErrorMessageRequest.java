/*
 * Carries one free-form errorInfo string; the constructor tags it with the send-error-message
 * request code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_SendErrorMessageRequest extends UXNetworkMessage {
    
    public String errorInfo;
    
    public ZZB_SendErrorMessageRequest(){
        type = UXMessageType.ZZB_CLIENT_SEND_ERRORMESSAGE_REQUEST.getValue();
    }
}
