/*
 * Shows the program as a day-by-day calendar grid of BlockViews, with a time column and a row of
 * location columns. onActivityCreated loads all programs, or only favorites when the arguments
 * carry FAVORITE_MODE, and filters them through LocalizationUtils. getUnicDays then sorts them by
 * start time, builds the distinct day labels and picks the starting day. rePaint builds one
 * BlockView per program of actualDay, hands them to the BlocksLayout, and posts a scroll to the
 * relevant program or hour. The previous and next buttons move actualDay, and in favorite mode
 * updateList reloads the data on resume or when the fragment becomes visible.
 */
package com.elvato.newbabylon.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;
import com.elvato.newbabylon.models.mainmodel.SpeakerModel;
import com.elvato.newbabylon.models.relations.ProgramsSpeakers;
import com.elvato.newbabylon.utils.DateUtils;
import com.elvato.newbabylon.utils.LocalizationUtils;
import com.elvato.newbabylon.view.calendar.BlockView;
import com.elvato.newbabylon.view.calendar.BlocksLayout;
import com.elvato.newbabylon.view.calendar.ScrollObserverView;
import com.elvato.newbabylon.view.calendar.ScrollSync;
import com.elvato.newbabylon.view.calendar.TimeColumn;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProgramCalendarFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Programs for every day, sorted by start time once getUnicDays runs; it is final, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private final ArrayList<ProgramModel> programs = new ArrayList<>();
	private ArrayList<ProgramModel> currentDayList;
	/**
	 * Distinct day labels in programsToDate format, in date order; actualDay indexes into this
	 * list.
	 */
	private ArrayList<String> allDays;
	/**
	 * Blocks of the day shown; scrollToProgramm finds a program's column here by id.
	 */
	private ArrayList<BlockView> viewList;
	private int actualDay;

	private ScrollObserverView eventsTablesProgram;
	private ScrollObserverView timeLineProgram;

	private BlocksLayout calendarLayout;

	private TextView currentDayTitle;
	private TimeColumn timeColumn;

	private ScrollSync syncProgram;

	private TableRow location;
	private Button next;
	private Button prev;
	private HorizontalScrollView horizontalScrollView;

	/**
	 * Orders programs by ascending start time; getUnicDays relies on this so the day labels come
	 * out in date order.
	 */
	Comparator<ProgramModel> dateSort = new Comparator<ProgramModel>() {
		@Override
		public int compare(ProgramModel lhs, ProgramModel rhs) {
			return lhs.getStartTime().compareTo(rhs.getStartTime());
		}
	};

	/**
	 * Read from the arguments in onCreate. 0 or missing arguments mean all programs; FAVORITE_MODE
	 * means favorites only and turns on the reload in updateList.
	 */
	private int mode;
	public static final String MODE_KEY = "mode_key";
	public static final int FAVORITE_MODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		mode = b != null ? b.getInt(MODE_KEY, 0) : 0;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View mainView = inflater.inflate(R.layout.calendar_fragment, container,
				false);

		horizontalScrollView = (HorizontalScrollView) mainView
				.findViewById(R.id.scrollView1);
		timeColumn = (TimeColumn) mainView.findViewById(R.id.blocks_time_column);

		next = (Button) mainView.findViewById(R.id.button_next_day);
		next.setOnClickListener(this);

		prev = (Button) mainView.findViewById(R.id.button_prev_day);
		prev.setOnClickListener(this);
		currentDayTitle = (TextView) mainView
				.findViewById(R.id.textViewCurrentDay);

		initUI(mainView);

		return mainView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		programs.clear();
		if (mode == FAVORITE_MODE) {
			programs.addAll(dbHelper.getProgramDao().queryForEq(
					"favorite", true));
		} else {
			programs.addAll(dbHelper.getProgramDao().queryForAll());
		}

		LocalizationUtils.filter(programs);
		timeColumn.setTimeFormat(configModel.getCalendarTimeFormat());

		// A single day disables both buttons. With more days, rePaint disables only the button at
		// the edge of the range.
		if (programs.size() > 0) {
			allDays = getUnicDays();
			if (allDays.size() == 1) {
				next.setEnabled(false);
				prev.setEnabled(false);
			}
		} else {
			next.setEnabled(false);
			prev.setEnabled(false);
		}

		// With no programs there is no day list to take a title from, so the title shows today's
		// date.
		if (programs.size() == 0) {
			Date temp = new Date();
			currentDayTitle.setText(DateUtils.programsToDate.format(temp));
		}
		rePaint();
	}

	@Override
	public void onClick(View v) {
		// Moves one day back or forward and re-enables the opposite button, since leaving an edge
		// makes that direction available again; rePaint then disables a button if the new day is
		// an edge.
		switch (v.getId()) {
		case R.id.button_prev_day:
			actualDay--;
			next.setEnabled(true);
			break;
		case R.id.button_next_day:
			actualDay++;
			prev.setEnabled(true);
			break;
		}

		rePaint();
	}

	private void initUI(View v) {

		timeLineProgram = (ScrollObserverView) v
				.findViewById(R.id.scrollView2);
		eventsTablesProgram = (ScrollObserverView) v
				.findViewById(R.id.scrollViewProgramEvent);

		// Each scroll view's listener is a ScrollSync built around the other view, which links the
		// time line and the events table.
		syncProgram = new ScrollSync(eventsTablesProgram);
		timeLineProgram.setScrollViewListener(syncProgram);

		syncProgram = new ScrollSync(timeLineProgram);
		eventsTablesProgram.setScrollViewListener(syncProgram);

		location = (TableRow) v.findViewById(R.id.tableRowProgram);

		calendarLayout = (BlocksLayout) v.findViewById(R.id.blocksProgram);

		calendarLayout.setDrawingCacheEnabled(true);
		calendarLayout.setAlwaysDrawnWithCacheEnabled(true);

		// Blocks are laid out in columns headed by the location table row, sorted by
		// ColumnsSort.ORDER.
		calendarLayout.setColumnsView(location);
		calendarLayout.setColumnSort(BlocksLayout.ColumnsSort.ORDER);
	}

	/**
	 * Builds the block text: a bold title, the brief info if present, the speaker names in bold
	 * separated by commas, then the start and end times in bold. The block spans from start to end
	 * and opens the program page on click.
	 */
	private BlockView formView(final ProgramModel model) {

		String string = String.format("<b>%s</b>", model.getTitle());
		if (!TextUtils.isEmpty(model.getBriefInfo())) {
			string = string + "<br>" + model.getBriefInfo();
		}
		String bottom = "";
		List<ProgramsSpeakers> addedSp = dbHelper.getProgramsSpeakersDAO()
				.queryForEq("program", model.getId());
		ArrayList<Integer> speakerIds = new ArrayList<>();
		for (ProgramsSpeakers speaker : addedSp) {
			SpeakerModel speakerModel = speaker.getPerson();
			if (speakerModel != null && speakerModel.isVisible()) {
				speakerIds.add(speakerModel.getId());
			}
		}

		// Speaker names come from a cursor query for this program in the current language; the
		// cursor is closed once the names are read.
		Cursor speakers = dbHelper.getPreparedQuries()
				.programSpeakersByIds(Global.currentLanguage, model.getId(),
						"_id",
						"localizedSpeakerFirstName",
						"insertion",
						"localizedSpeakerFullName",
						"image");
		if (speakers.moveToFirst()) {
			int firstName = speakers
					.getColumnIndex("localizedSpeakerFirstName");
			int insertion = speakers
					.getColumnIndex("insertion");
			int lastName = speakers
					.getColumnIndex("localizedSpeakerFullName");

			do {
				String name = "";
				// Each name is the first name, then the insertion when it is non-empty, then the
				// full-name column, so "A", "de", "B" gives "A de B". Every row but the last gets
				// ", " appended.
				name += String.format("%s ",
						speakers.getString(firstName));
				if (!speakers.getString(insertion).isEmpty()) {
					name += String.format("%s ", speakers.getString(insertion));
				}
				name += speakers.getString(lastName);

				bottom += String.format(
						speakers.getPosition() != speakers.getCount() - 1 ? "%s, "
								: "%s", name);
			} while (speakers.moveToNext());
		}
		speakers.close();

		if (!bottom.isEmpty()) {
			string += String.format("<br><b>%s</b>", bottom);
		}

		string += String.format("<br><b>%s - %s</b>", DateUtils
				.getProgramsToTimeWithTimeZone().format(model.getStartTime()),
				DateUtils.getProgramsToTimeWithTimeZone().format(
						model.getEndTime()));

		// Start and end are formatted with the time-zone format and parsed back with the
		// Date(String) constructor to get the millisecond times the block is placed at.
		BlockView view = new BlockView(getActivity(),
				String.valueOf(model.getId()), string, new Date(DateUtils
						.getProgramsWithTimeZone().format(
								model.getStartTime())).getTime(), new Date(
						DateUtils.getProgramsWithTimeZone().format(
								model.getEndTime())).getTime(), false,
				1, model.getColor(), model.getId());

		view.setLocation(model.getLocation());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(
						new Intent(getActivity(), ContentPageActivity.class)
								.putExtra(
										"content_page_model_id",
										model.getId()).putExtra("mode",
										ContentPageActivity.MODE_PROGRAM), 0);
			}
		});

		return view;
	}

	/**
	 * Sorts programs, collects start-date labels in order without duplicates, and sets actualDay
	 * to today's label if present, else to the first day after now, else to the last day. With
	 * days D1, D2, D3 and a current date between D1 and D2 the index is 1; after D3 it is 2.
	 */
	private ArrayList<String> getUnicDays() {
		Date currentDate = new Date();
		Collections.sort(programs, dateSort);
		Set<String> res = new LinkedHashSet<>();
		for (ProgramModel aListData : programs) {
			String result = DateUtils.programsToDate.format(aListData
					.getStartTime());
			res.add(result);
		}
		ArrayList<String> days = new ArrayList<>(res);
		actualDay = days.indexOf(DateUtils.programsToDate.format(currentDate));
		if (actualDay == -1) {
			for (int i = 0; i < days.size(); i++) {
				try {
					// A label that fails to parse is skipped, and the search moves on to the next
					// day.
					if (currentDate.before(DateUtils.programsToDate.parse(days
							.get(i)))) {
						actualDay = i;
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (actualDay == -1) {
				actualDay = days.size() - 1;
			}
			return days;
		}
		return days;
	}

	/**
	 * Keeps the programs whose isThisDay matches the label, in their sorted order.
	 */
	private void formSpecifiedDay(String date) {
		currentDayList = new ArrayList<>();
		for (ProgramModel aListData : programs) {
			if (aListData.isThisDay(date)) {
				currentDayList.add(aListData);
			}
		}
	}

	/**
	 * Rebuilds the grid for actualDay: clears the old blocks, creates new ones and sets the edge
	 * buttons, then posts the redraw and the scroll to a later pass of the UI thread.
	 */
	private void rePaint() {
		if (programs.size() > 0) {
			formSpecifiedDay(allDays.get(actualDay));
			currentDayTitle.setText(allDays.get(actualDay));
		} else {
			currentDayList = new ArrayList<>();
		}
		calendarLayout.removeAllBlocks();
		if (currentDayList != null) {
			viewList = new ArrayList<>();
			for (ProgramModel model : currentDayList) {
				viewList.add(formView(model));
			}
			calendarLayout.setBlockViewPull(viewList);
		}
		// Only an edge is disabled here; re-enabling is left to onClick and updateList.
		if (actualDay == 0) {
			prev.setEnabled(false);
		} else if (actualDay == allDays.size() - 1) {
			next.setEnabled(false);
		}
		horizontalScrollView.post(new Runnable() {
			@Override
			public void run() {
				calendarLayout.postInvalidate();
				scrollToFirst();
			}
		});

	}

	/**
	 * For a day other than today, scrolls to the day's first program; for today, uses the loop
	 * below and falls back to the last program. With no programs it scrolls to the current hour.
	 * Days are compared by day of year only.
	 */
	private void scrollToFirst() {
		Calendar currentDay = Calendar.getInstance();
		Date currentDate = currentDay.getTime();
		if (currentDayList != null && currentDayList.size() != 0) {
			try {
				Calendar currentViewDay = Calendar.getInstance();
				currentViewDay.setTime(DateUtils.programsToDate.parse(allDays
						.get(actualDay)));
				if (currentViewDay.get(Calendar.DAY_OF_YEAR) != currentDay
						.get(Calendar.DAY_OF_YEAR)) {
					scrollToProgramm(currentDayList.get(0));
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Scroll to the first program that is upcoming or running now
			for (ProgramModel pmd : currentDayList) {
				if (currentDate.before(pmd.getStartTime())
						|| currentDate.after(pmd.getStartTime())
						&& currentDate.before(pmd.getEndTime())) {
					scrollToProgramm(pmd);
					return;
				}
			}
			scrollToProgramm(currentDayList.get(currentDayList.size() - 1));
		} else {
			scrollToHour(currentDate);
		}
	}

	/**
	 * Finds the block with the program's id, then scrolls horizontally to its column and
	 * vertically to its start hour in the time-zone format.
	 */
	private void scrollToProgramm(ProgramModel model) {
		for (BlockView blockView : viewList) {
			if (model.getId() == blockView.getProgrammID()) {
				scrollToColumn(blockView.getColumn());
				scrollToHour(new Date(DateUtils.getProgramsWithTimeZone()
						.format(model.getStartTime())));
			}
		}
	}

	/**
	 * Scrolls only for hours after the time column's start hour. With start hour 8 and a 14:30
	 * start, it scrolls down 6 hour heights.
	 */
	private void scrollToHour(Date startTime) {
		Calendar c = Calendar.getInstance();
		c.setTime(startTime);
		final int hourToScroll = c.get(Calendar.HOUR_OF_DAY);
		if (hourToScroll > timeColumn.getmStartHour()) {
			timeLineProgram.post(new Runnable() {
				@Override
				public void run() {
					timeLineProgram.scrollTo(
							0,
							(int) (timeColumn.getPaintHourHeight() * (hourToScroll - timeColumn
									.getmStartHour())));
				}
			});
		}
	}

	/**
	 * The x offset is the column index times the column width, so column 2 with 300 px columns
	 * scrolls to 600.
	 */
	private void scrollToColumn(final int column) {
		horizontalScrollView.post(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView.scrollTo(
						calendarLayout.getColumnWidth() * column, 0);
			}
		});
	}

	/**
	 * Reloads only in favorite mode. Both buttons are re-enabled before the day list is rebuilt,
	 * then disabled again here for a single day and at the edges in rePaint.
	 */
	public void updateList() {
		if (mode == FAVORITE_MODE) {
			programs.clear();
			programs.addAll(dbHelper.getProgramDao().queryForEq(
					"favorite", true));

			LocalizationUtils.filter(programs);

			if (programs.size() > 0) {
				next.setEnabled(true);
				prev.setEnabled(true);
				allDays = getUnicDays();
				if (allDays.size() == 1) {
					next.setEnabled(false);
					prev.setEnabled(false);
				}
			} else {
				Date temp = new Date();
				currentDayTitle.setText(DateUtils.programsToDate.format(temp));
			}
			rePaint();
		}
	}

	/**
	 * Posted to the layout's queue so the reload runs after pending view work; it is skipped until
	 * onCreateView has set calendarLayout.
	 */
	@Override
	public void onVisible() {
		if (calendarLayout != null) {
			calendarLayout.post(new Runnable() {

				@Override
				public void run() {
					updateList();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same posted reload as onVisible, guarded the same way until the view exists.
		if (calendarLayout != null) {
			calendarLayout.post(new Runnable() {
				@Override
				public void run() {
					updateList();
				}
			});
		}
	}
}
