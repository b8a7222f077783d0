/*
 * A WebView that renders HTML content with an optional floated image. setContent turns emails,
 * phone numbers, web URLs and map addresses into links and keeps the result as HTML. setImgPath
 * stores the image path. Both then reload the page that generateContent builds from the current
 * fields. The position and size are read only when the page reloads, so setImagePosition must come
 * before setContent or setImgPath to take effect.
 */
package com.elvato.newbabylon.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NewFlowView extends WebView {

	private String content;
	private String imgPath;
	private ImagePosition imagePos;
	/**
	 * A CSS width, taken as a share of the page width.
	 */
	private String imageSize = "35%";

	public NewFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewFlowView(Context context) {
		super(context);
		init();
	}

	public NewFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The first %s receives the image tag or an empty string, and the second receives the content
	 * inside a paragraph.
	 */
	private static final String PAGE_PATTERN = "<html>" + "<head>" + "</head>"
			+ "<body style=\"margin:0; padding:0\">" + "%s" + "<p>%s</p>"
			+ "</body>" + "</html>";
	private static final String imagePattern = "<img src=\"%s\" style=\"float:%s; margin:10px 0 0 0; width:%s;\"/>";
	
	private static final String urlPattrn = "<a href=\"%s\">%s</a>";

	private void init() {
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}

	public String getContent() {
		return content;
	}

	String urlMathcerPattern;

	public void setContent(String content) {

		Spannable spannable = null;

		try {
			// Html.fromHtml returns a Spanned, which is cast to Spannable here; on any failure the
			// raw content is wrapped as plain text instead.
			spannable = (Spannable) Html.fromHtml(content);
			
		} catch (Exception e) {
			e.printStackTrace();
			spannable = new SpannableString(content);
		}

		// The flags are combined into one bit mask, so Linkify scans for all four kinds of link in
		// a single pass.
		int flags = 0;
		flags |= Linkify.EMAIL_ADDRESSES;
		flags |= Linkify.PHONE_NUMBERS;
		flags |= Linkify.WEB_URLS;
		flags |= Linkify.MAP_ADDRESSES;

		Linkify.addLinks(spannable, flags);

		// Converting back to HTML turns the detected links into anchor tags for the WebView.
		this.content = Html.toHtml(spannable);
		
		// The base URL is the app's cache directory with a trailing slash, so a relative image
		// path resolves to a file inside it.
		loadDataWithBaseURL("file://"+getContext().getCacheDir().getAbsolutePath()+"/", generateContent(), "text/html", "utf-8", null);
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
		loadDataWithBaseURL("file://"+getContext().getCacheDir().getAbsolutePath()+"/", generateContent(), "text/html", "utf-8", null);
	}

	public void setImagePosition(ImagePosition position) {
		this.imagePos = position;
	}

	private String generateContent() {
		String imgContent = "";
		if (!TextUtils.isEmpty(imgPath)) {
			// The enum constant's name becomes the CSS float value, and a null position defaults
			// to right.
			imgContent = String.format(imagePattern, imgPath,
					imagePos == null ? ImagePosition.right.name()
							: imagePos.name(), imageSize);
		}
		// imgContent is never null here; a null content gives an empty paragraph.
		return String.format(PAGE_PATTERN, (imgContent == null ? ""
				: imgContent), (content == null ? "" : content));
	}

	public enum ImagePosition {
		right, left, top, bottom
	}

}
