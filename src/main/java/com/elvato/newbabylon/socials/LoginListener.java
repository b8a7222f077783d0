/*
 * Single-method callback interface that hands one URL string to its implementer.
 */
package com.elvato.newbabylon.socials;

public interface LoginListener {
	public void loginUrl(String url);
}
