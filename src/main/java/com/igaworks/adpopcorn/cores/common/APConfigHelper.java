/*
 * Static device and network helpers. They derive a user identifier from the telephony device ID,
 * either AES-encrypted or MD5-hashed, and fall back to the Wi-Fi MAC address when that ID is
 * missing. They also report the network type and connectivity, read the Android ID and build
 * HMAC-MD5 hex signatures. Most helpers catch their own errors and return a fallback such as "",
 * "unKnown", 0, false or null. getHmacParam instead lets exceptions reach the caller. All of them
 * share one static logger.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * @description : Adpopcorn Config Helper Class
 *
 */
public class APConfigHelper {

    /**
     * Shared by every static method here; errors are logged with tag "[ADPOPCORN]" and a 0
     * argument.
     */
    private static APLog aplog = new APLog();  
	public APConfigHelper() {
		
	}
	
	/**
	 * display를 반환한다.
	 * @param context
	 * @return Display
	 **/
	public static Display GetDisplay(Context context) {

		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	
	/**
	 * Md5로 puid를 반환한다.
	 * @param context
	 * @return String
	 * @deprecated
	 **/
	@Deprecated
	public static String getPUID(Context context) {
		
		String providerUser = "";
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		
		if(deviceId == null) {
			providerUser = getAnotherPUID(context);
			if(providerUser == null) {
				providerUser = "";
			}
		} else {
			providerUser = getMd5Value(deviceId);
		}

		return providerUser;
	}
	
	/**
	 * AES로 puid를 반환한다.
	 * @param context
	 * @return String
	 **/
	public static String getAESPuid(Context context) {
		
		String providerUser = "";
		String deviceId = null;
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null) {				
			deviceId = tm.getDeviceId();
			if(deviceId != null)
			{
				try {
					providerUser = APAESGetPuid.encrypt(deviceId);
				} catch (Exception e) {
					aplog.logging("[ADPOPCORN]", "Get AES Puid Error", 0);
					e.printStackTrace();
				}
			} else {
				providerUser = getAnotherPUID(context);
				if(providerUser == null) {
					providerUser = "";
				}
			}
		} else {
			providerUser = getAnotherPUID(context);
			if(providerUser == null) {
				providerUser = "";
			}
		}

		return providerUser;
	}
	
	/**
	 * 네트워크 상태를 반환한다.
	 * @param context
	 * @return String
	 **/
	public static String getCustomNetworkInfo(Context context) {
		if(context == null) return "unKnown";
		
		String carrier = "";
		String mobileNetworkInfo = "";
		String wifiNetworkInfo = "";
		
		try {
			ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(conMan == null)	return "unKnown";
			
			NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			mobileNetworkInfo = "mobile";
	
			NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			wifiNetworkInfo = "wifi";
	
			if(mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING))
				carrier = mobileNetworkInfo;
			else if(wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTED || wifi.getState() == NetworkInfo.State.CONNECTING))
				carrier = wifiNetworkInfo;			
			else
				carrier = "unknown";			
		} catch (Exception e) {
			aplog.logging("[ADPOPCORN]", "Get Custom Network Info Error", 0);
			e.printStackTrace();
			return "unKnown";
		}
		return carrier;
	}
	
	/**
	 * Get network Info
	 * @param context
	 * @return int
	 **/
	public static int getNonCustomNetworkInfo(Context context) {
		
		int currentNetwork = 0;
		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			currentNetwork = tm.getNetworkType();			
		} catch (Exception e) {
			currentNetwork = 0;
			e.printStackTrace();
		}		
		return currentNetwork;
	}
	
	
	
	/**
	 * Returns the Wi-Fi MAC address encrypted by APAESGetPuid. It returns "" when the address is
	 * null, and also when either catch runs, because providerUser starts as "".
	 */
	public static String getAnotherPUID(Context context)
	{
		String providerUser = "";
		try {			
			WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wifiInfo = wm.getConnectionInfo();
			if(wifiInfo.getMacAddress() == null) {
		    	providerUser = "";
		    } else {
				try {
					providerUser = APAESGetPuid.encrypt(wifiInfo.getMacAddress());
				} catch (Exception e) {
					aplog.logging("[ADPOPCORN]", "Get AES Puid Error", 0);
					e.printStackTrace();
				}
		    }
		    
		} catch (Exception e) {
			aplog.logging("[ADPOPCORN]", "Get AES Puid Error", 0);
			providerUser = "";
			e.printStackTrace();
		}
		return providerUser;
	}
	
	/**
	 * Returns null if the settings lookup throws.
	 */
	public static String getAndroidId(Context context)
	{
		String android_id = null;
		try {
			android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return android_id;
	}
	
	/**
	 * Pads the hex digest to 32 characters because BigInteger drops leading zeros. For example, a
	 * digest whose first byte is 0x0f prints as 31 digits, and the loop prepends one "0". Input
	 * bytes use the platform default charset.
	 */
	private static String getMd5Value(String sValue) {
		String result;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sValue.getBytes());
			byte[] messageDigest = md.digest();
			BigInteger number = new BigInteger(1, messageDigest);
			result = number.toString(16);
			while (result.length() < 32)
				result = "0" + result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Computes an HMAC-MD5 of src keyed by key, both encoded with the platform default charset,
	 * and returns 16 bytes as 32 lowercase hex characters.
	 */
	public static String getHmacParam(String key,String src)
    throws Exception{
        SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "HmacMD5");
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(sk);
        byte[] result = mac.doFinal(src.getBytes());
        return byteToString(result);
    }
	
    /**
     * Each byte becomes two hex digits. A signed byte of -1 is raised to 255 and gives "ff", and a
     * value below 16, such as 10, gets a leading "0" to give "0a".
     */
    private static String byteToString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<bytes.length;i++) {
            int value = bytes[i];
            value += (value<0)?256:0;
            if(value<16) {
                sb.append("0");
            }
            sb.append(Integer.toString(value,16));
        }
        return sb.toString();
    }
    
    /**
     * True only when an active network exists and reports connected. Any exception, including one
     * from a null active network, leaves the result false.
     */
    public static boolean getNetworkState(Context context){
  	     boolean isAvailabeNetwork = false;
  	     ConnectivityManager cm = null;
  	     try{
  	          cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
  	             
  	          if(cm != null){
  	          // Active Network 유무 판단
  	        	  
  	               NetworkInfo aNetwork  = cm.getActiveNetworkInfo();

  	               if(cm != null && aNetwork.isConnected() ){
  	                  isAvailabeNetwork = true;
  	               }else{
  	                  isAvailabeNetwork = false;
  	               }
  	            }

  	        }catch(Exception e){
  	        }
  	            return isAvailabeNetwork;
  	   }
}
