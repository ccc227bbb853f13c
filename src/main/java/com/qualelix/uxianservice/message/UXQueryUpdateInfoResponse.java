/*
 * Response describing the latest available build: build string, description, download URL and a
 * force flag, each with a getter and setter. The constructor comes before the field declarations,
 * but Java initializes all fields before the constructor body runs, so the type it stamps is never
 * overwritten. The no-argument constructor also lets VolleyHttpClient create an empty instance on
 * failure.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXQueryUpdateInfoResponse extends UXNetworkMessage {

	public UXQueryUpdateInfoResponse(){
		type = UXMessageType.ZZB_CLIENT_QUERY_UPDATEINFO_RESPONSE.getValue();
	}
	
	public String latestBuild;
	public String latestUpdateDescription;
	public String latestUpdateUrl;
	public boolean forceUpdate;
	public String getLatestBuild() {
		return latestBuild;
	}
	public void setLatestBuild(String latestBuild) {
		this.latestBuild = latestBuild;
	}
	public String getLatestUpdateDescription() {
		return latestUpdateDescription;
	}
	public void setLatestUpdateDescription(String latestUpdateDescription) {
		this.latestUpdateDescription = latestUpdateDescription;
	}
	public String getLatestUpdateUrl() {
		return latestUpdateUrl;
	}
	public void setLatestUpdateUrl(String latestUpdateUrl) {
		this.latestUpdateUrl = latestUpdateUrl;
	}
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	
	
	
}
