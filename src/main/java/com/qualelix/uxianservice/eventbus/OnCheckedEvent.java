/*
 * Event whose constructor stores the given tag string as tagId.
 */
package com.qualelix.uxianservice.eventbus;

public class OnCheckedEvent {
    public String tagId;

    public OnCheckedEvent(String tag) {
        this.tagId = tag;
    }
}
