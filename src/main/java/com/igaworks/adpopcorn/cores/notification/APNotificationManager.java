/*
 * Shows queued notification messages one at a time as a centred popup built from views and held in
 * a Toast, then marks each one read before showing the next. SetNotificationQueue must run before
 * ShowNotification; until then the queue is null and ShowNotification does nothing.
 * ShowNotification only peeks the head, and the popup's timer ends by calling ReadNotification,
 * which polls that head and reports it to the SDK, and then ShowNotification again, so the queue
 * drains in order until peek returns null. Display is gated by the "bridge_dialog" preference.
 */
package com.igaworks.adpopcorn.cores.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class APNotificationManager {
	
	/**
	 * Shared by the public methods: the head is the message on screen, and it leaves the queue
	 * only when ReadNotification polls it.
	 */
	private Queue<APNotificationMessageModel> notificationQueue = null;	
	private AdPOPcornSDK sdk = null;
	
	public APNotificationManager(AdPOPcornSDK sdk){
		this.sdk = sdk;
	}
	
	/**
	 * Copies the given list into a new queue, replacing any earlier one, so later changes to the
	 * caller's list are not seen and messages keep the list's order.
	 */
	public void SetNotificationQueue(List<APNotificationMessageModel> notificationMessageModels){		
		this.notificationQueue = new LinkedList<APNotificationMessageModel>(notificationMessageModels);
	}
	/**
	 * Call this once to start the chain; the popup's timer calls it again for each following
	 * message. Every call that reaches showMessageAlert starts a timer that polls one message when
	 * it ends, so an extra call while a popup is up removes a message that was never shown.
	 */
	public void ShowNotification(Context context) {				
		
		if(this.notificationQueue != null){
			APNotificationMessageModel notificationModel = this.notificationQueue.peek();
			if(notificationModel != null){
				showMessageAlert(notificationModel.getTitle(), notificationModel.getBody(), context);
			}			
		}
	}
	public void ReadNotification(){
		
		try {
			// poll removes the head shown by the last popup; on an empty queue it yields null,
			// which is passed on as is, and a null queue throws NullPointerException here, which
			// the catch swallows.
			APNotificationMessageModel notificationModel = this.notificationQueue.poll();
			this.sdk.notificationMessageRead(notificationModel);		
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	

    /*toast popup*/
    private void showMessageAlert(String Title, String Body,
                                  final Context context) {
        // With "bridge_dialog" false nothing is shown and no timer starts, so the queue is neither
        // read nor advanced; the flag defaults to true when absent.
        SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Context.MODE_PRIVATE);
        boolean isEnable = pref.getBoolean("bridge_dialog", true);
        if(isEnable) {
            try {
                boolean isToast = true;


                if(isToast){
                    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    Display windowDiaplay = windowManager.getDefaultDisplay();
                    int widthPixel = windowDiaplay.getWidth();
                    int heightPixel = windowDiaplay.getHeight();

                    // Popup width is 80% of the display width and the body text height 10% of its
                    // height, e.g. a 1080x1920 display gives 864 and 192 pixels.
                    int toast_width = (int) (widthPixel * 0.8);
                    int body_height = (int) (heightPixel * 0.1);

                    Log.d("APNotificationManager", "make Toast popup");
                    // One drawable at alpha 100 backs the title layer, the body layer and the body
                    // text, drawn over the outer layer's own drawable at alpha 150.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setColor(Color.BLACK);
                    gd.setAlpha(100);
                    gd.setSize(toast_width, LayoutParams.WRAP_CONTENT);

                    gd.setCornerRadius(5);
                    //toast Layer
                    LinearLayout toastLayout = new LinearLayout(context);
                    toastLayout.setOrientation(LinearLayout.VERTICAL);
                    LayoutParams toastParams = new LayoutParams(toast_width, LayoutParams.WRAP_CONTENT);
                    toastLayout.setLayoutParams(toastParams);
                    toastLayout.setPadding(5, 5, 5, 5);

                    GradientDrawable gd_toastLayout = new GradientDrawable();
                    gd_toastLayout.setShape(GradientDrawable.RECTANGLE);
                    gd_toastLayout.setColor(Color.BLACK);
                    gd_toastLayout.setAlpha(150);
                    gd_toastLayout.setSize(toast_width, LayoutParams.WRAP_CONTENT);

                    gd_toastLayout.setCornerRadius(5);
                    toastLayout.setBackgroundDrawable(gd_toastLayout);

                    //Title Layer
                    LinearLayout titleLayer = new LinearLayout(context);
                    titleLayer.setOrientation(LinearLayout.VERTICAL);
                    LayoutParams titleLayerParams = new LayoutParams(toast_width, LayoutParams.WRAP_CONTENT);
                    titleLayer.setPadding(3, 3, 3, 0);
                    titleLayer.setLayoutParams(titleLayerParams);
                    titleLayer.setBackgroundDrawable(gd);

                    LayoutParams titleParams = new LayoutParams(toast_width, LayoutParams.WRAP_CONTENT);
                    TextView titleView = new TextView(context);
                    titleView.setLayoutParams(titleParams);
                    titleView.setTextColor(Color.WHITE);
                    titleView.setText(Title);
                    titleView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
                    titleView.setPadding(5, 3, 5, 3);
                    titleLayer.addView(titleView);

                    // A 1-pixel-high gray view under the title, acting as the divider between
                    // title and body.
                    ImageView border = new ImageView(context);
                    LayoutParams borderParams = new LayoutParams(toast_width, 1);

                    border.setLayoutParams(borderParams);
                    border.setBackgroundColor(Color.GRAY);
                    titleLayer.addView(border);

                    toastLayout.addView(titleLayer);

                    //message Layer
                    final LinearLayout FirstLayer = new LinearLayout(context);
                    FirstLayer.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutParams firstParams = new LayoutParams(toast_width, LayoutParams.WRAP_CONTENT);
                    FirstLayer.setPadding(3, 3, 3, 3);
                    FirstLayer.setLayoutParams(firstParams);
                    FirstLayer.setBackgroundDrawable(gd);

                    final TextView ToastMessage = new TextView(context);
                    LayoutParams msgParams = new LayoutParams(
                            LayoutParams.FILL_PARENT, body_height);
                    ToastMessage.setBackgroundDrawable(gd);
                    ToastMessage.setGravity(Gravity.CENTER_VERTICAL);
                    ToastMessage.setLayoutParams(msgParams);
                    ToastMessage.setPadding(10, 10, 10, 10);
                    ToastMessage.setTextColor(Color.WHITE);
                    ToastMessage.setText(Body);
                    FirstLayer.addView(ToastMessage);
                    toastLayout.addView(FirstLayer);

                    // The assembled layout is shown as a custom Toast view centred on screen.
                    final Toast popupToast = new Toast(context);
                    popupToast.setView(toastLayout);
                    popupToast.setGravity(Gravity.CENTER, 0, 0);
                    popupToast.show();


                    // Counts down 3000 ms in 100 ms ticks, re-showing the same toast on each tick
                    // so it stays up for about 3 seconds before onFinish runs.
                    CountDownTimer timer = new CountDownTimer(3000, 100) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            popupToast.show();

                        }

                        @Override
                        public void onFinish() {

                            Log.d("APNotificationManager", "onFinish");
                            // Must poll before calling ShowNotification: that method only peeks,
                            // so reversing the order would show the same message again endlessly.
                            ReadNotification();
                            ShowNotification(context);
                        }
                    };
                    timer.start();
                }else{
                    AlertDialog.Builder showMessageAlert = new AlertDialog.Builder(
                            context);
                    showMessageAlert.setTitle(Title);
                    showMessageAlert.setMessage(Body);
                    showMessageAlert.setCancelable(true);
                    showMessageAlert.setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    ReadNotification();
                                    ShowNotification(context);
                                }
                            });

                    showMessageAlert.show();
                }
            }

            catch (Exception e) {
                // Any failure while building the popup is only printed; no timer is started, so
                // the message stays at the head and the queue stops advancing.
                e.printStackTrace();
            }
        }
    }
}
