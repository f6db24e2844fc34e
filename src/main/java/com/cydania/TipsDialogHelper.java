/*
 * Fills a caller-supplied dialog's list with tips chosen by TipsUtils, then appends one extra hint
 * row after them. The tracking type of the given Woman selects the tip set: 0 asks getTips for
 * gender 0, and any other value asks for gender 1. Tapping the trailing hint row opens
 * TipsFromSettings. Tip rows that carry a link show an info icon, which opens that link in a
 * browser.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornemex.database.Woman;

import java.util.LinkedHashMap;

public class TipsDialogHelper {

	/**
	 * Set by showTipsDialog and read later by the item-click listener to tell tip rows from the
	 * trailing hint row.
	 */
	int tipsListSize;
	Woman womanData;
	Dialog tipsDialog;
	TipsUtils tipsUtils;

	public TipsDialogHelper(Woman data, Dialog inputDialog, TipsUtils utils) {
		womanData = data;
		tipsDialog = inputDialog;
		tipsUtils = utils;
		tipsListSize = 0;
	}

	/*
	 * tipsTitlePrefix - The phase whose tips are shown.
	 * tipposition - The list entry to select when the dialog opens.
	 */
	public void showTipsDialog(View rootview, String tipsTitlePrefix,String [] allTipIdents,String [] allTipsDisplay,String [] tipstoIgnore, int tipposition) {

		LinkedHashMap<String, TipsUtils.TipContents> tipsToShow;

		// _TrackingType is unboxed, so it must not be null when the dialog is shown.
		if (womanData._TrackingType.intValue() == 0) {

			tipsToShow = tipsUtils.getTips(0,tipsTitlePrefix,allTipIdents,allTipsDisplay,tipstoIgnore);

		} else {

			tipsToShow = tipsUtils.getTips(1,tipsTitlePrefix,allTipIdents,allTipsDisplay,tipstoIgnore);
		}

		tipsListSize = tipsToShow.size();
		
		ListView tipsList = (ListView) tipsDialog.findViewById(R.id.TipsList);

		BaseAdapter adapter = new myAdapterClass(tipsDialog.getContext(), tipsToShow);
		tipsList.setAdapter(adapter);

		// Looks up the same view id as tipsList, so this is the same ListView and the selection
		// applies to the adapter set just above.
		ListView positionList = (ListView) tipsDialog.findViewById(R.id.TipsList);
		positionList.setSelection(tipposition);

		tipsDialog.show();

		tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View item, int position, long id) {
				// Positions from 0 to tipsListSize-1 are tips; for example, with 3 tips, only
				// position 3 (the hint row) starts TipsFromSettings.
				if (position >= tipsListSize) {

					Intent go_to_MyTips = new Intent(tipsDialog.getContext(), TipsFromSettings.class);
					tipsDialog.getContext().startActivity(go_to_MyTips);
				}
			}
		});

	}

	class myAdapterClass extends BaseAdapter {

		Context context;
		LinkedHashMap<String, TipsUtils.TipContents> dataMap;
		Object [] keyArray;

		public myAdapterClass(Context con, LinkedHashMap<String, TipsUtils.TipContents> datamap) {

			super();
			this.dataMap = datamap;
			// Snapshot of the keys in LinkedHashMap insertion order, so row i shows the i-th tip
			// returned by getTips.
			keyArray = this.dataMap.keySet().toArray();
			this.context = con;
		}

		@Override
		public int getCount() {
			// One row more than there are tips; the last index, keyArray.length, is the hint row.
			return keyArray.length + 1; // The additional entry is for the "Get
			// ur own tips"
		}

		@Override
		public Object getItem(int position) {
			// Rows are resolved through keyArray inside getView, so getItem and getItemId are not
			// relied on.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View view, ViewGroup parent) {
			
			// Both typefaces are loaded from assets again on every getView call.
			Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Bold.otf");
			Typeface mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Medium.otf");

			View row = view;

			// Recycled rows are reused, so every view inside must be reset below rather than
			// assumed fresh.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.layout_tipslistrow, null);
			}
			TextView title = (TextView) row.findViewById(R.id.TipTitle);
			TextView content = (TextView) row.findViewById(R.id.TipContents);

			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
			content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			
			ImageView link = (ImageView) row.findViewById(R.id.infoLink);
			// The row position is stored as the tag so that the shared click handler can find its
			// tip; both tag and listener are reassigned on each bind because rows are recycled.
			link.setTag(position);
			link.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Integer tag = (Integer) v.getTag();
					// The tag indexes keyArray, which is valid only for tip rows; the hint row
					// never shows the icon, so it cannot reach this.
					TipsUtils.TipContents tips = dataMap.get(keyArray[tag]);
					
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tips.link));
						tipsDialog.getContext().startActivity(browserIntent);
						
					} catch (ActivityNotFoundException e) {
						Toast.makeText(tipsDialog.getContext(), "No application can handle this request."
			                    + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
				
			});
			
			
			// Hidden by default so that a recycled row which showed a link does not carry the icon
			// into the hint row.
			link.setVisibility(View.INVISIBLE);

			if (position >= keyArray.length) {
				title.setText("");
				title.setTypeface(boldTypeface);
				title.setTextColor(context.getResources().getColor(R.color.Perple));
				content.setText(context.getResources().getString(R.string.TIP_EMPTY_HINT));
				content.setTypeface(mediumTypeface);
				content.setTextColor(context.getResources().getColor(R.color.Dark_Gray));
			} else {

				TipsUtils.TipContents tips = dataMap.get(keyArray[position]);

				title.setText((String)keyArray[position]);
				title.setTypeface(boldTypeface);
				title.setTextColor(context.getResources().getColor(R.color.Perple));
				content.setText(tips.contentText);
				content.setTypeface(mediumTypeface);
				content.setTextColor(context.getResources().getColor(R.color.Dark_Gray));

				if (tips.link != null) {

					link.setVisibility(View.VISIBLE);

				} else {

					link.setVisibility(View.INVISIBLE);
				}

			}

			return row;
		}

	}

}
