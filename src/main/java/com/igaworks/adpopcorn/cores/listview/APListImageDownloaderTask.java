package com.igaworks.adpopcorn.cores.listview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;

/**
 * Fetches one image for APListImageDownloader: writes the bytes to the file cache and the
 * unrounded bitmap to the memory cache, then shows it in the view if the view still waits for
 * it. A Handler, when given, hears 201 (downloaded, arg1 0) or 202 (failed).
 */
public class APListImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * The last task started for each view. Rows are recycled, so a view may have been bound to
	 * another URL since this task started; only the view's latest task may set its image.
	 */
	private static WeakHashMap<ImageView, APListImageDownloaderTask> pendingTasks = new WeakHashMap<ImageView, APListImageDownloaderTask>();

	/**
	 * The memory cache key is always this url, even when doInBackground fetched params[0].
	 */
	String url;
	private WeakReference<ImageView> imageViewReference;
	private boolean useRoundedBitmap;
	private Handler handler;
	/** The placeholder the view shows while it waits; a bind from the cache replaces it. */
	private Bitmap placeholder;

	public APListImageDownloaderTask(String url, ImageView imageView, boolean useRoundedBitmap) {
		this(url, imageView, useRoundedBitmap, null);
	}

	public APListImageDownloaderTask(String url, ImageView imageView, boolean useRoundedBitmap, Handler handler) {
		this.url = url;
		this.useRoundedBitmap = useRoundedBitmap;
		this.handler = handler;
		if (imageView != null) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			// This replaces any earlier task for the view, so that older task will not set the
			// image when it ends.
			pendingTasks.put(imageView, this);
		}
	}

	/** No view: the image only goes into the caches. */
	public APListImageDownloaderTask(String url, boolean useRoundedBitmap) {
		this(url, null, useRoundedBitmap, null);
	}

	/**
	 * Call this after the placeholder is shown and before the task ends. If it is never called,
	 * placeholder stays null and the image is set only while the view shows no bitmap.
	 */
	public void setDonwloadedDrawable(APListImageDownloader.DownloadedDrawable downloadedDrawable) {
		// The caller has set the loading image by now.
		placeholder = shownBitmap(imageViewReference == null ? null : imageViewReference.get());
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// params[0] overrides url for the fetch only.
		String requestUrl = params.length > 0 && params[0] != null ? params[0] : url;
		if (requestUrl == null)
			return null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			// A slow server fails after 5 s, which ends as message 202.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Any status but 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				bytes.write(buffer, 0, n);
			in.close();
			byte[] data = bytes.toByteArray();
			// Bytes that do not decode give null and are never written to the file cache.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null)
				writeFileCache(requestUrl, data);
			return bitmap;
		} catch (Exception e) {
			// Any failure, including a malformed URL, becomes null, which onPostExecute reports as
			// 202.
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	// the file APListImageDownloader.getBitmap reads back
	private void writeFileCache(String requestUrl, byte[] data) {
		try {
			String name = APListImageDownloader.computeHashedName(requestUrl);
			// With no hashed name, no file is written; the bitmap is still returned.
			if (name == null)
				return;
			// If the folder cannot be made, the write throws and is swallowed.
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/adpopcorn/cache");
			if (!dir.exists())
				dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(data);
			out.close();
		} catch (Exception e) {}
	}

	// a cancelled task still keeps what it fetched
	@Override
	protected void onCancelled(Bitmap bitmap) {
		// After cancel, this runs in place of onPostExecute, so no view is updated and the handler
		// hears nothing.
		if (bitmap != null && url != null)
			APListImageDownloader.mImageCache.put(url, bitmap);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			if (handler != null)
				handler.sendMessage(Message.obtain(handler, 202, 0, 0));
			return;
		}
		if (url != null)
			APListImageDownloader.mImageCache.put(url, bitmap);

		ImageView imageView = imageViewReference == null ? null : imageViewReference.get();
		// The view may be gone, or a newer task may own it now.
		if (imageView != null && pendingTasks.get(imageView) == this) {
			// Removing the entry keeps the map from holding this finished task.
			pendingTasks.remove(imageView);
			// This is an identity test. If a cache bind replaced the placeholder, that image
			// stays.
			if (shownBitmap(imageView) == placeholder) {
				// FIT_XY stretches the image to the view's bounds.
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setImageBitmap(useRoundedBitmap ? getRoundedCornerBitmap(bitmap) : bitmap);
			}
		}
		// 201 is sent even when no view took the image.
		if (handler != null)
			handler.sendMessage(Message.obtain(handler, 201, 0, 0));
	}

	private static Bitmap shownBitmap(ImageView imageView) {
		if (imageView == null)
			return null;
		Drawable drawable = imageView.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * A copy with corners rounded to the 15 px of the row placeholders; null gives null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// ARGB_8888 keeps the corners transparent. A 100x100 image makes a 40,000-byte copy.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		// The radius is 15 bitmap pixels on both axes, not dp.
		canvas.drawRoundRect(new RectF(rect), 15, 15, paint);
		// SRC_IN keeps bitmap pixels only inside the drawn round rect.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
