/*
 * Lets the user pick a begin date and an end date with one DatePicker. A two-entry wheel sets
 * which of the two dates the picker is editing. The wheel listener stores the selected index in
 * mType. The picker's date listener writes each change into mBeginCalendar (index 0) or
 * mEndCalendar (any other index). It snaps the picker back when a choice breaks a rule: a begin
 * date before today reverts to today, and an end date before the begin date, or with a day count
 * under 7, becomes begin plus seven days. Pressing finish posts both calendars on the EventBus and
 * pops the fragment.
 */
package com.qualelix.uxianservice.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.eventbus.ValidDatePickerEvent;
import com.qualelix.uxianservice.util.CompatUtil;
import com.qualelix.uxianservice.util.DateUtills;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ActivityDatePickerFragment extends BaseFragment implements View.OnClickListener {

    private WheelView mBeginWheelView;
    private DatePicker mDatePicker;
    /**
     * Year, zero-based month and day of the moment the view was built; the picker is moved back to
     * these when a begin date earlier than curCalendar is chosen.
     */
    private int mMouth;
    private int mYear;
    private int mDay;
    /**
     * Index of the selected wheel entry: 0 means the picker edits the begin date, and any other
     * value means the end date. It starts at 0, matching the wheel's initial item.
     */
    private int mType;
    private Calendar curCalendar;
    /**
     * Both calendars start at the current instant, so if finish is pressed without touching the
     * picker, the event carries the current date for both.
     */
    private Calendar mBeginCalendar = Calendar.getInstance();
    private Calendar mEndCalendar = Calendar.getInstance();

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_activity_date_picker;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        findViewById(R.id.finish_title).setOnClickListener(this);
        findViewById(R.id.title_return).setOnClickListener(this);

        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        curCalendar = Calendar.getInstance(Locale.CHINA);
        mYear = curCalendar.get(Calendar.YEAR);
        mMouth = curCalendar.get(Calendar.MONTH);
        mDay = curCalendar.get(Calendar.DAY_OF_MONTH);
        // Seeds the picker with today's date; each later change goes through the listener, which
        // uses mType to pick the calendar it updates.
        mDatePicker.init(mYear, mMouth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                if (mType == 0) {
                    mBeginCalendar.set(Calendar.YEAR, year);
                    mBeginCalendar.set(Calendar.MONTH, monthOfYear);
                    mBeginCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // A begin date earlier than curCalendar is rejected by moving the picker back
                    // to the day stored in mYear, mMouth and mDay.
                    if (DateUtills.isBefore(mBeginCalendar, curCalendar)) {
                        mDatePicker.updateDate(mYear, mMouth, mDay);
                    }
                } else {
                    mEndCalendar.set(Calendar.YEAR, year);
                    mEndCalendar.set(Calendar.MONTH, monthOfYear);
                    mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if (DateUtills.isBefore(mEndCalendar, mBeginCalendar)) {
                        // End must lie at least a week after the begin date
                        int beginYear = mBeginCalendar.get(Calendar.YEAR);
                        int beginMonth = mBeginCalendar.get(Calendar.MONTH);
                        int beginDay = mBeginCalendar.get(Calendar.DAY_OF_MONTH);
                        mEndCalendar.set(Calendar.YEAR, beginYear);
                        mEndCalendar.set(Calendar.MONTH, beginMonth);
                        mEndCalendar.set(Calendar.DAY_OF_MONTH, beginDay);
                        // add on DAY_OF_YEAR carries into month and year, so a begin of 28
                        // December gives an end of 4 January of the following year.
                        mEndCalendar.add(Calendar.DAY_OF_YEAR, 7);
                        mDatePicker.updateDate(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH),
                                mEndCalendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        // count comes from DateUtills comparing begin with end. Any value under 7
                        // gets the same begin-plus-seven snap as an end date that falls before the
                        // begin date. With begin on 10 March, an end giving a count of 4 is
                        // replaced by 17 March.
                        int count = DateUtills.getDifferenceDay(mBeginCalendar, mEndCalendar);
                        if (count < 7) {
                            int beginYear = mBeginCalendar.get(Calendar.YEAR);
                            int beginMonth = mBeginCalendar.get(Calendar.MONTH);
                            int beginDay = mBeginCalendar.get(Calendar.DAY_OF_MONTH);
                            mEndCalendar.set(Calendar.YEAR, beginYear);
                            mEndCalendar.set(Calendar.MONTH, beginMonth);
                            mEndCalendar.set(Calendar.DAY_OF_MONTH, beginDay);
                            mEndCalendar.add(Calendar.DAY_OF_YEAR, 7);
                            mDatePicker.updateDate(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH),
                                    mEndCalendar.get(Calendar.DAY_OF_MONTH));
                        }
                        VALog.i("date count " + count);
                    }

                }
            }
        });
        // The picker's calendar view is turned off only when CompatUtil.hasJellyBean() is true.
        if (CompatUtil.hasJellyBean()) {
            mDatePicker.setCalendarViewShown(false);
        }
        initWheelView();
    }

    private void initWheelView() {

        // The wheel is only a local; its change listener is the only thing that keeps state, by
        // copying the new index into mType.
        WheelView mWheelView = (WheelView) findViewById(R.id.city);
        // Three rows are visible for two entries; item 0 (begin) is preselected, so the picker
        // starts out editing the begin date.
        mWheelView.setVisibleItems(3);
        mWheelView.setViewAdapter(new CityAdapter(getActivity()));
        mWheelView.setCurrentItem(0);
        mWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mType = newValue;
            }
        });
    }


    /**
     * Wheel adapter with two fixed labels, begin and end; a label's index is the value mType
     * receives.
     */
    private class CityAdapter extends AbstractWheelTextAdapter {

        final String cities[] = new String[]{"开始", "结束"};

        protected CityAdapter(Context context) {
            // NO_RESOURCE here, followed by setItemTextResource, places each label into the
            // item_name view of the item_wheel layout.
            super(context, R.layout.item_wheel, NO_RESOURCE);
            setItemTextResource(R.id.item_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return cities.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cities[index];
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves without posting an event, so the picked dates are dropped.
            case R.id.title_return:
                backPopFragent();
                break;
            case R.id.finish_title:
                // Hands the chosen dates to the form, then goes back to it.
                ValidDatePickerEvent event = new ValidDatePickerEvent();
                // The event receives these very Calendar instances rather than copies of them.
                event.mBeginCalendar = mBeginCalendar;
                event.mEndCalendar = mEndCalendar;
                EventBus.getDefault().post(event);
                backPopFragent();
                break;
            default:
                break;
        }
    }
}
