/*
 * Drives the main tracking screen as a support-library fragment: it shows one selected day, lets
 * the user log pill, weight, temperature, ovulation, period, tag, journal and calendar entries for
 * it, and colours a 29-day bar strip around it by cycle phase. Days are keyed by the integer day
 * number from getIntForDay, and currentDate is the shared state that gesture handlers move through
 * dateChanger. dateChanger then calls UpdateCircularArrayStatus, which reloads the day's DailyLog
 * and Cycle into icons and flags, and UdpateDateScroller, which repaints the strip. Button
 * handlers write DailyLog or Cycle records, call the same refresh methods, and tell the host
 * activity about date and cycle-day changes through the onHeadLineSelectorListner callbacks. A
 * first-run hint sequence advances popup_position from 1 to 5 as the user touches the strip, the
 * period button and the rainbow, and a phase tips dialog opened from the rainbow is stepped with
 * next and previous buttons.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.Cycle;
import com.nornemex.database.DailyLog;
import com.nornemex.database.Woman;
import com.nornemex.utils.DataUtils;
import com.nornemex.utils.DeviceUID;
import com.nornemex.utils.FertileDayPeriod;
import com.nornemex.utils.FlurryUtils;
import com.nornemex.utils.LocationService;
import com.nornemex.utils.PeriodTracker;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * onCreateView must run before any callback that reads currentDate, todayDate, format, rootView or
 * woman_data, because that is where all of them are first set; the host activity must implement
 * onHeadLineSelectorListner.
 */
@SuppressLint("Recycle") @SuppressWarnings("deprecation")
public class MainScreen extends Fragment implements OnTouchListener {
	
	/* Text Views */
	TextView dateView;
	TextView periodDayText;
	TextView temperature;
	TextView weight;
	TextView circleDateStr;
	TextView title;
	ImageView circle, blueDot, greenDot, redDot, purpleDot, rainbow;
	
	/* Buttons */
	ImageView pill_image;
	ImageView weight_image;
	ImageView temperature_image;
	ImageView oval_image;
	ImageView journal_image;
	ImageButton close_dialog;
	ImageView tag_image;
	ImageView period_image;
	ImageView calendar_image;
	RelativeLayout tips_dialog,dateScrollerLayout;
	ImageButton nexttip,previoustip;
	ImageView image_preview,oval_inactive;
	ImageView pulse1;
	ImageView image_tips_line;
	CircularView mainCircleLayout;
	
	/* Layouts */
	Dialog tips;
	HorizontalScrollView hview;
    WebView tips1;
	
	/* String Variables */
    String selection = "";
    String[] tips_selection;
    /**
     * Formatted creation-day string; dateChanger writes into a local of the same name, so this
     * field keeps the day the view was created and is what the double tap and the analytics maps
     * use.
     */
    String today;
    String day;
    
    /* Date Variables */
    Date currentDate;
    Date todayDate;
    /**
     * Day number of todayDate, compared with each bar's day and the shown day to decide whether a
     * date lies in the future.
     */
    Integer todayDateInteger;
    /**
     * Year of today; month labels on the strip append a year only for months that fall in another
     * year.
     */
    Integer currentYear;
    
    /* Date Formatters */
    @SuppressLint("SimpleDateFormat") SimpleDateFormat format ;
    @SuppressLint("SimpleDateFormat") SimpleDateFormat weekdayFormat ;
    
    /* Others */
    Woman woman_data;
    /**
     * Day number last passed to UpdateCircularArrayStatus; the ovulation and period handlers read
     * it instead of recomputing it from currentDate.
     */
    Integer intDay;
    /**
     * Read once from preferences in onCreateView; the rainbow handler writes the stored flag but
     * not this field, so within one view it is popup_position reaching 5 that ends the hints.
     */
    boolean hasLoggedIn;
    
	/* Next Previous Button counter */
    Integer next_dialog_i = 1;
    /**
     * Counter for the previous-tip button: it runs from 6 to 9, mapping to Creative, Expressive,
     * Dynamic and Reflexive, and is reset to 5 after Reflexive; it moves independently of
     * next_dialog_i.
     */
    Integer previous_dialog_i = 5;
    
	/* Rainbow Counter */
    Integer rainbow_next = 0;
    Integer rainbow_previous = 5;
    
    /* DailyLog object */
    DailyLog myLog;
    /**
     * Set by UpdateCircularArrayStatus when the shown day is after today; while it is true, every
     * logging handler except the calendar one returns without doing anything.
     */
    boolean disableButtons;
    
    /* Static Variables */
    static Date newDate;
    
	/* MoonGallery */
	MoonGallery moonGallery;
	
	/* Animate */
	Animation pulseAnimation; Animation rainbowAnmiation;
	
	/* PeriodID */
	Integer activePeriodDay;
	Integer[] moonImages = {	R.drawable.moon1, R.drawable.moon2, R.drawable.moon3,
								R.drawable.moon4, R.drawable.moon5, R.drawable.moon6,
								R.drawable.moon7, R.drawable.moon8 };
	List<Integer> moons;
	
	/* Local Data Members of Day Bar Colors */
	Drawable[] dayImages;

	/* Buttons, Checks and Counters */
	Button popupbtn,popperiod,poptip;
	boolean is_cal_set = false,is_journal_set = false,is_temperature_set = false;
	boolean is_weight_set= false,is_pill_set= false,is_period_set= false;
	boolean is_oval_set = false,is_tag_set = false;
	int speed = 10;
	int anim = 0;
	int current_element = 0;
	/**
	 * First-run hint step: it stays 0 for returning users and otherwise goes from 1 to 5 as hints
	 * are shown and dismissed; each step fires only while hasLoggedIn is false and the counter
	 * holds that exact step value.
	 */
	int popup_position = 0;
	
	/* Others */
	RelativeLayout fadelayout;
	LinearLayout linLay;
	int element_number;
	
	float error;
	float moveXPerDay = -1;
	float moonPhaseDiff = 0;
	float dayAdjustment = 0;
	
	/* Calendar Support */
	long calendarEventID;
	/**
	 * First visible row of the tips list; it is saved when the dialog closes and passed to the
	 * next showTipsDialog call so the list reopens at the same place.
	 */
	int tipsListviewPosition = 0;
	
	/* Miscellaneous */
	View rootView;
	boolean moonInitialized = false;
	/**
	 * Screen width in pixels, set in initMoon after the first layout; while it is still 0, single
	 * taps on the strip match neither tap zone.
	 */
	int layout_width;
	int fix_position;
	int layout_height;
	Float touchX;
	private float currentX;

	/* For Gesture Detector */
	GestureDetector gd;
	
	private float lastX;
	VelocityTracker vtracker;
	float Xvelocity;

	/* Others */
    GestureDetector myGestureDetector;
    int maskedAction;
    Long id;
    Handler handle;
    Integer h,w;
    
    /* Shared Interface */
	/* Container Activity must implement this interface */
	public interface onHeadLineSelectorListner{
		/**
		 * Called whenever the shown day changes or a tag or journal page is requested; str is
		 * "tag", "journal" or empty.
		 */
		public void dateTransfer(Date date, String str,Woman woman_account);
		/**
		 * Reports the cycle day for the shown date, and 0 with isPeriod false when no cycle covers
		 * it.
		 */
		public void setperiodDay(Integer periodDay,boolean isPeriod, Date currentDateTrans);
	}
	
	/* This is the main instance of the listener */
	onHeadLineSelectorListner myListner;

	@Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
	    super.setUserVisibleHint(isVisibleToUser);
	    // currentDate stays null until onCreateView, so visibility changes before then are
	    // ignored; after that, the day is reloaded each time the page becomes visible.
	    if (isVisibleToUser && (currentDate != null)){
            UpdateCircularArrayStatus(currentDate);
	    }
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code insertEvent uses; the calendar button's view request uses 1 and
		// is not handled here.
		if (requestCode == 101) {
			
			/* Validate the last event that was inserted */
			Context context = this.getActivity().getApplicationContext();
			ContentResolver contentResolver = context.getContentResolver();
	    	long eventID = DataUtils.getLastCalendarEventId(contentResolver, Events.CONTENT_URI);
	    	
	    	// The id that insertEvent predicted is compared with the newest id now in the calendar
	    	// provider, and only a match counts as a saved insert.
	    	if (eventID == calendarEventID) {
				if (myLog == null) {
					myLog = new DailyLog();
				}
				
				myLog._day = getIntForDay(currentDate);
				myLog._eventIdentifier = calendarEventID;
				myLog._theWoman = woman_data;
				// Stamping the log with the shown day and event id lets UpdateCircularArrayStatus
				// mark the calendar icon active for that day later.
				myLog.save();
				
				FlurryUtils.logEventWithParameters("Calendar-Entry", "eventDate", format.format(currentDate), getTodayData(false));
	    		calendar_image.setImageDrawable(getResources().getDrawable ( R.drawable.calendar_active));
	    		
	    	} else {
				calendar_image.setImageDrawable(getResources().getDrawable ( R.drawable.calendar));
	    	} 
	    	
			// Cleared so a later result cannot match an old prediction.
			calendarEventID = -1;
		}
	}
	
	   @Override
	    public void onResume() {
		   
	    	// Reloads the day on return from the weight, temperature or calendar screens, any of
	    	// which may have changed the stored log.
	    	UpdateCircularArrayStatus(currentDate);
	    	super.onResume();
	    	
	    }
	    
	   
	@Override
	public void onAttach(Activity activity) {
		
		/* This makes sure that the container implements the interface */
		myListner = (onHeadLineSelectorListner) activity;
		super.onAttach(activity);
	}
	
 	@SuppressLint({ "SimpleDateFormat", "ClickableViewAccessibility" })
	@Override 
    public void onViewCreated(View view, Bundle savedInstanceState) {  
	    // Repeats both refreshes once the view has been returned, with currentDate and todayDate
	    // still equal at this point.
	    UpdateCircularArrayStatus(currentDate);
		UdpateDateScroller(todayDate);
 	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat", "ClickableViewAccessibility" }) 
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		/* Miscellaneous */
		
		SharedPreferences settings1 = this.getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// Whether the first-run hints were already completed; the rainbow handler stores true here
		// at the last step.
		hasLoggedIn = settings1.getBoolean("hasLoggedIn", false);
		
		SharedPreferences settings = this.getActivity().getSharedPreferences(
				TipsFromSettings.PREFS_NAME, Context.MODE_PRIVATE); 
		selection = settings.getString("MySelection", FlowConstants.defaultPrefList);
		
		if (selection != null)
		{
			// The comma-separated tip selection becomes tips_selection, which is passed to every
			// showTipsDialog call.
			tips_selection = selection.split(",");
			Log.d("selected tips", selection);
		}
		
		
		rootView = inflater.inflate(R.layout.activity_main_user_profile, container, false);
		popupbtn = (Button) rootView.findViewById(R.id.popupmsg);
		popperiod = (Button) rootView.findViewById(R.id.popperiod);
		poptip = (Button) rootView.findViewById(R.id.poptip);
		
		popupbtn.setVisibility(View.INVISIBLE);
		popperiod.setVisibility(View.INVISIBLE);
		poptip.setVisibility(View.INVISIBLE);
		
		// New users see the first hint at once, and popup_position becomes 1 so the strip's onDown
		// handles the next step.
		if(!hasLoggedIn){
			popupbtn.setVisibility(View.VISIBLE);
			popup_position++;
		}else{
			popupbtn.setVisibility(View.INVISIBLE);
		}
		
		
		myLog = null;
		disableButtons = false;
		
		/* Loading the user */
		woman_data = Woman.getRecordByID(ViewPagerActivity.womanId);
		calendarEventID = 0;
		
		/* assignments */
		mainCircleLayout = (CircularView) rootView.findViewById(R.id.circularview);
		dateView = (TextView) rootView.findViewById(R.id.DateText);
		circleDateStr = (TextView) rootView.findViewById(R.id.Flowtitle);
		temperature = (TextView) rootView.findViewById(R.id.temp);
		weight = (TextView) rootView.findViewById(R.id.weight); 
		image_preview = (ImageView) rootView.findViewById(R.id.image_preview);
		pill_image = (ImageView) rootView.findViewById(R.id.pill_image); 
		weight_image = (ImageView) rootView.findViewById(R.id.weight_image);
		temperature_image = (ImageView) rootView. findViewById(R.id.temp_image);
		oval_image = (ImageView) rootView.findViewById(R.id.oval_image);
		// Each button's tag holds the drawable id it currently stands for; the ovulation and
		// period handlers choose between setting and clearing by this tag, not by the image shown.
		oval_image.setTag(R.drawable.ovulacia_gray);
		oval_inactive = (ImageView) rootView.findViewById(R.drawable.ovulacia_gray);
		period_image = (ImageView) rootView.findViewById(R.id.period_image);
		period_image.setTag(R.drawable.period);
		tag_image = (ImageView) rootView.findViewById(R.id.tag_image);
		journal_image = (ImageView) rootView.findViewById(R.id.journal_image); 
		calendar_image = (ImageView) rootView.findViewById(R.id.calendar_image);
		
		/* Pulse animation */
		pulse1 = (ImageView) rootView.findViewById(R.id.pulseanimation1);
		pulseAnimation = AnimationUtils.loadAnimation(rootView.getContext(),R.anim.zoomout);
		pulse1.setAnimation(pulseAnimation);
		rainbowAnmiation = AnimationUtils.loadAnimation(rootView.getContext(),R.anim.pulse);

		/* Colored dots */
		blueDot = (ImageView) rootView.findViewById(R.id.dotblue);
		greenDot = (ImageView) rootView.findViewById(R.id.dotgreen);
		redDot = (ImageView) rootView.findViewById(R.id.dotred);
		purpleDot = (ImageView) rootView.findViewById(R.id.dotpurple);
		
		blueDot.setVisibility(View.INVISIBLE);
		greenDot.setVisibility(View.INVISIBLE);
		redDot.setVisibility(View.INVISIBLE);
		purpleDot.setVisibility(View.INVISIBLE);

		periodDayText = (TextView) rootView.findViewById(R.id.periodDayTxt);
		circle =(ImageView) rootView.findViewById(R.id.maincircle);
		rainbow =(ImageView) rootView.findViewById(R.id.rainbow);
		TextView monthTxt = (TextView) rootView.findViewById(R.id.monthText);
		monthTxt.setVisibility(View.INVISIBLE);

		/* Tips and tricks */
		tips = new Dialog(rootView.getContext());
		tips.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		tips.setTitle("Tips");
		tips.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Passing -1, which has every bit set, clears every window flag.
		tips.getWindow().clearFlags(-1); 
		
		ImageView topLine = (ImageView) rootView.findViewById(R.id.imageView30);
		ImageView bottomLine = (ImageView) rootView.findViewById(R.id.imageView31);
		
		/* Size the top and bottom lines relative to the screen height */
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		layout_height = dm.heightPixels;
		
		// The lines get 24% and 20% of the screen height; for example, 2000 px gives 480 and 400
		// px.
		if(layout_height > 0){
			int tImgHT = (int) (0.24f * layout_height);
			int bImgHt = (int) (0.20f * layout_height);

			RelativeLayout.LayoutParams lpTop = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
			lpTop.height = tImgHT;
			topLine.setLayoutParams(lpTop);
			
			RelativeLayout.LayoutParams lpBot = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
			lpBot.height = bImgHt;
			bottomLine.setLayoutParams(lpBot);
		}

		tips.setContentView(R.layout.activity_tips);
		close_dialog = (ImageButton) tips.findViewById(R.id.CloseTips);
		tips_dialog = (RelativeLayout) tips.findViewById(R.id.tips_dialog);
		nexttip = (ImageButton) tips.findViewById(R.id.nexttip);
		previoustip = (ImageButton) tips.findViewById(R.id.previoustip);
		image_tips_line = (ImageView) tips.findViewById(R.id.settings);
		tipsUtilsHelper = null;
		
		/* Populating Period */
		PeriodTracker tracker = PeriodTracker.getInstance();
		// Loads this woman's period data into the shared tracker before any day is rendered.
		if (tracker != null) {
			tracker.setWomanData(woman_data);
			tracker.populatePeriod();
		}
		
		/* Date Formatters */
		currentDate = new Date();
		// todayDate and currentDate start as the same moment, time of day included; addDays keeps
		// that time, which lets dateChanger detect a return to today with equals.
		todayDate = currentDate;
		todayDateInteger = getIntForDay(todayDate);
		Calendar currYr = Calendar.getInstance();
		currYr.setTime(todayDate);
		currentYear = currYr.get(Calendar.YEAR);
		format = new SimpleDateFormat("dd-MMM-yyyy");
		weekdayFormat = new SimpleDateFormat("EEE");
		today = format.format(currentDate);
		day = weekdayFormat.format(currentDate);
		
		/* Display Today's Text */
		dateView.setText(today);
		circleDateStr.setText(getResources().getString(R.string.TODAY));
		circleDateStr.setVisibility(View.INVISIBLE);
		dateView.setVisibility(View.INVISIBLE);
		temperature.setVisibility(View.INVISIBLE);
		weight.setVisibility(View.INVISIBLE);
		
		/* Attach on Gobal Listener to get the width of the screen */
		linLay = (LinearLayout) rootView. findViewById(R.id.linearLayout1);
		ViewTreeObserver vo = linLay. getViewTreeObserver();
		// The moon gallery is set up only after the first layout pass, once screen sizes are
		// available; the listener removes itself first so this runs only once.
		vo.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				linLay.getViewTreeObserver(). removeGlobalOnLayoutListener(this);
					initMoon();
			}
		});

		/* Assignments */
		moonGallery = (MoonGallery) rootView.findViewById(R.id.gallery1);
		dayImages = new Drawable[29];

		// The drawables of the 29 bars, as set in the layout, are copied before the first
		// UdpateDateScroller call replaces them; indices 0 to 7 then serve as the colour palette,
		// so this loop must stay ahead of that call.
		for (int i = 0; i < 29; i++) {
			ImageView dayView = (ImageView) linLay.getChildAt(i);
			dayImages[i] = dayView.getDrawable();
		}

		moons = new LinkedList<Integer>(Arrays.asList(moonImages));
		UdpateDateScroller(todayDate);
		
		/* Callbacks */
		
		/* Mobile swipe Listener */
		dateScrollerLayout = (RelativeLayout)rootView.findViewById(R.id.touchListener);
		GestureDoubleTapforMonth gestureDoubleTapmonth = new GestureDoubleTapforMonth();
		dateScrollerGestureDetector = new GestureDetectorCompat(linLay.getContext(), gestureDoubleTapmonth);
		dateScrollerLayout.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent touchevent) {
				// Stops ancestor views from intercepting the drag, so horizontal moves reach the
				// strip's gesture detector.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				dateScrollerGestureDetector.onTouchEvent(touchevent);
				
				return true;
			}
		});
		
		GestureDoubleTap gestureDoubleTap = new GestureDoubleTap();
		circleDoubleTapGestureDetector = new GestureDetectorCompat(circle.getContext(), gestureDoubleTap);
		circle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Events the double-tap detector reports as handled return false; all others are
				// consumed.
				if(circleDoubleTapGestureDetector. onTouchEvent(event)) {
					return false;
				}else {
					switch (event.getAction()){
					}
				}
				return true;
			}
		});

		showImage();
		
	/* Next previous Button */
		nexttip. setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter is raised first, wraps from 5 back to 1, and case 4 sets it to 0 so
				// the following click reaches 1 again. Example: after the rainbow opened Dynamic
				// (2), the next click shows Expressive (3).
				next_dialog_i ++;
				if(next_dialog_i == 5){
					next_dialog_i =1;
				}			
				// The tips asset is opened and parsed once and kept in tipsUtilsHelper, which the
				// previous button and ShowTips share; if opening fails, the stack trace is printed
				// and TipsUtils receives a null stream.
				if (tipsUtilsHelper == null) {
					InputStream tipsStream = null;
					try {
						tipsStream = rootView.getResources().getAssets().open(getResources().getString(R.string.assettipsfile));
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					tipsUtilsHelper = new TipsUtils(tipsStream);
					tipsUtilsHelper. loadFile();
				}
				TipsDialogHelper helper = new TipsDialogHelper(woman_data, tips, tipsUtilsHelper);
				String[] allTipsTitleList;
				String[] allTipIdList;
				Integer trackType = woman_data._TrackingType;
				// Tracking types 0, 1 and 2 use the main tip arrays; any other type uses the minor
				// arrays.
				if (trackType.intValue() == 0 		||
					trackType.intValue() == 1 	||
					trackType.intValue() == 2) {
					allTipsTitleList = getResources(). getStringArray(R.array.tips);
					allTipIdList = getResources(). getStringArray(R.array.DefaultTipsList);
				} else {
					allTipsTitleList = getResources(). getStringArray(R. array.tipsMinor);
					allTipIdList = getResources(). getStringArray(R.array.DefaultTipsListMinor);
				}
				
				switch(next_dialog_i){	
					case 1:
						String str = "Reflextive";
						
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips(str));
						// title is looked up from the dialog only in ShowTips, so these phase
						// handlers rely on the dialog having been opened from the rainbow first.
						title.setText(getResources().getString(R.string.REFLEXIVE_PHASE_TITLE));
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent));
						helper.showTipsDialog(rootView, "Reflexive", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line));
						break;
	
					case 2:
						str = "Dynamic";
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips(str));
						
						title.setText(getResources().getString(R.string.DYNAMIC_PHASE_TITLE));
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent2));
						helper.showTipsDialog(rootView, "Dynamic", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_green));
						break;
						
					case 3:
						str = "Expressive";
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips(str));
						
						title.setText(getResources().getString(R.string.EXPRESSIVE_PHASE_TITLE));
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent4));
						helper.showTipsDialog(rootView, "Expressive", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_pink));
						break;			
					case 4:
						str = "Creative";
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips(str));
						
						title.setText(getResources().getString(R.string.CREATIVE_PHASE_TITLE));
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent5));
						helper.showTipsDialog(rootView, "Creative", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_purple));
						next_dialog_i =0;
						break;
				}
			}
		});

		 previoustip.setOnClickListener(new OnClickListener() {
		 
			@Override
			public void onClick(View arg0) {
				
				if (tipsUtilsHelper == null) {
					InputStream tipsStream = null;
					try {
						tipsStream = rootView.getResources().getAssets().open(getResources().getString(R.string.assettipsfile));
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					tipsUtilsHelper = new TipsUtils(tipsStream);
					tipsUtilsHelper. loadFile();
				}
				TipsDialogHelper helper = new TipsDialogHelper(woman_data, tips, tipsUtilsHelper);
				String[] allTipsTitleList;
				String[] allTipIdList;
				Integer trackType = woman_data._TrackingType;
				if (trackType.intValue() == 0 		|| 
					trackType.intValue() == 1 	|| 	
					trackType.intValue() == 2) {
					allTipsTitleList = getResources(). getStringArray(R.array.tips);
					allTipIdList = getResources(). getStringArray(R.array.DefaultTipsList);
				} else {
					allTipsTitleList = getResources(). getStringArray(R. array.tipsMinor);
					allTipIdList = getResources(). getStringArray(R.array.DefaultTipsListMinor);
				}
				
				// Raised before the switch, so the first click from the initial 5 shows Creative
				// (6); after Reflexive (9) the counter goes back to 5.
				previous_dialog_i ++;
				switch(previous_dialog_i){
					case 6:
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent5));
						helper.showTipsDialog(rootView, "Creative", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Creative"));
						
						title.setText(getResources().getString(R.string.CREATIVE_PHASE_TITLE));
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_purple));
						break;
						
					case 7:
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent4));
						helper.showTipsDialog(rootView, "Expressive", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Expressive"));
						
						title.setText(getResources().getString(R.string.EXPRESSIVE_PHASE_TITLE));
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_pink));
						break;
				
					case 8:
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent2));
						helper.showTipsDialog(rootView, "Dynamic", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Dynamic"));
						
						title.setText(getResources().getString(R.string.DYNAMIC_PHASE_TITLE));
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_green));
						break;
			
					case 9:
						tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent));
						helper.showTipsDialog(rootView, "Reflexive", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
						FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Reflexive"));
						
						title.setText(getResources().getString(R.string.REFLEXIVE_PHASE_TITLE));
						previous_dialog_i =5;
						image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line));
						break;
				}
			}
		});

		rainbow.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Final hint step: at position 4, touching the rainbow hides the tips hint, moves
				// the counter to 5 and stores hasLoggedIn so the hints do not return on the next
				// launch.
				if (!hasLoggedIn && popup_position == 4){
					poptip.setVisibility(View.INVISIBLE);
					popup_position++;
					if(!hasLoggedIn){
						SharedPreferences settings = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
				        editor.putBoolean("hasLoggedIn", true);
				        editor.commit();
					}
				}
				
				// The touch x decides which phase ShowTips opens.
				touchX = event.getX();
				maskedAction = event.getActionMasked();
				
				switch (maskedAction){
				case MotionEvent.ACTION_DOWN:
				// ACTION_OUTSIDE arrives because ShowTips sets FLAG_WATCH_OUTSIDE_TOUCH on the
				// dialog window.
				case MotionEvent.ACTION_OUTSIDE:
					ShowTips();
					break;
				}
				
				return true;
			}

			// Opens the tips dialog at the phase picked by the touch position, using the same
			// lazily loaded tips data and tracking-type arrays as the next and previous buttons,
			// and sets next_dialog_i to match.
			private void ShowTips()
			{	
				if (tipsUtilsHelper == null) {
					InputStream tipsStream = null;
					try
					{
						tipsStream = rootView.getResources().getAssets().open(getResources().getString(R.string.assettipsfile));
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					tipsUtilsHelper = new TipsUtils(tipsStream);
					tipsUtilsHelper. loadFile();
				}
				TipsDialogHelper helper = new TipsDialogHelper(woman_data, tips, tipsUtilsHelper);
				
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				h = dm.heightPixels;
				w = dm.widthPixels;
				// The dialog fills the full width and all but 120 px of the height; with the
				// not-touch-modal and watch-outside flags, touches outside it reach the views
				// behind while the dialog still receives ACTION_OUTSIDE.
				tips.getWindow().setLayout(w, h-120);
				
				tips.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				tips.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
				title = (TextView) tips.findViewById(R.id.DateText);
				
				String[] allTipsTitleList;
				String[] allTipIdList;
				
				Integer trackType = woman_data._TrackingType;
				if (trackType.intValue() == 0 		|| 
					trackType.intValue() == 1 	||
					trackType.intValue() == 2) {
					allTipsTitleList = getResources(). getStringArray(R.array.tips);
					allTipIdList = getResources(). getStringArray(R.array.DefaultTipsList);
				} else {
					allTipsTitleList = getResources(). getStringArray(R.array.tipsMinor);
					allTipIdList = getResources(). getStringArray(R.array.DefaultTipsListMinor);
				}
				
				// The touch x is compared with fractions of the screen height h. Example with h =
				// 1000: x below 100 opens Reflexive, below 250 Dynamic, below 500 Expressive, and
				// anything else Creative.
				if (touchX < h*0.10){
					title.setText(getResources().getString(R.string.REFLEXIVE_PHASE_TITLE));
					helper.showTipsDialog(rootView, "Reflexive", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
					tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent));
					image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line));
					FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Reflexive"));
					next_dialog_i = 1;
					
				}else if (touchX < h*0.25){
					title.setText(getResources().getString(R.string.DYNAMIC_PHASE_TITLE));
					helper.showTipsDialog(rootView, "Dynamic", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
					tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent2));
					image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_green));
					FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Dynamic"));
					next_dialog_i = 2;
					
				}else if (touchX < h*0.50){
					title.setText(getResources().getString(R.string.EXPRESSIVE_PHASE_TITLE));
					helper.showTipsDialog(rootView, "Expressive", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
					tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent4));
					image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_pink));
					FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Expressive"));
					next_dialog_i = 3;
					
				}else {
					title.setText(getResources().getString(R.string.CREATIVE_PHASE_TITLE));
					helper.showTipsDialog(rootView, "Creative", allTipIdList, allTipsTitleList, tips_selection,tipsListviewPosition);
					tips_dialog.setBackgroundDrawable(getResources().getDrawable ( R.drawable.bg_tipscontent5));
					image_tips_line.setBackgroundDrawable(getResources().getDrawable ( R.drawable.line_purple));
					FlurryUtils.logEventWithParameters("ShowTips-Button", getEventDataForTips("Creative"));
					next_dialog_i = 4;
				}
			}
		});
		
		close_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tips.dismiss();
			
				ListView tipsList = (ListView) tips.findViewById(R.id.TipsList);
				// The list position is read after dismissing and kept for the next opening.
				tipsListviewPosition = tipsList. getFirstVisiblePosition();
				
			}
		});

/*-------------------------- Pill Button Implementation ---------------------------------------------------------*/
		pill_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Toggles the day's pill entry, stored as "yes" or "no", and creates a log object
				// if none was loaded for the day.
				if(!disableButtons){
					if (!is_pill_set) {

						if (myLog == null){
							myLog = new DailyLog();
						}
	
						myLog._day = getIntForDay(currentDate);
						pill_image.setImageDrawable(getResources().getDrawable (R.drawable.pill_active));
						myLog._tookPill = "yes";
						myLog._theWoman = woman_data;
						myLog.save();
						// Only the set branch refreshes, and is_pill_set is then taken from the
						// stored _tookPill value; the clear branch sets the flag itself.
						UpdateCircularArrayStatus(currentDate);
						
					} else {

						if (myLog == null){
							myLog = new DailyLog();
						}
						
						myLog._day = getIntForDay(currentDate);
						pill_image.setImageDrawable(getResources().getDrawable (R.drawable.pill));
						myLog._tookPill = "no";
						myLog._theWoman = woman_data;
						myLog.save();
						is_pill_set = false;
					}
					// Logs is_pill_set as it stands after the branch above.
					FlurryUtils.logEventWithParameters("Pill-Entry", "unit", String.valueOf(is_pill_set), getTodayData(true));
				}

			}
		});


/*-------------------------- Weight Button Implementation ---------------------------------------------------------*/
		weight_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if(!disableButtons){
					if (myLog == null){
						myLog = new DailyLog();
					}
					
					myLog._day = getIntForDay(currentDate);
					weight_image.setImageDrawable(getResources().getDrawable(R.drawable.weight_active));
					Intent weight_entry = new Intent(rootView.getContext(),User_WeightActivity.class);
					// The cycle day is sent only while one is active, and is_period_set tells the
					// weight screen whether the "day" extra is present.
					if ((activePeriodDay != null) && (activePeriodDay > 0)) {
						is_period_set = true;
						weight_entry.putExtra("day", activePeriodDay);
					} else {
						is_period_set = false;
					}
					weight_entry.putExtra("is_period_set", is_period_set);
					weight_entry.putExtra("woman_id", woman_data.getId());
					// An existing weight is sent only when the last refresh found one for this
					// day.
					if (is_weight_set) {
						weight_entry.putExtra("weight", myLog._bodyWeight);
					}
					weight_entry.putExtra("date", currentDate);
					startActivity(weight_entry);
					getActivity(). overridePendingTransition(R.anim.right_in, R.anim.left_out);
					// Runs right after the launch, before any entry is saved; onResume reloads the
					// day again on return.
					UpdateCircularArrayStatus(currentDate);

				}
			}
			
		});

/*------------------------- Implementation of Temperature Button Functionality ---------------------------------------------------------*/
		temperature_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if(!disableButtons){
					
					if (myLog == null){
						myLog = new DailyLog();
					}
					
					myLog._day = getIntForDay(currentDate);
					temperature_image.setImageDrawable(getResources().getDrawable (R.drawable.temp_active));
					Intent temperature_entry = new Intent(rootView.getContext(),User_TempratureActivity.class);
					temperature_entry.putExtra("woman_id", woman_data.getId());
					// pass the cycle day when one is active
					if ((activePeriodDay != null) && (activePeriodDay > 0)) {
						is_period_set = true;
						temperature_entry.putExtra("day", activePeriodDay);
					} else {
						is_period_set = false;
					}
					temperature_entry.putExtra("is_period_set", is_period_set);
					if (is_temperature_set) {
						temperature_entry.putExtra("temperature", myLog._bodyBaseTemperature);
					}
					temperature_entry.putExtra("date", currentDate);
					startActivity(temperature_entry);
					getActivity(). overridePendingTransition(R.anim.right_in, R.anim.left_out);
					UpdateCircularArrayStatus(currentDate);
				}
			}
		});

/*-------------------------- Implementation of Ovulation Button Functionality ---------------------------------------------------------*/
		oval_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(!disableButtons){
					// An R.drawable.oval tag sets ovulation on intDay; any other tag, including
					// the initial ovulacia_gray one, clears it to 0. Nothing is saved when no
					// cycle covers intDay.
					Integer drawID = (Integer)oval_image.getTag();
					if (drawID != null) {
						
						Integer active = R.drawable.oval_active;
						Integer inactive = R.drawable.oval;
	
						Cycle currentCycle = DataUtils.getCycleForDay(intDay, woman_data.getId());
						if (currentCycle != null) {
							if (drawID.equals(inactive)) {
								currentCycle._ovulationDay = intDay;
								currentCycle._isOvulationEntered = true;
								oval_image.setTag(active);
								FlurryUtils.logEventWithParameters("Ovulation-Entry", "unit", "1", getTodayData(true));
							} else {
								currentCycle._ovulationDay = 0;
								currentCycle._isOvulationEntered = false;
								oval_image.setTag(inactive);
								FlurryUtils.logEventWithParameters("Ovulation-Entry", "unit", "0", getTodayData(true));
							}
							currentCycle.save();
						}
						UpdateCircularArrayStatus(currentDate);
					}
				}
			}
		});

/*-------------------------- Implementation of Period Button Functionality ---------------------------------------------------------*/
		period_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!disableButtons){
					
					// Hint step 3: tapping the period button swaps the period hint for the tips
					// hint.
					if(!hasLoggedIn && popup_position == 3){
						poptip.setVisibility(View.VISIBLE);
						popperiod.setVisibility(View.INVISIBLE);
						popup_position++;
					}
					
					Integer drawID = (Integer) period_image.getTag();
					if (drawID != null) {

						Integer active = R.drawable.period_active;
						Integer inactive = R.drawable.period;

						// An active tag means the day lies inside a period, so the tap removes it.
						if (drawID.intValue() == active.intValue()) {
							Cycle currentCycle = DataUtils.getCycleForDay(intDay, woman_data.getId());
							if (currentCycle != null) {
								// Removing a cycle's start day deletes the whole cycle and
								// stretches the previous cycle to the next cycle's start. Example:
								// a previous start of 50 and a next start of 106 give a 56-day
								// previous cycle; with no next cycle it becomes 28 days.
								if (intDay.equals(currentCycle._periodStartDay)) {
									Cycle prevCycle = DataUtils.getPreviousCycle(currentCycle, woman_data.getId());
									if (prevCycle != null) {
										Cycle nextCycle =  DataUtils.getNextCycle(currentCycle, woman_data.getId());
										if (nextCycle != null) {
											prevCycle._cycleNumberOfDay = nextCycle._periodStartDay - prevCycle._periodStartDay;
										} else {
											prevCycle._cycleNumberOfDay = 28;
										}
										prevCycle.save();
									}
									currentCycle. delete();
								} else {
									// Otherwise the period is cut off just before the tapped day.
									// Example: start 100 and tapped day 103 give a 3-day period
									// covering days 100 to 102.
									currentCycle._periodNumberOfDay = intDay - currentCycle._periodStartDay;
									currentCycle. save();
								}
							}
							FlurryUtils.logEventWithParameters("Period-Entry", "unit", "0", getTodayData(true));
							period_image.setImageDrawable(getResources().getDrawable (R.drawable.period));
							period_image.setTag(R.drawable.period);

						} else if (drawID.intValue() == inactive.intValue()) {

							// An inactive tag means the day lies outside a period; one of the four
							// cases below either extends an existing cycle or prepares a new one.
							Cycle currentCycle = DataUtils.getCycleForDay(intDay, woman_data.getId());
							Boolean newCycleCreated = true;
							// No cycle covers the day: if a cycle covers the next day, its start
							// moves back to this day and its period and cycle lengths each grow by
							// one; otherwise a fresh cycle with the average length is built.
							if (currentCycle == null) {
								int nextDay = intDay + 1;
								Cycle nextDayCycle = DataUtils.getCycleForDay(nextDay, woman_data.getId());
								if (nextDayCycle != null) {
									nextDayCycle._periodNumberOfDay = nextDayCycle._periodNumberOfDay + 1;
									nextDayCycle._periodStartDay = intDay;
									nextDayCycle._cycleNumberOfDay = nextDayCycle._cycleNumberOfDay + 1;
									nextDayCycle.save();
									newCycleCreated = false;
								}
								else {
									currentCycle = new Cycle();
									currentCycle._cycleNumberOfDay = woman_data._avgCycle;
									Cycle.getCyclesForWomenID(woman_data.getId());
								}
							} else if (intDay == (currentCycle._periodStartDay + currentCycle._periodNumberOfDay)) {
								currentCycle._periodNumberOfDay += 1;
								newCycleCreated = false;
							} else if (intDay == (currentCycle._periodStartDay + currentCycle._cycleNumberOfDay - 1) && DataUtils.getNextCycle(currentCycle, woman_data.getId()) != null) {
								Cycle nextCycle = DataUtils.getNextCycle(currentCycle, woman_data.getId());
								if (nextCycle != null) {
									nextCycle._periodStartDay = intDay;
									nextCycle._periodNumberOfDay = nextCycle._periodNumberOfDay + 1;
									nextCycle._cycleNumberOfDay = nextCycle._cycleNumberOfDay + 1;
									nextCycle. save();
									newCycleCreated = false;
									currentCycle._cycleNumberOfDay = currentCycle._cycleNumberOfDay - 1;
									currentCycle. save();
								}
							} else {
								// Any other day splits the cycle: the current one ends the day
								// before, and the new one runs until the next cycle's start or for
								// the average length. Example: start 100 and tapped day 120 give
								// the current cycle 20 days, and a next cycle at 128 gives the new
								// one 8.
								Cycle newCycle = new Cycle();
								currentCycle._cycleNumberOfDay = intDay - currentCycle._periodStartDay;
								currentCycle.save();
								Cycle nextCycle = DataUtils.getNextCycle(currentCycle, woman_data.getId());
								if (nextCycle != null) {
									newCycle._cycleNumberOfDay = nextCycle._periodStartDay - intDay;
								} else {
									newCycle._cycleNumberOfDay = woman_data._avgCycle;
								}
								currentCycle = newCycle;
							}

							// Fresh cycles start on the tapped day with the average period length
							// and with ovulation marked as not entered (-1).
							if (newCycleCreated) {
								currentCycle._periodStartDay = intDay;
								currentCycle._periodNumberOfDay = woman_data._avgPeriod;
								currentCycle._woman = woman_data;
								currentCycle._isOvulationEntered = false;
								currentCycle._ovulationDay = -1;
							}

							// currentCycle is still null when the next day's cycle was extended
							// and saved above, so this guard skips a second save.
							if (currentCycle != null) {
								currentCycle. save();
							}

							period_image.setImageDrawable(getResources().getDrawable (R.drawable.period_active));
							period_image.setTag(R.drawable.period_active);
							FlurryUtils.logEventWithParameters("Period-Entry", "unit", "1", getTodayData(true));

						}

						// After any change, the icons and strip are repainted and the woman's
						// averages are recomputed.
						UpdateCircularArrayStatus(currentDate);
						UdpateDateScroller(currentDate);
						DataUtils. updateAverageForWoman(woman_data);

					}
				}

			}
		});

/*-------------------------- Tag Button Implementation ---------------------------------------------------------*/
		tag_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!disableButtons){
					// Hands the shown day to the host with "tag", adds the cycle day when the day
					// already has tags, then switches to page 2 and tags the back button with 2.
					myListner.dateTransfer(currentDate, "tag", woman_data);
					if(is_tag_set) {
						myListner.setperiodDay(activePeriodDay,true,currentDate);
					} 
					ViewPagerActivity mainFragmentAct = (ViewPagerActivity) getActivity();
					ImageButton bt = (ImageButton) mainFragmentAct.findViewById(R.id.backfromviewpager);
					bt.setImageResource(R.drawable.ic_action_up);
					bt.setTag(2);
					mainFragmentAct.setCurrentFragment(2);
					UpdateCircularArrayStatus(currentDate);
				}

			}
		});

/*-------------------------- Journal Button Implementation ---------------------------------------------------------*/
		journal_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(!disableButtons){
					// Hands the shown day to the host with "journal" and switches to page 2.
					myListner.dateTransfer(currentDate,"journal", woman_data);
				
					ViewPagerActivity mainFragmentAct = (ViewPagerActivity) getActivity();
					mainFragmentAct.setCurrentFragment(2);
					UpdateCircularArrayStatus(currentDate);
				}

			}
		});

/*-------------------------- Calendar Button Implementation ---------------------------------------------------------*/
		calendar_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (myLog == null) {
					myLog = new DailyLog();
				}
				
				// A stored event id opens that event for viewing; without one, insertEvent starts
				// a new insert. This handler does not check disableButtons, so it also works for
				// future days.
				if (myLog._eventIdentifier != null) {
					long eventID = myLog._eventIdentifier;
					/* Already Inserted, View for editing */
					Intent intent = new Intent(Intent.ACTION_VIEW). setData(ContentUris.withAppendedId(Events. CONTENT_URI, eventID));
					intent.setFlags(Intent. FLAG_ACTIVITY_NO_HISTORY | Intent. FLAG_ACTIVITY_SINGLE_TOP | Intent. FLAG_ACTIVITY_NEW_TASK
							| Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivityForResult( intent, 1); 
					
				} else {
					/* Need to add a event */
					insertEvent();
				}
			}
		});

		return rootView;
	}

	/**
	 * Predicts the new event's id as the newest existing id plus one and keeps it in
	 * calendarEventID, then opens the calendar insert screen with request code 101 so
	 * onActivityResult can check whether that id now exists. The event starts and ends at
	 * currentDate's moment and has a blank title and description.
	 */
	private void insertEvent() {
		/* Add Event to the Calendar */
		Context context = getActivity(). getApplicationContext();
		ContentResolver contentResolver = context.getContentResolver();
		long eventID = DataUtils. getLastCalendarEventId(contentResolver, Events. CONTENT_URI);
		calendarEventID = eventID + 1;
		
		try {
			Intent intent = new Intent(Intent. ACTION_INSERT);
			// Older platforms address the insert by MIME type rather than by the events URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				intent.setData(Events.CONTENT_URI);
			} else {
				intent.setType("vnd.android.cursor.item/event");
			}
			
			intent.putExtra("beginTime", currentDate.getTime());
			intent.putExtra("endTime", currentDate.getTime());
			intent.putExtra(Events. ALL_DAY, false);
			intent.putExtra(Events. _ID, calendarEventID);
			intent.putExtra(Events.TITLE, " ");
			intent.putExtra(Events. DESCRIPTION, " ");
			intent.putExtra(Events. EVENT_LOCATION, "");
			intent.putExtra( Events. AVAILABILITY, Events.AVAILABILITY_BUSY);
			startActivityForResult(intent,101);
			
		} catch (Exception e) {
			// Any failure to start the insert screen is reported with a toast.
			Toast. makeText(rootView.getContext(), "Unable to add event to calendar", 5).show();
		}
	}
	
	private void fadeImage() {
		
		// getActivity() returns null once the fragment is detached; the check lets the delayed
		// call from showImage finish without animating.
		Activity act = getActivity();
		if(act != null) {
			Context context = act.getApplicationContext();
			if(context != null) {
				Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.imgfadeout);
				image_preview.startAnimation(fadeOutAnimation);
			}
		}
		
	}
	
	/**
	 * With a non-empty photo URI, a 500 by 500 rounded preview shows for 2 seconds, then fades and
	 * hides while the date text appears; with an empty URI the date text appears at once, and with
	 * a null URI it stays hidden.
	 */
	private void showImage() {
		if (woman_data._photoURI != null){
			if(woman_data._photoURI.length() > 0){
				image_preview.setImageBitmap(ImageUtils.getRoundedShape(woman_data._photoURI, rootView.getResources(), 500, 500));
				Log.d("image_uri", woman_data._photoURI);
				
				new Handler().postDelayed(new Runnable(){
					public void run(){
						dateView.setText(today);
						circleDateStr.setVisibility(View.VISIBLE);
						dateView.setVisibility(View.VISIBLE);

						fadeImage();
						image_preview.setVisibility(View.INVISIBLE);
					}
				}, 2000);
			}else {
				dateView.setText(today);
				circleDateStr.setVisibility(View.VISIBLE);
				dateView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
    public void onStart() {
		super.onStart();
		// Counts a page view and logs a screen event with the analytics library each time the
		// fragment starts.
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("View-Screen");
    }
	
	
	/**
	 * Records the screen size used by the strip's tap zones and sets the moon gallery to the age
	 * for the current clock date, not for currentDate.
	 */
	private void initMoon() {
		
		DisplayMetrics dm = new DisplayMetrics();

		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		layout_width = dm.widthPixels;
		layout_height = dm.heightPixels;

		Calendar cal = Calendar. getInstance();
		cal.setTime(new Date());
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar. MONTH);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		// calMoonAge expects months from 1 to 12, hence the m + 1 on Calendar.MONTH.
		float moonAge = calMoonAge(y, m + 1, d);
		moonGallery.init(moonAge);
	}

	/**
	 * Moves currentDate by i calendar days, negative going back, refreshes the icons and strip for
	 * the new day, and tells the host, passing "journal" when the refreshed day has a journal
	 * comment. The new date is returned and also kept in the static newDate.
	 */
	public Date dateChanger(int i) {

		newDate = addDays(currentDate, i);
		// These locals shadow the today and day fields, so the fields keep the creation day.
		String today = format.format(newDate);
		String day = weekdayFormat.format(newDate);
		dateView.setText(today);
		currentDate = newDate;
		UpdateCircularArrayStatus(newDate);
		UdpateDateScroller(newDate);
		
		if (is_journal_set) {
			if (newDate == null) {
				newDate = currentDate;
			}
			myListner.dateTransfer(newDate, "journal", woman_data);
		} else {
			
			if (newDate == null) {
				newDate = currentDate;
			}
			
			myListner.dateTransfer(newDate,"", woman_data);
		}
		// Date.equals compares milliseconds; because addDays keeps todayDate's time of day,
		// stepping back to today gives an exact match.
		if (todayDate.equals(newDate)) {
			circleDateStr.setText(getResources().getString(R.string.TODAY));
		} else {
			circleDateStr.setText(day);
		}
		return newDate;
	}

	/**
	 * Repaints the 29 bars of the date strip for the window centred on date. Each bar's image
	 * depends on whether its day is a period day, in the fertile window, the ovulation day or a
	 * predicted period day, and on a running weekday counter. The first of any month gets a label.
	 * Cycles are walked forward as bar days pass their ends, which requires the layout's first 29
	 * children to be image views and dayImages to be filled.
	 */
	private void UdpateDateScroller(Date date) {
		

		LinearLayout linLay = (LinearLayout) rootView. findViewById(R.id.linearLayout1);
		Integer dayInteger = getIntForDay(date);
		// Weekday counting starts 15 days back, while the bars themselves start 14 days back.
		Date backDate = new Date (date. getTime() - (15 * DAY_LONG));
		Calendar cal = Calendar. getInstance();
		cal.setTime(backDate);
		int wkDay = cal.get(Calendar.DAY_OF_WEEK);

		// The window covers 29 day numbers, from date - 14 to date + 14, one per bar child.
		// Example: day 20000 covers 19986 through 20014.
		int startIntDay = dayInteger - 14;
		int end = startIntDay + 29;
		int i = 0;
		DataUtils. dumpCycles(woman_data);
		Cycle dayCycle = DataUtils. getCycleForDay(startIntDay, woman_data.getId());
		TextView monthTxt = (TextView) rootView. findViewById(R.id.monthText);
		monthTxt.setText("");
		// The fertile window is computed once for the centre day and applied to every bar's day
		// within its cycle.
		FertileDayPeriod fertileDay = DataUtils. getFertileDayPeriod(dayInteger, woman_data);
		
		for (int j = startIntDay; j < end; j++) {
			
			ImageView dateBarView = (ImageView) linLay.getChildAt(i++);
			Boolean weekday;
			
			// A bar counts as non-weekday only when wkDay is a positive multiple of 7; wkDay
			// starts from Calendar.DAY_OF_WEEK (1 to 7) and rises by one per bar. Example:
			// starting at 5, the third and tenth bars get the non-weekday images.
			if (wkDay < 7) {
				weekday = true;
			} else {
				if (wkDay % 7 > 0) {
					weekday = true;
				} else {
					weekday = false;
				}
			}
			wkDay++; 
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			DayBarColor barColor = DayBarColor.COLOR_GRAY;
			
			// Until a cycle is found, the lookup is retried at each bar's day, so bars before the
			// first recorded cycle stay gray.
			if (dayCycle == null) {
				dayCycle = DataUtils.getCycleForDay(startIntDay, woman_data.getId());
			}
			
			if (dayCycle != null) {
				// Day within the cycle, counting the start day as 1. Example: cycle start 100 and
				// bar day 102 give 3, which is red when the period lasts 3 or more days.
				Integer dayDifference = (startIntDay - dayCycle._periodStartDay ) + 1;
				if ((dayDifference >= 1) && (dayDifference <= dayCycle._periodNumberOfDay)) {
					barColor = DayBarColor.COLOR_RED;
				} else if (dayDifference < dayCycle._cycleNumberOfDay) {
					if (fertileDay != null) {
						if ((dayDifference >= fertileDay.fertilePeriodStart) && (dayDifference <= fertileDay.fertilePeriodEnd)) {
							barColor = DayBarColor.COLOR_YELLOW;
						}

						if (dayDifference == fertileDay.ovulationDay) {
							barColor = DayBarColor.COLOR_ORANGE;
						}
					}
				}
				else {
					//Cycle has ended
					Cycle nxCycle = DataUtils. getNextCycle(dayCycle, woman_data.getId());
					if (nxCycle != null) {
						dayCycle = nxCycle;
						dayDifference = (startIntDay - dayCycle._periodStartDay ) + 1;
						if ((dayDifference >= 1) && (dayDifference <= dayCycle._periodNumberOfDay)) {
							barColor = DayBarColor.COLOR_RED;
						} else {
							if (fertileDay != null) {
								if ((dayDifference >= fertileDay.fertilePeriodStart) && (dayDifference <= fertileDay.fertilePeriodEnd)) {
									barColor = DayBarColor.COLOR_ORANGE;
								}
								if (dayDifference == fertileDay.ovulationDay) {
									barColor = DayBarColor.COLOR_YELLOW;
								}
							}
						}
					} else {
						// With no later cycle, only future days are coloured, from a period day
						// predicted with the average cycle: red for the first _avgPeriod days,
						// orange in the fertile window and yellow on day 14.
						if (startIntDay > todayDateInteger) {
							Integer periodDay = DataUtils. getPeriodDay(startIntDay, dayCycle, woman_data._avgCycle);
							if ((periodDay >= 1) && (periodDay <= woman_data._avgPeriod)) {
								barColor = DayBarColor.COLOR_RED;
							} else {
								if (fertileDay != null) {
									if ((periodDay >= fertileDay. fertilePeriodStart) && ( periodDay <= fertileDay.fertilePeriodEnd)) {
										barColor = DayBarColor.COLOR_ORANGE;
									}
									if (periodDay == 14) {
										barColor = DayBarColor.COLOR_YELLOW;
									}
								}
							}
						}
					}
				}
			}
				
			// Palette pairs from dayImages: even indices are for non-weekday bars and odd ones for
			// weekdays, with 0/1 gray, 2/3 red, 4/5 yellow and 6/7 orange.
			if (!weekday) {
				switch (barColor) {
					case COLOR_RED:
						dateBarView.setImageDrawable( dayImages[2]);
						break;
				
					case COLOR_ORANGE:
						dateBarView.setImageDrawable( dayImages[6]);
						break;
				
					case COLOR_YELLOW:
						dateBarView.setImageDrawable( dayImages[4]);
						break;
				
					default:
						dateBarView.setImageDrawable( dayImages[0]);
						break;
				}
			} else {
				switch (barColor) {
					case COLOR_RED:
						dateBarView.setImageDrawable( dayImages[3]);
						break;
					case COLOR_ORANGE:
						dateBarView.setImageDrawable( dayImages[7]);
						break;
					case COLOR_YELLOW:
						dateBarView.setImageDrawable( dayImages[5]);
						break;
					default:
						dateBarView.setImageDrawable( dayImages[1]);
						break;
				}
			}

			lp.gravity = Gravity.BOTTOM;
			dateBarView.setLayoutParams(lp);
			// The bar's date is taken at midnight UTC of its day number and read in the default
			// time zone to find the first of a month; the product is computed in long arithmetic
			// because DAY_LONG is long.
			long timeSince1970 = startIntDay * DAY_LONG;
			Date currdat = new Date(timeSince1970);
			cal.setTime(currdat);
			int monthDay = cal.get(Calendar.DATE);
			Integer barYear = cal.get(Calendar.YEAR);
			// On the first of a month, the uppercase stand-alone month name is placed 20 px right
			// of that bar, with the year added when it differs from currentYear. The label becomes
			// visible only once the bar has a positive x, because x is 0 before layout.
			if (monthDay == 1) {

				SimpleDateFormat standALoneMonth = new SimpleDateFormat( "LLLL", Locale.getDefault());
				String monthName = standALoneMonth.format(currdat);

				if (!currentYear.equals(barYear)) {
					monthName = monthName + " " + barYear.toString();
				}

				monthName = monthName.toUpperCase(Locale.getDefault());
				float monthStartX = dateBarView.getX();
				
				if (monthStartX > 0) {
					monthTxt.setVisibility(View.VISIBLE);
				}
				
				monthTxt.setText(monthName);
				monthTxt.setX(monthStartX + 20);
			}
			startIntDay++;
		}
	}

	/**
	 * Counts whole days since the epoch in UTC by dividing the timestamp by DAY_LONG, truncating
	 * toward zero. Example: 172,800,000 ms gives 2. parseInt throws if the count is outside the
	 * int range.
	 */
	public static Integer getIntForDay(Date date) {
		long daylong = date.getTime() / DAY_LONG;
		String daystr = String.valueOf(daylong);
		Integer dayInt = Integer.parseInt(daystr);
		return dayInt;
	}

	/**
	 * Adds calendar days in the default time zone while keeping the time of day; negative values
	 * go back.
	 */
	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	
	/**
	 * Builds the ordered parameter map sent with tip analytics events: country, language, device
	 * id, the creation-day string and the phase name.
	 */
	Map<String, String> getEventDataForTips(String phaseName) {
		Map<String, String> dataMap = new LinkedHashMap<String, String>();
		dataMap.put("countryCode", LocationService.getInstance(null).getCountryCode());
		dataMap.put("language", Locale.getDefault().getLanguage());
		dataMap.put("deviceIdentifier", DeviceUID.getInstance(null).getUniqueID());
	
		dataMap.put("currentDate", today);
		dataMap.put("phase", phaseName);
		return dataMap;
	}

	/**
	 * Builds the parameters for logging events: device context, birth year, today and the shown
	 * day as English-locale dd-MMM-yyyy so the values do not depend on the device language, and
	 * the cycle day as active/average, for example 5/28, when one is active.
	 */
	Map<String, String> getTodayData(boolean period) {

		Map<String, String> dataMap = new LinkedHashMap<String, String>();
		dataMap.put("countryCode", LocationService. getInstance(null).getCountryCode());
		dataMap.put("language", Locale.getDefault().getLanguage());
		dataMap.put("deviceIdentifier", DeviceUID. getInstance(null).getUniqueID());
		dataMap.put("yearOfBirth", woman_data._birthYear.toString());

		SimpleDateFormat englishLocaleFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		String strToday = englishLocaleFormat.format(todayDate);
		dataMap.put("currentDate", strToday);

		String strCalendar = englishLocaleFormat.format(currentDate);
		dataMap.put("calendarDate", strCalendar);

		if ((activePeriodDay != null) && (activePeriodDay > 0))  {
			String cycleDayString = activePeriodDay.toString() + "/" + woman_data._avgCycle.toString();
			dataMap.put("cycleDay", cycleDayString);
		}
		
		return dataMap;
	}
	
	/**
	 * Returns false for a null or empty base string and otherwise compares ignoring case. Example:
	 * "YES" against "yes" gives true.
	 */
	private boolean stringEquals(String baseString, String strToCheck) {
		
		boolean returnCode = false;
		
		if (baseString == null) {
			returnCode = false;
		} else if (baseString.length() > 0) {
			returnCode = baseString. equalsIgnoreCase(strToCheck);
		}
		
		return returnCode;
	}

	/**
	 * Loads everything about one day into the screen: icons and is_*_set flags from the day's
	 * DailyLog, the ovulation and period tags and the cycle-day label from the covering Cycle, and
	 * the phase dot. It also sets intDay, myLog, activePeriodDay and disableButtons, which the
	 * click handlers read, and reports the cycle day to the host.
	 */
	private void UpdateCircularArrayStatus(Date date) { 
		
		// Hint step 2 places the period hint beside the period button. Example on a
		// non-medium-density screen: button x 300 and width 50 with a 200-wide hint give a left
		// edge of 300 - (100 - 50) = 250; medium density raises it by the button's height and uses
		// twice the button width.
		if(!hasLoggedIn && popup_position == 2){
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			float calYvalue,calXvalue;
			int density = getResources().getDisplayMetrics().densityDpi;
			display.getWidth();
			display.getHeight();
			
			float baseXvalue  = period_image.getX();
			float baseYvalue = period_image.getY();
			float baseWidth = period_image.getWidth();
			float baseHeight = period_image.getHeight();
			float childWidth =  popperiod.getWidth();
			if(density == DisplayMetrics.DENSITY_MEDIUM){
				calYvalue = baseYvalue - baseHeight;
				calXvalue = baseXvalue - (childWidth/2.0f - (baseWidth + baseWidth));
			}else{
				calYvalue = baseYvalue;
				calXvalue = baseXvalue - (childWidth/2.0f - (baseWidth));
			}
			
	        popperiod.setLeft((int) calXvalue);
            popperiod.setY((int) calYvalue);
            
            popperiod.setVisibility(View.VISIBLE);
            popup_position++;
		}
		
		String t_measure;
		String w_measure;
		// A unit selection of 0 means Celsius or kilograms, and any other value Fahrenheit or
		// pounds.
		Integer tempUnit = DataUtils.getTempSelection();
	
		Integer weightUnit = DataUtils.getWeightSelection();
	
		if (tempUnit == 0) { 
			t_measure = "C"; 
		} else { 
			t_measure = "F";
		}
		if (weightUnit == 0) {
			w_measure = "Kg"; 
		} else { 
			w_measure = "Lb"; 
		}

		intDay = getIntForDay(date);
		long todaydate = getIntForDay(todayDate);
		// Here the woman id comes from the activity's intent extras, not from woman_data.
		Long womanID = getActivity().getIntent().getExtras().getLong("woman_id");
		Cycle currentCycle = DataUtils.getCycleForDay(intDay, womanID);
		
		// Days up to and including today are editable; later days take the disabled branch.
		if (todaydate >= intDay) {
			
			disableButtons = false;
			
			myLog = DailyLog.getDailyLogsForWomanAndDay(womanID, intDay);
	
			if (myLog != null) {
				if (stringEquals(myLog._tookPill,"yes")){
					pill_image.setImageDrawable(getResources().getDrawable(R.drawable.pill_active));
					is_pill_set = true; 
				} else { 
					pill_image.setImageDrawable(getResources().getDrawable(R.drawable.pill));
					is_pill_set = false;
				}
			
				// A stored 0.0 means no entry; any other value replaces the icon with the value
				// and unit, for example "62.5\nKg".
				if (myLog._bodyWeight != 0.0) { 
					weight_image.setImageDrawable(getResources().getDrawable(R.drawable.green_bg));
					weight.setVisibility(View.VISIBLE);
					weight.setText(myLog._bodyWeight + "\n" + w_measure); 
					is_weight_set = true;
				} else { 
					weight_image.setVisibility(View.VISIBLE);
					weight_image.setImageDrawable(getResources().getDrawable(R.drawable.weight));
					weight.setVisibility(View.INVISIBLE);
					is_weight_set = false; 
				}
		
				if (myLog._bodyBaseTemperature != 0.0) {
					temperature_image.setImageDrawable(getResources().getDrawable(R.drawable.green_bg));
					temperature.setVisibility(View.VISIBLE);
					temperature.setText(myLog._bodyBaseTemperature + "\n" + t_measure);
					is_temperature_set = true;
				} else {
					temperature_image.setVisibility(View.VISIBLE); 
					temperature_image.setImageDrawable(getResources().getDrawable(R.drawable.temp));
					temperature.setVisibility(View.INVISIBLE);
					is_temperature_set = false;
				} 
		
				if (myLog._canGetPregnant) { 
					oval_image.setImageDrawable(getResources().getDrawable(R.drawable.oval_active));
					is_oval_set  =true;
				} else {
					oval_image.setImageDrawable(getResources().getDrawable(R.drawable.oval));
					is_oval_set = false;
				}

				if (myLog._tags != null) { 
					tag_image.setImageDrawable(getResources().getDrawable(R.drawable.tag_active));
					is_tag_set = true;
				} else { 
					tag_image.setImageDrawable(getResources().getDrawable(R.drawable.tag));
					is_tag_set = false;
				}
					
				if (myLog._comment != null) {
					journal_image.setImageDrawable(getResources().getDrawable(R.drawable.journal_active));
					is_journal_set = true;
				} else {
					journal_image.setImageDrawable(getResources().getDrawable(R.drawable.journal));
					is_journal_set = false;
				}
		
				if (myLog._eventIdentifier != null) {
					is_cal_set = true;
					calendar_image.setImageDrawable(getResources().getDrawable(R.drawable.calendar_active));
				} else {
					is_cal_set = false;
					calendar_image.setImageDrawable(getResources().getDrawable( R.drawable.calendar));
				}
			} else {
				// With no log for the day, the log-based flags and icons are reset, except
				// is_oval_set and is_tag_set, which keep their earlier values.
				is_pill_set = false;
				is_cal_set = false;
				is_journal_set = false;
				is_temperature_set = false;
				is_weight_set = false;
				temperature_image.setVisibility(View.VISIBLE);
				weight_image.setVisibility(View.VISIBLE);
				pill_image.setImageDrawable(getResources().getDrawable(R.drawable.pill));
				weight_image.setImageDrawable(getResources().getDrawable(R.drawable.weight));
				temperature_image.setImageDrawable(getResources().getDrawable(R.drawable.temp));
				oval_image.setImageDrawable(getResources().getDrawable(R.drawable.ovulacia_gray));
				period_image.setImageDrawable(getResources().getDrawable(R.drawable.period));
				tag_image.setImageDrawable(getResources().getDrawable(R.drawable.tag));
				journal_image.setImageDrawable(getResources().getDrawable(R.drawable.journal));
				calendar_image.setImageDrawable(getResources().getDrawable(R.drawable.calendar));
				temperature.setVisibility(View.INVISIBLE);
				weight.setVisibility(View.INVISIBLE);
				periodDayText.setVisibility(View.INVISIBLE);
			}
	
			// The covering cycle decides the ovulation and period tags, overriding any images set
			// from the log above.
			if (currentCycle != null) {
				if (intDay.equals(currentCycle._ovulationDay)) {
					oval_image.setImageDrawable(getResources().getDrawable(R.drawable.oval_active));
					oval_image.setTag(R.drawable.oval_active);
				} else {
					oval_image.setImageDrawable(getResources().getDrawable(R.drawable.oval));
					oval_image.setTag(R.drawable.oval);
				}
	
				// Day within the covering cycle, counting the start day as 1. Example: start 100
				// and shown day 104 give 5, a period day when the period lasts 5 or more days.
				Integer periodActive = (intDay - currentCycle._periodStartDay) + 1;
				if ((periodActive >= 1) && (periodActive <= currentCycle._periodNumberOfDay)) {
					period_image.setImageDrawable(getResources().getDrawable(R.drawable.period_active));
					period_image.setTag(R.drawable.period_active);
				} else {
					period_image.setImageDrawable(getResources().getDrawable(R.drawable.period));
					period_image.setTag(R.drawable.period);
				}
		
				if (periodActive > 0) {
					// For days past the recorded cycle length, the number may be replaced by a
					// predicted one; intDay is already at most today here, so this only applies to
					// today itself. Example: start 100, cycle length 27, average 28 and today 128
					// give 29, multiple 1 and a predicted start of 129, so getPeriodDay supplies
					// the number.
					if (periodActive > currentCycle._cycleNumberOfDay) {
						if (intDay >= todayDateInteger) {
							int multiple = periodActive/woman_data._avgCycle;
							Integer predictedStart = ((currentCycle._periodStartDay) + (woman_data._avgCycle * multiple) + 1);
							if (predictedStart > todayDateInteger) {
								periodActive = DataUtils.getPeriodDay(intDay, currentCycle, woman_data._avgCycle);
							}
						}
					}
		
					String dayString = rootView.getResources().getString(R.string.DAY);
					String txt = dayString + " " + Integer.toString(periodActive);
					// activePeriodDay, as set here, drives the phase dots below and the extras
					// sent by the weight and temperature buttons.
					activePeriodDay = periodActive;
					periodDayText.setVisibility(View.VISIBLE);
					periodDayText.setText(txt);
					myListner.setperiodDay(periodActive,true,currentDate);
	
				} else {
					period_image.setImageDrawable(getResources().getDrawable(R.drawable.period));
					period_image.setTag(R.drawable.period);
					periodDayText.setVisibility(View.INVISIBLE);
					myListner.setperiodDay(0,false,currentDate);
					activePeriodDay = 0;
				}
			} else {
				oval_image.setImageDrawable(getResources().getDrawable(R.drawable.ovulacia_gray));
				period_image.setImageDrawable(getResources().getDrawable(R.drawable.period));
				period_image.setTag(R.drawable.period);
				myListner.setperiodDay(0,false,currentDate);
				activePeriodDay = 0;
			}
		} else {
			// Future day: the logging icons switch to disabled images, while the calendar icon
			// still reflects any stored event.
			disableButtons = true;
			pill_image.setImageDrawable(getResources().getDrawable(R.drawable.pilldisabled));
			weight_image.setImageDrawable(getResources().getDrawable(R.drawable.weightdisabled));
			temperature_image.setImageDrawable(getResources().getDrawable(R.drawable.temperaturedisabled));
			oval_image.setImageDrawable(getResources().getDrawable(R.drawable.ovaldisabled));
			period_image.setImageDrawable(getResources().getDrawable(R.drawable.perioddisabled));
			tag_image.setImageDrawable(getResources().getDrawable(R.drawable.tagdisabled));
			journal_image.setImageDrawable(getResources().getDrawable(R.drawable.journaldisabled));
			
			boolean calEntry = false;
			myLog = DailyLog.getDailyLogsForWomanAndDay(womanID, intDay);
			if(myLog != null && myLog._eventIdentifier != null) {
				calEntry = true;
			}
			
			/*-------- Set Diable Calendar Image here ---------------*/
			if(calEntry) {
				is_cal_set = true;
				calendar_image.setImageDrawable(getResources().getDrawable ( R.drawable.calendar_active));
			} else {
				is_cal_set = false;
				calendar_image.setImageDrawable(getResources().getDrawable ( R.drawable.calendar));
			}
			
			/*-------- Set Day String here ---------------*/
			if (currentCycle != null) {
				// Same prediction as above, but the multiple comes from periodActive - 1. Example:
				// start 100, average 28, cycle length 28 and shown day 156 give 57, multiple 2 and
				// a predicted start of 157; when no cycle covers the day or the number is not
				// positive, activePeriodDay keeps its earlier value.
				Integer periodActive = (intDay - currentCycle._periodStartDay) + 1;
				if (periodActive > 0) {
					if (periodActive > currentCycle._cycleNumberOfDay) {
						if (intDay >= todayDateInteger) {
							int multiple = (periodActive - 1)/woman_data._avgCycle;
							Integer predictedStart = ((currentCycle._periodStartDay) + (woman_data._avgCycle * multiple) + 1);
							if (predictedStart > todayDateInteger) {
								periodActive = DataUtils.getPeriodDay(intDay, currentCycle, woman_data._avgCycle);
							}
						}
					}

					String dayString = rootView.getResources().getString(R.string.DAY);
					String txt = dayString + " " + Integer.toString(periodActive);
					if (periodActive == 28) {
						Log.d("Calculation Error", "got error");
					}
					activePeriodDay = periodActive;
					periodDayText.setVisibility(View.VISIBLE);
					periodDayText.setText(txt);
					myListner.setperiodDay(periodActive,true,currentDate);
				}
			}
		}
		
		/* Phase dots */
		if (activePeriodDay >= 1 && activePeriodDay <= 5) {
			blueDot.setVisibility(View.VISIBLE);
			greenDot.setVisibility(View.INVISIBLE);
			redDot.setVisibility(View.INVISIBLE);
			purpleDot.setVisibility(View.INVISIBLE);
			blueDot.setAnimation(rainbowAnmiation);
			rainbowAnmiation.startNow();
			greenDot.clearAnimation();
			redDot.clearAnimation();
			purpleDot.clearAnimation();
		} else if (activePeriodDay >= 6 && activePeriodDay <= 13) {
			blueDot.setVisibility(View.INVISIBLE);
			greenDot.setVisibility(View.VISIBLE);
			redDot.setVisibility(View.INVISIBLE);
			purpleDot.setVisibility(View.INVISIBLE);
			greenDot.setAnimation(rainbowAnmiation);
			rainbowAnmiation.startNow();
			blueDot.clearAnimation();
			redDot.clearAnimation();
			purpleDot.clearAnimation();
		} else if (activePeriodDay >= 14 && activePeriodDay <= 20) {
			blueDot.setVisibility(View.INVISIBLE);
			greenDot.setVisibility(View.INVISIBLE);
			redDot.setVisibility(View.VISIBLE);
			purpleDot.setVisibility(View.INVISIBLE);
			redDot.setAnimation(rainbowAnmiation);
			rainbowAnmiation.startNow();
			blueDot.clearAnimation();
			greenDot.clearAnimation();
			purpleDot.clearAnimation();
		} else if (activePeriodDay >= 21 && activePeriodDay <= 28) {
			blueDot.setVisibility(View.INVISIBLE);
			greenDot.setVisibility(View.INVISIBLE);
			redDot.setVisibility(View.INVISIBLE);
			purpleDot.setVisibility(View.VISIBLE);
			purpleDot.setAnimation(rainbowAnmiation);
			rainbowAnmiation.startNow();
			blueDot.clearAnimation();
			greenDot.clearAnimation();
			redDot.clearAnimation();
		} else {
			blueDot.setVisibility(View.INVISIBLE);
			greenDot.setVisibility(View.INVISIBLE);
			redDot.setVisibility(View.INVISIBLE);
			purpleDot.setVisibility(View.INVISIBLE);
			blueDot.clearAnimation();
			greenDot.clearAnimation();
			redDot.clearAnimation();
			purpleDot.clearAnimation();
		}
	}
	
	/**
	 * Gestures on the main circle: a confirmed single tap steps the shown day one day toward
	 * today, a double tap jumps straight back to today, and both re-aim the moon gallery at the
	 * new date.
	 */
	class GestureDoubleTap extends GestureDetector.SimpleOnGestureListener  {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			long intDay1 = getIntForDay(currentDate);
			long todaydate = getIntForDay(todayDate);
			
			// A shown day before today steps forward and one after today steps back; on today
			// itself nothing changes.
			if (todaydate > intDay1) {
				dateChanger(1);
				Calendar cal = Calendar.getInstance();
				cal.setTime(newDate);
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);
				float moonAge = calMoonAge(y, m + 1, d);
				moonGallery.init(moonAge);
				
			}else if (todaydate < intDay1) {
				dateChanger(-1);
				Calendar cal = Calendar.getInstance();
				cal.setTime(newDate);
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);
				float moonAge = calMoonAge(y, m + 1, d);
				moonGallery.init(moonAge);
			}
			
			return super.onSingleTapConfirmed(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The refreshes run before currentDate is reassigned, so setperiodDay inside them
			// still receives the previous currentDate.
			dateView.setText(today);
			circleDateStr.setText(getResources().getString(R.string.TODAY));
			UpdateCircularArrayStatus(todayDate);
			UdpateDateScroller(todayDate);
			currentDate = todayDate;
			myListner.dateTransfer(currentDate, "", woman_data);
				
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentDate);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			float moonAge = calMoonAge(year, month + 1, day);
			moonGallery.init(moonAge);
			
			return true;
		}
	}
	
	/**
	 * Gestures on the date strip: taps step one day, edge double taps jump 31 days, and horizontal
	 * scrolls step one day per scroll event.
	 */
	class GestureDoubleTapforMonth extends GestureDetector.SimpleOnGestureListener {
		
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Hint step 1: touching the strip hides the first hint.
			if(!hasLoggedIn && popup_position == 1){
				popupbtn.setVisibility(View.INVISIBLE);
				popup_position++;
			}
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
		
			int halfWidth = layout_width / 2;
			float x = e.getX();
			// Tap zones come from layout_width. Example with 1000 px: x between 120 and 500 goes
			// back a day and between 500 and 880 forward, leaving the outer 12% strips to the
			// double tap.
			if(x < halfWidth && x > layout_width * 0.12){
				dateChanger(-1);
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentDate);
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);
				float moonAge = calMoonAge(y, m + 1, d);
				moonGallery.init(moonAge);
				
			} else if (x > halfWidth && x < layout_width * 0.88){
				dateChanger(1);
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentDate);
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);
				float moonAge = calMoonAge(y, m + 1, d);
				moonGallery.init(moonAge);
			}
		
			return super.onSingleTapConfirmed(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			h = dm.heightPixels;
			w = dm.widthPixels;
			
			float x = e.getX();
			// Edge double taps move 31 days rather than one calendar month. Example with a width
			// of 1000: x up to 120 goes back and x from 880 goes forward.
			if (x <= w*0.12){
				dateChanger(-31);
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentDate);
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);
				float moonAge = calMoonAge(y, m + 1, d);
				moonGallery.init(moonAge);
			} else if (x >= w*0.88){
				dateChanger(31);
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentDate);
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);
				float moonAge = calMoonAge(y, m + 1, d);
				moonGallery.init(moonAge);
			}
			
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
			int count = 0;
			// distanceX is the previous x minus the current x, so dragging right gives negative
			// values and steps back a day, while values above 2 step forward; distances from 0 to
			// 2 move nothing.
			if (distanceX < 0 && distanceX < 2) {
				count = 1;
				for(int i=0;i<count;i++){
					dateChanger(-1);
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentDate);
					int y = cal.get(Calendar.YEAR);
					int m = cal.get(Calendar.MONTH);
					int d = cal.get(Calendar.DAY_OF_MONTH);
					float moonAge = calMoonAge(y, m + 1, d);
					moonGallery.init(moonAge);
				}
			}
			
			if (distanceX > 0 && distanceX > 2) {
				count = 1;
				for(int i=0;i<count;i++){	
					dateChanger(1);
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentDate);
					int y = cal.get(Calendar.YEAR);
					int m = cal.get(Calendar.MONTH);
					int d = cal.get(Calendar.DAY_OF_MONTH);
					float moonAge = calMoonAge(y, m + 1, d);
					moonGallery.init(moonAge);
				}	
			}
			
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	 /**
	  * Turns a year, 1-based month and day into a day count with calendar arithmetic, then returns
	  * its position in a repeating cycle as a float in [0, 29.53). Months are shifted so March is
	  * 0: m = 1 gives (12 - 1) / 10 = 1 under int division, so January counts as month 10 of the
	  * previous year, while m = 3 gives mm = 12, which wraps to 0.
	  */
	 public static float calMoonAge(final int y, final int m, final int d) {

		  double yy = y - Math.floor((12 - m) / 10);
		  double mm = m + 9;
		  
		  if (mm >= 12) {
		  mm = mm - 12;
		  }
		  
		  double k1 = Math.floor(365.25 * (yy + 4712));
		  double k2 = Math.floor(30.6 * mm + 0.5);
		  double k3_main = Math.floor(yy / 100 + 49) ;
		  double k3 = Math.floor(k3_main * 0.75) - 38;
		  double jd = k1 + k2 + d + 59;

		  // Above this threshold, the century correction k3 is subtracted.
		  if (jd > 2299160) {
		   jd = jd - k3;
		  }
		  
		  // The offset from the reference value is divided by the cycle constant; normalize keeps
		  // the fractional part, which is then scaled by 29.53.
		  double ag = normalize((jd - 2451550.1) / 29.530588853) * 29.53;

		  return (float)ag;
	 }



	 /**
	  * Returns the fractional part in [0, 1) by subtracting the floor, negatives included.
	  * Example: 2.25 gives 0.25 and -0.25 gives 0.75.
	  */
	 public static double normalize(double v) {
		    v = v - Math.floor(v);
		    if (v < 0) {
		      v = v + 1;
		    }
		    return v;
	 }

    /**
     * Detectors for the date strip and the main circle, created in onCreateView and fed from their
     * views' touch listeners.
     */
    GestureDetectorCompat dateScrollerGestureDetector,circleDoubleTapGestureDetector;
    /**
     * Milliseconds per day, 86,400,000; the cast makes the whole product, and every product with
     * it, long arithmetic.
     */
    private static final long DAY_LONG = (long) 1000 * 60 * 60 * 24;
	/**
	 * Bar colours chosen by UdpateDateScroller, each mapped to a pair of palette images in
	 * dayImages.
	 */
	public enum DayBarColor { COLOR_GRAY, COLOR_RED, COLOR_ORANGE, COLOR_YELLOW }; 
	
	/*----------------TIPS --------------------- */
	TipsUtils tipsUtilsHelper = null;
}
