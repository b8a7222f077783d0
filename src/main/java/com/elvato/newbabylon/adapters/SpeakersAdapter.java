/*
 * Lists speakers or participants from a cursor and lets each row's star toggle that person's
 * favorite flag in the database. Mode picks which localized name columns the constructor resolves
 * and which DAO is used. Each row's star carries the record's _id as its view id and the row
 * holder as its tag. A click calls getFavorite, which loads the record into the shared speaker or
 * participant field that onClick then updates and saves. Afterwards a toast is shown and the
 * hosting context, which must implement UpdateFragmentListener, is asked to refresh its fragments.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.mainmodel.ParticipantModel;
import com.elvato.newbabylon.models.mainmodel.SpeakerModel;
import com.elvato.newbabylon.utils.AsyncImageLoader;

public class SpeakersAdapter extends CursorAdapter {
	
	public enum Mode {
		SPEAKER, PARTICIPANT
	}
	
	private Mode mode;
	public interface UpdateFragmentListener {
		public void updateFragments();
	}
	
	private LayoutInflater inflater;
	private int firstNameIndex;
	private int lastNameIndex;
	private int imageIndex;
	private int companyIndex;
	private int favoriteIndex;
	private int insertionIndex;
	private int idIndex;
	private ParticipantModel participant;
	private SpeakerModel speaker;
	private Context context;
	protected DataBaseHelper dbHelper;
	private UpdateFragmentListener updateFragmentListener;
	
	/**
	 * Order matters: getFavorite must run first, since it fills the speaker or participant field
	 * that the switch below modifies and persists.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean favorite = getFavorite(v.getId());			
			ViewHolder starHolder = (ViewHolder) v.getTag();
			// Shows the new state: a record that was a favorite gets the remove icon, otherwise
			// the green one, matching bindView's mapping.
			starHolder.imageFavorite.setImageDrawable(favorite? context.getResources().getDrawable(R.drawable.ic_favorite_yellow_remove) : context.getResources().getDrawable(R.drawable.ic_favorite_green));
			
			switch (mode) {
			case SPEAKER:
				speaker.setFavorite(!favorite);
				dbHelper.getSpeakersDAO().update(speaker);
				break;
			case PARTICIPANT:
				participant.setFavorite(!favorite);
				dbHelper.getParticipantsDAO().update(participant);
				break;
			}
			
			Toast.makeText(context, favorite?  R.string.favorites_removed :  R.string.favorites_added, Toast.LENGTH_SHORT).show();
			updateFragmentListener.updateFragments();
		}
	};
	
	public SpeakersAdapter(Context context, Cursor c, DataBaseHelper dbHelper, Mode mode) {
		// True enables automatic requery of the cursor on content changes.
		super(context, c, true);
		this.mode = mode;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.dbHelper = dbHelper;
		switch (mode) {
		case SPEAKER:
			firstNameIndex = c.getColumnIndex("localizedSpeakerFirstName");
			lastNameIndex = c.getColumnIndex("localizedSpeakerFullName");			
			imageIndex = c.getColumnIndex("image");
			companyIndex = c.getColumnIndex("company");
			favoriteIndex = c.getColumnIndex("favorite");
			insertionIndex = c.getColumnIndex("insertion");
			idIndex = c.getColumnIndex("_id");
			break;
		case PARTICIPANT:
			firstNameIndex = c.getColumnIndex("localizedParticipantFirstName");
			lastNameIndex = c.getColumnIndex("localizedParticipantFullName");			
			imageIndex = c.getColumnIndex("image");
			companyIndex = c.getColumnIndex("company");
			favoriteIndex = c.getColumnIndex("favorite");
			insertionIndex = c.getColumnIndex("insertion");
			idIndex = c.getColumnIndex("_id");
			break;
		}
		// The context doubles as the refresh callback; passing one that doesn't implement the
		// interface makes construction fail.
		if (context instanceof UpdateFragmentListener) {
			updateFragmentListener = (UpdateFragmentListener) context;
		} else {
			throw new IllegalArgumentException("Activity must implement "
					+ "UpdateFragmentListener interface");
		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.speakers_list_row, parent, false);
		ViewHolder mHolder = new ViewHolder();
		rowView.setTag(mHolder);
		mHolder.company = (TextView) rowView.findViewById(R.id.speakers_company);
		mHolder.title = (TextView) rowView.findViewById(R.id.speakers_title);
		mHolder.image = (ImageView) rowView.findViewById(R.id.speakers_item_logo);
		mHolder.imageFavorite = (ImageView) rowView.findViewById(R.id.speakers_favorite);
		mHolder.imageFavorite.setOnClickListener(mOnClickListener);
		return rowView;
		
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder mHolder = (ViewHolder)view.getTag();
		String company = cursor.getString(companyIndex);
		// An empty company hides the view entirely rather than leaving a blank line.
		mHolder.company.setText(!company.isEmpty() ? company : "");
		mHolder.company.setVisibility(!company.isEmpty()? View.VISIBLE:View.GONE);
		// Name pieces are joined with spaces and the insertion is skipped when empty, e.g. "A",
		// "de", "B" give "A de B", and an empty insertion gives "A B".
		String title = "";
		title += String.format("%s ", cursor.getString(firstNameIndex));
		if(!cursor.getString(insertionIndex).isEmpty()){
			title += String.format("%s ", cursor.getString(insertionIndex));
		}	
		title += cursor.getString(lastNameIndex);
	
		mHolder.title.setText(title);
		mHolder.imageFavorite.setTag(mHolder);
		// The record's _id is stored as the star's view id so the click listener can find the
		// row's database record.
		mHolder.imageFavorite.setId(cursor.getInt(idIndex));
		mHolder.imageFavorite.setImageDrawable(cursor.getInt(favoriteIndex) > 0? context.getResources().getDrawable(R.drawable.ic_favorite_green) : context.getResources().getDrawable(R.drawable.ic_favorite_yellow_remove));
		// Only speaker rows load a picture; participant rows leave the image view as inflated.
		if(mode == Mode.SPEAKER) {	
			mHolder.image.setImageBitmap(null);
			AsyncImageLoader.displayImage(mHolder.image, cursor.getInt(imageIndex));
			mHolder.image.setVisibility(View.VISIBLE);
		}
	}
	
	class ViewHolder {
		public TextView company;
		public TextView title;
		public ImageView image;
		public ImageView imageFavorite;
	}
	
	/**
	 * Loads the record by id for the current mode, keeps it in the matching field for onClick, and
	 * returns its favorite flag; the speaker case reads isContentFavorite.
	 */
	private boolean getFavorite(int id){
		boolean favorite = false;
		
		switch (mode) {
		case SPEAKER:
			speaker = dbHelper.getSpeakersDAO().queryForId(id);
			favorite = speaker.isContentFavorite();	
			break;
		case PARTICIPANT:
			participant = dbHelper.getParticipantsDAO().queryForId(id);
			favorite = participant.isFavorite();
			break;
		}
		return favorite;
	}
}
