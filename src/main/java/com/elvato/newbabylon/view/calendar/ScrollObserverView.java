/*
 * ScrollView subclass that forwards every scroll change to a single listener set with
 * setScrollViewListener. It passes itself to the listener along with the new and old offsets.
 */
package com.elvato.newbabylon.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that reports its scroll changes to a ScrollViewListener.
 */
public class ScrollObserverView extends ScrollView {

	private ScrollViewListener scrollViewListener;

	/**
	 * The three constructors match ScrollView's, so the view can be built in code or inflated from
	 * XML.
	 */
	public ScrollObserverView(Context context) {
		super(context);
	}

	public ScrollObserverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollObserverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base class handles the scroll first. The listener is optional, and a later call to
		// the setter replaces it.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
