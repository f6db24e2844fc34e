/*
 * An ArrayAdapter of strings that adds nothing of its own: the context, item layout and option
 * list go straight to the base class.
 */
package com.cydania;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for the "this is me" options of the profile screens.
 */
public class OptionsAdapter extends ArrayAdapter<String> {

	public OptionsAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}
}
