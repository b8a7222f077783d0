/*
 * Activity that logs the user in to LinkedIn through OAuth in an embedded web view, then posts the
 * intent's message as a share. onCreate reads the key, secret and message extras and opens the
 * authorization page. The web view client catches the redirect, checks the state value and passes
 * the code to PostRequestAsyncTask. That task exchanges the code for an access token and, on
 * success, starts PostAsyncTask to post the share. Both tasks report through a toast and then
 * close the screen with onBackPressed, and they share the progressDialog, accessToken and isPosted
 * fields.
 */
package com.elvato.newbabylon.socials;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elvato.newbabylon.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInModel extends Activity {
	private final String STATE = "U12DSbvpC7658KE";
	private final String REDIRECT_URI = "http://linkedin_oauth/success";
	private final String SCOPES = "r_fullprofile%20r_network%20rw_nus";
	private final String AUTHORIZATION_URL = "https://www.linkedin.com/uas/oauth2/authorization";
	private final String ACCESS_TOKEN_URL = "https://www.linkedin.com/uas/oauth2/accessToken";
	private final String SECRET_KEY_PARAM = "client_secret";
	private final String RESPONSE_TYPE_PARAM = "response_type";
	private final String GRANT_TYPE_PARAM = "grant_type";
	private final String GRANT_TYPE = "authorization_code";
	private final String RESPONSE_TYPE_VALUE = "code";
	private final String CLIENT_ID_PARAM = "client_id";
	private final String SCOPE_PARAM = "scope";
	private final String STATE_PARAM = "state";
	private final String REDIRECT_URI_PARAM = "redirect_uri";
	private final String QUESTION_MARK = "?";
	private final String AMPERSAND = "&";
	private final String EQUALS = "=";

	/**
	 * Reassigned by onCreate and by each task's onPreExecute; whichever dialog is current is the
	 * one later dismissed.
	 */
	private ProgressDialog progressDialog;

	private LinkedInWebView webView;
	private String apiKey;
	private String secretKey;
	/**
	 * Set on the background thread by PostRequestAsyncTask and read by the share request.
	 */
	private String accessToken;
	/**
	 * Outcome of the share, read in PostAsyncTask.onPostExecute to pick the toast.
	 */
	private boolean isPosted;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.apiKey = getIntent().getStringExtra("linkedInKey");
		this.secretKey = getIntent().getStringExtra("linkedInSecret");
		this.message = getIntent().getStringExtra("message");

		webView = new LinkedInWebView(this);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus(View.FOCUS_DOWN);
		// Shown until a page finishes loading, when onPageFinished dismisses it.
		progressDialog = ProgressDialog
				.show(this, "", getString(R.string.loading),true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every branch keeps all navigation inside this view: the
				// redirect is consumed here, and any other URL is loaded by hand.
				if (url.startsWith(REDIRECT_URI)) {
					Uri uri = Uri.parse(url);
					String stateToken = uri.getQueryParameter(STATE_PARAM);
					// The state must equal the value sent in the authorization URL; a missing or
					// different one is ignored, leaving the page as it is with no message.
					if (stateToken == null || !stateToken.equals(STATE)) {
						return true;
					}
					// The provider returns the code under a parameter named code, the same text as
					// RESPONSE_TYPE_VALUE, so that constant doubles as the parameter name.
					String authorizationToken = uri.getQueryParameter(RESPONSE_TYPE_VALUE);
					if (authorizationToken == null) {
						return true;
					}
					String accessTokenUrl = getAccessTokenUrl(authorizationToken);
					new PostRequestAsyncTask().execute(accessTokenUrl);

				} else {
					webView.loadUrl(url);
				}
				return true;
			}
		});

		String authUrl = getAuthorizationUrl();
		webView.loadUrl(authUrl);
		setContentView(webView);

	}

	private String getAccessTokenUrl(String authorizationToken) {
		// Joins the parameters into a query string such as
		// grant_type=authorization_code&code=C&client_id=K&redirect_uri=R&client_secret=S; the
		// redirect URI must be the same one sent for authorization.
		return ACCESS_TOKEN_URL + QUESTION_MARK + GRANT_TYPE_PARAM
				+ EQUALS + GRANT_TYPE + AMPERSAND + RESPONSE_TYPE_VALUE
				+ EQUALS + authorizationToken + AMPERSAND + CLIENT_ID_PARAM
				+ EQUALS + apiKey + AMPERSAND + REDIRECT_URI_PARAM + EQUALS
				+ REDIRECT_URI + AMPERSAND + SECRET_KEY_PARAM + EQUALS
				+ secretKey;
	}

	private String getAuthorizationUrl() {
		return AUTHORIZATION_URL + QUESTION_MARK + RESPONSE_TYPE_PARAM
				+ EQUALS + RESPONSE_TYPE_VALUE + AMPERSAND + CLIENT_ID_PARAM
				+ EQUALS + apiKey + AMPERSAND + SCOPE_PARAM + EQUALS + SCOPES
				+ AMPERSAND + STATE_PARAM + EQUALS + STATE + AMPERSAND
				+ REDIRECT_URI_PARAM + EQUALS + REDIRECT_URI;
	}

	private class LinkedInWebView extends WebView {

		public LinkedInWebView(Context context) {
			this(context, null);
		}

		public LinkedInWebView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public LinkedInWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		/**
		 * Reporting true lets the input method treat this view as a text editor, so the keyboard
		 * can open for the login form's fields.
		 */
		@Override
		public boolean onCheckIsTextEditor() {
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Taking focus on press and release lets a tapped field receive typed input even after
			// the view has lost focus.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!hasFocus()) {
					requestFocus();
				}
				break;
			}
			return super.onTouchEvent(event);
		}
	}
	private class PostRequestAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog
					.show(LinkedInModel.this, "", getString(R.string.loading),
							true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// With no URL argument the task skips the request and reports failure.
			if(params.length>0){
				String url = params[0];
				HttpClient httpClient = new DefaultHttpClient();
			    HttpPost httpost = new HttpPost(url);
			    try {
					HttpResponse response = httpClient.execute(httpost);
					// Only a 200 response is parsed; any other status falls through to false.
					if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String result = EntityUtils.toString((response.getEntity()));
						JSONObject resultJson = new JSONObject(result);
						int expiresIn = 0; //sec
			            if (resultJson.has("expires_in")) {
			                expiresIn = resultJson.getInt("expires_in");
			            }
			            accessToken = resultJson.has("access_token") ? resultJson.getString("access_token") : null;
			            // Success needs both a token and a positive expires_in, e.g. expires_in
			            // 5184000 with a token returns true, while a missing expires_in stays 0
			            // and fails.
			            if (expiresIn > 0 && accessToken != null) {
			                return true;
			            }
					}
				} catch (IOException e) {
					Log.e("Authorize", "Error Http response " + e.getLocalizedMessage());
				} catch (ParseException e) {
					Log.e("Authorize", "Error Parsing Http response " + e.getLocalizedMessage());
				} catch (JSONException e) {
					Log.e("Authorize", "Error Parsing Http response " + e.getLocalizedMessage());
				}
			}
		    return false;
		}
		@Override
		protected void onPostExecute(Boolean status) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// On success the token stored in doInBackground is passed on; the toast and closing
			// happen here only on failure.
			if(status)
			{
				new PostAsyncTask().execute(accessToken);
			}
			else
			{
				Toast.makeText(LinkedInModel.this, R.string.share_not_ok, Toast.LENGTH_SHORT).show();
				LinkedInModel.this.onBackPressed();
			}
		}

	}
	
	private class PostAsyncTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog
					.show(LinkedInModel.this, "", getString(R.string.loading),
							true);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Assumed successful until an error status or an exception clears it.
			isPosted=true;
			StringBuilder postData = new StringBuilder();
			// When no message extra was given, the comment element holds the four characters null,
			// since StringBuilder appends a null String that way.
			postData.append("<share>");
			// the message is escaped so it cannot break the XML body
			postData.append("<comment>").append(message == null ? null : TextUtils.htmlEncode(message)).append("</comment>");
			postData.append("<visibility>");
			postData.append("<code>").append("anyone").append("</code>");
			postData.append("</visibility>");
			postData.append("</share>");

			try {
				URL url = new URL("https://api.linkedin.com/v1/people/~/shares");
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type", "application/xml");
				urlConnection.setRequestProperty("Authorization", "Bearer " + accessToken);
				urlConnection.setDoOutput(true);
				// The declared length is the body's UTF-8 byte count, and exactly that many bytes
				// must be written; an ASCII body of 120 characters declares 120, while each
				// non-ASCII character adds more bytes than characters.
				urlConnection.setFixedLengthStreamingMode(postData.toString().getBytes("UTF-8").length);
				//send the POST out
				OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream(),1024);
				PrintWriter writer = new PrintWriter(out);
				writer.print(postData.toString());
				writer.close();
				//do the sending and handle the response
				urlConnection.connect();
				BufferedReader rd = null;
				// Error statuses supply their body on the error stream; reading getInputStream for
				// them would throw.
				if(urlConnection.getResponseCode()>=400)
				{
					isPosted=false;
					rd = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()), 1024);
				}
				else
					rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 1024);
				StringBuilder responseText = new StringBuilder();
	    		try{
	    			String line = null;
	    			while ((line = rd.readLine()) != null) {
	    				responseText.append(line + "\n");
	    			}
	    		}
	    		finally{
	    			rd.close();
	    		}
		        System.out.println(responseText.toString());
			}
			catch (Exception e) {
				isPosted=false;
			    e.printStackTrace();
			}
			// The result is always null; onPostExecute relies on isPosted instead.
			return null;
		}
		@Override
		protected void onPostExecute(JSONObject data) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// Either outcome ends by closing the screen and returning to the caller.
			Toast.makeText(LinkedInModel.this, isPosted?R.string.share_ok:R.string.share_not_ok, Toast.LENGTH_SHORT).show();
			LinkedInModel.this.onBackPressed();
		}

	}
}
