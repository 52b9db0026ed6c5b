/*
 * Builds one ViewPager page per campaign model in `data`, in list order. Each page starts from the
 * row view made by `RowListView.MakeRowListView`. It then gets styled texts, rounded thumbnail
 * framing and backgrounds decoded from bundled resources. A tap sends the page position to
 * `clickHandler`. `getImageByCode` decodes each resource bitmap once and keeps it in a static
 * cache shared by every adapter instance. The `campaign*` fields and `bitmaps` are rewritten or
 * appended on every `instantiateItem` call.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APSocialCPIAdapter extends PagerAdapter {
	private String TAG = "socialCPIAdapter";
	
	private Context context;
	private List<ApListJsonArrayModel> data;
	private APListJsonParser jsonParser=null;
	private int width;
	private int height;
	private Handler clickHandler;
	
	/**
	 * Every bitmap attached to a page is appended here, including cached ones reused on later
	 * pages, so the same Bitmap object can appear many times.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * These views and values belong to the page most recently instantiated; each `instantiateItem`
	 * call overwrites them.
	 */
	private TextView campaignNameText, campaignInfoText, campaignRewardText, campaignRewardInfo1;
	private String campaignName, campaignInfo, campaignRewardInfo, imageUrl;
	private int remainDay, completeCount;
	
	// bitmaps decoded from bundled resources, keyed by image code
	private static HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
	
	/**
	 * `w` and `h` go to `RowListView` for the row size, and `w` also sets the reward text's
	 * maximum width.
	 */
	public APSocialCPIAdapter(Context context, int w, int h, ArrayList<ApListJsonArrayModel> data, APListJsonParser jsonParser,  Handler clickHandler){
		this.context = context;
		this.data = data;
		this.jsonParser=jsonParser;
		this.width = w;
		this.height = h;
		this.clickHandler = clickHandler;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public boolean isViewFromObject(View pager, Object obj) {
		// `instantiateItem` returns the page View itself, so identity comparison is enough.
		return pager == obj;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View)view);
	}
	
	@Override
	public Object instantiateItem(View pager, int position) {
		ApListJsonArrayModel am = data.get(position);
		
		View v = RowListView.MakeRowListView(context, this.width, this.height, am, jsonParser);
		// The tag carries the position to the click listener, which reads it back instead of
		// capturing the loop value.
		v.setTag(position);
		
		boolean earnInfo = true;	//리스트에 보여질 캠페인 보상정보
		campaignName = am.getCampaignName();
		campaignInfo = am.getCampaignInfo();
		campaignRewardInfo = am.getCampaignRewardInfo();
		remainDay = am.getRemainDay();
		completeCount = am.getCompleteCount();	//캠페인 완료한 수
		imageUrl = am.getImageUrl();
		
		// `earnInfo` turns false only for exactly one reward item. A null list, an empty list or
		// two items keep it true and add the `rewardInfo1` prefix.
		if(am.getRewardItem() != null) {
			int rewardItemSize = am.getRewardItem().size();
			if(rewardItemSize == 1) {
				earnInfo = false;
			}
		}
		LinearLayout listRowLinearLayout = (LinearLayout)v.findViewById(R.id.listRowLinearLayout);
		listRowLinearLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));
		RelativeLayout socialLayout = (RelativeLayout)v.findViewById(R.id.listRowSocialLayout);
		ImageView couponBadgeImageView = (ImageView) v.findViewById(R.id.couponBadgeImage);
		
		// The row ends transparent, so the social layout's bitmap below is the backdrop that
		// shows.
		listRowLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		// The codes map to resource paths in `getImageByCode`. The first request decodes the file
		// and later pages, from any adapter, reuse the cached bitmap.
		Bitmap socialLayoutBG = getImageByCode(96);
		Bitmap couponBadgeImg = getImageByCode(97);
		
		socialLayout.setBackgroundDrawable(new BitmapDrawable(socialLayoutBG));
		bitmaps.add(socialLayoutBG);
		couponBadgeImageView.setImageBitmap(couponBadgeImg);
		bitmaps.add(couponBadgeImg);
		
		LinearLayout ivLinearLayout = (LinearLayout) v.findViewById(R.id.ivLinearLayout);
		ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		ImageView thumbImageView = (ImageView) v.findViewById(R.id.APIcon);
		
		PaintDrawable ivpd = new PaintDrawable(); 
		// Rounded corners of radius 15 with alpha 10 out of 255 give a faint frame behind the
		// thumbnail.
		ivpd.setCornerRadius(15);
		ivpd.setAlpha(10);
		
		thumbImageView.setBackgroundDrawable(ivpd);
		
		campaignNameText = (TextView)v.findViewById(R.id.APName);
		campaignInfoText = (TextView)v.findViewById(R.id.APInfo);
		campaignRewardInfo1 = (TextView)v.findViewById(R.id.rewardInfo);
		campaignRewardText = (TextView)v.findViewById(R.id.reward);
		
		makeTextView(campaignNameText, campaignName, 15, 0, Color.parseColor("#4c332d"), null, Typeface.BOLD, true, TextUtils.TruncateAt.END);
		makeTextView(campaignInfoText, campaignInfo, 12, 0, Color.parseColor("#5c4c48"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END);
		
		//보여질 캠페인 보상정보
		if(earnInfo) {
			// With a width of 720, the prefixed text may span 360 pixels here; the single-item
			// branch below allows 288.
			makeTextView(campaignRewardText, jsonParser.rewardInfo1 + campaignRewardInfo, 13, 
					(int)(this.width*0.5), Color.parseColor("#E5566A"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END);
		} else {
			makeTextView(campaignRewardText, campaignRewardInfo, 13, 
					(int)(this.width*0.4), Color.parseColor("#E5566A"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END);
		}
		
		TextView friendText = (TextView) v.findViewById(R.id.friendText);
		
		Bitmap friendBG = getImageByCode(94);
		
		// A `completeCount` of 3 shows as "+3".
		friendText.setText("+" + String.valueOf(completeCount));
		friendText.setBackgroundDrawable(new BitmapDrawable(friendBG));
		friendText.setTextColor(Color.WHITE);
		friendText.setTypeface(null, Typeface.BOLD);
		
		bitmaps.add(friendBG);
		
		// A negative `remainDay` leaves the D-day view as `RowListView` built it. A `remainDay` of
		// 5 shows "D-5".
		if(this.remainDay >= 0) {
			TextView d_dayText = (TextView) v.findViewById(R.id.d_dayText);
			d_dayText.setText("D-"+String.valueOf(this.remainDay));
			Bitmap dDayBG = getImageByCode(95);
			d_dayText.setLines(1);
			d_dayText.setBackgroundDrawable(new BitmapDrawable(dDayBG));
			d_dayText.setTextColor(Color.parseColor("#5B4D43"));
			d_dayText.setTypeface(null, Typeface.BOLD);
			
			bitmaps.add(dDayBG);
		}
		((ViewPager) pager).addView(v, 0);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer)(v.getTag());
				
				Log.d(TAG, "position : " + position +"clicked");
				
				// The message carries what=301, arg1=position and arg2=0; without a handler a tap
				// is only logged.
				if(clickHandler!=null)
					clickHandler.sendMessage(Message.obtain(clickHandler, 301, position, 0));
			}
		});

		APListImageDownloader.download(imageUrl, thumbImageView);
		
		return v;
	}
	
	/**
	 * A `maxWidth` of 0 leaves the view's existing limit untouched. A null `tf` with a style makes
	 * `setTypeface` pick the default family in that style.
	 */
	private void makeTextView(TextView textView, String text, int size, int maxWidth, int color, Typeface tf, int style, boolean isSingleLine, TextUtils.TruncateAt ellipsize) {
		textView.setText(text);
		textView.setTextSize(size);
		if(maxWidth != 0)
			textView.setMaxWidth(maxWidth);
		textView.setTextColor(color);
		textView.setTypeface(tf, style);
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
	}
	
	/**
	 * The cache test uses `containsKey`, so a decode that returned null is stored and returned on
	 * every later call without a retry.
	 */
	private Bitmap getImageByCode(int code) {
		Bitmap bm = null;
		String path = "";
		
		if (mImageCache.containsKey(code)) {
			bm = mImageCache.get(code);
		} else {
			switch (code) {
			case 96: path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_list_bg.png"; break;
			case 97: path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_badge.png"; break;
			case 94: path = "com/igaworks/adpopcorn/res/social/adpopcorn_friend_icon.png"; break;
			case 95: path = "com/igaworks/adpopcorn/res/social/adpopcorn_d_day_bg.png"; break;
			}
					
			// The stream is closed after decoding, and an `IOException` from reading or closing
			// leaves `bm` as it was.
			try (InputStream in = context.getClassLoader().getResourceAsStream(path)) {
				bm = BitmapFactory.decodeStream(in);
			} catch (IOException e) {}
			
			mImageCache.put(code, bm);
		}
		
		return bm;
	}
}
