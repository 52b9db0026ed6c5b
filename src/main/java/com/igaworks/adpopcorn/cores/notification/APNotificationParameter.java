/*
 * Builds the URL for fetching messages for one receiver: the query
 * "msgReceiver=<receiver>&status=1" is passed through APBase64.encodeString and appended to the
 * base URL, or the ERROR sentinel is returned when no receiver is set.
 */
package com.igaworks.adpopcorn.cores.notification;

import com.igaworks.adpopcorn.cores.popicon.APBase64;

public class APNotificationParameter {
	
	private String msgReceiver = null;
	private String msgReqeustUrlFormat = "msgReceiver=%s&status=1";
	public static final String ERROR = "ERROR";
	
	protected String GetRequestBaseURL(){		
		return "http://sdk-api.example/AdPOPcorn/2/Api/Message/messageService.svc/GetMessageByReceiverEncode?querystring=";
	}
	public String getRequestURL(){
		
		String messageHttpUrl = ERROR;
		
		if(this.msgReceiver != null && this.msgReceiver.length() != 0){				
			messageHttpUrl = APBase64.encodeString(String.format(this.msgReqeustUrlFormat, this.msgReceiver));			
			messageHttpUrl = this.GetRequestBaseURL() + messageHttpUrl;
		}		
		return messageHttpUrl;
	}
	public void setMsgReceiver(String mediaCode, String deviceUniqId){
		// The receiver id is mediaCode and deviceUniqId joined by "_", e.g. "m1" and "d9" give
		// "m1_d9".
		this.msgReceiver = mediaCode + "_" + deviceUniqId;
	}
	
	public String getMsgReceiver(){
		return this.msgReceiver;
	}
}
