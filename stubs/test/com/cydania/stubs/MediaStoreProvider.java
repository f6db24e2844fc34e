/* Stand-in for the device's media store (authority "media"): images held in an in-memory SQLite
 * table with their file path in the DATA column. A test installs it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), adds a picture with insert
 * (as the gallery/camera app would) and the app resolves the returned content URI by query. */
package com.cydania.stubs;

import android.provider.MediaStore;

/**
 * getType answers image/png for every URI, where the device media store gives a directory type for
 * a collection URI.
 */
public class MediaStoreProvider extends SQLiteTableProvider {

	public MediaStoreProvider() {
		super("images", MediaStore.Images.Media.DATA + " TEXT", "image/png");
	}
}
