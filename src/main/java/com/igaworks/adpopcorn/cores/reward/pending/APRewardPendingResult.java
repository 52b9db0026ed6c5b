/*
 * Plain holder for one pending reward reply: the success flag, message and code, the signed value,
 * and the usn, gusn and cv values. Each field keeps its default (false, 0 or null) until its
 * setter is called, and no setter checks its value.
 */
package com.igaworks.adpopcorn.cores.reward.pending;

/**
 * The last pending reward reply; its usn, gusn and cv go with each reward complete request.
 */
public class APRewardPendingResult {

	/**
	 * The reply's success flag, held apart from resultCode.
	 */
	private boolean result;
	private String resultMsg;
	private int resultCode;
	private String gusn;
	private String cv;
	private String signed;
	private String usn;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getGusn() {
		return gusn;
	}

	public void setGusn(String gusn) {
		this.gusn = gusn;
	}

	public String getCv() {
		return cv;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}
}
