/*
 * Pairs a preOrder19dianId with a deskNumber string; the constructor tags it with the CLINET
 * modify-desk-number request code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ModifyDeskNumberRequest extends UXNetworkMessage {
    public long preOrder19dianId;
    public String deskNumber;
    
    public ZZB_ModifyDeskNumberRequest(){
        type = UXMessageType.ZZB_CLINET_MODIFY_DESK_NUMBER_REQUEST.getValue();
    }
}
