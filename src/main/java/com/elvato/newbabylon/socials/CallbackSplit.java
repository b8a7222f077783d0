/*
 * Recognises an authorization redirect URL, then processes it to finish sharing.
 */
package com.elvato.newbabylon.socials;

public interface CallbackSplit {
	public void callbackSplit(String url);
	public boolean isCallBack(String url);
}
