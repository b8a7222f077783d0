/*
 * A RelativeLayout that inflates an image and two text views, and wraps text around the image.
 * setText only stores the string. A global-layout listener then measures how many characters fit
 * on each line beside the image. It puts that many lines in the first text view and the rest in
 * the second. The listener stays registered while the text is empty and removes itself after its
 * first real run, so text set after that point is never shown.
 */
package com.elvato.newbabylon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.newbabylon.R;

public class FlowView extends RelativeLayout {

	private View view;

	private ImageView imageView;

	private TextView firstTextView;

	private TextView secondTextView;

	/**
	 * The full text to split; it is read only by the layout listener.
	 */
	private String text;

	public FlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		view = inflate(getContext(), R.layout.flow_view, this);
		initUI();
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(getContext(), R.layout.flow_view, this);
		initUI();
	}

	public FlowView(Context context) {
		super(context);
		view = inflate(getContext(), R.layout.flow_view, this);
		initUI();
	}

	private void initUI() {
		imageView = (ImageView) view.findViewById(R.id.imageView);
		firstTextView = (TextView) view.findViewById(R.id.first_text_view);
		secondTextView = (TextView) view.findViewById(R.id.second_text_view);
		ViewTreeObserver obs = firstTextView.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagBitmap(Bitmap bmp) {
		this.imageView.setImageBitmap(bmp);
	}

	// Splits the text so that the first part flows beside the image and the rest below it
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			try {
				if (TextUtils.isEmpty(text))
					return;

				// This reads the declared layout height rather than the measured one, so it is a
				// pixel count only when the layout gives the image a fixed height.
				int imgHeight = imageView.getLayoutParams().height;

				// The first view is briefly set to the image's height so that its line height and
				// measured width apply to the side-by-side area.
				LayoutParams rlp = new LayoutParams(
						LayoutParams.MATCH_PARENT, imgHeight);
				rlp.addRule(RelativeLayout.LEFT_OF, R.id.imageView);
				firstTextView.setLayoutParams(rlp);

				// For example, with a 200 px image and 45 px lines, 200 / 45 = 4, and adding 1
				// gives 5 lines.
				int maxlines = imgHeight / firstTextView.getLineHeight() + 1;
				firstTextView.setMaxLines(maxlines);

				int cut = 0;
				// Each pass advances cut by one line's worth of characters, then moves it back to
				// the last space before that point. The loop stops after maxlines passes or once
				// cut reaches the end of the text.
				for (int i = 0; i < maxlines && cut < text.length(); i++) {
					cut += countCharPerLine(text.substring(cut));
					cut = backToLastSpace(text, cut);
				}
				// cut sits on the space at the break, so stepping past it keeps the second part
				// from starting with a space.
				cut++;

				// The height goes back to WRAP_CONTENT after measuring, so the first view sizes to
				// its own text.
				rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.LEFT_OF, R.id.imageView);
				firstTextView.setLayoutParams(rlp);

				if (cut < text.length()) {
					String first = text.substring(0, cut);
					String second = text.substring(cut);

					firstTextView.setText(first);
					secondTextView.setText(second);

				} else {
					firstTextView.setText(text);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure during the split shows the whole text in the first view.
				firstTextView.setText(text);
			}
			// Removing the listener makes the split run only once after the text is set.
			firstTextView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		}
	};



	/**
	 * Returns the 1-based count at which the width first exceeds the view's measured width, which
	 * is one more than the number that fit. For example, if 30 characters fit, it returns 31. If
	 * the whole of rest fits, it returns rest.length() + 1. It needs the view to be measured,
	 * which is why it runs from the layout listener.
	 */
	public int countCharPerLine(String rest) {
		Paint p = firstTextView.getPaint();
		int i = 1;
		while (i <= rest.length()) {
			if (p.measureText(rest, 0, i) > firstTextView.getMeasuredWidth()) {
				return i;
			}
			i++;
		}
		return i;
	}

	/**
	 * When count is inside the text, returns the index of the last space before count, or -1 if
	 * there is none. Otherwise count is returned unchanged, which ends the split loop.
	 */
	public int backToLastSpace(String fullText, int count) {
		if (count < fullText.length()) {
			String mid = fullText.substring(0, count);
			return mid.lastIndexOf(" ");
		} else {
			return count;
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

}
