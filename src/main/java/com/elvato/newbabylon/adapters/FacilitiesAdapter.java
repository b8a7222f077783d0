/*
 * Feeds an expandable list of categories (group rows) and their items (child rows) from database
 * cursors. The group cursor comes in through the constructor, and each group's child cursor is
 * fetched on demand through ChildrenCursorListener. Views are inflated once in newGroupView and
 * newChildView with a holder stored as the tag, then refilled by the bind methods when reused.
 * Mode decides whether group rows show a category logo, which AsyncImageLoader loads in the
 * background.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.utils.AsyncImageLoader;

public class FacilitiesAdapter extends CursorTreeAdapter {

	public enum Mode {
		FACILITIES, TOURIST_INFO
	}

	private LayoutInflater inflater;
	private ChildrenCursorListener listener;
	/**
	 * Column positions in the group cursor, resolved once in the constructor; getColumnIndex
	 * yields -1 for a missing column.
	 */
	private final int categoryTitleIndex;
	private final int categoryLogoIndex;
	private Mode mode;

	/**
	 * Affects later create and bind calls; group views already inflated keep the icon visibility
	 * chosen when they were created.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public FacilitiesAdapter(Context context, Cursor cursor,
			ChildrenCursorListener childrenListener, Mode mode) {
		// The third argument turns on automatic requery when the cursor's content changes.
		super(cursor, context, true);
		this.mode = mode;
		inflater = LayoutInflater.from(context);
		this.listener = childrenListener;
		categoryTitleIndex = cursor
				.getColumnIndex("localizedCategoryTitle");
		categoryLogoIndex = cursor.getColumnIndex("category_logo");
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// With no listener, null is returned, which CursorTreeAdapter treats as a group without
		// children.
		return listener != null ? listener
				.getChildrenFacilitiesNTouristCursor(groupCursor) : null;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
		ChildHolder childHolder = (ChildHolder) view.getTag();
		// Indices are looked up on every bind because each group has its own child cursor.
		final int itemName = cursor.getColumnIndex("item_title");
		final int image = cursor.getColumnIndex("item_logo");

		childHolder.title.setText(cursor.getString(itemName));
		// Clears the bitmap left by the view's previous binding before the asynchronous load for
		// this item's logo id.
		childHolder.itemIcon.setImageBitmap(null);
		AsyncImageLoader.displayImage(childHolder.itemIcon,
				cursor.getInt(image));
		childHolder.itemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		ParentHolder parentHolder = (ParentHolder) view.getTag();
		String groupName = cursor.getString(categoryTitleIndex);
		parentHolder.title.setText(groupName);
		// The indicator's enabled state follows expansion, so it can show whether the group is
		// open.
		parentHolder.img.setEnabled(isExpanded);
		if (mode == Mode.TOURIST_INFO) {
			AsyncImageLoader.displayImage(parentHolder.categoryIcon, cursor.getInt(categoryLogoIndex));
			parentHolder.categoryIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		View view = inflater.inflate(R.layout.facilities_list_row, parent,
				false);

		ChildHolder childHolder = new ChildHolder();
		view.setTag(childHolder);
		childHolder.title = (TextView) view.findViewById(R.id.facility_title);
		childHolder.itemIcon = (ImageView) view
				.findViewById(R.id.facility_item_logo);
		return view;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		View view = inflater.inflate(R.layout.facilities_header, parent, false);

		ParentHolder parentHolder = new ParentHolder();
		view.setTag(parentHolder);
		parentHolder.title = (TextView) view.findViewById(R.id.category_header);
		parentHolder.img = (ImageView) view.findViewById(R.id.imageView);
		parentHolder.categoryIcon = (ImageView) view.findViewById(R.id.category_icon);
		parentHolder.categoryIcon.setVisibility(mode == Mode.TOURIST_INFO ? ImageView.VISIBLE : ImageView.GONE);
		return view;
	}

	private class ParentHolder {
		TextView title;
		ImageView img;
		ImageView categoryIcon;
	}

	private class ChildHolder {
		public TextView title;
		ImageView itemIcon;
	}

	public interface ChildrenCursorListener {
		public Cursor getChildrenFacilitiesNTouristCursor(Cursor categoryCursor);
	}
}
