/*
 * Single-method callback that receives a UXNetworkMessage.
 */
package com.qualelix.uxianservice.http;

public interface VAResponseListener {
    public void OnFinished(UXNetworkMessage responseMsg);
}
