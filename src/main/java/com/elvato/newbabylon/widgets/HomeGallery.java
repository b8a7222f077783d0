package com.elvato.newbabylon.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.models.mainmodel.SponsorModel;
import com.elvato.newbabylon.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * A class which build image gallery in HorizontalScrollView
 */
public class HomeGallery implements View.OnClickListener {
	
	private Context context;
	private HorizontalScrollView view;
	private List<SponsorModel> sponsors;
	
	private int imagesPerScreen = 4;
	private ArrayList<ImageView> list = new ArrayList<ImageView>();
	
	/* default padding applied to each image */
	private int paddingLeft = 10;
	private int paddingRight = 10;
	private int paddingTop = 10;
	private int paddingBottom = 10;
	
	public HomeGallery(Context context, HorizontalScrollView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * build widget with loading images 
	 * @param sponsors
	 */
	public void loadImage(List<SponsorModel> sponsors) {
		
		this.sponsors = sponsors;
		
		// This sorts the caller's list in place. onClick looks sponsors up by position in this
		// same sorted list.
		Collections.sort(sponsors, new FeedSequenceComparator());
		
		// With fewer than five sponsors each image gets an equal share of the width, e.g. 800px
		// over 3 gives 266px each. Otherwise each image is a quarter of the width and the rest
		// scroll. An empty list sets imagesPerScreen to 0, but the loop below never divides.
		if (sponsors.size() < 5) {
			imagesPerScreen = sponsors.size();
			if (sponsors.size() == 1) { /* if size of the images is 1 then we fill whol ImageView and remove padding */
				paddingLeft = 0;
				paddingRight = 0;
				paddingTop = 0;
				paddingBottom = 0;
			}
		}
		
		/* add images to view */
		for (int i = 0; i < sponsors.size(); i++) {
			ImageView imageView = new ImageView(this.context);
			// The view must already be laid out, because a width of 0 before layout yields
			// zero-width images.
			imageView.setLayoutParams( new ViewGroup.LayoutParams(this.view.getWidth()/imagesPerScreen, this.view.getHeight()) );
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(this);
			// The id is the sponsor's index, which onClick uses to find the sponsor.
			imageView.setId(i);
			
			/* add padding */
			imageView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
			imageView.invalidate();
			
			this.list.add(imageView);
			
			/* set image */
			AsyncImageLoader.displayImage(imageView, sponsors.get(i).getImage());
		}
	}

	@Override
	public void onClick(View v) {
		SponsorModel sponsor = this.sponsors.get(v.getId());
	      String url = sponsor.getWebsite();
	      if (!TextUtils.isEmpty(url)) {
	          try {
	              context.startActivity(
	                      new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	          } catch (Exception e) {
	              if (!url.contains("http")) {
	                  context.startActivity(
	                          new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url.trim())));
	              } else {
	                  Toast.makeText(context, 
	                		  R.string.info_invalid_url, Toast.LENGTH_SHORT).show();
	              }
	          }
	      } 
	}

	/**
	 * get images array
	 * @return image views of the gallery
	 */
	public ArrayList<ImageView> getList() {
		return list;
	}

  public static class FeedSequenceComparator implements Comparator<SponsorModel> {

      @Override
      public int compare(SponsorModel model1, SponsorModel model2) {
          int temp = Integer.valueOf(model1.getSqNumber())
                  .compareTo(Integer.valueOf(model2.getSqNumber()));
          // If either title is null, equal sequence numbers count as equal.
          if (temp == 0 && model1.getTitle() != null && model2.getTitle() != null) {
              // If sequence number is equal sort alphabetically by title
              temp = model1.getTitle().compareToIgnoreCase(model2.getTitle());
          }
          return temp;
      }
  }
}
