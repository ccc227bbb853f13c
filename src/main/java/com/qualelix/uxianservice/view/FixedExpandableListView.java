/*
 * Replaces the height constraint with a very large AT_MOST limit before measuring, so the list
 * reports its full content height.
 */
package com.qualelix.uxianservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that measures all its rows, for use inside a ScrollView.
 */
public class FixedExpandableListView extends ExpandableListView {

	public FixedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift leaves 30 bits, the size field of a MeasureSpec, whose top two bits hold the
		// mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
