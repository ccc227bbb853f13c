/*
 * A payload-free reply whose constructor sets just the role-check response type code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_RoleCheckResponse extends UXNetworkMessage {
    public ZZB_RoleCheckResponse(){
        type = UXMessageType.ZZB_CLIENT_ROLE_CHECK_RESPONSE.getValue();
    }
}
