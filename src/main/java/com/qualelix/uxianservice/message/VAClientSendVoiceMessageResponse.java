/*
 * Response with no fields of its own; the no-argument constructor stamps its type and allows
 * reflective creation on errors.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class VAClientSendVoiceMessageResponse extends UXNetworkMessage {

	public VAClientSendVoiceMessageResponse(){
		type = UXMessageType.ZZB_CLIENT_SEND_VOICEMESSAGE_RESPONSE.getValue();
	}
}
