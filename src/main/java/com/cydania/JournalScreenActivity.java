/*
 * Shows one day's log for the woman picked in ViewPagerActivity, switching between a tag list and
 * a free-text journal with a location label. onCreateView builds the views and listeners.
 * setEssentialData sets the date, period state and cycle day. The day buttons move the date,
 * saving the current day through saveTags and saveJournal before loading the new one with
 * populateTagList and fillJournal. Tags and comment share one DailyLog row per woman and day, and
 * each save re-reads that row so the other field survives. Selected tags sit at the front of
 * myTags, up to index tag_postion, and that order is what gets stored.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;
import com.nornemex.utils.DeviceUID;
import com.nornemex.utils.FlurryUtils;
import com.nornemex.utils.LocationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JournalScreenActivity extends Fragment {

	View rootView;
	ListView tags;
	Button tagbtn, journalbtn;
	ImageButton nextDayButton, previousDayButton;
	/**
	 * Upper-cased formatted date, reused by populateTagList's error path to restore the date
	 * label.
	 */
	String currentdate;
	/**
	 * Seeds customTags, so that list holds the string "null" from the start.
	 */
	String[] new_tags = { "null" };
	EditText addtag;
	long id;
	/**
	 * Index of the last selected tag in myTags: entries 0..tag_postion are selected, and -1 means
	 * none. It is stored as the final comma field of the tags string.
	 */
	int tag_postion = -1;
	/**
	 * Gate for saveTags: set by each tag edit and cleared after every saveTags call, so unchanged
	 * lists are not rewritten.
	 */
	boolean list_changed = false;
	Date receivedDate;

	String new_date;
	SimpleDateFormat format;
	Woman woman_data;
	EditText addjournal;
	DailyLog receiveLog, myLog;
	TextView location;
	TextView dateView;
	String tag_selection;
	/**
	 * Cycle day of the shown date. It picks the Day_N resource of predefined tags and moves by one
	 * with each day button.
	 */
	Integer Period_day = 0;
	boolean is_period_set = false;
	/**
	 * Maps predefined tag IDs to their display text in first or third person; custom tags have no
	 * entry and are shown as typed.
	 */
	Map<String, String> m_TagIDValueMap;
	String[] m_TagIDs;
	/**
	 * Tag IDs or custom texts in display order, selected ones first.
	 */
	List<String> myTags;
	/**
	 * User-typed tags, so a deselect can tell them apart from predefined ones and drop them.
	 */
	List<String> customTags;
	/**
	 * Selected tags, with each key equal to its value.
	 */
	Map<String, String> selected_Tags;
	int new_position;
	String stored_tag;
	/**
	 * "journal" when the journal mode is active, empty for tag mode; fillJournal and
	 * populateTagList read it to decide visibility.
	 */
	String selection = "";
	boolean viewCreated;

	// This will identify when fragment is not visible to user.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Saving on hide keeps typed journal text when the user pages away without the fragment
		// stopping.
		if (!isVisibleToUser) {
			saveJournal();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("Journal-Screen");
	}

	@Override
	public void onStop() {
		// Save the journal entry before leaving the screen. During save it will do the necessary
		//checks for saving a particular data.
		saveJournal();
		super.onStop();
	}

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		receivedDate = new Date();
		id = ViewPagerActivity.womanId;

		rootView = inflater.inflate(R.layout.activity_journal_screen, container, false);

		tags = (ListView) rootView.findViewById(R.id.taglist);
		tagbtn = (Button) rootView.findViewById(R.id.nexttip);
		journalbtn = (Button) rootView.findViewById(R.id.previoustip);
		nextDayButton = (ImageButton) rootView.findViewById(R.id.TermsConds);
		previousDayButton = (ImageButton) rootView.findViewById(R.id.acceptButton);
		addtag = (EditText) rootView.findViewById(R.id.womanName);
		dateView = (TextView) rootView.findViewById(R.id.Flowtitle);

		// Date format, which will have date in '01-Aug-2015' format.
		customTags = new LinkedList<String>(Arrays.asList(new_tags));
		format = new SimpleDateFormat("dd-MMM-yyyy");

		addjournal = (EditText) rootView.findViewById(R.id.addjournal);
		//By default hide the journal node.
		addjournal.setVisibility(View.INVISIBLE);
		addtag.setHint(R.string.ADD_TAG_HINT);
		addjournal.setHint(R.string.ADD_JOURNAL_HINT);
		dateView.setText(format.format(receivedDate).toUpperCase());

		location = (TextView) rootView.findViewById(R.id.textView1);
		location.setVisibility(View.INVISIBLE);

		//Get saved woman's data from database.
		woman_data = Woman.getRecordByID(ViewPagerActivity.womanId);
		// Tracking type 0 selects the first-person tag texts, and any other value selects
		// third-person ones.
		Integer TrackType = woman_data._TrackingType;
		tag_selection = "Day_" + Period_day;
		myTags = new ArrayList<String>();

		// Fill predefined tags. 
		m_TagIDs = getResources().getStringArray(R.array.TAGIDs);
		String[] tagValues;
		m_TagIDValueMap = new HashMap<String, String>();
		// Show first person's tag, if tracking type is 'First Person'. Otherwise show third person's tags.
		if (TrackType == 0)
			tagValues = getResources().getStringArray(R.array.tags1stPerson);
		else
			tagValues = getResources().getStringArray(R.array.tags3rdPerson);

		// IDs and texts are paired by position, so each text array must hold at least as many
		// entries as TAGIDs.
		for (int i = 0; i < m_TagIDs.length; i++)
			m_TagIDValueMap.put(m_TagIDs[i], tagValues[i]);

		// Get current location for to store it along with journal entry.
		LocationService.getInstance(rootView.getContext());
		// Must exist before populateTagList, which clears it.
		selected_Tags = new HashMap<String, String>();

		//This will fill the tag according to the day of the selected date.
		populateTagList();
		dateView.setText(format.format(receivedDate).toUpperCase());

		// Switches to tag mode; the empty selection makes later fillJournal and populateTagList
		// calls keep the journal hidden and the list shown.
		tagbtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// change design of buttons
				journalbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.man));
				journalbtn.setTextColor(Color.LTGRAY);
				tagbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.female));
				tagbtn.setTextColor(getResources().getColor(R.color.White));
				addtag.setVisibility(View.VISIBLE);
				tags.setVisibility(View.VISIBLE);
				addjournal.setVisibility(View.INVISIBLE);
				location.setVisibility(View.INVISIBLE);
				selection = "";
			}
		});
		// Switches to journal mode and loads the stored comment and location for the shown date.
		journalbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				tagbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.woman2));
				tagbtn.setTextColor(Color.LTGRAY);
				journalbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.man2));
				journalbtn.setTextColor(getResources().getColor(R.color.White));
				addtag.setVisibility(View.INVISIBLE);
				tags.setVisibility(View.INVISIBLE);
				addjournal.setVisibility(View.VISIBLE);
				addjournal.setHint(R.string.ADD_JOURNAL_HINT);
				location.setVisibility(View.VISIBLE);
				selection = "journal";
				//Fill previously added journal entry.
				fillJournal();
			}
		});
		addtag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Get the tag entered by user
					// Commas separate the stored tags, so none is kept inside a tag.
					String new_tag = addtag.getText().toString().replace(',', ' ');

					//Ignore tag, if it's blank otherwise add it in tag-list.
					if (!new_tag.equals("") && is_period_set) {
						// A new tag goes to index 0 and tag_postion grows by one, so it is shown
						// as selected. Example: [A,B] with tag_postion 0 becomes [X,A,B] with
						// tag_postion 1. It is only accepted while a period is set.
						myTags.add(0, new_tag);
						tag_postion++;
						customTags.add(new_tag);

						BaseAdapter ad = (BaseAdapter) tags.getAdapter();
						if (ad != null)
							ad.notifyDataSetChanged();

						selected_Tags.put(new_tag, new_tag);
						addtag.setText("");
						// This will decide whether we need to save data into database. It save data only, if list changed.
						list_changed = true;
					} else
						addtag.setText("");

					// Runs on every Done; after blank input list_changed is still false, so
					// nothing is written.
					saveTags();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		addjournal.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
				return false;
			}
		});

		tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedTagID = myTags.get(position);
				// Selecting rotates the sublist 0..position by one, moving the tapped tag to the
				// front of the selected range. Example: [A,B,C,D] with tag_postion -1, tap C at 2,
				// gives [C,A,B,D] with tag_postion 0.
				if (!selected_Tags.containsValue(selectedTagID)) {
					FlurryUtils.logEventWithParameters("Tag-Entry", getEventData(true, selectedTagID));
					selected_Tags.put(selectedTagID, selectedTagID);
					try {
						List<String> tempList = myTags.subList(0, position+1);
						Collections.rotate(tempList, 1);
						tag_postion++;
					} catch (Exception e) {
					}
				} else {
					// Deselecting rotates position..end by -1, sending the tag to the end and
					// shrinking the selected range. Example: [C,A,B,D] with tag_postion 0, tap C,
					// gives [A,B,D,C] with tag_postion -1.
					String tagID = myTags.get(position);
					FlurryUtils.logEventWithParameters("Tag-Entry", getEventData(false, selectedTagID));
					selected_Tags.remove(tagID);
					List<String> tempList = myTags.subList(position, myTags.size());
					Collections.rotate(tempList, -1);
					if (tag_postion >= -1)
						tag_postion--;

					// Custom tags leave the list once deselected, while predefined ones stay as
					// unselected entries.
					if (customTags.contains(tagID))
						myTags.remove(tagID);
				}

				//refresh listview			
				BaseAdapter ad = (BaseAdapter) tags.getAdapter();
				if (ad != null)
					ad.notifyDataSetChanged();

				// Each tap is written to the database at once.
				list_changed = true;
				saveTags();
			}
		});

		// If customer tap on next button, then this will load data for next date.
		nextDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (receivedDate == null)
					receivedDate = new Date();

				int today = MainScreen.getIntForDay(new Date());

				// Save tags before loading the next date, if there is any change in tags.
				saveTags();
				saveJournal();

				// Saving before the date moves makes both writes land on the day being left.
				receivedDate = MainScreen.addDays(receivedDate, 1);
				int shownDay = MainScreen.getIntForDay(receivedDate);
				fillJournal();

				new_date = format.format(receivedDate);
				dateView.setText(new_date);

				Period_day = Period_day + 1;
				dateView.setText(new_date);
				tags.setVisibility(View.INVISIBLE);

				// The tag list shows only while a period is set and the cycle day is 1..28;
				// otherwise it stays hidden and is not reloaded.
				if (is_period_set && Period_day > 0 && Period_day <= 28) {
					tags.setVisibility(View.VISIBLE);
					String dayString = rootView.getResources().getString(R.string.DAY);
					dateView.setText(dayString + " " + Period_day + ", " + new_date);

					populateTagList();
				}
				
				// Once getIntForDay of the shown date reaches today's value, the next button is
				// hidden, so forward stepping stops there.
				if(shownDay >= today)
					nextDayButton.setVisibility(View.INVISIBLE);
				else
					nextDayButton.setVisibility(View.VISIBLE);
			}

		});

		// If user pressed on 'Previous" button then it should load previous day's tag data.
		previousDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (receivedDate == null)
					receivedDate = new Date();
				
				int today = MainScreen.getIntForDay(new Date());

				saveTags();
				saveJournal();

				receivedDate = MainScreen.addDays(receivedDate, -1);
				int shownDay = MainScreen.getIntForDay(receivedDate);
				fillJournal();

				String new_date = format.format(receivedDate);
				dateView.setText(new_date);

				Period_day = Period_day - 1;
				tags.setVisibility(View.INVISIBLE);
				dateView.setText(new_date);

				// Stepping back has no upper bound on the cycle day, only that it stays above
				// zero.
				if (is_period_set && Period_day > 0) {
					tags.setVisibility(View.VISIBLE);
					String dayString = rootView.getResources().getString(R.string.DAY);
					dateView.setText(dayString + " " + Period_day + ", " + new_date);

					populateTagList();
				}
				if(shownDay >= today)
					nextDayButton.setVisibility(View.INVISIBLE);
				else
					nextDayButton.setVisibility(View.VISIBLE);
			}
		});

		viewCreated = true;
		return rootView;
	}

	//Save Journal data into database. Need to check which day's data is being edited.
	private void saveJournal() {
		// addjournal is null until onCreateView has run, and setUserVisibleHint can call this
		// earlier.
		if (addjournal != null) {
			String new_journal = addjournal.getText().toString();

			// Empty text is not written, so clearing the field leaves that day's stored comment as
			// it was.
			if (new_journal.length() > 0) {
				if (receivedDate == null)
					receivedDate = new Date();
				
				// Reading the existing row for the day first keeps its tags when only the comment
				// changes.
				myLog = DailyLog.getDailyLogsForWomanAndDay(woman_data.getId(),
						MainScreen.getIntForDay(receivedDate));

				if (myLog == null)
					myLog = new DailyLog();
				
				myLog._comment = new_journal;
				myLog._theWoman = woman_data;
				myLog._day = MainScreen.getIntForDay(receivedDate);
				myLog._locationName = LocationService.getInstance(rootView.getContext()).getLocality();
				myLog.save();
			}
		}

	}

	//Save tag data into database. Need to check which day's is being edited.
	private void saveTags() {
		if (list_changed) {
			stored_tag = "";
			// Joins the tags and appends tag_postion. Example: [C,A,B,D] with tag_postion 0
			// becomes "C,A,B,D,0".
			for (int i = 0; i < myTags.size(); i++)
				stored_tag = stored_tag.concat(myTags.get(i) + ",");
			stored_tag = stored_tag.concat(String.valueOf(tag_postion));
			if (receivedDate == null)
				receivedDate = new Date();

			// Reusing the day's row keeps its comment and location.
			myLog = DailyLog
					.getDailyLogsForWomanAndDay(ViewPagerActivity.womanId, MainScreen.getIntForDay(receivedDate));

			if (myLog == null)
				myLog = new DailyLog();
			
			myLog._tags = stored_tag;
			myLog._theWoman = woman_data;
			myLog._day = MainScreen.getIntForDay(receivedDate);
			myLog.save();
		}
		list_changed = false;
	}

	// Show the given date, falling back to today's date if it can't be formatted.
	@SuppressLint("DefaultLocale")
	public void showDate(Date date) {

		try {
			receivedDate = date;
			currentdate = format.format(date);
			currentdate = currentdate.toUpperCase();
			dateView.setText(currentdate);
		} catch (Exception e) {
			Date date1 = new Date();
			currentdate = format.format(date1);
			currentdate = currentdate.toUpperCase();
			dateView.setText(currentdate);
		}
	}

	/**
	 * Sets the mode from outside: "journal" gives journal mode and any other value tag mode,
	 * matching the two button listeners.
	 */
	public void selectionChecker(String mySelection) {
		//Check which node is selected.
		selection = mySelection;

		if (selection.equals("journal")) {
			tagbtn.setBackgroundDrawable(rootView.getResources().getDrawable(R.drawable.woman2));
			tagbtn.setTextColor(Color.LTGRAY);
			journalbtn.setBackgroundDrawable(rootView.getResources().getDrawable(R.drawable.man2));
			journalbtn.setTextColor(rootView.getResources().getColor(R.color.White));
			addtag.setVisibility(View.INVISIBLE);
			tags.setVisibility(View.INVISIBLE);
			addjournal.setVisibility(View.VISIBLE);
			location.setVisibility(View.VISIBLE);

			//Fill in data from previous journal entry.
			fillJournal();
		} else {
			journalbtn.setBackgroundDrawable(rootView.getResources().getDrawable(R.drawable.man));
			journalbtn.setTextColor(Color.LTGRAY);
			tagbtn.setBackgroundDrawable(rootView.getResources().getDrawable(R.drawable.female));
			tagbtn.setTextColor(rootView.getResources().getColor(R.color.White));
			addtag.setVisibility(View.VISIBLE);
			tags.setVisibility(View.VISIBLE);
			addjournal.setVisibility(View.INVISIBLE);
			location.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the comment for receivedDate's row into the journal field, blanking it when there is
	 * no row or comment.
	 */
	private void fillJournal() {
		if (receivedDate == null)
			receivedDate = new Date();
		
		receiveLog = DailyLog.getDailyLogsForWomanAndDay(ViewPagerActivity.womanId,
				MainScreen.getIntForDay(receivedDate));
		if (receiveLog != null && receiveLog._comment != null)
			addjournal.setText(receiveLog._comment);
		else
			addjournal.setText("");
		//If journal is present then fill previous location name else take current location name.
		if (receiveLog != null && receiveLog._locationName != null)
			location.setText(receiveLog._locationName);
		else {
			// Falls back to the current locality in the Perple colour; with no locality the label
			// keeps its previous text.
			String current_location = LocationService.getInstance(rootView.getContext()).getLocality();
			if (current_location != null) {
				location.setText(current_location);
				location.setTextColor(rootView.getResources().getColor(R.color.Perple));
				location.setVisibility(View.VISIBLE);
			}
		}

		// Visibility follows the mode, so loading a day in tag mode leaves the journal views
		// hidden.
		if (!selection.equals("journal")) {
			addjournal.setVisibility(View.INVISIBLE);
			location.setVisibility(View.INVISIBLE);
		} else {
			addjournal.setVisibility(View.VISIBLE);
			location.setVisibility(View.VISIBLE);
		}
	}

	// This will populate tags, if there would be any in database, for the current date, otherwise it would entered tags according to the day.
	public void populateTagList() {
		if (!selection.equals("journal")) {
			tags.setVisibility(View.VISIBLE);
		} else
			tags.setVisibility(View.INVISIBLE);
		if (receivedDate == null)
			receivedDate = new Date();
		
		receiveLog = DailyLog
				.getDailyLogsForWomanAndDay(ViewPagerActivity.womanId, MainScreen.getIntForDay(receivedDate));
		if (receiveLog != null && receiveLog._tags != null) {
			// Example: "C,A,B,D,0" gives tag_postion 0, myTags [C,A,B,D] and selected_Tags holding
			// only C.
			String[] get_tags = receiveLog._tags.split(",");
			tag_postion = Integer.valueOf(get_tags[get_tags.length - 1]);

			myTags = new LinkedList<String>(Arrays.asList(get_tags));
			myTags.remove(myTags.size() - 1);
			selected_Tags.clear();
			// The bound check keeps a stored position past the list from indexing beyond the split
			// array.
			for (int p = 0; p <= tag_postion; p++) {
				if(p < get_tags.length)
					selected_Tags.put(get_tags[p], get_tags[p]);
			}
			tags.setAdapter(new myAdapeter(rootView.getContext(), myTags));
			// A stored row takes precedence over the predefined tags for the cycle day.
			return;
		}
		if (selected_Tags != null)
			selected_Tags.clear();
		
		try {
			// The Day_N string resource holds comma-separated indexes into TAGIDs, each turned
			// into its tag ID.
			tag_selection = "Day_" + Period_day;
			// This will get predefined tags, to fill them in list.
			int tag_id = getResources().getIdentifier(tag_selection, "string", rootView.getContext().getPackageName());
			// getIdentifier returns 0 when no such resource exists; myTags is then not rebuilt
			// here.
			if (tag_id > 0) {
				String tagValue = getResources().getString(tag_id);
				String[] tagIndices = tagValue.split(",");
				myTags = new LinkedList<String>();
				if (tagValue != null) {
					for (int id = 0; id < tagIndices.length; id++) {
						int index = Integer.valueOf(tagIndices[id]);
						myTags.add(m_TagIDs[index]);
					}
				}
			}
			// Predefined lists start with nothing selected.
			tag_postion = -1;
			tags.setAdapter(new myAdapeter(rootView.getContext(), myTags));

		} catch (Exception e) {
			// A non-numeric or out-of-range index lands here: the list is hidden and the date
			// label reset.
			dateView.setText(currentdate);
			tags.setVisibility(View.INVISIBLE);
		}
	}

	// Receive necessary data, which will be required for this node.
	public void setEssentialData(Date date, boolean isPeriodActive, Integer periodDay, Woman woman) {
		// A null periodDay keeps the previous Period_day.
		woman_data = woman;
		receivedDate = date;
		is_period_set = isPeriodActive;
		
		// Computed before the null fallback below, from the date as passed in.
		int shownDay = MainScreen.getIntForDay(receivedDate);
		int today = MainScreen.getIntForDay(new Date());

		if (periodDay != null)
			Period_day = periodDay;

		is_period_set = isPeriodActive;

		if (currentdate == null)
			currentdate = new String();

		// The substitute date is only used for the label; receivedDate stays null until
		// fillJournal replaces it with today.
		if (date == null)
			date = new Date();

		currentdate = format.format(date);
		currentdate = currentdate.toUpperCase(Locale.getDefault());
		tags.setVisibility(View.INVISIBLE);
		// Only a set period with a positive cycle day gets the "Day N, date" label and a tag
		// reload; otherwise the list stays hidden.
		if (Period_day > 0 && is_period_set) {
			String dayString = rootView.getResources().getString(R.string.DAY);
			dateView.setText(dayString + " " + Period_day + ", " + currentdate);
			populateTagList();
		} else {
			dateView.setText(currentdate);
		}
		// The journal is refreshed whatever the period state.
		fillJournal();
		if(shownDay >= today)
			nextDayButton.setVisibility(View.INVISIBLE);
		else
			nextDayButton.setVisibility(View.VISIBLE);
		

	}

	// This will fill the adapter, to show tags in list view. It will show unique color based on the current selection whether it will be fill
	//with previous entries or with predefined entries.
	class myAdapeter extends BaseAdapter {
		LayoutInflater inflater;
		TypedArray color;
		List<String> myTags = new ArrayList<String>();
		boolean clicked;
		int j;

		// Constructor to hold receiver data.

		@SuppressLint("Recycle")
		public myAdapeter(Context context, List<String> myTags) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.myTags = myTags;
			// Row colours for selected tags, indexed by list position.
			color = getResources().obtainTypedArray(R.array.colors);
		}

		// Constructor to hold receiver data.

		@SuppressLint("Recycle")
		public myAdapeter(Context context, List<String> myTags, int j, boolean clicked) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.myTags = myTags;
			color = getResources().obtainTypedArray(R.array.colors);
			this.j = j;
			this.clicked = clicked;
		}

		@Override
		public int getCount() {
			return myTags.size();
		}

		@Override
		public Object getItem(int p) {
			// Returns the position itself, not the tag.
			return p;
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int p, View convertView, ViewGroup parent) {

			// Inflates a new row on each call, without reusing convertView.
			final View row = inflater.inflate(R.layout.layout_tag_list, null);
			TextView tv = (TextView) row.findViewById(R.id.Flowtitle);

			// Predefined IDs show their mapped text; custom tags have no mapping and show the raw
			// string.
			String tagVal = m_TagIDValueMap.get(myTags.get(p));

			if (tagVal == null) {
				tv.setText(myTags.get(p));
			} else {
				tv.setText(tagVal);
			}

			tv.setTextColor(getResources().getColor(R.color.Dark_Gray));
			tv.setBackgroundColor(getResources().getColor(R.color.White));

			// Selected rows take the colour at index p, or the one at index 4 when that entry has
			// no value. Example: tag_postion 3, p 2 gives colour 2. If the lookup throws, the row
			// keeps the unselected style.
			if(p <= tag_postion){
				try {
					tv.setBackgroundColor(color.getColor(p, color.getColor(4, 0)));
					tv.setTextColor(getResources().getColor(R.color.White));
				} catch (Exception e) {
					tv.setTextColor(getResources().getColor(R.color.Dark_Gray));
					tv.setBackgroundColor(getResources().getColor(R.color.White));
				}
			}else{
				tv.setTextColor(getResources().getColor(R.color.Dark_Gray));
				tv.setBackgroundColor(getResources().getColor(R.color.White));
			}


			row.setTag(p);

			return row;
		}
	}

	// Build the event data that is sent to Flurry.
	Map<String, String> getEventData(boolean tagSelected, String tagID) {
		// LinkedHashMap keeps the keys in insertion order for the event.
		Map<String, String> dataMap = new LinkedHashMap<String, String>();

		dataMap.put("countryCode", LocationService.getInstance(null).getCountryCode());
		dataMap.put("language", Locale.getDefault().getLanguage());
		dataMap.put("deviceIdentifier", DeviceUID.getInstance(null).getUniqueID());
		dataMap.put("yearOfBirth", woman_data._birthYear.toString());

		// Current date
		SimpleDateFormat englishLocaleFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		Date today = new Date();
		String todayStr = englishLocaleFormat.format(today);
		dataMap.put("currentDate", todayStr);

		dataMap.put("calendarDate", englishLocaleFormat.format(receivedDate));

		// 1 marks a selection, 0 a deselection.
		if (tagSelected)
			dataMap.put("unit", String.valueOf(1));
		else
			dataMap.put("unit", String.valueOf(0));

		dataMap.put("value", tagID);

		// Example: Period_day 5 and _avgCycle 28 give "5/28"; the key is left out when no positive
		// cycle day exists.
		if (Period_day != null && Period_day > 0) {
			String cycleDayString = Period_day.toString() + "/" + woman_data._avgCycle.toString();
			dataMap.put("cycleDay", cycleDayString);
		}

		return dataMap;
	}
}
