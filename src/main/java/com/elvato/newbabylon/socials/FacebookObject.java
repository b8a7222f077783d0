/*
 * Shares a message, link and picture to a Facebook feed after a token-in-URL login. getLoginUrl
 * builds the authorize URL, and the redirect that follows carries the token after '#'. When a
 * loaded URL passes isCallBack, callbackSplit reads that token on a new thread and POSTs the feed
 * entry. The outcome goes to the listener set through setOnPostListener and is called from that
 * worker thread, so a listener that touches views must switch threads itself.
 */
package com.elvato.newbabylon.socials;

import android.net.Uri;
import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FacebookObject implements CallbackSplit,LoginListener,OnPostListener{
	private final String AUTHORIZE_URL = "https://graph.facebook.com/oauth/authorize";
	private final String ACCESS_TOKEN_URL = "https://graph.facebook.com/oauth/access_token";
	private final String POST_URL = "https://graph.facebook.com/me/feed";
	private String key;
	private String secret;
	private OnPostListener postListener;
	private String message;
	private String url;
	private String image;
	public FacebookObject(String message,String url,String image,String key,String secret)
	{
		this.message=message;
		this.url=url;
		this.image=image;
		this.key = key;
		this.secret = secret;
	}
	
	@Override
	public void onPostMessage(boolean result)
	{
		// No listener set means results are dropped silently.
		if(postListener!=null)
			postListener.onPostMessage(result);
	}
	@Override
	public void loginUrl(String url)
	{
		
	}
	@Override
	public void callbackSplit(final String url)
	{
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				Exception ex = null;
			String accessToken = null;
			// The token arrives after '#', which Uri does not read as query parameters; swapping
			// '#' for '?' makes them readable, e.g. x/#access_token=abc&expires_in=60 becomes
			// x/?access_token=abc&expires_in=60.
			Uri uri = Uri.parse(url.replace('#', '?'));
			String errorReason = uri.getQueryParameter("error_reason");
			if (errorReason == null) {
			accessToken = uri.getQueryParameter("access_token");
			HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(POST_URL);
            try {
            	// Add your data
            	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            	nameValuePairs.add(new BasicNameValuePair("access_token", URLEncoder.encode(accessToken)));
            	nameValuePairs.add(new BasicNameValuePair("message", Html.fromHtml(message).toString()));
            	nameValuePairs.add(new BasicNameValuePair("picture", image));
				// link uses the outer field, because this method's url parameter shadows it.
				nameValuePairs.add(new BasicNameValuePair("link", FacebookObject.this.url));
            	nameValuePairs.add(new BasicNameValuePair("description", message));
            	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				// A 4xx or 5xx status is recorded as the failure, but the body is still read, so
				// its first line is printed for diagnosis.
				if (response.getStatusLine().getStatusCode() >= 400) {
					ex = new IOException(response.getStatusLine().toString());
				}
				BufferedReader rd = new BufferedReader((new BufferedReader(new InputStreamReader(response.getEntity().getContent()))));
				String line = rd.readLine();
				rd.close();
				System.out.println(line);
            } catch (ClientProtocolException e) {
            	ex = e;
            } catch (IOException e) {
            	ex = e;
            }
			}
			// A refused login (error_reason set) posts nothing, so it fails as well.
			if(ex==null && errorReason == null)
				onPostMessage(true);
			else
				onPostMessage(false);
			}
		});
		th.start();
	}
	@Override
	public boolean isCallBack(String url) {
		return url.startsWith("http://www.redirect-site.example/");
	}

	public String getLoginUrl() {
		StringBuilder url = new StringBuilder(AUTHORIZE_URL);
		url.append("?client_id=").append(key);
		// Must match the prefix isCallBack tests, or the redirect is never recognised.
		url.append("&redirect_uri=").append(URLEncoder.encode("http://www.redirect-site.example/"));
		// token selects the grant that returns the access token directly, which is why
		// callbackSplit reads the fragment instead of exchanging a code.
		url.append("&response_type=").append("token");
		url.append("&scope=").append("publish_stream");
		url.append("&display=").append("wap");
		return url.toString();
	}
	public void setOnPostListener(OnPostListener listener)
	{
		this.postListener=listener;
	}
}
