/*
 * Reads, writes, deletes and copies whole files by name under the app's private data directory,
 * for a native layer that is initialized from the constructor. Each file operation looks up that
 * directory again through ccgxGetPath, so the static activity set in the constructor must exist
 * before any call. Results are int byte counts or arrays, where 0 or null means failure, and
 * OnCopy chains a full load into a full save.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileManager
{
	FileOutputStream os;
	FileInputStream is;
	File file;
	/**
	 * Static, so every instance shares the activity passed to the most recent constructor, and
	 * every path lookup goes through it.
	 */
	public static Activity _activity;
	
	public FileManager(Activity act)
	{
		_activity = act;

		nativeFileManagerInit();
	}
	
	/**
	 * Returns the package's dataDir from ApplicationInfo; a missing package becomes an unchecked
	 * exception rather than a null path.
	 */
	public File ccgxGetPath()
	{
		PackageManager packMgmr = _activity.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = packMgmr.getApplicationInfo(_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
        
		File path = new File (appInfo.dataDir);
		return path;
	}
	
	/**
	 * Creates path and any missing parents relative to the data directory, skipping existing
	 * directories; for example "save" becomes dataDir/save.
	 */
	public void MakeDir(String path)
	{
		PackageManager packMgmr = _activity.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = packMgmr.getApplicationInfo(_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
        
		File folder = new File (appInfo.dataDir+File.separator+path);
		
		if(!folder.isDirectory())
			folder.mkdirs();
	}
	
	/**
	 * Replaces the whole content of strFile with buf, creating the file if needed, and returns
	 * buf.length on success or 0 on any failure; an empty buf also returns 0.
	 */
	public int ccgxSaveDataToFile(String strFile, byte[] buf)
	{
		File path = ccgxGetPath();
		File file = new File(path.getAbsolutePath(), strFile);
		
		try{
			if(!file.exists())
			{
				if(!file.createNewFile())
				{
					System.out.println("ccgxSaveDataToFile failed to create new file");
					return 0;
				}
			}
			
			if(!file.canWrite())	{
				System.out.println("ccgxSaveDataToFile canWrite return false");
				return 0;
			}
			
			// Opening without append truncates the file, so a shorter buf leaves no tail from an
			// earlier save.
			FileOutputStream os = new FileOutputStream(file);
			try {
				os.write(buf);
				
				os.flush();
				// sync forces the bytes to the storage device before close, so the data is on disk
				// once this returns.
				os.getFD().sync();
			} finally {
				os.close();
			}
		} catch(Exception e) {
			System.out.println("ccgxSaveDataToFile exception occur");
			e.printStackTrace();
			return 0;
		}
		System.out.println("save end : " + buf.length);
		return buf.length;
	}

	/**
	 * Returns the whole file as one array, or null when it is missing, unreadable, throws, or
	 * yields fewer bytes than its length.
	 */
	public byte[] ccgxLoadDataFromFile(String strFile)
	{
		byte[] data = null;
		File path = ccgxGetPath();
		File file = new File(path.getAbsolutePath(), strFile);
		
		System.out.println("path : " + file);
		
		if( !file.exists() )
		{
			System.out.println("ccgxLoadDataFromFile not exists");
			return data;
		}

		if( !file.canRead()) 
		{
			System.out.println("ccgxLoadDataFromFile can not read");
			return data;
		}
		
		try{
			FileInputStream is = new FileInputStream(file);
			// A single read must fill the array, otherwise null is returned; an empty file gives
			// len 0 and readLen 0, so an empty array comes back.
			int len = (int)file.length();
			
			data = new byte[len];
			
			BufferedInputStream bis = new BufferedInputStream(is);
			int readLen;
			try {
				readLen = bis.read(data);
			} finally {
				bis.close();
			}
			if(len != readLen) {
				System.out.println("ccgxLoadDataFromFile read size error");
				return null;
			}
		}catch(Exception e) {
			System.out.println("ccgxLoadDataFromFile exception occur");
			e.printStackTrace();
			return null;
		}		
		System.out.println("load end : " + data.length);
		return data;
	}
	
	/**
	 * Returns false when the file is absent, otherwise the result of File.delete.
	 */
	public boolean ccgxDeleteFile(String strFile)
	{
		File path = ccgxGetPath();
		File file = new File(path.getAbsolutePath(), strFile);
		
		if( !file.exists() )
			return false;
		
		return file.delete();
	}
	
	// Returns the file size if the whole file can be read, otherwise 0
	public int ccgxIsFileExist(String strFile)
	{
		File path = ccgxGetPath();
		File file = new File(path.getAbsolutePath(), strFile);
		
		if( !file.exists() )
		{
			System.out.println("ccgxIsFileExist not exists");
			return 0;
		}

		if( !file.canRead()) 
		{
			System.out.println("ccgxIsFileExist can not read");
			return 0;
		}
		
		byte[] data;
		try{
			FileInputStream is = new FileInputStream(file);
			// Uses the same full-read check as ccgxLoadDataFromFile, so an empty file also yields
			// 0, like a missing one.
			int len = (int)file.length();
			
			data = new byte[len];
			
			BufferedInputStream bis = new BufferedInputStream(is);
			int readLen;
			try {
				readLen = bis.read(data);
			} finally {
				bis.close();
			}
			if(len != readLen) {
				System.out.println("ccgxIsFileExist read size is mismatch");
				return 0;
			}
		}catch(Exception e) {
			System.out.println("ccgxIsFileExist exception occur");
			e.printStackTrace();
			return 0;
		}		
		return data.length;
	}
	
	/**
	 * Copies only when the load succeeds; the save's return value is discarded.
	 */
	public void OnCopy(String org, String dest) {
		System.out.println("Copy : " + org + " -> " + dest);
		
		byte[] data = ccgxLoadDataFromFile(org);
		
		if(data != null) {
			ccgxSaveDataToFile(dest, data);
		}
		
	}

	
	private native void nativeFileManagerInit();
}
