/*
 * Shows one stored news item. onCreate reads the news id from the launching intent and loads the
 * matching NewsModel through the DAO from dbHelper. It then fills the title, the flowing body text
 * and the formatted date. When the item has an image, its URL goes to the flow view with the image
 * placed on the right. The home button closes the screen.
 */
package com.elvato.newbabylon.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.models.mainmodel.NewsModel;
import com.elvato.newbabylon.utils.DateUtils;
import com.elvato.newbabylon.view.NewFlowView;

public class NewsDetailsActivity extends BaseActivity {

    public static final String NEWS_ID_KEY = "news_id_key";

    private NewsModel newsModel;

    private TextView newsTitle;
    private NewFlowView newsFlow;
    private TextView newsDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_details_activity);

        // The intent must carry extras holding NEWS_ID_KEY, and the id must name a stored row,
        // because the loaded model's fields are read straight after.
        final int id = getIntent().getExtras().getInt(NEWS_ID_KEY);
        newsModel = dbHelper.getNewsDao().queryForId(id);
        setActionBarTitle(getString(R.string.news));
        // initUI has to run before the setters below, since it is what assigns the three view
        // fields they write to.
        initUI();
        newsTitle.setText(newsModel.getTitle());
        newsFlow.setContent(newsModel.getFullDescr());
        newsDate.setText(DateUtils.getNiceDay(newsModel.getDate(), "dd-MM-yyyy"));
        if (newsModel.getImage() != null) {
            newsFlow.setImagePosition(NewFlowView.ImagePosition.right);
            newsFlow.setImgPath(newsModel.getImage().getUrl());
        }
    }

    @Override
    protected void onOptionItemSelected(MenuItem item) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item finishes this screen. Every other item goes to
        // onOptionItemSelected, which here does nothing, and true is always returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }

    private void initUI() {
        newsTitle = (TextView) findViewById(R.id.news_title);
        newsFlow = (NewFlowView) findViewById(R.id.news_details_flow);
        newsDate = (TextView)findViewById(R.id.news_date);
    }
}
