/*
 * Posts a tweet after a browser-style OAuth login through twitter4j. requestLoginUrl fetches a
 * request token on a new thread and hands its authorization URL to the LoginListener. Once a
 * loaded URL passes isCallBack, callbackSplit trades the verifier for an access token on the same
 * Twitter instance and posts the message. Both steps run on worker threads, and every failure
 * reaches the OnPostListener as false.
 */
package com.elvato.newbabylon.socials;

import android.net.Uri;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterObject implements CallbackSplit,LoginListener,OnPostListener {

	private Twitter twitter;
	private String callback;
	private LoginListener listener;
	private String loginUrl;
	private String token;
	private String tokenSecret;
	private OnPostListener postListener;
	private String message;
	
	public TwitterObject(String key,String secret,String message)
	{
		// Without a callback argument a fixed URL is used, and isCallBack then tests that prefix.
		this(key,secret,"http://someurl.com",message);
	}
	public TwitterObject(String key,String secret,String callBack,String message)
	{
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(key, secret);
		callback = callBack;
		this.message=message;
	}
	
	public boolean postMessageWithResponce(String message)
	{
		// Only a TwitterException turns the result false.
		boolean messageRes = true;
		try {
			twitter.updateStatus(message);
		} catch (TwitterException e) {
			e.printStackTrace();
			messageRes = false;
		}
		return messageRes;
	}
	
	public void requestLoginUrl()
	{
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The Twitter instance keeps this request token, so callbackSplit must run on
					// the same object after this call.
					RequestToken requestToken = twitter.getOAuthRequestToken(callback);	
					loginUrl = requestToken.getAuthorizationURL();
					loginUrl(loginUrl);
				} catch (TwitterException e) {
					e.printStackTrace();
					onPostMessage(false);
				}
			}
		});
		th.start();
	}
	//http://domain.tld/?oauth_token=ZZZZZZZZZZZZZZZZZZZZZZ&oauth_verifier=XXXXXXXXXXXXXXXXXX
	public void callbackSplit(final String url)
	{
		// A refused login or any other error from the token exchange is reported as false, and
		// nothing is posted.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				AccessToken at ;
				try {
					at = twitter.getOAuthAccessToken(verifier);
					token = at.getToken();
					tokenSecret = at.getTokenSecret();
					onPostMessage(postMessageWithResponce(message));
				} catch (TwitterException e) {
					e.printStackTrace();
					onPostMessage(false);
				}
			}
		});
		th.start();
	}

	@Override
	public boolean isCallBack(String url) {
		return url.startsWith(callback);
	}

	@Override
	public void loginUrl(String url) {
		if(listener!=null)
			listener.loginUrl(url);
	}
	
	public void setLoginUrlListener(LoginListener listener)
	{
		this.listener=listener;
	}
	@Override
	public void onPostMessage(boolean result) {
		if(postListener!=null)
			postListener.onPostMessage(result);
	}
	public void setOnPostListener(OnPostListener listener)
	{
		this.postListener=listener;
	}
}
