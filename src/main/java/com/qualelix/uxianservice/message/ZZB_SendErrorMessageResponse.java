/*
 * Has no fields of its own and only sets the send-error-message response code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_SendErrorMessageResponse extends UXNetworkMessage {
    public ZZB_SendErrorMessageResponse(){
        type = UXMessageType.ZZB_CLIENT_SEND_ERRORMESSAGE_RESPONSE.getValue();
    }

}
