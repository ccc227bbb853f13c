/*
 * Event carrying store names; the list starts empty, so it is not null unless reassigned.
 */
package com.qualelix.uxianservice.eventbus;

import java.util.ArrayList;

public class ChooseStoreEvent {
	public ArrayList<String> mStoreName = new ArrayList<String>();
}
