/*
 * Request carrying one mobile phone string as a public field; the constructor stamps its request
 * type for sending.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class VAClientSendVoiceMessageRequest extends UXNetworkMessage {

	public String mobilePhone;
	
	public VAClientSendVoiceMessageRequest(){
		type = UXMessageType.ZZB_CLIENT_SEND_VOICEMESSAGE_REQUEST.getValue();
	}
}
