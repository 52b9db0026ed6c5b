/*
 * Loads list images from three places in turn: a shared in-memory map keyed by URL, then files
 * under the external storage "adpopcorn/cache" directory named by the MD5 hex of the URL, then an
 * APListImageDownloaderTask run as an AsyncTask. setContext loads a rounded and a plain loading
 * placeholder; until it has succeeded, both placeholders are null. Before starting a task for an
 * ImageView, cancelPotentialDownload looks for a DownloadedDrawable on that view, cancels its task
 * if it targets another URL, and skips the new request if it targets the same one. All entry
 * points are static and share one cache.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.HashMap;

public class APListImageDownloader {
	/**
	 * The cache is cleared entirely when it has more than 150 entries as a download starts; at 151
	 * entries all are dropped, including the placeholder keys, though the placeholder fields still
	 * hold their bitmaps.
	 */
	public static final int IMGAE_CACHE_LIMIT_SIZE = 150;
	
	public static HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
	public static Context context = null;
	private static Bitmap loadingImage = null;
	private static Bitmap loadingImage_notRounded = null;
	
	/**
	 * Each placeholder is first looked up in the cache, so later calls reuse the bitmaps. The
	 * rounded one comes from getRoundedCornerBitmap of the decoded resource. The two loads are in
	 * separate try blocks, so one failing leaves only that placeholder null.
	 */
	public static void setContext(Context ctx){
		context = ctx;
		
		// "com/igaworks/adpopcorn/res/adpopcorn_loading.png"
		try{
			Bitmap bitmap_temp = null;
			bitmap_temp = mImageCache.get("loadingImage");
			if(bitmap_temp != null){
				loadingImage = bitmap_temp;
			}
			else{				
				String res_path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
				try (InputStream in = ctx.getClassLoader().getResourceAsStream(res_path)) {
					bitmap_temp = BitmapFactory.decodeStream(in);
				}
				loadingImage = APListImageDownloaderTask.getRoundedCornerBitmap(bitmap_temp);
				mImageCache.put("loadingImage", loadingImage);
			}
		}catch(Exception e){
			loadingImage = null;
		}
		
		try{
			Bitmap bitmap_temp = null;
			bitmap_temp = mImageCache.get("loadingNoRoundImage");
			if(bitmap_temp != null){			
				loadingImage_notRounded = bitmap_temp;
			}
			else{	
				String res_path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
				try (InputStream in = ctx.getClassLoader().getResourceAsStream(res_path)) {
					bitmap_temp = BitmapFactory.decodeStream(in);
				}
				loadingImage_notRounded = bitmap_temp;
				mImageCache.put("loadingNoRoundImage", loadingImage_notRounded);
			}
		}catch(Exception e){
			loadingImage_notRounded = null;
		}
	}
	
	public static void download(String url, ImageView imageView){
		download(url, imageView, true);
	}
	
	/**
	 * A cache hit is scaled FIT_XY and, if useRoundedBitmap is set, rounded again on each display
	 * while the cached copy stays unrounded. A disk hit is also stored in memory. On a miss, a
	 * task starts only if cancelPotentialDownload allows it, with the loading placeholder shown
	 * meanwhile. Any exception is swallowed.
	 */
	public static void download(String url, ImageView imageView, boolean useRoundedBitmap){
		try{
			
			Bitmap cachedImage = null;
			cachedImage = mImageCache.get(url);
			
			if(cachedImage == null){
				cachedImage = getBitmap(url);
				if(cachedImage != null) mImageCache.put(url, cachedImage);
			}
			
			if (cachedImage != null) {
				imageView.setScaleType(ScaleType.FIT_XY);
				if (useRoundedBitmap) {
					imageView.setImageBitmap(APListImageDownloaderTask
							.getRoundedCornerBitmap(cachedImage));
				} else{
					imageView.setImageBitmap(cachedImage);
				}
				
			} else {
				
				if (cancelPotentialDownload(url, imageView)) {
					if(mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE){
						mImageCache.clear();
					}						
					imageView.setScaleType(ScaleType.FIT_XY);
					APListImageDownloaderTask task = new APListImageDownloaderTask(url, imageView, useRoundedBitmap);
					DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
					
					if(useRoundedBitmap){
						imageView.setImageBitmap(loadingImage);
					}
					else{
						imageView.setImageBitmap(loadingImage_notRounded);
					}
					
					task.setDonwloadedDrawable(downloadedDrawable);
					// On API 11 and later, execute() runs tasks one at a time, so the thread-pool
					// executor lets several images load at once.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
					}else{
						task.execute(url);
					}
				}
			}
		}catch(Exception e){}
	}
	
	
	
	
	/**
	 * With a null URL, this variant sends message 202 to the handler and returns. On a memory or
	 * disk hit it sends 201 with arg1 set to 1. On a miss it passes the handler to the task. This
	 * variant always starts tasks with execute().
	 */
	public static void download(String url, ImageView imageView, boolean useRoundedBitmap, Handler handler){
		try{
			if(url == null){
				if(handler != null){
					handler.sendMessage(Message.obtain(handler, 202, 0, 0));
				}
				return;
			}
			
			Bitmap cachedImage = null;
			cachedImage = mImageCache.get(url);
			
			if(cachedImage == null){
				cachedImage = getBitmap(url);
				if(cachedImage != null) mImageCache.put(url, cachedImage);
			}
			
			if (cachedImage != null) {
				imageView.setScaleType(ScaleType.FIT_XY);
				if (useRoundedBitmap) {
					imageView.setImageBitmap(APListImageDownloaderTask
							.getRoundedCornerBitmap(cachedImage));
				} else{
					imageView.setImageBitmap(cachedImage);
				}
				
				if(handler != null){
					handler.sendMessage(Message.obtain(handler, 201, 1, 0));
				}
				
			} else {
				
				if (cancelPotentialDownload(url, imageView)) {
					if(mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE){
						mImageCache.clear();
					}						
					imageView.setScaleType(ScaleType.FIT_XY);
					APListImageDownloaderTask task = new APListImageDownloaderTask(url, imageView, useRoundedBitmap, handler);
					DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
					
					if(useRoundedBitmap){
						imageView.setImageBitmap(loadingImage);
					}
					else{
						imageView.setImageBitmap(loadingImage_notRounded);
					}
					
					task.setDonwloadedDrawable(downloadedDrawable);
					task.execute(url);
				}
			}
		}catch(Exception e){}
	}
	
	
	/**
	 * Fills the memory cache from disk if it can; if neither memory nor disk has the image, starts
	 * a task with no view, so nothing is displayed here.
	 */
	public static void download(final String url, final boolean useRoundedBitmap) {
		
		try{
			Bitmap cachedImage = null;
			cachedImage = mImageCache.get(url);
			
			if(cachedImage == null){
				cachedImage = getBitmap(url);
				if(cachedImage != null) mImageCache.put(url, cachedImage);
			}
			
			if (cachedImage == null) {
	
				
				APListImageDownloaderTask task = new APListImageDownloaderTask(url, useRoundedBitmap);
				DownloadedDrawable downloadedDrawable = new DownloadedDrawable(
						task);
				task.setDonwloadedDrawable(downloadedDrawable);
				task.execute(url);
			}
		}catch(Exception e){}
	}

	

	/**
	 * Returns false only when a task found on the view targets the same URL. A task for a
	 * different or null URL is cancelled with interruption, and a view with no task returns true.
	 */
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		APListImageDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null for a null view, for a drawable of another type, or when the weak reference has
	 * been cleared.
	 */
	private static APListImageDownloaderTask getBitmapDownloaderTask(
			ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	/**
	 * A transparent drawable that marks which task belongs to a view; the weak reference keeps the
	 * drawable from holding the task alive.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		
		
		private final WeakReference<APListImageDownloaderTask> bitmapDownloaderTaskReference;
		
			
		

		public DownloadedDrawable(
				APListImageDownloaderTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<APListImageDownloaderTask>(
					bitmapDownloaderTask);
		}

		public APListImageDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
		
		
	
	}


	
	/**
	 * Decodes the disk cache file at full size (sample size 1) in RGB_565, which uses 2 bytes per
	 * pixel. A 100×100 image takes 20,000 bytes instead of 40,000 in ARGB_8888. No file or any
	 * failure returns null.
	 */
	private static Bitmap getBitmap(String url) {
		
		Bitmap bitmap = null;
		try{
			
			Options options = new Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 1;
			options.inDither = true;
			
			String localFilePath = getLocalFilePath(url);
			
			if(localFilePath != null){
				
				bitmap = BitmapFactory.decodeFile(localFilePath, options);
				
			}
			
		}catch(Exception e){}
		
		

		return bitmap;
	}
	
	
	/**
	 * Creates the cache directory if missing and returns the path of the file named by the URL's
	 * hash only if that file exists; otherwise, or on any exception, it returns null.
	 */
	private static String getLocalFilePath(String fileRequestURL) {
		
		String localFilePath = null;
		
		try{
			
			File fileCacheDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/adpopcorn/cache");
			
			if(!fileCacheDirectory.exists())
			
				fileCacheDirectory.mkdirs();
			
			
			String computedHashedName = computeHashedName(fileRequestURL);
			
			if(computedHashedName != null && computedHashedName.length() > 0){
				
				File cacheFile = new File(fileCacheDirectory, computeHashedName(fileRequestURL));
				
				if(cacheFile.exists()) localFilePath = cacheFile.getAbsolutePath();
				
			}
			
				
		}catch(Exception e){}
		
		return localFilePath;
		
		
	}
	
	
	/**
	 * Hashes the URL's bytes in the platform default charset and formats all 16 digest bytes as
	 * two uppercase hex digits each. A byte of 10 gives "0A" and a byte of -1 gives "FF", so the
	 * name is always 32 characters. A null URL throws inside the try, so the method returns null.
	 */
	public static String computeHashedName(String url){
		
		 String hashed_name = null;
		 
		try {
			
			 MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			 md5.update(url.getBytes());
			
			 byte[] digest = md5.digest();
			 
			 hashed_name = String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", digest[0], digest[1], digest[2], digest[3], digest[4], digest[5], digest[6], digest[7], digest[8], digest[9], digest[10], digest[11], digest[12], digest[13], digest[14], digest[15]);
			 
			
		}catch(Exception e){}
		
		return hashed_name;
	}


}
