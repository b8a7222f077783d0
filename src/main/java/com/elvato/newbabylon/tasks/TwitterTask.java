/*
 * Fetches a JSON list of tweets from a URL and turns each entry into a TwitterModel. It runs
 * without a dialog or context. All instances share one static header map that carries the event
 * code. Any failure yields the list built so far, so the result is never null.
 */
package com.elvato.newbabylon.tasks;

import android.text.TextUtils;

import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.models.TwitterModel;
import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.network.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterTask extends BaseAsyncTask<Void, Void, ArrayList<TwitterModel>>

{

    /**
     * Filled once in the static block and passed to every request; changing it affects every
     * TwitterTask.
     */
    private static final HashMap<String, String> httpHeaders = new HashMap<String, String>();

    static {
        httpHeaders.put("EO-Event-Code", Global.EO_EVENT_CODE);
        httpHeaders.put("Accept", "json");
        httpHeaders.put("Content-Type", "application/json");
    }

    private String tweetUrl;

    public TwitterTask(String twitterUrl) {
        super(null, false);
        tweetUrl = twitterUrl;
    }

    @Override
    protected ArrayList<TwitterModel> doInBackground(Void... params) {
        ArrayList<TwitterModel> tweets = new ArrayList<TwitterModel>();

        // An empty or null URL skips the request and returns an empty list.
        if (!TextUtils.isEmpty(tweetUrl))
            try {
                NetworkRequest request = new NetworkRequest(tweetUrl, null, NetworkRequest.Method.GET, TwitterTask.httpHeaders);
                String response = Network.doRequest(request).readResponse();
                JSONObject objs = new JSONObject(response);
                // Expects {"tweets":[{...},...]}; a missing "tweets" key throws, is caught below,
                // and gives an empty list.
                JSONArray tweetsArr = objs.getJSONArray("tweets");

                for (int i = 0; i < tweetsArr.length(); i++) {
                    tweets.add(parseJsonTweet(tweetsArr.getJSONObject(i)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        return tweets;
    }

    /**
     * optString returns "" for a missing key, so an incomplete tweet still gives a model with
     * empty fields rather than an error.
     */
    public TwitterModel parseJsonTweet(JSONObject json) throws JSONException {
        TwitterModel model = new TwitterModel();
        model.setAgo(json.optString("createdate"));
        model.setAtUsername(json.optString("user_name"));
        model.setMessage(json.optString("message_text"));
        model.setUsername(json.optString("display_name"));
        return model;
    }
}
