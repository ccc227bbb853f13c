/*
 * Order update event; action starts at -1, which matches none of HAD_SEAT (1), HADREFUND (2) or
 * DESKNUMBER (3).
 */
package com.qualelix.uxianservice.eventbus;

public class OrderDetailEvent {
	public boolean isFullRefund;
	
	public int action = -1;
	
	public long id;
	
	public String deskNumber = null;
	
	public final static int HAD_SEAT = 1;
	
	public final static int HADREFUND = 2;
	
	public final static int DESKNUMBER = 3;
}
