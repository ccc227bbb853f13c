/*
 * Event carrying a begin and an end Calendar, both null until assigned.
 */
package com.qualelix.uxianservice.eventbus;

import java.util.Calendar;

public class ValidDatePickerEvent {
    public Calendar mBeginCalendar;
    public Calendar mEndCalendar;
}
