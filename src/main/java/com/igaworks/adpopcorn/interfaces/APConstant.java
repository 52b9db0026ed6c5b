package com.igaworks.adpopcorn.interfaces;

/**
 * A static, process-wide flag that stays false until it is set.
 */
public class APConstant {

	/**
	 * Set by AdPOPcornLauncher.isUnityPlatfrom; didGiveRewardItemForUnityPlugin works only then.
	 */
	public static boolean isUnity = false;
}
