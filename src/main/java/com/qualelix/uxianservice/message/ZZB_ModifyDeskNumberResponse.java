/*
 * An empty reply whose only own content is the modify-desk-number response code set in its
 * constructor.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ModifyDeskNumberResponse extends UXNetworkMessage {
    public ZZB_ModifyDeskNumberResponse(){
        type = UXMessageType.ZZB_CLINET_MODIFY_DESK_NUMBER_RESPONSE.getValue();
    }

}
