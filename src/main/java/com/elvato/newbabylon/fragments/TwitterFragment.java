/*
 * Shows a list of tweets that refreshes on a timer. onActivityCreated reads the source address
 * from config row 0 and, when a network is available, starts a Timer that runs a TwitterTask at
 * once and then every updateTime seconds. Each finished task replaces the contents of tweetsList,
 * which the adapter also holds, and notifies the adapter. The progress bar serves as the list's
 * empty view until the first results arrive, and onDestroyView cancels the timer.
 */
package com.elvato.newbabylon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.BaseActivity;
import com.elvato.newbabylon.adapters.TwitterAdapter;
import com.elvato.newbabylon.models.TwitterModel;
import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.tasks.TwitterTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TwitterFragment extends BaseFragment {

    private TwitterAdapter adapter;
    /**
     * Seconds between fetches; 30 gives a period of 30000 ms, and zero or less never schedules a
     * fetch.
     */
    private int updateTime = 30;
    private Timer updateTimer;
    private String twitterUrl;
    /**
     * The adapter keeps this same list, so it is changed in place and never reassigned.
     */
    private List<TwitterModel> tweetsList = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView emptyText;

    public TwitterFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.twitter_fragment, container, false);

        progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar);
        emptyText = (TextView) mainView.findViewById(R.id.empty_view_text);

        ListView twitterListView = (ListView) mainView.findViewById(R.id.twetters_list);

        twitterListView.setEmptyView(progressBar);

        adapter = new TwitterAdapter(tweetsList, getActivity());

        twitterListView.setAdapter(adapter);

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTimer = new Timer();

        // Read once; later fetches keep this address even if the config row changes.
        twitterUrl = ((BaseActivity) getActivity()).getHelper().getConfigDAO().queryForId(0).getTwitterSource();
        if (Network.isNetworkAvailable(getActivity())) {
            startTimer();
        } else {

            Toast.makeText(getActivity(), getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();

        }
    }

    private void startTimer() {
        if (updateTime > 0) {
            updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TwitterTask twitterTask = new TwitterTask(twitterUrl) {

                        @Override
                        protected void onPostExecute(ArrayList<TwitterModel> tweets) {
                            // Empty or null results hide the spinner and show the empty text but
                            // keep the previous tweets.
                            if (!isCancelled()) {
                                if (tweets != null && !tweets.isEmpty()) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    emptyText.setVisibility(View.INVISIBLE);
                                    tweetsList.clear();
                                    tweetsList.addAll(tweets);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    };
                    twitterTask.execute();
                }
            }, 0, updateTime * 1000);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops future runs; a task that has already started is not stopped by this.
        updateTimer.cancel();
        super.onDestroyView();
    }
}
