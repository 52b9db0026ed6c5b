/*
 * Queues image downloads requested by native code, fetches each one on its own thread, and reports
 * the result with the caller's numeric cookie. Entries sit on a shared stack guarded by the
 * stack's own monitor. A new request first drops queued entries with the same cookie, then pushes
 * itself and starts one thread, which pops whatever entry is newest at that moment. Images are
 * decoded and rewritten as PNG, whatever their source format or file name.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;

// Downloads images on background threads into the app data directory
// and reports each result back to native code.
public class FileDownloader {
	static final int DOWNLOAD_TYPE_IMAGE = 0;

	Activity _activity = null;
	DownloadQueue _downloadQueue = new DownloadQueue();
	String _dataPath = null;

	private native void nativeInit();
	private native void nativeImageDownloadCallback(int _callbackCookie, boolean result);

	public FileDownloader(Activity activity) {
		_activity = activity;
		PackageManager packMgmr = _activity.getPackageManager();

		ApplicationInfo applicationInfo = null;

		try {
			applicationInfo = packMgmr.getApplicationInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		// All file paths below are relative to this app-private directory.
		_dataPath = applicationInfo.dataDir;

		nativeInit();
	}

	private class DownloadInfo {
		int _downloadType;
		String _url;
		String _filePath;
		String _fileName;
		int _id;
	}

	class DownloadQueue { 
		private Stack<DownloadInfo> list = new Stack<DownloadInfo>();

		public void Clean(int _cookie){ 
			synchronized (list) { 
				// The index only advances when nothing is removed, because removal shifts the next
				// entry into the same slot.
				for (int i = 0; i < list.size();) { 
					if(list.get(i)._id == _cookie){
						list.remove(i);
					}
					else { 
						++i; 
					} 
				} 
			} 
		} 
	} 

	public void ImageDownloader(String _callbackCookie, String _url, String _filePath, String _fileName) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo._downloadType = DOWNLOAD_TYPE_IMAGE;
		// The cookie must be a decimal integer; parseInt throws NumberFormatException otherwise,
		// before anything is queued.
		downloadInfo._id = Integer.parseInt(_callbackCookie);
		downloadInfo._url = _url;
		downloadInfo._filePath = _filePath;
		downloadInfo._fileName = _fileName;

		// Example: two calls with cookie 5 before either thread runs: the second Clean removes the
		// first entry, two threads start, one downloads the newer URL, and the other finds the
		// stack empty and reports -1 with false.
		_downloadQueue.Clean(downloadInfo._id);

		synchronized (_downloadQueue.list) { 
			_downloadQueue.list.push(downloadInfo); 
			_downloadQueue.list.notifyAll(); 
		}
		Downloader downloader = new Downloader();
		// One thread per call, so the number of threads can exceed the number of queued entries.
		downloader.start();
	};

	class Downloader extends Thread {

		@Override
		public void run() {
			DownloadInfo downloadInfo = null;
			boolean result = false;

			// Take the most recently queued download; Clean may have left fewer entries than
			// threads, so the check and the pop are made under one lock.
			synchronized (_downloadQueue.list) { 
				if (_downloadQueue.list.size() > 0) 
					downloadInfo = _downloadQueue.list.pop(); 
			} 
			if (downloadInfo != null) 
			{
				String _fullPath = downloadInfo._filePath;
				_fullPath += "/";
				_fullPath += downloadInfo._fileName;

				// Path create check
				File _dir = new File(_dataPath+"/"+downloadInfo._filePath);
				if(!_dir.exists())
				{
					_dir.mkdir();
				}

				// File create
				File _newFile = new File(_dataPath+"/"+_fullPath);
				try {
					// An existing file is left in place here, and the later FileOutputStream
					// truncates it anyway.
					_newFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				switch (downloadInfo._downloadType) {
				case DOWNLOAD_TYPE_IMAGE:
					result = DownloadImage(_newFile, downloadInfo._url);					
					break;
				}
			}


			// With no entry, -1 tells native code that no cookie was served; result stays false.
			if(downloadInfo != null) { nativeImageDownloadCallback(downloadInfo._id, result); }
			else { nativeImageDownloadCallback(-1, result); }			
		}
	}

	private boolean DownloadImage(File imageFile, String url) {
		try {
			URL _url = new URL(url);

			try {
				URLConnection urlConnection = _url.openConnection();

				urlConnection.setDoInput(true);
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();

				// decodeStream returns null for data that is not an image, which fails the download.
				Bitmap _image = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (_image == null) {
					return false;
				}
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// Re-encoding as PNG gives a lossless file whatever the source format; the quality
				// value is ignored for PNG.
				_image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

				FileOutputStream fos = new FileOutputStream(imageFile);
				try {
					fos.write(byteArrayOutputStream.toByteArray());
				} finally {
					fos.close();
				}

				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Reached after a malformed URL or any I/O error during connect, read or write; a partly
		// written file may remain.
		return false;
	}	
}
