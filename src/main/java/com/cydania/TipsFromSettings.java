/*
 * Shows a list of tips where the user turns free tips on and off and buys paid tips or the
 * all-tips subscription through in-app billing. onCreate builds a map from tip id to a selected
 * flag. It fills that map from resource arrays and the saved list of deselected ids, loads store
 * metadata through TipsIdsReader, and starts the billing helper. The helper's setup callback
 * queries the inventory, and the inventory callback marks owned tips selected, consumes purchases
 * older than a day and refreshes the adapter. The adapter draws each row and tags its view with a
 * numeric state, which the click handler reads to decide between ignoring the click, reloading,
 * buying or toggling. Going back saves the deselected ids.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nornemex.database.Tips;
import com.nornemex.iaputil.IabHelper;
import com.nornemex.iaputil.IabResult;
import com.nornemex.iaputil.Inventory;
import com.nornemex.iaputil.Purchase;
import com.nornemex.iaputil.SkuDetails;
import com.nornemex.utils.DeviceUID;
import com.nornemex.utils.FlurryUtils;
import com.nornemex.utils.LocationService;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

public class TipsFromSettings extends Activity {

	// Debug tag, for logging
	static final String TAG = "IAP";
	/**
	 * Name of the preferences file; the same string is also the key under which the
	 * comma-separated list of deselected tip ids is stored.
	 */
	public static String PREFS_NAME = "MySelection";
	/**
	 * Indexed by list position, like allTipIdList, so title i, tip id i and row i must all
	 * describe the same tip.
	 */
	String[] allTipsTitleList;
	String[]allTipIdList;		
	/**
	 * Product lookups go through this reader, so it must have loaded its file before the adapter,
	 * the click handler or any billing callback uses it.
	 */
	TipsIdsReader tipsidsReader=null;
	InputStream tipIdsStream;
	Context mctx;
	// The helper object
	IabHelper mHelper;
	// True when the all-tips subscription is active
	Boolean allSubscribed=false;
	/**
	 * Localised text pieces read once in onCreate and used to build row subtitles.
	 */
	String _untill,_months,_month,_relaod;
	
	/**
	 * Both listeners are assigned in onCreate before billing setup starts, so they are set by the
	 * time a purchase or consume call uses them.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeMultiFinishedListener	mConsumeFinishedLister;
	TipListAdapter mAdapter;
	/**
	 * Stays null until the first successful inventory query; rows drawn before then get tag 101.
	 */
	Inventory mInventory;
	/**
	 * Tip id to selected flag. Default ids start true, ids in the saved list are set false, and
	 * owned or subscribed tips are set true again. Values are compared to Boolean.TRUE/FALSE by
	 * identity, which matches because autoboxed booleans are those two constants.
	 */
	Map<String, Boolean>tipSelectionMap;
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // Starts the analytics session that onStop ends.
	   FlurryAgent.onStartSession(this, FlurryUtils._flurry_api_key_debug);
	    FlurryAgent.onPageView();
	    FlurryUtils.logEvent("Tips-Screen");
	}
	@Override
	protected void onStop()
	{
	   super.onStop();

	   FlurryAgent.onEndSession(this);
	}	
	@Override
	public void onBackPressed ()
	{
	   super.onBackPressed();

	    // super.onBackPressed has already finished the activity, so this only swaps the exit
	    // animation.
	    overridePendingTransition(R.anim.left_in, R.anim.right_out);
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    // Collects every key whose value is false. For example {a=false, b=true, c=false} gives
	    // "a,c," and the trailing comma is then cut to "a,c". The order of ids follows HashMap
	    // iteration and is not fixed.
	    Set<Map.Entry<String, Boolean>> entrySet=tipSelectionMap.entrySet();
	    Iterator<Map.Entry<String, Boolean>> itr = entrySet.iterator();
	    String prefList = "";
	    while(itr.hasNext())
	    {
	    	Map.Entry<String, Boolean> e = itr.next();
	    	if(e.getValue() == Boolean.FALSE)
	    	{
	    		prefList = prefList + e.getKey() + ",";
	    	}
	    }
	    // Trims only when at least one id was added; with nothing deselected the empty string is
	    // stored.
	    if(prefList.length() > 0) 
    	{
    		prefList = prefList.substring(0, prefList.length()-1);
	    }
	    // commit writes synchronously, so the list is stored before the activity is gone.
	    editor.putString("MySelection",prefList );
	    editor.commit();
	    
	}
	@SuppressLint({ "CommitPrefEdits", "UseSparseArrays" }) 	@Override

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tips_from_settings);

		getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

		getActionBar().setCustomView(R.layout.actionbar_mytips);

		final ListView tipListView = (ListView)findViewById(R.id.taglist);

		// Titles and ids come from two separate arrays that must have the same order.
		allTipsTitleList=getResources().getStringArray(R.array.tips);
		allTipIdList =getResources().getStringArray(R.array.DefaultTipsList);
		tipSelectionMap = new HashMap<String, Boolean>();
		// Every default tip starts selected; the saved list below then turns some off.
		for(int i=0;i<allTipIdList.length;i++)
		{
			String tipID=allTipIdList[i];
			tipSelectionMap.put(tipID, true);
		}
		final SharedPreferences selectionPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// FlowConstants.defaultPrefList applies only when nothing has been saved yet.
		final String deselectedTipIds = selectionPrefs.getString("MySelection", FlowConstants.defaultPrefList);
		// For example "x,y" splits into ["x","y"] and both are set false; an id missing from the
		// defaults is added to the map as a new key.
		String[] listIdFromPrefs = deselectedTipIds.split(",");
		for(int i=0;i<listIdFromPrefs.length;i++)
		{
			String deselectedTipID=listIdFromPrefs[i];
			tipSelectionMap.put(deselectedTipID, false);
		}
		// If the asset can't be opened, the stack trace is printed, tipIdsStream stays null and is
		// still passed to the reader.
		try {
			tipIdsStream=getAssets().open(getResources().getString(R.string.assettipidfile));
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
		tipsidsReader = new TipsIdsReader(tipIdsStream);
		// Must run before any getObjectForStoreID, getProductObject or getProductIDs call.
		tipsidsReader.loadFile();
		
		mctx=getApplicationContext();
		_untill=getResources().getString(R.string.UNTIL);
		_month=getResources().getString(R.string.MONTH);
		_months=getResources().getString(R.string.MONTHS);
		_relaod=getResources().getString(R.string.TAP_TO_RELOAD);
		 // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // The helper is given the public key from FlowConstants.
        mHelper = new IabHelper(this, FlowConstants.base64EncodedPublicKey);
		// enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);
        
     // Listener that's called when we finish querying the items and subscriptions we own
        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			// Runs after queryInventoryAsync. On failure mInventory stays null, so rows keep tag
			// 101.
			@Override
		    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				
		        Log.d(TAG, "Query inventory finished.");
		        // Is it a failure?
		        if (result.isFailure()) 
		        {
		            return;
		        }
		        	
		        Log.d(TAG, "Query inventory was successful.");
		       
		        mInventory=inventory;		        
		        
		        Date dt = new Date();
		        //90 days
		        long expirationTime=86400000L*90L;
		        
		        Calendar cln = Calendar.getInstance();
		        cln.setTime(dt);
		        // Current time in milliseconds, the cutoff for one-day-old purchases below.
		        long todayMiliSec = cln.getTimeInMillis();
		        
		        final List<Purchase> mypurchases=mInventory.getAllPurchases();
				Iterator<Purchase> itr = mypurchases.iterator();
		        List<Purchase> toBeconsumed = new ArrayList<Purchase>();
		        while(itr.hasNext())
        		{
        			Purchase pc=itr.next();
        			String tipStoreID=pc.getSku();
        			long pcDate=pc.getPurchaseTime();
        			 //mark all tips as purchased
        			if (pc.getItemType().equalsIgnoreCase("subs"))
        			{
        				// Subscriptions are never consumed. The all-tips subscription in purchase
        				// state 0 sets allSubscribed and selects every id in PaidTipsList. Every
        				// subscription then skips the one-time-purchase checks below.
        				if (pc.getPurchaseState()==0)
        				{
        					if (pc.getSku().equalsIgnoreCase("com.sampleauthor.flow.alltips"))
        					{
        						allSubscribed=true;
        						
        						String[] paidTipIdList = mctx.getResources().getStringArray(R.array.PaidTipsList);
		        		    	final ListView view=(ListView)findViewById(R.id.taglist);
		        		    	 for(int i=0;i<paidTipIdList.length;i++)
		        		    	 {
		        		    		 String paidId=paidTipIdList[i];
		        		    		 tipSelectionMap.put(paidId, true);
		        		    	 }
        					}
        				}
        				continue;
        			}
        			// Purchases with no positive purchase time are skipped.
        			if (pcDate <= 0)
        			{
        				continue;
        			}
        			// A one-time purchase expires one calendar day after its purchase time. For
        			// example, one bought at 10:00 the day before is queued for consumption once
        			// now is 10:00 or later.
        			Calendar cl2 = Calendar.getInstance();
        		    cl2.setTimeInMillis(pcDate);
        		    cl2.add(Calendar.DATE, 1);
        		    long futuDate = cl2.getTimeInMillis();
        			if ( futuDate  <= todayMiliSec)
        			{
        				toBeconsumed.add(pc);
        				continue;
        			}
        			// A still-valid purchase is mapped from store SKU to tip id through the
        			// metadata "name" field. A tip explicitly deselected is selected again; tips
        			// already selected or missing from the map are left alone.
        			Object object= tipsidsReader.getObjectForStoreID(tipStoreID);
        			if (object!=null)
        			{
        				JSONObject jobjServices = (JSONObject) object;
        				Object tipAppID=jobjServices.get("name");
        				Boolean tipSelected=tipSelectionMap.get(tipAppID);
     	        			  if (tipSelected==Boolean.FALSE)
     	        			  {
     	        				 tipSelectionMap.put(tipAppID.toString(), true);
     	        			  }
        			}
        		}
		        // Guarded because onDestroy nulls mHelper while this callback may still arrive.
		        // Results come back in mConsumeFinishedLister.
		        if (mHelper != null)
		         mHelper.consumeAsync(toBeconsumed,mConsumeFinishedLister);
		           
				final ListView view=(ListView)findViewById(R.id.taglist);
				
				// Redraws the rows so they use the newly stored mInventory and selection flags.
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
		            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		    }
		};
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				purchaseFinished(result,purchase);
		    }
		}; 
	   
		// Purchases and results are walked in step, one result per purchase. Every purchase
		// consumed with response 0 has its tip set selected.
		mConsumeFinishedLister = new IabHelper.OnConsumeMultiFinishedListener() {
			
			@Override
			public void onConsumeMultiFinished(List<Purchase> purchases,List<IabResult> results) {
				Iterator<Purchase> itr=purchases.iterator();
				Iterator<IabResult> resitr=results.iterator();
				while (itr.hasNext())
				{
					Purchase pc=itr.next();
					IabResult rs=resitr.next();
					if (rs.getResponse() == 0)
					{
				 Object json=tipsidsReader.getObjectForStoreID(pc.getSku());
				 if (json!=null)
				   {
		        			JSONObject jobjServices = (JSONObject) json;
		        			Object tipAppID=jobjServices.get("name");
	        			  tipSelectionMap.put(tipAppID.toString(), true);
				   }
					}
				}
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
		}; 
		
		 Log.d(TAG, "Starting setup.");
	        // Billing calls only work after setup completes, so the inventory query is issued from
	        // this callback. On failure a toast is shown and mInventory stays null.
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					Log.d(TAG, "Setup finished.");
	                if (!result.isSuccess()) {
	                    // Oh noes, there was a problem.
	                    Log.e(TAG, "Problem setting up in-app billing: " + result);
	                    Toast tst=Toast.makeText(mctx, "Problem setting up in-app", 5);
	                    tst.show();
	                    return;
	                }
	                    Log.d(TAG, "Setup successful. Querying inventory.");
	                 // Queries owned items and, because of true, also SKU details for the product
	                 // ids the reader lists.
	                 if (mHelper != null) mHelper.queryInventoryAsync(true,tipsidsReader.getProductIDs(),mGotInventoryListener);
					
	                }
	            });

		//All ids must be visible in app
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Builds one row per title with an empty subtitle; getView fills in the subtitle and tag
		// later.
		String key,value;		
		Map<String, String> datum;
		int tipSize=allTipsTitleList.length;
		for(int i=0;i<tipSize;i++)
		{
			key=allTipsTitleList[i];
			value="";
			datum = new HashMap<String, String>(2);
			datum.put("TipTitle", key);
			datum.put("TipSubscriptText", value);
			data.add(datum);
		}

		// TipTitle binds to text1 and TipSubscriptText to text2 of the built-in two-line item.
		mAdapter=new TipListAdapter(this,data,android.R.layout.simple_list_item_2,new String[] { "TipTitle","TipSubscriptText" }, new int[] {android.R.id.text1,android.R.id.text2},allTipsTitleList,tipsidsReader);
		tipListView.setAdapter(mAdapter);

		final ImageButton backtoset=(ImageButton)findViewById(R.id.backtoset);
		backtoset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
			 
		 });

		// Dispatches on the tag getView put on the row: 100 owned, 101 inventory not loaded, 102
		// purchasable, 50 free toggle. A missing tag or any other value does nothing.
		tipListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				
				// The position indexes allTipIdList directly, so the list order must match that
				// array.
				String tipID=allTipIdList[position];
				Object tg=view.getTag();
		    	if (tg==null)
		    	{
		    		return;
		    	}
		    	Integer value=(Integer) tg;
		    	if (value.intValue()==100)
		    	{
		    	   //TIP alredy purchased
		    		return;
		    	}
				// If the inventory has arrived since the row was drawn with tag 101, the row is
				// restyled in place using the same priority as getView: subscription, then
				// purchase, then price.
				if (value.intValue()==101)
				{
					// The inventory was not loaded when the row was drawn
					if (mInventory!=null)
					{
					   Object obj=tipsidsReader.getProductObject(tipID);
			  								   
					   if (obj != null)
					   {
			  			   JSONObject tipOB=(JSONObject) obj;
		    			   String pid=(String) tipOB.get("productID");
		    			   String author=(String) tipOB.get("author");
		    			   if (author == null)
		    			   {
		    				   author = "";
		    			   }
							SkuDetails details = mInventory.getSkuDetails(pid);
							Purchase pcs = mInventory.getPurchase(pid);
							String subStrText= author;
							// With the all-tips subscription every paid tip shows as free and
							// selected, and its tag becomes 100 so later clicks are ignored.
							if (allSubscribed==true)
							{
								subStrText = subStrText + "    " + "Free";
								tipSelectionMap.put(tipID, true);
								view.setBackgroundColor(Color.WHITE);
								view.setTag(100);
							}
							else if (pcs != null)
							{
								// The expiry shown is the purchase time plus 90 days, formatted
								// dd-MMM-yyyy in the default locale.
								SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
								Calendar c = Calendar.getInstance();
								Date purchaseDate = new Date(pcs.getPurchaseTime());
								c.setTime(purchaseDate);
								c.add(Calendar.DATE, 90);
								String output = sdf.format(c.getTime());
								subStrText = subStrText + "    " + _untill + "  " + output;
								view.setBackgroundColor(Color.WHITE);
								tipSelectionMap.put(tipID, true);
								view.setTag(100);
							}
							else if (details != null)
							{
								String prc = details.getPrice();
								// The price is shown per three months; for example a price string
								// "1.99" gives "author  1.99/3 " followed by the months text. The
								// tip stays deselected until it is bought.
								subStrText = subStrText + "  " + prc+ "/3 " + _months;
								tipSelectionMap.put(tipID, false);
								view.setTag(102);
								
							}
							
    		    	    	TextView txtV1 = (TextView)view.findViewById(android.R.id.text1);
    		    	    	TextView txtV2 = (TextView)view.findViewById(android.R.id.text2);
    		    			txtV1.setTypeface(Typeface.SANS_SERIF);
    		    	    	txtV2.setTypeface(Typeface.SANS_SERIF);
    		    	    	txtV1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f); 
    		    	    	txtV2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f); 
    	        		    txtV1.setTextColor(mctx.getResources().getColor(R.color.Dark_Gray));
        	        		txtV2.setTextColor(mctx.getResources().getColor(R.color.Dark_Gray));
    		    	    	txtV1.setGravity(Gravity.CENTER);
    		    	    	txtV2.setGravity(Gravity.CENTER);
    		    	    	txtV1.setText(allTipsTitleList[position]);
    		    	    	txtV2.setText(subStrText);
						}
					}
				}
				else if (value.intValue()==102) //It is a payed tip
				{
					   // Starts the purchase with the tip's productID and the row position; the
					   // position comes back to purchaseFinished as the developer payload.
					   Object obj=tipsidsReader.getProductObject(tipID);
					   if (obj != null)
					   {

			  			   JSONObject tipOB=(JSONObject) obj;
		    			   String pid=(String) tipOB.get("productID");						   
						   PurchaseTip(pid,position);
					   }
				}				
				else if (value.intValue()==50)//It is a free tip
				{
					 // Flips a free tip: a selected tip turns light gray and deselected, otherwise
					 // white and selected. selectFlag is then inverted so the analytics event
					 // reports the new state.
					 Boolean selectFlag=tipSelectionMap.get(tipID);
					 if (selectFlag==Boolean.TRUE)
		    		 {
		    			view.setBackgroundColor(Color.LTGRAY);
		    			tipSelectionMap.put(tipID, false);
		    		 }
		    		 else
		    		 {
	    		 		view.setBackgroundColor(Color.WHITE);
	    		 		tipSelectionMap.put(tipID, true);	
		    		 }
					selectFlag=!selectFlag;
				 FlurryUtils.logEventWithParameters("ActivatedTip", getEventDataForTips(selectFlag,tipID));
				}
			}				
		});		
	}
	/**
	 * Handles the result of the billing purchase flow. Response 0 is success and 1 is cancel; any
	 * other response does nothing here.
	 */
	public void purchaseFinished(IabResult result, Purchase purchase) 
	{
		if (result.getResponse() == 0)
		{
            if (purchase == null) {
                return;
            }
            String payload = purchase.getDeveloperPayload();
            if (payload == null) {
                return;
            }
	        // The payload is the row position that PurchaseTip sent; a non-numeric payload makes
	        // Integer.valueOf throw NumberFormatException.
	        int listViewPos=Integer.valueOf(payload);
	        String productId = purchase.getSku();
			// The all-tips subscription sets allSubscribed and selects every paid tip before
			// trying to update the row that started the purchase.
			if (productId.equalsIgnoreCase("com.sampleauthor.flow.alltips"))			
			{
						Toast trst=Toast.makeText(mctx, "All tips subscribed", 5);
                        trst.show();

	 		        	String[] paidTipIdList = mctx.getResources().getStringArray(R.array.PaidTipsList);
	 		        	final ListView tipListView = (ListView)findViewById(R.id.taglist);
	 		        	allSubscribed=true;
	 		        	for(int i=0;i<paidTipIdList.length;i++)
	 		        	{
	 		        		String paidId=paidTipIdList[i];
	 		        		tipSelectionMap.put(paidId, true);
	 		        	}
						// Position 0 is never updated here. A row is found among the visible
						// children by subtracting the first visible position; for example position
						// 12 with first visible 9 is child 3. Off-screen rows give null, which
						// returns before the analytics event.
						if (listViewPos > 0)
						{
							View v = tipListView.getChildAt(listViewPos - tipListView.getFirstVisiblePosition());
							if (v == null)
							{
								return;
							}
							 Date purchaseDate = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
							Calendar c = Calendar.getInstance();
							c.setTime(purchaseDate);
							// The subscription row shows today plus 30 days.
							c.add(Calendar.DATE, 30);
							String output = " " +sdf.format(c.getTime());
							TextView txtV2 = (TextView)v.findViewById(android.R.id.text2);
							txtV2.setText(output);
						}				
			}
			else
			{
				if (listViewPos > 0)
				{
			        final ListView tipListView = (ListView)findViewById(R.id.taglist);
					View v = tipListView.getChildAt(listViewPos - tipListView.getFirstVisiblePosition());
					if (v == null)
					{
						return;
					}
			        // A single tip is selected and whitened. The Tips record for the product is
			        // reused if one exists, otherwise a new one is created, and it then saves the
			        // tip id, the SKU and the purchase day as an int from MainScreen.getIntForDay.
			        String tiIDD=allTipIdList[listViewPos];
				    tipSelectionMap.put(tiIDD, true);
		    	    v.setBackgroundColor(Color.WHITE);
		    	    Tips tpEntry = Tips.getTipByProductID(productId);
		    	    if (tpEntry==null)
		    	    {
		    	    	tpEntry=new Tips();
		    	    }
		    	     tpEntry._IsSubscribed = true;
		    	     tpEntry._TipProductID = purchase.getSku();
			         tpEntry._TipID = tiIDD;
							Date purchaseDate = new Date();
							tpEntry._PurchaseDate = MainScreen.getIntForDay(purchaseDate);
							tpEntry.save();
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
							Calendar c = Calendar.getInstance();
							c.setTime(purchaseDate);
							// The until date is today plus 90 days, matching the 90 days the click
							// handler shows for owned tips.
							c.add(Calendar.DATE, 90);
							String output = sdf.format(c.getTime());
		    	    TextView txtV2 = (TextView)v.findViewById(android.R.id.text2);
		    	    String tipID=allTipIdList[listViewPos];
	    			Object obj=tipsidsReader.getProductObject(tipID);
	    			if (obj != null)
	    			{
		  			   JSONObject tipOB=(JSONObject) obj;
		    			String pid=(String) tipOB.get("productID");
						String author = (String) tipOB.get("author");
						// Non-free products show the author and the until date. Free products show
						// the author followed by Free, or just Free when there is no author.
						if (!pid.equalsIgnoreCase("Free"))
						{
							if (author == null)
							{
								author = "";
							}
		    					author = author + "    " + _untill + "  " + output;
		    			   		txtV2.setText(author);
						}
						else
						{
							if (author != null)
							{
								author = author + "     " + "Free";
								txtV2.setText(author);
							}
							else
							{
								txtV2.setText("Free");
							}
						}
	    			}
		    	    
				}
			}
			 // Logged only when the code above has not returned early.
			 FlurryUtils.logEventWithParameters("IAP completed ", "productID", productId);
			
		}
		else if (result.getResponse() == 1)
		{
            // purchase was canceled
            Toast.makeText(mctx, "Tip purchase cancelled", 8).show();
			// On cancel the product id stays empty when no purchase object is passed.
			String productId = "";
			if (purchase != null)
			{				
				productId = purchase.getSku();
			}
			 FlurryUtils.logEventWithParameters("IAP canceled ", "productID", productId);
		}
	}
		
	
	/**
	 * tipID receives a product id from the click handler. The all-tips SKU goes through the
	 * subscription flow and every other SKU through the in-app flow. Request code 10001 brings the
	 * result back through onActivityResult, and the position payload lets purchaseFinished find
	 * the row.
	 */
	public void PurchaseTip(String tipID,int position)
	{
		FlurryUtils.logEventWithParameters("IAP started ", "productID", tipID);
		String payload = String.valueOf(position);
		if (tipID.equalsIgnoreCase("com.sampleauthor.flow.alltips"))
		{
			mHelper.launchSubscriptionPurchaseFlow(this, tipID, 10001, mPurchaseFinishedListener, payload);			
		}
		else
		{
			mHelper.launchPurchaseFlow(this, tipID, 10001, mPurchaseFinishedListener, payload);
		}
		
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The billing helper gets the first chance at the result; results it does not claim go to
		// the default handling.
		if  (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
        	super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
        	Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// dispose releases the billing connection. Nulling the field makes the later callbacks'
		// mHelper != null checks skip their billing calls.
		if (mHelper != null) 
		{
			mHelper.dispose();
		}
		mHelper = null;
	}
	
	
	/**
	 * SimpleAdapter binds the title and the empty subtitle; getView then sets the subtitle text,
	 * style, state tag and background for each row.
	 */
	class TipListAdapter extends SimpleAdapter
	{
	    LayoutInflater inflater;
	    String[] myTips = null;
	    TipsIdsReader tipsInformation; 
	    public TipListAdapter(Context context, List<Map<String, String>> list, int resource, String[] keyValPair,  int[] viewPair,String[] myTips,TipsIdsReader tipinfo)
	    {
	    	super(context, list, resource, keyValPair, viewPair);
	        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.myTips = myTips;
	        this.tipsInformation=tipinfo;
	        notifyDataSetChanged();
	    }

	    @SuppressLint({"ViewHolder", "InflateParams"}) 
		public View getView(final int position, View convertView, ViewGroup parent)
	    {
	    	// super.getView reuses convertView when one is given and rebinds both texts from the
	    	// data map, then the styling below is applied on every call.
	    	View view = super.getView(position, convertView, parent);
	    	TextView txtV1 = (TextView)view.findViewById(android.R.id.text1);
	    	TextView txtV2 = (TextView)view.findViewById(android.R.id.text2);
	    	txtV1.setTypeface(Typeface.SANS_SERIF);
	    	txtV2.setTypeface(Typeface.SANS_SERIF);
	    	txtV1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f); 
	    	txtV2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f); 
	    	    	
		    txtV1.setGravity(Gravity.CENTER);
	    	txtV2.setGravity(Gravity.CENTER);
		    txtV1.setTextColor(mctx.getResources().getColor(R.color.Dark_Gray));
    		txtV2.setTextColor(mctx.getResources().getColor(R.color.Dark_Gray));
	    	// The last row gets its own style, a Raspberrry background with white text. It is
	    	// priced per month with a 30-day until date and never reads or changes
	    	// tipSelectionMap.
	    	if (position == allTipIdList.length - 1)
	    	{
		    	view.setBackgroundColor(view.getResources().getColor(R.color.Raspberrry));
		    	txtV1.setTypeface(Typeface.SANS_SERIF);
		    	txtV2.setTypeface(Typeface.SANS_SERIF);
		    	txtV1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f); 
		    	txtV2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f); 
		    	txtV1.setGravity(Gravity.CENTER);
		    	txtV2.setGravity(Gravity.CENTER);
		    	txtV1.setTextColor(view.getResources().getColor(R.color.White));
		    	txtV2.setTextColor(view.getResources().getColor(R.color.White));
		    	
					    	    
				String tipID=allTipIdList[position];
				Object obj=tipsInformation.getProductObject(tipID);
				if (obj != null)
				{
	  				JSONObject tipOB=(JSONObject) obj;
	    			String pid=(String) tipOB.get("productID");
	    			
					if (mInventory!=null)
					{						
						SkuDetails details = mInventory.getSkuDetails(pid);
						Purchase pcs = mInventory.getPurchase(pid);
						if (pcs != null)
						{
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
							Calendar c = Calendar.getInstance();
							Date purchaseDate = new Date(pcs.getPurchaseTime());
							c.setTime(purchaseDate);
							c.add(Calendar.DATE, 30);
							String output = sdf.format(c.getTime());
							String substr = " " + _untill +" " + output;
		    	    		txtV2.setText(substr);
		    	    		view.setTag(100);
						}
						else if (details != null)
						{
							String prc = details.getPrice();
							String substr = prc + "/" + _month;
		    	    		txtV2.setText(substr);
		    	    		view.setTag(102);							
						}
					}
					else
					{
						// Without inventory the last row gets tag 101 and keeps its bound title.
						view.setTag(101);
					}					    				
				 }
		    }	    	
		    else if (position < allTipIdList.length)
		    {
					String tipID=allTipIdList[position];
					Object obj=tipsInformation.getProductObject(tipID);
					if (obj != null)
					{
		  				JSONObject tipOB=(JSONObject) obj;
		    			String pid=(String) tipOB.get("productID");
		    			String author=(String) tipOB.get("author");
		    			if (author == null)
		    			{
		    				author = "";
		    			}
		    			if (!pid.equalsIgnoreCase("Free"))
		    			{
							if (mInventory!=null)
							{								
								SkuDetails details = mInventory.getSkuDetails(pid);
								Purchase pcs = mInventory.getPurchase(pid);
								String subStr;
								// The order of checks is the all-tips subscription, then an
								// individual purchase, then the price. A product with no details
								// shows an unavailable message with tag 105, which the click
								// handler ignores.
								if (allSubscribed==true)
								{
									subStr = author + "    " + "Free";
									tipSelectionMap.put(tipID, true);
									view.setTag(100);
								}
								else if (pcs != null)
								{
									SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
									Calendar c = Calendar.getInstance();
									Date purchaseDate = new Date(pcs.getPurchaseTime());
									c.setTime(purchaseDate);
									c.add(Calendar.DATE, 90);
									String output = sdf.format(c.getTime());
									subStr = author + "    " + _untill + " " + output;
									tipSelectionMap.put(tipID, true);
									view.setTag(100);
								}
								else if (details != null)
								{
				    					String prc = details.getPrice();
				    					subStr = author + "  " + prc + "/3 " + _months;
			    	    				tipSelectionMap.put(tipID, false);
				    					view.setTag(102);
								}
								else
								{
									subStr = "Not available for purchasae";
									view.setTag(105);
								}
			    				txtV1.setText(allTipsTitleList[position]);
			    				txtV2.setText(subStr);
							}
							else
							{
			    				// With no inventory yet the title is replaced by the tap-to-reload
			    				// text, and tag 101 lets a click redraw the row later.
			    				txtV1.setText(_relaod);
			    				view.setTag(101);
							}
		    			}
		    			else
		    			{
		    				txtV1.setText(allTipsTitleList[position]);
		    				String subStr = author + "    " + "Free";
		    				txtV2.setText(subStr);		    				    				
		    				view.setTag(50);	
		    			}
						    				
					 }
					 // The background follows the selection map: explicitly false is light gray,
					 // while true or a missing entry is white.
					 Boolean select=tipSelectionMap.get(allTipIdList[position]);
					 if (select==Boolean.FALSE)
		    		 {
		    			view.setBackgroundColor(getResources().getColor(R.color.Light_gray));
		    		 }
		    		 else
		    		 {
	    		 		view.setBackgroundColor(getResources().getColor(R.color.White));
		    		 }
		    	} 
	    	return view;
	    }
	}
	
	/**
	 * Builds the analytics parameters for a free tip toggle in insertion order: tip id, the new
	 * state, the country code from LocationService, the default language, the device id and
	 * today's date as English dd-MMM-yyyy.
	 */
	Map<String, String> getEventDataForTips(boolean activiated,String TipID)
    {
        Map<String, String> dataMap = new LinkedHashMap<String, String>();
        dataMap.put("tipID", TipID);
        dataMap.put("activated", String.valueOf(activiated));

        String countryCode=LocationService.getInstance(null).getCountryCode();
        dataMap.put("countryCode", countryCode);
        String language=Locale.getDefault().getLanguage();
        dataMap.put("language", language);
        String deviceID=DeviceUID.getInstance(null).getUniqueID();
        dataMap.put("deviceIdentifier", deviceID);
        Date todayDate = new Date();
        String todayDateTxt= new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH).format(todayDate);
        dataMap.put("currentDate", todayDateTxt);
        return dataMap;
    }
	
}
