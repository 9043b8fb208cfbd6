/*
 * Caches ad pictures as files in a velladex folder under the app's cache directory. Each URL maps
 * to one file named by the hex of the URL's hashCode, so two URLs with the same hash share a file;
 * the instance holds no state and every call works out the path again.
 */
package com.velladex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The ad pictures, stored by URL in the app's cache folder.
 */
final class PictureManager {

	private static final PictureManager sInstance = new PictureManager();

	static PictureManager getInstance() {
		return sInstance;
	}

	private File file(Context context, String url) {
		return new File(new File(context.getCacheDir(), "velladex"), Integer.toHexString(url.hashCode()));
	}

	boolean hasPicture(Context context, String url) {
		return file(context, url).exists();
	}

	/**
	 * Returns null when the picture is not stored or can't be decoded.
	 */
	Bitmap getPicture(Context context, String url) {
		File f = file(context, url);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	void savePicture(Context context, String url, InputStream in) throws IOException {
		File target = file(context, url);
		target.getParentFile().mkdirs();
		// Writing into a .part file and renaming it only after the copy keeps hasPicture and
		// getPicture from seeing a half-written picture.
		File part = new File(target.getPath() + ".part");
		FileOutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		part.renameTo(target);
	}
}
