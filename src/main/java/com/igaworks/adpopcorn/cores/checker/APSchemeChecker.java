/*
 * Lists each application the package manager reports as installed, queried with no flags, into a
 * map keyed by 1-based position strings.
 */
package com.igaworks.adpopcorn.cores.checker;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class APSchemeChecker {
	private Context context = null;
	
	public APSchemeChecker(Context ctx) {
		context = ctx;
	}

	/**
	 * Keys follow the package manager's iteration order, so with three apps the map is {"1"→first,
	 * "2"→second, "3"→third}. An empty list yields an empty map, and each call builds a new
	 * HashMap.
	 */
	public Map<String, String> getPackageInfo() {
		final List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(0);
		Iterator<ApplicationInfo> i = appList.iterator();
		Map<String, String> installedPackages = new HashMap<String, String>();
		int index = 1;
		while (i.hasNext()) {
			ApplicationInfo app = i.next();
			String key = Integer.toString(index);			
			installedPackages.put(key, app.packageName);
			index++;
		}
		return installedPackages;
	}
}
