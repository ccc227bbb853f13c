package com.qualelix.uxianservice.eventbus;

/**
 * This is a default event class. It does nothing
 * 
 */
public class DefaultEvent {
	/**
	 * Empty constructor; the event carries no data, so only its type matters to subscribers.
	 */
	public DefaultEvent() {
	}
}
