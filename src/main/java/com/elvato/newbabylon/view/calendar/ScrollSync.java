/*
 * Mirrors a scroll position onto one target view so two scrolling views stay aligned.
 */
package com.elvato.newbabylon.view.calendar;

import android.view.View;

public class ScrollSync implements ScrollViewListener {
	private View whatScroll;

	public ScrollSync() {
		whatScroll = null;
	}

	public ScrollSync(View what) {
		whatScroll = what;
	}

	@Override
	public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
		// Skipping the target itself stops it scrolling in reply to its own event.
		if (whatScroll != null && whatScroll != scrollView) {
			whatScroll.scrollTo(x, y);
		}
	}

}
