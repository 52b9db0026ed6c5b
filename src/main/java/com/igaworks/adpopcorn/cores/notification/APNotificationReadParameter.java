/*
 * Same URL scheme as its parent but for marking one message read: the query
 * "msgReceiver=<receiver>&msgId=<id>" goes to a different base URL.
 */
package com.igaworks.adpopcorn.cores.notification;

import com.igaworks.adpopcorn.cores.popicon.APBase64;

public class APNotificationReadParameter extends APNotificationParameter {

    protected String msgId = "";
    private String messageRequestUrlFormat = "msgReceiver=%s&msgId=%s";

    public String getMsgId() {
        return this.msgId;
    }
    public void setMsgId(String msgId){
        this.msgId = msgId;
    }
    protected String GetRequestBaseURL(){
        return "http://sdk-api.example/AdPOPcorn/2/Api/Message/messageService.svc/ReadMessageEncode?querystring=";
    }

    public String getRequestURL(){

        String messageHttpUrl = ERROR;

        // Only the receiver is checked, not the msgId, so its default "" yields
        // "msgReceiver=m1_d9&msgId=" while a missing receiver still returns ERROR.
        if(this.getMsgReceiver() != null && this.getMsgReceiver().length() != 0){
            messageHttpUrl = APBase64.encodeString(String.format(this.messageRequestUrlFormat, this.getMsgReceiver(), getMsgId()));
            messageHttpUrl = this.GetRequestBaseURL() + messageHttpUrl;
        }
        return messageHttpUrl;
    }
}
