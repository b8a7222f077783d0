/*
 * Callback receiving a view's new and previous scroll offsets.
 */
package com.elvato.newbabylon.view.calendar;

import android.view.View;

public interface ScrollViewListener {
	void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);
}
