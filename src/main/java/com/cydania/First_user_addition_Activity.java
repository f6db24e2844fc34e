/*
 * Collects a profile (name, birth year, cycle length, period length, photo and tracking type) and
 * saves it, then opens the tutorial screen. onCreate branches on the "check_intent" extra:
 * "adduser" starts a new Woman, and any other value loads the record named by "woman_id" and fills
 * the form from it. A bottom dialog offers a gallery pick or a camera capture, and
 * onActivityResult updates picturePath and the rounded preview. The tutorial button fills defaults
 * for empty fields, then runs validation, parsing and saving in that order. These steps pass
 * values through the static fields nm, bd, cyc and prd and their parsed int counterparts.
 */
package com.cydania;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.GlobalSettings;
import com.nornemex.database.Woman;
import com.nornemex.utils.DataUtils;
import com.nornemex.utils.FlurryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class First_user_addition_Activity extends Activity{

	/**
	 * Request codes that let onActivityResult tell a gallery result (1) from a camera result (2).
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private static int CAPTURE_IMAGE = 2;
	int i = 0;
	boolean validData;
	ImageButton image;
	Dialog dia;
	Button cancel;
	Button gallery;
	Button takepic;
	EditText name;
	EditText bdate;
	EditText cycle;
	EditText period;
	ImageButton back;
	Bundle extras;
	Bundle extras1;
	Long id;
	/**
	 * These are static, so their values are shared by every instance of this activity and outlive
	 * any one of them; the click handler writes them and the validation and saving methods read
	 * them.
	 */
	static String nm;
	static String cyc;
	static String prd;
	static String bd;
	static int correctdate;
	/**
	 * Static as well, which is why onCreate resets it to "" before deciding whether a stored photo
	 * applies.
	 */
	static String picturePath = "";
	/**
	 * Instance field written to the saved-state bundle, so the camera's output path survives the
	 * activity being recreated.
	 */
	String capturePath = "";
	static int correctcycle;
	static int correctperiod;
	Button goto_tutorial;
	RelativeLayout rl;
	String check_intent;
	boolean isNewRecord;
	Woman woman_data;
	Spinner m_OptionSelector;
	int genderSelected;
	GlobalSettings mySettings;
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FlurryUtils._flurry_api_key_debug);
		FlurryAgent.onPageView();
		FlurryUtils.logEvent("Intro/FirstStart-Screen");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * The system back key does nothing here; the only way out besides saving is the back image
	 * button, which restarts MainActivity.
	 */
	public void onBackPressed()
	{
		//Back navigation is disabled on this screen
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera that outlives this activity returns to a new instance, which keeps its file.
		if (savedInstanceState != null)
			capturePath = savedInstanceState.getString("capturePath", "");
		
        setContentView(R.layout.activity_first_user_addition);		
        
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_first_user_settings);		
		
		 name = (EditText) findViewById(R.id.womanName);
		 bdate = (EditText) findViewById(R.id.bd);
		 cycle = (EditText) findViewById(R.id.cycle);
		 period  = (EditText) findViewById(R.id.period);
		 back  = (ImageButton) findViewById(R.id.backfromsett);
		goto_tutorial = (Button) findViewById(R.id.goto_tutorial);
		image = (ImageButton) findViewById(R.id.imageButton1);
		image.setImageBitmap(ImageUtils.getRoundedShape(BitmapFactory.decodeResource(getResources(), R.drawable.profileimage), 220,220));
		picturePath = ""; 
		validData = true;
		isNewRecord = true;
		genderSelected =  DataUtils.getGenderSelection();
		// The launching intent must carry extras with a non-null "check_intent", or these calls
		// throw.
		check_intent = getIntent().getExtras().getString("check_intent");
		// Any value other than "adduser", including the "" sent by the tutorial's back button,
		// means edit mode: the record is loaded by "woman_id".
		if(!check_intent.equals("adduser"))
		{
			isNewRecord = false;
			extras1 = getIntent().getExtras();
			id = extras1.getLong("woman_id");
			woman_data = Woman.getRecordByID(id);
			genderSelected = woman_data._TrackingType;
			name.setText(woman_data._name);
			// The stored numbers are objects turned back into text, so a record with a null birth
			// year, cycle or period throws here.
			bdate.setText(woman_data._birthYear.toString());
			cycle.setText(woman_data._avgCycle.toString());
			period.setText(woman_data._avgPeriod.toString());
			picturePath = woman_data._photoURI;
			// A null photo URI leaves the default image set above; "" redraws that same default.
			if(picturePath != null)
			{
				if(picturePath.equals(""))
				{
					image.setImageBitmap(ImageUtils.getRoundedShape(BitmapFactory.decodeResource(getResources(), R.drawable.profileimage), 220,220));
				}
				else
				{
					image.setImageBitmap(ImageUtils.getRoundedShape(picturePath, getResources(), 220,220));
				}
			}
		}
		else
		{
			woman_data = new Woman();
		}

		// Mirrors the birth year text into the static bd on every change; the click handler reads
		// the field again anyway before validating.
		bdate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				bd = bdate.getText().toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		goto_tutorial.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Empty fields get defaults, so only the name can block saving: for example, a
				// blank cycle becomes "28", which convertData turns into 28, and a blank period
				// becomes 5.
				nm = name.getText().toString();
				bd = bdate.getText().toString();
				cyc = cycle.getText().toString();
				if(bd.equals(""))
				{
					bd = "2000";
				}
				if(cyc.equals(""))
				{
					cyc = "28";
				}
				prd = period.getText().toString();
				if(prd.equals(""))
				{
					prd = "5";
				}
				checkvalidityAndFireIntent();
			}
		});
		dia=new Dialog(this);
		dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dia.getWindow().setWindowAnimations(R.style.BottomInAnimation);
		dia.setContentView(R.layout.dialog_profile_image);
		// -1 has every bit set, so this clears every flag on the dialog's window.
		dia.getWindow().clearFlags(-1);
		dia.setCanceledOnTouchOutside(true);
		dia.getWindow().setGravity(Gravity.BOTTOM);
		// Bottom gravity with full width and content height makes the dialog a strip along the
		// screen's bottom edge.
		dia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		// The dialog's three buttons are looked up inside the dialog's own layout, not the
		// activity's.
		cancel = (Button) dia.findViewById(R.id.previoustip);
		gallery = (Button) dia.findViewById(R.id.acceptButton);
		takepic = (Button) dia.findViewById(R.id.TermsConds);
			
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dia.show();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}		
		});
		gallery.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Picks from the shared external image store; the result comes back with
				// RESULT_LOAD_IMAGE.
				Intent selectpic = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(selectpic, RESULT_LOAD_IMAGE);
			}
		});
		takepic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
		        // The file name includes the current time in milliseconds, so each capture gets a
		        // new file under DCIM on external storage.
		        File file = new File(Environment.getExternalStorageDirectory()+"/DCIM/", "image" + new Date().getTime() + ".png");
		        Uri imgUri =Uri.fromFile(file);
		        // The path is kept before the camera starts because onActivityResult reads the
		        // capture location from capturePath; picturePath takes it only once a picture is taken.
		        capturePath = file.getAbsolutePath();   
				Intent intent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
	            startActivityForResult(intent,CAPTURE_IMAGE);
			}
		}); 
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Leaves by starting MainActivity anew and finishing this screen, without saving.
				Intent backtouser = new Intent(First_user_addition_Activity.this, MainActivity.class);
				startActivity(backtouser);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});		
		//Set up the tracking type selector
		m_OptionSelector = (Spinner) findViewById(R.id.optionSelector);
		
	    // Spinner Drop down elements
        String[] options = getResources().getStringArray(R.array.THIS_IS_ME_SELECTOR);
        List<String> optionList = new ArrayList<String>();        
        for (int i = 0; i < options.length; i++) {
        	optionList.add(options[i]);
        }
        
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new OptionsAdapter(First_user_addition_Activity.this, android.R.layout.simple_spinner_item, optionList);
        

        // attaching data adapter to spinner
        m_OptionSelector.setAdapter(dataAdapter);		
        // A new record starts the selector at position 0 whatever gender was stored earlier; an
        // edited record shows its saved _TrackingType.
        m_OptionSelector.setSelection(isNewRecord ? 0 : genderSelected);
		
	}
	/**
	 * Requires a non-empty name; a birth year below 1970 is replaced by "2000". For example, nm
	 * "Ann" with bd "1965" saves 2000, and bd "1985" is kept. An empty name sets validData false,
	 * so nothing is saved and the form stays open.
	 */
	private void checkvalidityAndFireIntent() 
	{
		// An empty name keeps the form open and saves nothing.
		validData = !nm.equals("");
		if(!nm.equals("") && !bd.equals(""))
		{
			// Integer.valueOf throws NumberFormatException when bd is not a whole number.
			if(Integer.valueOf(bd) < 1970)
			{
				bd = "2000";
			}
			else
			{
				validData = true;
			}
		}
		if(validData)
		{
			// Parsing has to come first because saveToDataBase reads the parsed ints, and the save
			// comes before the record's id is put into the intent.
			convertData();
			saveToDataBase();
			Intent addnewuser = new Intent(First_user_addition_Activity.this, First_user_tutorial_Activity.class);
			addnewuser.putExtra("first_user", "first_user");
			addnewuser.putExtra("woman_id", woman_data.getId());
			startActivity(addnewuser);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			finish();
		}
	}
	/**
	 * Cycle and period are parsed without any range check, so any integer the user types is
	 * stored.
	 */
	private void convertData() {
		correctdate = Integer.valueOf(bd);
		correctcycle = Integer.valueOf(cyc);
		correctperiod = Integer.valueOf(prd);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written here and read back in onCreate.
		outState.putString("capturePath", capturePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result is handled only when it succeeded and carries an intent with the chosen
		// URI.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) 
		{
		       Uri selectedImage = data.getData();
		        // The MediaStore DATA column holds the image's file system path, which is what
		        // ImageUtils decodes.
		        String[] filePathColumn = { MediaStore.Images.Media.DATA };

		        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		        // Without a cursor, a row or a DATA value the shown photo and its path stay.
		        if (cursor != null) {
		        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        // Either an empty result or a missing column gives a null path.
		        String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		        cursor.close();
		        if (path != null) {
		         picturePath = path;
				image.setImageBitmap(ImageUtils.getRoundedShape(picturePath, getResources(), 220,220));	            
		        }
		        }
		      // The dialog closes whether or not a path was found.
		      dia.dismiss();	         
		}
		else if(requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK )
		{
			((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
			// capturePath was set before the camera launched. If it is empty, the default image is
			// shown and a resource URI built from the package name is stored.
			picturePath = capturePath;
			if(picturePath.equals(""))
			{
				image.setImageBitmap(ImageUtils.getRoundedShape(BitmapFactory.decodeResource(getResources(), R.drawable.profileimage) , 220,220));	            
				picturePath = Uri.parse(
					"android.resource://" + getPackageName() + "/" + R.drawable.profileimage).toString(); 
			}
			else
			{
				image.setImageBitmap(ImageUtils.getRoundedShape(picturePath,getResources(), 220,220));	            
			}
			dia.dismiss();
		}
	}	
	/**
	 * Copies the parsed values and the current photo path onto woman_data, takes the spinner
	 * position as the tracking type, then persists the record with save().
	 */
	private void saveToDataBase() 
	{		
		woman_data._name = nm;
		woman_data._birthYear = correctdate;
		woman_data._avgCycle = correctcycle;
		woman_data._avgPeriod = correctperiod;
		woman_data._photoURI = picturePath;
		genderSelected = m_OptionSelector.getSelectedItemPosition();
		woman_data._TrackingType = genderSelected;
		woman_data.save();		
	}
}
