/*
 * Binds campaign rows for a list shown in a dialog. getView reads one ApListJsonArrayModel per
 * position, builds the row through RowListBridgeDialog on first use and keeps its child views in
 * an APListViewHolder tag. It then fills in the name, info and reward texts and a coloured badge
 * label. Label texts come from jsonParser's fields. Badge icons come from
 * getImageByCodeAlertBridge, which decodes bundled PNGs once per code and keeps them in
 * mImageCache and bitmaps. recycleImageBitmap releases those bitmaps, and later calls decode fresh
 * ones. Thumbnails are requested through APListImageDownloader.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APListViewAdapterDialogType extends BaseAdapter{

	/**
	 * This instance's cache, keyed by badge code, so a bitmap decoded once is reused by every row
	 * until recycleImageBitmap, which never recycles an image another adapter's rows still show.
	 */
	private HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
	/**
	 * Per-row values copied from the model at the start of each getView call; every call
	 * overwrites them, and they are read only within that same call.
	 */
	private String imageUrl,campaignName, campaignInfo, campaignRewardInfo, campaignKey;
	private boolean isComplete;
	private int badgeType;
	private Context context;
	private List<ApListJsonArrayModel> data;
	private APListJsonParser jsonParser;
	private String TAG = APListViewAdapterDialogType.class.getSimpleName();
	/**
	 * Holds each bitmap this instance decoded into the cache, so recycleImageBitmap can recycle
	 * them.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();	
	/**
	 * Row width in pixels, used to cap the reward text: half of it when the rewardInfo1 prefix is
	 * shown, 40% otherwise.
	 */
	private int width,height;
	private String badgeTypeName = "";
	
	
	
	/**
	 * Only stores its arguments; no views or bitmaps are created until getView runs.
	 */
	public APListViewAdapterDialogType(Context context, int w, int h,List<ApListJsonArrayModel> data, APListJsonParser jsonParser) {

	
		this.context = context;
		this.data = data;
		this.jsonParser = jsonParser;
		this.width = w;
		this.height = h;

		
	}

	
	/**
	 * Replaces the backing list, which getCount and getView read on their next call; nothing here
	 * notifies observers of the change.
	 */
	public void setList(List<ApListJsonArrayModel> data) {
		this.data = data;
	}
	
	
	/* ===========================================================================================================
	 * BaseAdapter Methods 
	 * ===========================================================================================================*/	
	
	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;	
		APListViewHolder LVHolder;
		final ApListJsonArrayModel am = data.get(position);
				
		boolean earnInfo =  true;

		imageUrl = am.getImageUrl(); 
		campaignName = am.getCampaignName();
		campaignInfo = am.getCampaignInfo();
		campaignRewardInfo = am.getCampaignRewardInfo(); 
		badgeType = am.getBadgeTypeNew();
		isComplete = am.getIsComplete();
		campaignKey = am.getCampaignKey();
		badgeTypeName = am.getBadgeTypeName();
		
		// A campaign with exactly one reward item drops the rewardInfo1 prefix and gets the
		// narrower width cap; a null list or any other size keeps the prefix.
		if(am.getRewardItem() != null){
			int rewardItemSize = am.getRewardItem().size();
			if (rewardItemSize == 1) { 
				earnInfo =  false;
			}
		}
	
		// The first use of a row slot builds the view and looks up its seven children by the
		// numeric ids 1 to 7. A recycled view reuses the holder stored in its tag, so the lookups
		// run once per view.
		if (v == null) {
			LVHolder = new APListViewHolder();
  
			v = RowListBridgeDialog.MakeRowListView(context,width,height, am, jsonParser, false);
						
			LVHolder.listRowLinearLayout  = (LinearLayout)v.findViewById(1);
			LVHolder.ivLinearLayout = (LinearLayout)v.findViewById(2);
			LVHolder.thumbImageView = (ImageView)v.findViewById(3);
			LVHolder.campaignNameText = (TextView)v.findViewById(4);
			LVHolder.campaignInfoText = (TextView)v.findViewById(5);
			LVHolder.campaignRewardText = (TextView)v.findViewById(6);  
			LVHolder.campaignTypeImage = (TextView)v.findViewById(7);  
			LVHolder.cached_view = v;
			LVHolder.position = position;
			LVHolder.badgeType = badgeType; 
			
			v.setTag(LVHolder);
		} else { 
			LVHolder = (APListViewHolder) v.getTag();
		}
		
		// Every visible property is set again on each call, because a recycled view still carries
		// the previous campaign's colours, texts and icon.
		LVHolder.listRowLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		LVHolder.ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		PaintDrawable ivpd = new PaintDrawable();
		ivpd.setCornerRadius(15); 
		ivpd.setAlpha(10);  
		LVHolder.thumbImageView.setBackgroundDrawable(ivpd); 
		 
		// Sizes are design pixels multiplied by ApDisplaySetter.getInverseOfScale. A width cap of
		// 0 leaves the name and info lines unbounded.
		makeTextView(LVHolder.campaignNameText, campaignName, 22, 0, Color.parseColor("#000000"), null, 0, true, TruncateAt.END); 
		makeTextView(LVHolder.campaignInfoText, campaignInfo, 16, 0, Color.parseColor("#959b9b"), null, 0, true, TruncateAt.END);
		
		if(earnInfo){
			// For example, with width 720 the reward line is capped at 360 px here and at 288 px
			// in the branch below.
			makeTextView(LVHolder.campaignRewardText,jsonParser.rewardInfo1 + campaignRewardInfo, 18, (int)(width*0.5),  Color.parseColor("#ff8d6c"), null, 0, true, TruncateAt.END);	
		}else{ 
			makeTextView(LVHolder.campaignRewardText,campaignRewardInfo, 18, (int)(width*0.4),  Color.parseColor("#ff8d6c"), null, 0, true, TruncateAt.END);
		}
		
		// Completed campaigns skip all badge-type logic. They show completeInfo on dark grey with
		// icon code 1000, which falls to the default complete icon in getImageByCodeAlertBridge.
		if(isComplete){ 
			LVHolder.campaignTypeImage.setText(jsonParser.completeInfo); 
			Drawable d = new BitmapDrawable(getImageByCodeAlertBridge(1000));
			d.setBounds(0, 0, (int)(30.0 * ApDisplaySetter.getInverseOfScale(context)), (int)(30.0 * ApDisplaySetter.getInverseOfScale(context)));
			LVHolder.campaignTypeImage.setCompoundDrawables(d, null, null, null); 
			LVHolder.campaignTypeImage.setBackgroundColor(Color.parseColor("#585858"));
			
		}else{
			// Badge types 7, 9, 4 and 3 read a per-campaign flag from the participateFlag
			// preferences, keyed by campaignKey; a true flag switches the label to a check text.
			// For every other type the flag stays false.
			boolean participateFlag = false;
			 
			if(badgeType == 6){ 
				LVHolder.campaignTypeImage.setText(jsonParser.cpe_type); 
			}else if(badgeType == 7 || badgeType == 9){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag",Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey,false);
				if(participateFlag){		// 참여한 미션일경우
					LVHolder.campaignTypeImage.setText(jsonParser.install_check); 
				}else{  
					LVHolder.campaignTypeImage.setText(jsonParser.cpi_type); 
				}
			
			}else if(badgeType == 2){
				LVHolder.campaignTypeImage.setText(jsonParser.cpa_type);
			
			}else if(badgeType == 1){
				LVHolder.campaignTypeImage.setText(jsonParser.cpc_type); 
				
			}else if(badgeType == 4){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag",Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey,false);
				if(participateFlag){		// 참여한 미션일경우
					LVHolder.campaignTypeImage.setText(jsonParser.participate_check); 
				}else{  
					LVHolder.campaignTypeImage.setText(jsonParser.like_type);  
				}
				
			}else if(badgeType == 5){	
				LVHolder.campaignTypeImage.setText(jsonParser.tweeter_type); 
			
			}else if(badgeType == 3){	
				
				SharedPreferences localPref = context.getSharedPreferences("participateFlag",Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey,false);
				if(participateFlag){
					LVHolder.campaignTypeImage.setText(jsonParser.participate_check); 
				}else{
					LVHolder.campaignTypeImage.setText(jsonParser.cpv_type); 	
				}
					
			}else if(badgeType == 8){
				LVHolder.campaignTypeImage.setText(jsonParser.social_couponType); 
			}else{
				LVHolder.campaignTypeImage.setText(jsonParser.cType); 
			}
			
			// A nonempty badgeTypeName from the model replaces the label chosen above, unless the
			// participation flag has already switched it to a check text.
			if(participateFlag || badgeTypeName == null || badgeTypeName.length() <= 0){
			
			}else{ 
				LVHolder.campaignTypeImage.setText(badgeTypeName); 
			}
			
			// Not yet joined: the icon for this badge type, on the blue background.
			if(!participateFlag){
				Drawable d = new BitmapDrawable(getImageByCodeAlertBridge(badgeType));
			
				d.setBounds(0, 0, (int)(30.0 * ApDisplaySetter.getInverseOfScale(context)), (int)(30.0 * ApDisplaySetter.getInverseOfScale(context)));
				LVHolder.campaignTypeImage.setCompoundDrawables(d, null, null, null); 
				LVHolder.campaignTypeImage.setBackgroundColor(Color.parseColor("#71a3f5"));
				
			}else{
				// Joined: install types 7 and 9 show the complete icon, the other types keep their
				// own icon, and the background is a lighter blue.
				Drawable d;
				if(badgeType == 7 || badgeType == 9){
					d = new BitmapDrawable(getImageByCodeAlertBridge(1000));
				}else{
					d = new BitmapDrawable(getImageByCodeAlertBridge(badgeType));	
				}
				
				if(d != null){
					d.setBounds(0, 0, (int)(30.0 * ApDisplaySetter.getInverseOfScale(context)), (int)(30.0 * ApDisplaySetter.getInverseOfScale(context)));
					LVHolder.campaignTypeImage.setCompoundDrawables(d, null, null, null);
				}
				LVHolder.campaignTypeImage.setBackgroundColor(Color.parseColor("#21c5e3")); 
			}
			 
		}
		
		// The badge label's size, colour and gravity are applied after all three branches, scaled
		// like the other texts.
		LVHolder.campaignTypeImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(15.0 * ApDisplaySetter.getInverseOfScale(context)));
		LVHolder.campaignTypeImage.setTextColor(Color.parseColor("#ffffff"));
		LVHolder.campaignTypeImage.setGravity(Gravity.CENTER_VERTICAL);		 
		
		// The thumbnail is requested on every bind, with the URL of this position, whether or not
		// the row view is new.
		APListImageDownloader.download(imageUrl, LVHolder.thumbImageView, false);

		return v;
		
	}
	

	
	/**
	 * Applies text, scaled size, an optional width cap, colour, typeface and single-line
	 * ellipsizing to one view. Every caller here passes a null typeface with style 0.
	 */
	private void makeTextView(TextView textView, String text, int size, int maxWidth, int color, Typeface tf, int style, boolean isSingleLine, TruncateAt ellipsize){
		
		textView.setText(text); 
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(size * ApDisplaySetter.getInverseOfScale(context))); 
		if(maxWidth != 0)
			textView.setMaxWidth(maxWidth);
		
		textView.setTextColor(color);
		textView.setTypeface(tf, style);
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
	}
	
	
	
	
	
	/* APClick Event type Image Add */
	private Bitmap getImageByCodeAlertBridge(int badgeNum){  
		// Returns the icon for a badge code and decodes it on the first request for that code.
		// Several codes share one PNG, but each code gets its own cache entry, so codes 1 and 101
		// decode the same file separately. Any unlisted code, such as 1000, maps to the complete
		// icon.
		String imagePath ;
		
		Bitmap bm = null; 	 
		if (mImageCache.containsKey(badgeNum)) {
			bm = mImageCache.get(badgeNum);
		} else { 
			switch (badgeNum) {
			case 1:
			case 101:
			case 103:
				imagePath = "com/igaworks/adpopcorn/res/cpc_icon.png";
				break;
			case 2:
			case 100:
			case 102:
				imagePath = "com/igaworks/adpopcorn/res/cpa_icon.png";
				break;
			case 3:
			case 104:
				imagePath = "com/igaworks/adpopcorn/res/cpv_icon.png";
				break;
			case 4:
			case 106:
				imagePath = "com/igaworks/adpopcorn/res/fb_like_icon.png";
				break;
			case 5:
				imagePath = "com/igaworks/adpopcorn/res/follow_icon.png";
				break;
			case 6:
			case 7:
			case 9:
			case 105:
			case 107:
			case 108:
			case 110:
			 	imagePath = "com/igaworks/adpopcorn/res/cpi_icon.png";
				break;
			// Only the loading image gets rounded corners after decoding.
			case 999:
				imagePath = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
				break;
				
			default:
				imagePath = "com/igaworks/adpopcorn/res/ad_complete_icon.png";
				break;
			}
			
			// The PNG is read from the class loader's resources rather than from Android
			// resources. The try block closes the stream, and an IOException is ignored.
			try (InputStream in = context.getClassLoader().getResourceAsStream(imagePath)) {
				if(badgeNum == 999){ 
					bm = BitmapFactory.decodeStream(in);
					bm = APListImageDownloaderTask.getRoundedCornerBitmap(bm);
				}else{
					bm = BitmapFactory.decodeStream(in);
				}
			} catch (IOException e) {}
			
			// A null result is neither cached nor tracked, so the next call for that code tries to
			// decode again. Callers wrap whatever is returned in a BitmapDrawable.
			if (bm != null) { 
				bitmaps.add(bm);
				mImageCache.put(badgeNum, bm);
			}
			
		}
		
		return bm;
	}
	
	
	/**
	 * Recycles this instance's bitmaps, then empties its cache so later calls decode fresh
	 * copies instead of handing out recycled bitmaps.
	 */
	public void recycleImageBitmap() {

		// Any exception ends the loop and is swallowed, and in that case the cache clear below
		// does not run.
		try {
			Log.d(TAG, "bitmaps size : " + bitmaps.size());
			for (int i = 0; i < bitmaps.size(); i++) {
				bitmaps.get(i).recycle();
			}
			
			mImageCache.clear(); 
		} catch (Exception e) {		}

	}

	
}
