/*
 * Builds the offerwall screen's window settings and its top bar: a background, a centred title, a
 * refresh button on the left and a close button on the right. Each element takes its look from the
 * AdPOPcornStyler settings and otherwise falls back to PNGs bundled on the class path. Every
 * bitmap it decodes is kept in bitmaps so onDestroy can recycle it. The refresh button starts
 * unclickable and is re-enabled by the list-request callbacks. Closing is reported to the SDK once
 * through finish.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.common.RecycleUtils;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ApOfferwallActivity extends ApAbstractOfferwallActivity {

	/**
	 * Created in makeTopBarView, so the list-request callbacks that touch it expect the top layout
	 * to have been built first.
	 */
	private ImageView refreshButton;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Guards finish so the SDK close callback fires at most once even if finish is called again.
	 */
	private boolean closeReported = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parser is fetched only when the inherited field is still unset after the superclass
		// setup.
		if (jsonParser == null) {
			jsonParser = APListJsonParser.getAPListJsonParser();
			
		}
	}
	
	@Override
	protected void initOfferwallAttr() {
		// The current orientation is locked (or follows the sensor within it, as the orientation
		// setting says) so a rotation does not restart the activity in the middle of setup.
		AdPOPcornLauncher.getAdPOPcornSDKVer2(this).setScreenConfiguration(this);
		
		// requestWindowFeature only works before the content view is set, which is why these
		// window settings are grouped here.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}

	@Override
	protected void initOfferwallTopLayout() {
		parentLayout.addView(makeTopBarView());
	}
	
	@Override
	protected void initOfferwallBottomLayout() {
		
	}
	
	@Override
	protected void doAfterRequestList() {
		// Re-enables refresh once a list request completes; together with the error callback,
		// either outcome unlocks the button.
		if(!refreshButton.isClickable()) {
			refreshButton.setClickable(true);
		}
	}

	@Override
	protected void doAfterRequestListError() {
		refreshButton.setClickable(true);
	}

	private RelativeLayout makeTopBarView() {
		
		// Uses the longer screen side, so the bar is the same height in portrait and landscape.
		int adjustHeight = height;	
		
		if(width > height) {
			adjustHeight = width;
		}
		
		RelativeLayout topBarLayout = new RelativeLayout(context);
		
		//Height 
		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(width, (int)(adjustHeight*0.08 * ApDisplaySetter.getInverseOfScale(this)));
		// Caps the bar at 60 scaled units; for example, a 720x1280 screen with an inverse scale of
		// 1 gives 1280*0.08 = 102, which is cut to 60.
		if(topBarParams.height > (60*ApDisplaySetter.getInverseOfScale(this))) {
			topBarParams.height = (int) (60* ApDisplaySetter.getInverseOfScale(this));
			
		}
		topBarLayout.setLayoutParams(topBarParams);
		
		// Background priority is a styler colour, then a styler image resource, then the bundled
		// bar image. A value of 0 means unset.
		if(AdPOPcornStyler.offerwall.BackgroundColor != 0) {
			topBarLayout.setBackgroundColor(AdPOPcornStyler.offerwall.BackgroundColor);
			
		} else if(AdPOPcornStyler.offerwall.BackgroundImage != 0){
			topBarLayout.setBackgroundResource(AdPOPcornStyler.offerwall.BackgroundImage);	

			bitmaps.add(BitmapFactory.decodeResource(getResources(), AdPOPcornStyler.offerwall.BackgroundImage));
		} else {
			
			Bitmap topBgBitmap = decodeBundled("com/igaworks/adpopcorn/res/adpopcorn_topbar_bg.png", null);
			
			if (topBgBitmap != null) {
				topBarLayout.setBackgroundDrawable(new BitmapDrawable(topBgBitmap));	
				
				bitmaps.add(topBgBitmap);
			}			
		}
		
		refreshButton = new ImageView(this);
		if(AdPOPcornStyler.offerwall.RefleshButtonImage != 0){
			refreshButton.setImageResource(AdPOPcornStyler.offerwall.RefleshButtonImage);

			bitmaps.add(BitmapFactory.decodeResource(getResources(), AdPOPcornStyler.offerwall.RefleshButtonImage));	
		}else{
			Bitmap refreshImage = decodeBundled("com/igaworks/adpopcorn/res/adpopcorn_topbar_refresh_bt_45.png", null);
			if (refreshImage != null) {
				// Marking the bitmap as high density makes it drawn scaled relative to that
				// density rather than at raw pixel size.
				refreshImage.setDensity(DisplayMetrics.DENSITY_HIGH);
				refreshButton.setImageBitmap(refreshImage);
				bitmaps.add(refreshImage);  
			}
		}
		
		RelativeLayout.LayoutParams refreshParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		refreshParam.addRule(RelativeLayout.CENTER_VERTICAL);
		refreshParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		refreshParam.leftMargin = 5;
		refreshButton.setLayoutParams(refreshParam);		
		refreshButton.setScaleType(ScaleType.FIT_XY);
		
		// The button is disabled only when the network check reports a connection, so an offline
		// tap leaves it clickable for another try.
		refreshButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				refreshListView();
				if(APConfigHelper.getNetworkState(context)) {
					refreshButton.setClickable(false);
				}
			}
		});
		
		// Stays disabled until doAfterRequestList or doAfterRequestListError re-enables it.
		refreshButton.setClickable(false);
		
		ImageView adpopcornLogo = new ImageView(context);
		RelativeLayout.LayoutParams aIvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		aIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		aIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		adpopcornLogo.setLayoutParams(aIvParams);
		adpopcornLogo.setMaxHeight((int)(adjustHeight*0.08));
		adpopcornLogo.setBackgroundColor(Color.TRANSPARENT);
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		Bitmap logoBitmap = decodeBundled("com/igaworks/adpopcorn/res/adpopcorn_logo_g35.png", options);

		if(logoBitmap != null){
			logoBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
			adpopcornLogo.setImageBitmap(logoBitmap);
			adpopcornLogo.setScaleType(ScaleType.FIT_XY);
			
			bitmaps.add(logoBitmap);
		}
		
		TextView listTitleTv = new TextView(context);
		
		if(AdPOPcornStyler.offerwall.BackgroundColor == 0){
			listTitleTv.setBackgroundColor(Color.TRANSPARENT);
		}else{
			listTitleTv.setBackgroundColor(AdPOPcornStyler.offerwall.BackgroundColor);
		}
		
		// The title is a single space for the no-title sentinel, the parser's offerwall title when
		// the styler title is empty, and otherwise the styler title.
		if(AdPOPcornStyler.offerwall.Title.equals(AdPOPcornStyler.offerwall.OFFERWALL_NO_TITLE)){
			listTitleTv.setText(" ");
			
		}else if(AdPOPcornStyler.offerwall.Title.equals("")){
			listTitleTv.setText(jsonParser.offerWallTitle);
			
		}else{
			listTitleTv.setText(AdPOPcornStyler.offerwall.Title);
		}
		
		
		if(AdPOPcornStyler.offerwall.TitleColor == 0){
			listTitleTv.setTextColor(Color.WHITE);
		}else{
			listTitleTv.setTextColor(AdPOPcornStyler.offerwall.TitleColor);
		}
		
		listTitleTv.setTextSize(22);
		listTitleTv.setTypeface(null, Typeface.BOLD);
		// Shares the logo's params, so the title is centred both ways in the bar.
		listTitleTv.setLayoutParams(aIvParams);
		
		ImageView closeImageButton = new ImageView(this);
		
		if(AdPOPcornStyler.offerwall.CloseButtonImage != 0){
			closeImageButton.setImageResource(AdPOPcornStyler.offerwall.CloseButtonImage);
			
			bitmaps.add(BitmapFactory.decodeResource(getResources(), AdPOPcornStyler.offerwall.CloseButtonImage));
		}else{
			Bitmap closeImage = decodeBundled("com/igaworks/adpopcorn/res/adpopcorn_topbar_close_bt_45.png", null);
			if (closeImage != null) {
				closeImage.setDensity(DisplayMetrics.DENSITY_HIGH);
				closeImageButton.setImageBitmap(closeImage);
				
				bitmaps.add(closeImage);
			}
		}
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.rightMargin = 5;
		closeImageButton.setLayoutParams(closeParams);	
		closeImageButton.setScaleType(ScaleType.FIT_XY);
		
		closeImageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		// Records the final, possibly capped, bar height in the inherited topbar_h.
		topbar_h = topBarParams.height;
		
		// Children are added title first, so both buttons sit above it in drawing order.
		topBarLayout.addView(listTitleTv);
		topBarLayout.addView(refreshButton);
		topBarLayout.addView(closeImageButton);
		
		return topBarLayout;
	}

	// A bundled image from the class path, its stream closed after decoding; null when absent.
	private Bitmap decodeBundled(String path, BitmapFactory.Options options) {
		// Any IOException can only come from closing the stream. In that case a bitmap that was
		// already decoded is dropped and null is returned.
		try (InputStream in = getClassLoader().getResourceAsStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void openBridge(Intent intent) {
		// Starts the given intent through the inherited context rather than this activity.
		context.startActivity(intent);		
	}
	
	@Override
	public void finish() {
		if (!closeReported) {
			closeReported = true;
			AdPOPcornSDK.onClosedOfferWallPage();
		}
		// Runs whether or not the close was already reported.
		super.finish();
	}

	protected void onDestroy() {
		try
		{
			// Recycles every bitmap decoded for the top bar, skipping nulls from failed decodes.
			for (int i=0; i<bitmaps.size(); i++) 
			{
				Bitmap b = bitmaps.get(i);
				if (b != null)
					b.recycle();
			}
			if(getWindow() != null)
				RecycleUtils.recursiveRecycle(getWindow().getDecorView());
			System.gc();	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
		
	}

}
