/*
 * Single-method callback interface that delivers one boolean result to its implementer.
 */
package com.elvato.newbabylon.socials;

public interface OnPostListener {
	public void onPostMessage(boolean result);
}
