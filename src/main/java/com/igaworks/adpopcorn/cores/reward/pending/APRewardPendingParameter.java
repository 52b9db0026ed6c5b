package com.igaworks.adpopcorn.cores.reward.pending;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.popicon.APBase64;

/**
 * The pending reward request of client reward mode:
 * http://sdk-api.example/AdPOPcorn/2/Api/Reward/RewardService.svc/GetPendingRewardEncode?querystring=
 * followed by the APBase64 of "mediakey=..&usn=..&signedvalue=.." (hex HmacMD5 of media key + usn
 * with the secret key).
 */
public class APRewardPendingParameter {

	private static final String PENDING_REWARD_URL = "http://sdk-api.example/AdPOPcorn/2/Api/Reward/RewardService.svc/GetPendingRewardEncode?querystring=";

	private String mediaKey;
	private String usn;
	private String secretKey;

	public void setParameter(String mediaKey, String usn, String secretKey, Context context) {
		this.mediaKey = mediaKey;
		this.usn = usn;
		this.secretKey = secretKey;
	}

	/**
	 * null while the media key or the user id is missing.
	 */
	public String getRewardRequestURL() throws Exception {
		// Media key and usn are both required, and an empty string counts as missing; the secret
		// key is not checked.
		if(mediaKey == null || mediaKey.length() == 0 || usn == null || usn.length() == 0)
			return null;

		// The signed text is the media key followed by the usn with no separator: "mk" and "u1"
		// sign "mku1".
		String signedValue = APConfigHelper.getHmacParam(secretKey, mediaKey + usn);
		return PENDING_REWARD_URL + APBase64.encodeString("mediakey=" + mediaKey + "&usn=" + usn + "&signedvalue=" + signedValue);
	}
}
