package com.igaworks.adpopcorn.cores.reward.complete;

import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.popicon.APBase64;

/**
 * The request that reports a client reward given:
 * http://sdk-api.example/AdPOPcorn/2/Api/Reward/RewardService.svc/CompleteRewardEncode?querystring=
 * followed by the APBase64 of "mediakey=..&usn=..&gusn=..&cv=..&rewardkey=..&signedvalue=.." (hex
 * HmacMD5 of media key + usn + reward key with the secret key).
 */
public class APRewardCompleteParameter {

	private static final String COMPLETE_REWARD_URL = "http://sdk-api.example/AdPOPcorn/2/Api/Reward/RewardService.svc/CompleteRewardEncode?querystring=";

	private String mediaKey;
	private String secretKey;

	/**
	 * Must run first: unset keys stay null, and string concatenation turns them into the text
	 * "null".
	 */
	public void setParameter(String mediaKey, String secretKey) {
		this.mediaKey = mediaKey;
		this.secretKey = secretKey;
	}

	public String getCompletedRewardRequestURL(String usn, String gusn, String cv, String rewardKey) throws Exception {
		// The signature covers only media key, usn and reward key, joined with no separator; gusn
		// and cv are sent unsigned.
		String signedValue = APConfigHelper.getHmacParam(secretKey, mediaKey + usn + rewardKey);
		return COMPLETE_REWARD_URL + APBase64.encodeString("mediakey=" + mediaKey + "&usn=" + usn + "&gusn=" + gusn
				+ "&cv=" + cv + "&rewardkey=" + rewardKey + "&signedvalue=" + signedValue);
	}
}
