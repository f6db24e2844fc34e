/*
 * Screen for adding or editing one Woman record: name, birth year, average cycle and period
 * length, a profile photo and a tracking type chosen in a spinner. A check_intent extra equal to
 * "adduser" starts a new record. Any other value loads the record given by woman_id and offers a
 * delete that removes its daily logs, its cycles and then the record. Nothing is saved until back
 * is pressed: onBackPressed copies the fields into static strings, fills defaults and bounds the
 * year, then checkvalidity parses them and saves or updates. The photo comes from the gallery,
 * from Google Photos copied by ImageDownload, or from the camera writing to a file whose path
 * survives activity recreation through saved state.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.Cycle;
import com.nornemex.database.DailyLog;
import com.nornemex.database.GlobalSettings;
import com.nornemex.database.Woman;
import com.nornemex.utils.DataUtils;
import com.nornemex.utils.FlurryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewUserSettingActivity extends Activity
{
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private static int CAPTURE_IMAGE = 2;
	EditText bdate, cycle, period;
	EditText name;
	Button cancel, gallery, takepic;
	/**
	 * Stored as the record's _photoURI. Being static, it is shared by all instances, and onCreate
	 * resets it to empty before any record is loaded.
	 */
	static String picturePath = "";
	/**
	 * File the camera is asked to write to, kept across recreation in the saved instance state.
	 */
	String capturePath = "";
	RelativeLayout rl;
	Dialog dia;
	/**
	 * Raw field text captured by onBackPressed; convertData parses it into the ints below.
	 */
	static String bd, cyc, prd, nm;
	static int correctdate, correctcycle, correctperiod;
	ImageButton back, adv_settings;
	int i = 0;
	boolean is_woman_clicked = false, is_man_clicked = false;
	ImageButton image;
	TextView delete;
	Long id;
	Woman woman_data;
	Bundle extras, extras1;
	String check_intent;
	boolean isNewRecord;
	GlobalSettings mySettings;
	Dialog deleteAlert;
	Button yesButton, noButton;
	Spinner m_OptionSelector;
	int optionSelection;
	
	
	/**
	 * Default rounded image made in onCreate and recycled in onDestroy.
	 */
	Bitmap m_ProfileBitmap;
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Start session
		FlurryAgent.onStartSession(this, FlurryUtils._flurry_api_key_debug);
		// The analytics session opened here is closed in onStop.
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("WomanSettings-Screen");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stop session
		FlurryAgent.onEndSession(this);
	}
	
	// Once four or more digits are typed, years outside 1870 to 2070 become 1870.
	private static String boundedYear(String year)
	{
		// "19" has fewer than four digits and passes unchanged, "2100" becomes "1870" and "1990"
		// stays. Integer.valueOf throws NumberFormatException for text that is not an integer.
		if (year.length() >= 4
				&& (Integer.valueOf(year) < 1870 || Integer.valueOf(year) > 2070))
			return String.valueOf(1870);
		return year;
	}

	@Override
	public void onBackPressed()
	{
		// Back is the save action: the field values are written every time the screen is left this
		// way, including right after a delete.
		nm = name.getText().toString();		
		bd = bdate.getText().toString();
		cyc = cycle.getText().toString();
		prd = period.getText().toString();	
	
		// Empty fields get 2000, 28 and 5 so convertData has numbers to parse; the year is bounded
		// after its default is applied.
		if (bd.equals(""))
			bd = "2000";
		bd = boundedYear(bd);
		if (cyc.equals(""))
			cyc = "28";
		if (prd.equals(""))
			prd = "5";
		
		checkvalidity();
				
		// The record is saved before the activity finishes, and the slide animation then replaces
		// the default transition.
		super.onBackPressed(); overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera that outlives this activity returns to a new instance, which keeps its file.
		if (savedInstanceState != null)
			capturePath = savedInstanceState.getString("capturePath", "");
		setContentView(R.layout.activity_new_user_setting);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_new_person);

		name = (EditText) findViewById(R.id.womanName);
		bdate = (EditText) findViewById(R.id.bd);
		cycle = (EditText) findViewById(R.id.cycle);
		period = (EditText) findViewById(R.id.period);

		back = (ImageButton) findViewById(R.id.backfromsett);
		image = (ImageButton) findViewById(R.id.imageButton1);
		
		// The 220 by 220 rounded default image is kept in a field so that onDestroy can recycle
		// it.
		m_ProfileBitmap = ImageUtils.getRoundedShape(BitmapFactory.decodeResource(getResources(), R.drawable.profileimage), 220, 220);
		image.setImageBitmap(m_ProfileBitmap);
		

		rl = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		extras = getIntent().getExtras();
		// The launching intent must carry extras with check_intent: "adduser" means a new record,
		// and any other value means editing.
		check_intent = extras.getString("check_intent");
		delete = (TextView) findViewById(R.id.delete);

		delete.setVisibility(View.INVISIBLE);

		isNewRecord = true;
		
		rl.setClickable(true);
		rl.setFocusable(true);

		adv_settings = (ImageButton) findViewById(R.id.adv_settings);

		picturePath = "";
		optionSelection = DataUtils.getGenderSelection();
		// Touching the background hides the keyboard, and returning true consumes the touch.
		rl.setOnTouchListener(new View.OnTouchListener()
		{
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				
				InputMethodManager inputManager = (InputMethodManager) NewUserSettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);

				return true;
			}
		});

		adv_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent go_to_settings = new Intent(
						NewUserSettingActivity.this,
						Adv_settings_Activity.class);
				startActivity(go_to_settings);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		//delete alert dialogs 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The alert is 70% of the screen width, for example 756 px on a 1080 px screen.
		int dialogWidth = (int) (dm.widthPixels * 0.7f);
		
		deleteAlert = new Dialog(this);
		deleteAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteAlert.setContentView(R.layout.dialog_alert);
		deleteAlert.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		deleteAlert.getWindow().setLayout(dialogWidth,
				LayoutParams.WRAP_CONTENT);
		deleteAlert.setCanceledOnTouchOutside(false);
		
		yesButton = (Button) deleteAlert.findViewById(R.id.buttonYes);
		yesButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				// Deleting related records of this woman
				List<DailyLog> deleteLog = DailyLog.getDailyLogsForWomanID(id);
				
				// Daily logs and cycles are deleted before the woman record they belong to.
				for(int i = 0; i < deleteLog.size(); i++)
				{
					DailyLog mylog = deleteLog.get(i);					
					mylog.delete();
				}
				
				List<Cycle> cycles = Cycle.getCyclesForWomenID(id);				
				for(int j = 0; j < cycles.size(); j++)
				{
					Cycle cl = cycles.get(j);
					cl.delete();
				}
				
				// With woman_data null, updateDataBase skips its save when onBackPressed runs
				// below, so the deleted record is not saved again; convertData still parses the
				// fields.
				woman_data.delete();
				woman_data = null;
				
				deleteAlert.cancel();
				
				onBackPressed();
			}
		});
		
		
		noButton = (Button) deleteAlert.findViewById(R.id.buttonNo);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAlert.cancel();
			}
		});
				
		// end here
		
		if (!check_intent.equals("adduser")) {
			isNewRecord = false;
			delete.setVisibility(View.VISIBLE);
			extras1 = getIntent().getExtras();
			// The stored values fill the fields, and the stored tracking type becomes the spinner
			// position at the end of onCreate.
			id = extras1.getLong("woman_id");
			woman_data = Woman.getRecordByID(id);

			optionSelection = woman_data._TrackingType;
			
			name.setText(woman_data._name);
			bdate.setText(woman_data._birthYear.toString());
			cycle.setText(woman_data._avgCycle.toString());
			period.setText(woman_data._avgPeriod.toString());		
			picturePath = woman_data._photoURI;
			// A null path keeps the default image set earlier; an empty path shows it again, and
			// any other path is loaded and rounded.
			if (picturePath != null)
				if (picturePath.equals(""))
					image.setImageBitmap(
							ImageUtils.getRoundedShape(BitmapFactory.decodeResource(getResources(), R.drawable.profileimage),220, 220));
				else {					
					image.setImageBitmap(ImageUtils.getRoundedShape(picturePath, getResources(), 220, 220));
				}

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					deleteAlert.show();
				}
			});
		}

		bdate.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Only bd changes; the field text stays, and onBackPressed bounds it again.
				bd = boundedYear(bdate.getText().toString());
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {
				
			}
		});

		dia = new Dialog(this);
		dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dia.getWindow().setWindowAnimations(R.style.BottomInAnimation);
		dia.setContentView(R.layout.dialog_profile_image);
		// -1 has every bit set, so every window flag is cleared.
		dia.getWindow().clearFlags(-1);
		// The photo source dialog slides in at the bottom and spans the full width.
		dia.setCanceledOnTouchOutside(true);
		dia.getWindow().setGravity(Gravity.BOTTOM);
		dia.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		cancel = (Button) dia.findViewById(R.id.previoustip);
		gallery = (Button) dia.findViewById(R.id.acceptButton);
		takepic = (Button) dia.findViewById(R.id.TermsConds);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dia.show();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dia.dismiss();
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picked image comes back in onActivityResult under RESULT_LOAD_IMAGE.
				Intent selectpic = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(selectpic, RESULT_LOAD_IMAGE);

			}
		});

		takepic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The file is named from the current time in milliseconds, under DCIM on external
				// storage.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/DCIM/",
						"image" + new Date().getTime() + ".png");
				
				Uri imgUri = Uri.fromFile(file);
				// Set before launching so the CAPTURE_IMAGE branch can show the file the camera
				// wrote; picturePath takes it only once a picture is taken.
				capturePath = file.getAbsolutePath();
				
				// The camera app writes the captured image to this file
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
				startActivityForResult(intent, CAPTURE_IMAGE);

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		
		// This is me drop down list
			m_OptionSelector = (Spinner) findViewById(R.id.optionSelector);
			// Spinner items come from the THIS_IS_ME_SELECTOR array. A new record starts at
			// position 0, and an edited one at its stored tracking type.
			String[] option = getResources().getStringArray(R.array.THIS_IS_ME_SELECTOR);
	        
			List<String> optionList = new ArrayList<String>();
	        
	        for(int i = 0; i < option.length; i++)
	        {
	        	optionList.add(option[i]);
	        }
	        
	        ArrayAdapter<String> dataAdapter = new OptionsAdapter(this, android.R.layout.simple_spinner_item, optionList);
			
			m_OptionSelector.setAdapter(dataAdapter);
			m_OptionSelector.setSelection(isNewRecord ? 0 : optionSelection);
		// End
}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Frees the default image's pixels once the screen is gone.
		if(m_ProfileBitmap != null)
		{
			m_ProfileBitmap.recycle();
			m_ProfileBitmap = null;
		}
	}
	
	private void checkvalidity() {

		// convertData must run first, because both save paths read the parsed ints.
		convertData();

		if (isNewRecord) {
			saveToDataBase();
		} else {
			updateDataBase();
		}
	}

	

	private void convertData()
	{
		// Integer.valueOf throws NumberFormatException if a field holds text that is not an
		// integer.
		correctdate = Integer.valueOf(bd);
		correctcycle = Integer.valueOf(cyc);
		correctperiod = Integer.valueOf(prd);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// onCreate reads this back, so a camera result delivered to a recreated activity still
		// finds its file.
		outState.putString("capturePath", capturePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null intent skips this branch and changes nothing.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK	&& data != null)
		{
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Google Photos content URIs have no file path, so the image is copied to a local file first
			if (selectedImage.toString().startsWith("content://com.google.android.apps.photos.content"))
				new ImageDownload().execute(selectedImage.toString());
			else
			{
				Cursor cursor = getContentResolver().query(selectedImage,	filePathColumn, null, null, null);
				// Without a cursor, a row or a DATA value the shown photo and its path stay.
				if (cursor != null) {
				int columnIndex = cursor	.getColumnIndex(filePathColumn[0]);
				// A path is read only when the cursor has a first row and the DATA column exists;
				// otherwise it is null.
				String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				cursor.close();

				if (path != null) {
				picturePath = path;
				((BitmapDrawable)image.getDrawable()).getBitmap().recycle();
				image.setImageBitmap(ImageUtils.getRoundedShape(picturePath, getResources(), 220, 220));
				}
				}
				// The Google Photos branch leaves the dialog open; ImageDownload's onPostExecute
				// dismisses it after the copy.
				dia.dismiss();
			}


		} else if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
			((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
			// The path set before launching the camera becomes the photo path. If it is empty, the
			// default image is shown instead.
			picturePath = capturePath;
			if(picturePath.equals("")){
				image.setImageBitmap(ImageUtils.getRoundedShape(BitmapFactory
						.decodeResource(getResources(), R.drawable.profileimage), 220, 220));
				// The stored value is then an android.resource URI for the default drawable, not a
				// file path.
				picturePath = Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.profileimage).toString();
			}else{
				image.setImageBitmap(ImageUtils.getRoundedShape(picturePath,
						getResources(), 220, 220));				
			}
			
			dia.dismiss();
		}
	}

	
	/**
	 * Copies an image behind a content URI into a new DCIM file on a worker thread, then shows it.
	 */
	public class ImageDownload extends AsyncTask<String, String, Object> {

		ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute()
		{
			  // Stays up until onPostExecute dismisses it.
			  pDialog = ProgressDialog.show(NewUserSettingActivity.this, "Please wait ...", "Fetching Image ...", true);			 
			  
			  pDialog.setCancelable(true);  // set cancelable to true
			  super.onPreExecute();
		}
		@Override
		protected Object doInBackground(String... params) {


			String photoURL = params[0];

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/",
					"image" + new Date().getTime() + ".png");

			try
			{
				InputStream is = null;
				// For any other URL, is stays null; reading from it then throws inside the try,
				// which ends in the catch and a null result.
				if (photoURL.startsWith("content://com.google.android.apps.photos.content"))
					is = getContentResolver().openInputStream(Uri.parse(photoURL));

				try (InputStream in = is; OutputStream os = new FileOutputStream(file)) {
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream; the
				// try-with-resources block closes both streams.
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) 
					
					os.write(buffer, 0, len);
				}
		        
		        // The copied file is shown by onPostExecute, on the UI thread.
		        return file.getAbsolutePath();
			}
			catch(Exception ex)
			{
				Log.d("Debug", "Exception: " + ex.getMessage());
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// Runs on the UI thread and closes both dialogs, even when the copy threw. A failed copy
			// leaves the shown photo and its path as they were.
			if (result != null) {
		        ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
		        picturePath = (String) result;
		       	image.setImageBitmap(ImageUtils.getRoundedShape(picturePath,getResources(), 220, 220));
			}
			pDialog.dismiss();
			dia.dismiss();

		}

	}

	/**
	 * Builds a new record from the parsed values and picturePath, with the tracking type taken
	 * from the spinner's current position.
	 */
	private void saveToDataBase() {
		woman_data = new Woman();
		woman_data._name = nm;
		woman_data._birthYear = correctdate;
		woman_data._avgCycle = correctcycle;
		woman_data._avgPeriod = correctperiod;
		woman_data._photoURI= picturePath;
		
		//getting gender.
		optionSelection = m_OptionSelector.getSelectedItemPosition();
		woman_data._TrackingType = optionSelection;
		
		woman_data.save();
	}

	private void updateDataBase()
	{			
		// woman_data is null after a delete, and then nothing is saved.
		if(woman_data != null)
		{
			woman_data._name = nm;
			woman_data._birthYear = correctdate;
			woman_data._avgCycle = correctcycle;
			woman_data._avgPeriod = correctperiod;
			woman_data._photoURI = picturePath;
			
			//getting gender.
			optionSelection = m_OptionSelector.getSelectedItemPosition();
			woman_data._TrackingType = optionSelection;
			
			woman_data.save();
		}
		
	}
}
