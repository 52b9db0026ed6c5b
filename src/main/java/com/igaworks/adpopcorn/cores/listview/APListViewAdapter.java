/*
 * Supplies the campaign list rows. getView takes the model at a position, reuses a recycled row or
 * builds one with RowListView.MakeRowListView, and keeps its child views in an APListViewHolder
 * set as the row's tag. It then fills in texts, colors and bundled images. Badge types 8 and 111
 * get a social row with a coupon badge, friend count, optional D-day and optional complete
 * overlay; all other badge types get a badge image and an arrow sized by completion.
 * getImageByCode decodes those images from class-loader resources and caches them per code, and
 * recycleImageBitmap releases them.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the campaign list rows. mImageCache belongs to this instance, so recycleImageBitmap
 * never recycles an image another adapter's rows still show. The bitmaps list records the images
 * this instance decoded, so that recycleImageBitmap can release them.
 */
public class APListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null; getCount then reports 0 rows, so getView is never asked for a position.
	 */
	private List<ApListJsonArrayModel> data;
	private APListJsonParser jsonParser;
	/**
	 * width sets the info column and reward text widths; both width and height are passed on to
	 * MakeRowListView.
	 */
	private int width, height;
	/**
	 * Grows by one entry each time a code is newly decoded. recycleImageBitmap does not clear it,
	 * so later decodes are appended next to already-recycled bitmaps.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/** Using Image Cache **/
	private HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
	
	private String TAG = "APListViewAdapter";
	
	/**
	 * These fields are scratch state for the row being bound: getView overwrites all of them from
	 * the current model before using them.
	 */
	private int badgeType;
	private String imageUrl;
	private String campaignName;
	private String campaignInfo;
	private String campaignRewardInfo;
	private boolean isComplete;
	private int remainDay;
	private int completeCount;
	private String earnRewardString;

	
	public APListViewAdapter(Context c, int width, int height, List<ApListJsonArrayModel> data,
			APListJsonParser jsonParser) {
		this.context = c;
		this.data = data;
		this.jsonParser = jsonParser;
		this.width = width;
		this.height = height;
	}

	/**
	 * Only swaps the list reference; no change notification is sent from here.
	 */
	public void setList(List<ApListJsonArrayModel> data) {
		this.data = data;
	}

	public int getCount() {
		return this.data == null ? 0 : this.data.size();
	}

	/**
	 * Returns null and 0 for every position, so callers cannot get models or ids back through
	 * these methods.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		APListViewHolder LVHolder = null;

		View v = convertView;

		ApListJsonArrayModel am = this.data
				.get(position);
		// Stays true when the reward item list is null or has other than one entry. With exactly
		// one entry, the reward text drops the jsonParser.rewardInfo1 prefix and its max width
		// falls from half to 0.4 of width (288 instead of 360 px for width 720).
		boolean earnInfo = true;
		
		imageUrl = am.getImageUrl();
		campaignName = am.getCampaignName();
		campaignInfo = am.getCampaignInfo();
		campaignRewardInfo = am.getCampaignRewardInfo();
		badgeType = am.getBadgeTypeNew();
		isComplete = am.getIsComplete();
		remainDay = am.getRemainDay();
		completeCount = am.getCompleteCount();
		earnRewardString = am.getEarnRewardString();

		// a single reward item is shown without the reward prefix
		if (am.getRewardItem() != null) {
			int rewardItemSize = am.getRewardItem().size();
			if (rewardItemSize == 1) {
				earnInfo = false;
			}
		}
		
		/*************************************************
		 * view binding 
		 *************************************************/
		// A recycled row built for another kind of row (social or not, with or without the D-day
		// and the complete layout) lacks views this item needs or shows a D-day it lacks, so a new
		// row is built instead.
		if (v != null) {
			LVHolder = (APListViewHolder) v.getTag();
			// Example: a recycled non-social row has an arrowIv, so for a social item social ==
			// true == (arrowIv != null) and a new row is built. A social item with remainDay 3
			// also forces a new row when the recycled social row has no d_dayText.
			boolean social = badgeType == 8 || badgeType == 111;
			if (social == (LVHolder.arrowIv != null) || (social && ((remainDay >= 0) != (LVHolder.d_dayText != null)
					|| isComplete != (LVHolder.completeLayout != null))))
				v = null;
		}
		if (v == null) {
			// Views that this kind of row lacks are stored as null. The reuse check above relies
			// on that to tell row kinds apart.
			LVHolder = new APListViewHolder();
			v = RowListView.MakeRowListView(context, width, height,
					am, this.jsonParser);

			LVHolder.listRowLinearLayout = (LinearLayout) v
					.findViewById(R.id.listRowLinearLayout);
			LVHolder.socialLayout = (RelativeLayout) v
					.findViewById(R.id.listRowSocialLayout);
			LVHolder.couponBadgeImageView = (ImageView) v
					.findViewById(R.id.couponBadgeImage);
			LVHolder.ivLinearLayout = (LinearLayout) v
					.findViewById(R.id.ivLinearLayout);
			LVHolder.thumbImageView = (ImageView) v
					.findViewById(R.id.APIcon);
			LVHolder.badgeIv = (ImageView) v
					.findViewById(6);
			LVHolder.campaignNameText = (TextView) v
					.findViewById(R.id.APName);
			LVHolder.campaignInfoText = (TextView) v
					.findViewById(R.id.APInfo);
			LVHolder.campaignRewardInfo1 = (TextView) v
					.findViewById(R.id.rewardInfo);
			LVHolder.campaignRewardText = (TextView) v
					.findViewById(R.id.reward);
			LVHolder.friendText = (TextView) v
					.findViewById(R.id.friendText);
			LVHolder.d_dayText = (TextView) v
					.findViewById(R.id.d_dayText);
			LVHolder.completeLayout = (LinearLayout) v
					.findViewById(14);
			LVHolder.completeTv1 = (TextView) v
					.findViewById(15);
			LVHolder.completeTv2 = (TextView) v
					.findViewById(16);
			LVHolder.arrowIv = (ImageView) v
					.findViewById(17);
			LVHolder.socialFriendLayout = (LinearLayout) v
					.findViewById(21);
			LVHolder.socialD_dayLayout = (LinearLayout) v
					.findViewById(22);
			LVHolder.typeLinearLayout = (LinearLayout) v
					.findViewById(100);
			LVHolder.infoLayout = (LinearLayout) v
					.findViewById(99);

			/** Holder Setting**/
			LVHolder.cached_view = v;
			// Position and badge type are recorded only when the row is created and are not
			// updated when the row is reused.
			LVHolder.position = position;
			LVHolder.badgeType = badgeType;
			v.setTag(LVHolder);
		} else {
			// Reused non-social rows are resized for the new item's completion state. Fresh rows
			// keep the sizes MakeRowListView gave them.
			LVHolder = (APListViewHolder) v.getTag();
			
			if(badgeType != 8 && badgeType != 111){
				if (isComplete) {
					// With an inverse scale of 1.0, a completed item gets a 120 px type column and
					// a 120 x 73 arrow (120 × 0.6135 = 73.62, truncated). Otherwise the column is
					// 45 px and the arrow is 45 x 40.
					LVHolder.typeLinearLayout.getLayoutParams().width = (int) (120 * ApDisplaySetter
							.getInverseOfScale(this.context));
					LinearLayout.LayoutParams arrow_params = new LinearLayout.LayoutParams(
							(int) (120 * ApDisplaySetter
									.getInverseOfScale(this.context)),
							(int) (120 * ApDisplaySetter
									.getInverseOfScale(this.context) * 0.6135));

					LVHolder.arrowIv.setLayoutParams(arrow_params);
				} else {
					LVHolder.typeLinearLayout.getLayoutParams().width = (int) (45 * ApDisplaySetter
							.getInverseOfScale(this.context));
					LinearLayout.LayoutParams arrow_params = new LinearLayout.LayoutParams(
							(int) (45 * ApDisplaySetter
									.getInverseOfScale(this.context)),
							(int) (40 * ApDisplaySetter
									.getInverseOfScale(this.context)));
					LVHolder.arrowIv.setLayoutParams(arrow_params);
				}

				int left_padding = LVHolder.listRowLinearLayout.getPaddingLeft()
						+ LVHolder.listRowLinearLayout.getPaddingRight();
				int type_padding = LVHolder.infoLayout.getPaddingRight()
						+ LVHolder.typeLinearLayout.getPaddingLeft()
						+ LVHolder.typeLinearLayout.getPaddingRight();
				int default_padding = left_padding + type_padding;

				// The info column takes what is left of the row. Example: width 720, icon column
				// 100, type column 120 and 30 px of padding leave 470 px.
				LinearLayout.LayoutParams info_params = new LinearLayout.LayoutParams(
						this.width
								- LVHolder.ivLinearLayout.getLayoutParams().width
								- LVHolder.typeLinearLayout.getLayoutParams().width - default_padding,
						LinearLayout.LayoutParams.MATCH_PARENT);

				LVHolder.infoLayout.setLayoutParams(info_params);
			}
		}

		// Runs for fresh and reused rows alike, so a recycled row's thumbnail is requested again
		// for the new item's URL.
		APListImageDownloader.download(imageUrl, LVHolder.thumbImageView, false);

		/*************************************************
		 * view setting
		 *************************************************/
		/** Background **/
		LVHolder.listRowLinearLayout.setBackgroundColor(Color
				.parseColor("#F3F3F3"));

		if (badgeType == 8 || badgeType == 111) {
			LVHolder.listRowLinearLayout.setBackgroundColor(Color
					.TRANSPARENT);
			Bitmap social_layout_bg = getImageByCode(96);
			Bitmap coupon_badge_img = getImageByCode(97);
			LVHolder.socialLayout.setBackgroundDrawable(new BitmapDrawable(social_layout_bg));
			LVHolder.couponBadgeImageView.setImageBitmap(coupon_badge_img);
		}
		
		LVHolder.ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		PaintDrawable ivpd = new PaintDrawable();
		ivpd.setCornerRadius(15);
		ivpd.setAlpha(10);
		LVHolder.thumbImageView.setBackgroundDrawable(ivpd);

		if(badgeType != 8 && badgeType != 111){
			LVHolder.badgeIv.setBackgroundColor(Color.TRANSPARENT);
			// The badge type is used directly as the image code, so badge types and image codes
			// share one numbering.
			Bitmap badge_img = getImageByCode(badgeType);
			LVHolder.badgeIv.setImageBitmap(badge_img);
		}
		
		// A null typeface with a style lets TextView pick the default family in that style.
		makeTextView(LVHolder.campaignNameText, campaignName,
				15, 0, Color.parseColor("#261f1f"), null, Typeface.BOLD,
				true, TruncateAt.END);
		
		makeTextView(LVHolder.campaignInfoText, campaignInfo,
				12, 0, Color.parseColor("#584848"), null, Typeface.NORMAL,
				true, TruncateAt.END);
		
		if(earnInfo){
			makeTextView(LVHolder.campaignRewardText, jsonParser.rewardInfo1+campaignRewardInfo,
					13, (int) (this.width * 0.5), Color.parseColor("#f55369"), null,
					Typeface.NORMAL, true, TruncateAt.END);
		} else {
			makeTextView(LVHolder.campaignRewardText, campaignRewardInfo,
					13, (int) (this.width * 0.4), Color.parseColor("#f55369"), null,
					Typeface.NORMAL, true, TruncateAt.END);
		}
		
		
		// These colors must come after makeTextView, which would otherwise overwrite them with its
		// own colors.
		if(badgeType == 8 || badgeType == 111){
			LVHolder.campaignNameText.setTextColor(Color.parseColor("#4c332d"));
			LVHolder.campaignInfoText.setTextColor(Color.parseColor("#5c4c48"));
			LVHolder.campaignRewardInfo1.setTextColor(Color.parseColor("#1668E4"));
			LVHolder.campaignRewardText.setTextColor(Color.parseColor("#E5566A"));
		}

		if (badgeType != 8 && badgeType != 111) {
			LVHolder.arrowIv.setBackgroundColor(Color.TRANSPARENT);
			
			// Completed items grey out the name and both reward texts and show image 99 instead of
			// arrow image 0; the info text keeps its color.
			if (isComplete) {
				LVHolder.campaignRewardInfo1.setTextColor(Color.GRAY);
				LVHolder.campaignRewardText.setTextColor(Color.GRAY);
				LVHolder.campaignNameText.setTextColor(Color.GRAY);
				
				Bitmap arrow_bg = getImageByCode(99);
				LVHolder.arrowIv.setImageBitmap(arrow_bg);
			} else {
				Bitmap arrow_bg = getImageByCode(0); 
				LVHolder.arrowIv.setImageBitmap(arrow_bg);
			}
		} else {
			Bitmap friend_bg = getImageByCode(94);			
			// Shows the count with a plus sign, e.g. "+5" for completeCount 5.
			LVHolder.friendText.setText("+" + String.valueOf(completeCount));
			LVHolder.friendText.setBackgroundDrawable(new BitmapDrawable(friend_bg));
			LVHolder.friendText.setTextColor(Color.WHITE);
			LVHolder.friendText.setTypeface(null, Typeface.BOLD);
			
			// With a negative remainDay the row has no D-day view; a recycled row with one is not
			// reused.
			if (remainDay >= 0) {
				// Renders as "D-3" for remainDay 3 and "D-0" on the last day.
				LVHolder.d_dayText.setText("D-" + String.valueOf(remainDay));
				Bitmap dDayBg = getImageByCode(95);
				LVHolder.d_dayText.setLines(1);
				LVHolder.d_dayText.setBackgroundDrawable(new BitmapDrawable(
						dDayBg));
				LVHolder.d_dayText.setTextColor(Color.parseColor("#5B4D43"));
				LVHolder.d_dayText.setTypeface(null, Typeface.BOLD);
			}

			if (isComplete) {
				String completeMsg1 = String.format("이벤트가 종료되었습니다.", campaignName);
				// Fills the %d with completeCount and the %s with earnRewardString. Html.fromHtml
				// below turns the font color tags and the line break into styled text.
				String completeMsg2 = String
						.format("<font color='#00dff1'>%d명</font>의 친구가 쿠폰을 입력하여 <br/><font color='#00dff1'>%s</font>를 획득하였습니다.^^",
								completeCount, earnRewardString);
				// set complete layout's background and alpha
				LVHolder.completeLayout.setBackgroundColor(Color.BLACK);
				// Must follow setBackgroundColor, since getBackground returns the drawable that
				// call set. 180 of 255 makes the black overlay about 71% opaque.
				LVHolder.completeLayout.getBackground().setAlpha(180);
				// set complete text view1
				LVHolder.completeTv1.setText(completeMsg1);
				LVHolder.completeTv1.setTextColor(Color.rgb(255, 103, 124));
				LVHolder.completeTv1.setTextSize(15);
				LVHolder.completeTv1.setTypeface(null, Typeface.BOLD);

				// set complete text view2
				LVHolder.completeTv2.setText(Html.fromHtml(completeMsg2));
				LVHolder.completeTv2.setTextSize(13);
				LVHolder.completeTv2.setTypeface(null, Typeface.BOLD);
			}
		}

		return v;
	}

	/**
	 * A maxWidth of 0 leaves the view's current max width untouched, so a reused view keeps any
	 * max width it was given before.
	 */
	private void makeTextView(TextView textView, String text, int size, int maxWidth,
			int color, Typeface tf, int style, boolean isSingleLine,
			TruncateAt ellipsize) {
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
	 * Returns the image bundled for a code, decoding it from the class loader at most once while
	 * it stays in the cache. Codes 8 and 111 return null without being cached. Unknown
	 * codes keep an empty path. A failed decode is not cached, so it is tried again on the next
	 * call.
	 */
	private Bitmap getImageByCode(int code){
		Bitmap bm = null;
		String path = "";
		
		// Only non-null bitmaps are ever stored, so a hit always returns a decoded image.
		if(mImageCache.containsKey(code)){
			bm = mImageCache.get(code);
		} else {
			switch(code){
				case 0 : path = "com/igaworks/adpopcorn/res/adpopcorn_arrow_p.png"; break; //아이템 버튼
				case 1 : case 101 : case 103 : path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpc.png"; break; //CPC
				case 2 : case 100 : case 102 : path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpa.png"; break; //CPA
				case 3 : case 104 : path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpv.png"; break; //CPV
				case 4 : case 106 : path = "com/igaworks/adpopcorn/res/adpopcorn_badge_facebook.png"; break; //페이스북
				case 5 : path = "com/igaworks/adpopcorn/res/adpopcorn_badge_twitter.png"; break; //트위터
				case 6 : case 7 : case 9 : case 105 : case 107 : case 108 : case 110: path = "com/igaworks/adpopcorn/res/adpopcorn_badge_download.png"; break; //DOWNLOAD (OPEN URL)
				case 8 : case 111 : return null;
				case 94 : path = "com/igaworks/adpopcorn/res/social/adpopcorn_friend_icon.png"; break; //친구맺기 아이템
				case 95 : path = "com/igaworks/adpopcorn/res/social/adpopcorn_d_day_bg.png"; break; //친구맺기 아이템
				case 96 : path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_list_bg.png"; break; //S타입, 쿠폰리스트의 백그라운드
				case 97 : path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_badge.png"; break; //S타입, 쿠폰리스트 뱃지 (친구맺기만 해당)
				// Codes 98 and 999 share one file but are cached separately, and only 999 is
				// passed through getRoundedCornerBitmap.
				case 98 : 
				case 999 : path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png"; break; //로딩 이미지
				case 99 : path = "com/igaworks/adpopcorn/res/adpopcorn_event_complete_btn.png"; break; //완료된 이벤트 버튼
				default : break;
			}
			// The try-with-resources closes the stream after decoding; an IOException from closing
			// is ignored and bm stays as decoded.
			try (InputStream in = context.getClassLoader().getResourceAsStream(path)) {
				if(code == 999){
					bm = APListImageDownloaderTask.getRoundedCornerBitmap(BitmapFactory.decodeStream(in));
				} else {
					bm = BitmapFactory.decodeStream(in);
				}
			} catch (IOException e) {}
			// The cache and the bitmaps list are updated together, so every cached bitmap is also
			// one that recycleImageBitmap will recycle.
			if(bm != null){
				bitmaps.add(bm);
				mImageCache.put(code, bm);
			}
		}
		
		return bm;
	}

	
	/**
	 * Recycles every bitmap this instance decoded and then empties its cache, so later
	 * lookups decode again. Any exception is swallowed, and the bitmaps list itself is left
	 * unchanged.
	 */
	public void recycleImageBitmap(){
		try{
			// If a recycle call throws, the loop stops there and mImageCache.clear is skipped,
			// leaving cached entries that point to recycled bitmaps.
			Log.d(TAG, "bitmaps size : "+bitmaps.size());
			for(int i=0;i<bitmaps.size();i++){
				bitmaps.get(i).recycle();
			}
			mImageCache.clear();
		}catch(Exception ex){}
	}
}
