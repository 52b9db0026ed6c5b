/*
 * Requests a popcode for this device and app: it signs the request with an HMAC, encodes it into a
 * query string, runs the GET on a daemon thread, and hands the response back through a Handler to
 * the thread that created this object. There the JSON is parsed and the four result values reach
 * the listener as strings through GetPopcodeResult; every failure path instead reports "false",
 * "0", "" and the exception text. The object implements the listener interface itself and only
 * forwards to the callback stored by callHttpService or setEventListener.
 */
package com.igaworks.adpopcorn.cores.popcode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igaworks.adpopcorn.interfaces.IPopCodeResponseListener;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PopCodeHttpConnection implements IPopCodeResponseListener {

    static final int GET_ERROR_DES = 0;
    static final int GET_SUCCESS_DES = 1;
    static final int GET_SUCCESS_TRACER_DES = 2;

    private static final String POPCODE_TAG = "[POPCODE]";
    private static final String CURRENT_VERSION = "1.3.1a";

    private static final String MOBILE_POPCODE_REQ_URL = "http://sdk-api.example/AdPOPcorn/2/Api/Mobile/MobileService.svc/GetMobilePopCodeEncode?querystring=";

    private Context context;
    private IPopCodeResponseListener eventCallback = null;
    private PopCodeLogger popcodeLog = new PopCodeLogger();


    /**
     * Exceptions from building the signature escape to the caller, while the checks below and
     * network or parse failures are reported to the listener instead.
     */
    public void callHttpService(Context ctx, String key, String secretKey, String vendor, IPopCodeResponseListener callbackListener) throws Exception{

        this.eventCallback = callbackListener;

        this.context = ctx;
        PopCodePUID popcodePuid = new PopCodePUID();

        String popcodeImplementedPuid = popcodePuid.getAESPuid(context);
        String signedValue = "";

        // The signature covers puid+key+vendor+version in that order, and the server presumably
        // checks it the same way. A null vendor is signed and sent as "".
        signedValue = this.calcHmac(secretKey, popcodeImplementedPuid + key + (vendor != null ? vendor : "") + CURRENT_VERSION);

        String requestFormat = "deviceid=%s&appkey=%s&vendor=%s&version=%s&signedvalue=%s";
        // Example: key "k" and a null vendor give
        // "deviceid=<puid>&appkey=k&vendor=&version=1.3.1a&signedvalue=<hex>", which is then
        // passed through PopCodeBase64.encodeString and appended to the request URL.
        String reqUrl = String.format(requestFormat, popcodeImplementedPuid, key, vendor != null ? vendor : "", CURRENT_VERSION, signedValue);
        reqUrl = MOBILE_POPCODE_REQ_URL + PopCodeBase64.encodeString(reqUrl);

        Log.d("POPCODE REQUEST URL : " , reqUrl);

        try {
            if(popcodeImplementedPuid == null){
                throw new Exception("PUID Error");
            }else if(key == null){
                throw new Exception("APP KEY Error");
            }else if(signedValue.equalsIgnoreCase("")){
                throw new Exception("SIGNED VALUE Error");
            }

            HttpThread httpThread = new HttpThread(reqUrl, GET_SUCCESS_DES);
            // As a daemon, the thread does not keep the JVM from exiting.
            httpThread.setDaemon(true);
            httpThread.start();
        } catch (Exception e) {
            e.printStackTrace();

            StackTraceElement[] Trace = new Throwable().getStackTrace();
            popcodeLog.Logging(POPCODE_TAG, Trace, "CONNECTION URL ERROR - " + e.getMessage(), 0);
            this.GetPopcodeResult("false", "0", "", e.toString());
        }
    }

    class HttpThread extends Thread{

        private String url = "";
        /**
         * Becomes the message code on success and arg1 on failure; the one-argument constructor
         * leaves it as GET_ERROR_DES.
         */
        private int requestType = GET_ERROR_DES;

        public HttpThread(String url_) {
            this.url = url_;
        }

        public HttpThread(String url_, int requestType){
            this.url = url_;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(this.url);

                HttpParams params = httpClient.getParams();
                // Connection and socket read timeouts of 3 s each; a slow server surfaces as an
                // exception in the catch below.
                HttpConnectionParams.setConnectionTimeout(params, 3000);
                HttpConnectionParams.setSoTimeout(params, 3000);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                String httpResponseString = EntityUtils.toString(httpEntity);

		    		Message message = new Message();
		    		message.what= this.requestType;
		    		message.obj = httpResponseString;
		    		// Results go through threadHandler so parsing and listener calls run on the
		    		// handler's thread, not this worker.
		    		threadHandler.sendMessage(message);
		    	}
		    	catch(Exception e){
		    		/*exception handler*/
                Message message = new Message();
                message.what = GET_ERROR_DES;
                message.arg1 = this.requestType;
                message.obj = e;
                threadHandler.sendMessage(message);
            } finally {
                // Runs on both paths, releasing the client's connections after each request.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object; that thread must have a Looper, such as the main thread.
     */
    Handler threadHandler = new Handler(){
        public void handleMessage(Message msg){

            switch (msg.what) {
                case GET_SUCCESS_DES:
                    getPopCodeJsonParserModel((String)msg.obj);
                    log("popcode connection success");
                    break;
                case GET_ERROR_DES:
                    log("connection error");
                    // msg.obj carries the exception and arg1 the original request type.
                    requestErrorHandler((Exception)msg.obj, msg.arg1);
                default:
                    break;
            }
        }
    };

    private void log(String message){
        // Uses the context stored by callHttpService, so it only has one after that call.
        PopCodeLogger.ToastLog(message, this.context);
    }
    /**
     * Parses the popcode response and forwards the result to the listener.
     *
     * @param httpResponse response body of the popcode request
     */
    private void getPopCodeJsonParserModel(String httpResponse) {

        try {
            log("activate AdPOPCorn Popcode Serivce");

            PopCodeJsonParserModel parseResult = new PopCodeJsonParserModel(httpResponse);
            parseResult.AnalyzeActivateResponse();

            // The parsed values are turned into strings for the listener, e.g. a true result with
            // code 1000 becomes "true" and "1000".
            String result = new Boolean(parseResult.GetResponseResult()).toString();				 	//is success
            String resultCode = new Integer(parseResult.GetResponseResultCode()).toString();		//resultCode
            String popcode = parseResult.GetResponsePopcode();  									//POPCODE
            String resultMsg = parseResult.GetResponseResultMsg(); 								    //resultMessage

            this.GetPopcodeResult(result, resultCode, popcode, resultMsg);

            log("POPCODE : " + parseResult.GetResponsePopcode());
        } catch (Exception e) {
            log("deactivate AdPOPcorn Popcode Service");

            e.printStackTrace();

            StackTraceElement[] Trace = new Throwable().getStackTrace();
            popcodeLog.Logging(POPCODE_TAG, Trace, e.getMessage(), 0);
            // Any exception here, including a malformed or empty response, is reported as a
            // failure with the exception text as the message.
            this.GetPopcodeResult("false", "0", "", e.toString());
        }
    }

    /*
     * HmacMD5 signature of signData, as a hex string; empty if no key is given.
     */
    private String calcHmac(String signKey, String signData) throws Exception {

        byte[] hmacData = null;
        String result = "";

        if(signKey != null && !signKey.equalsIgnoreCase("")){
            // Key and data use String.getBytes with the platform default charset, so non-ASCII
            // input can sign differently under different charsets.
            SecretKeySpec secretKey = new SecretKeySpec(signKey.getBytes(),"HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(secretKey);
            hmacData = mac.doFinal(signData.getBytes());
            result = this.byteToString(hmacData);
            Log.e("TestHmacMD5", result);
        }else{
            result = "";
            Log.d(POPCODE_TAG, "SECRET KEY ERROR");
        }
        return result;

    }

    private String byteToString(byte[] b){

        StringBuffer s = new StringBuffer();
        // Each byte becomes two lowercase hex digits: -1 maps to 255 and "ff", 10 to "0a", so a
        // 16-byte HmacMD5 result gives 32 characters.
        for(int i = 0; i < b.length; i++){
            int d = b[i];
            if(d < 0){ d = d + 256;}
            if(d < 16) { s.append("0");}
            s.append(Integer.toString(d, 16));
        }
        return s.toString();
    }

    private void requestErrorHandler(Exception e, int requestType) {

        StackTraceElement[] Trace = new Throwable().getStackTrace();
        popcodeLog.Logging(POPCODE_TAG, Trace, e.toString(), 0);
        this.GetPopcodeResult("false", "0", "", e.toString());
    }


    public void setEventListener(IPopCodeResponseListener callback){
        this.eventCallback = callback;
    }

    @Override
    public void GetPopcodeResult(String result, String resultCode,
                                 String popCode, String resultMsg) {

        // With no callback set the result is dropped.
        if(this.eventCallback != null){
            this.eventCallback.GetPopcodeResult(result, resultCode, popCode, resultMsg);
        }
    }
    @Override
    public void OverTimeResult(long firstExecuTime) {
    }
}
