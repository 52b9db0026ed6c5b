/*
 * Builds one list row for an offer as a tree of Android views and returns its root FrameLayout.
 * makeListRowView lays out three parts side by side: a thumbnail cell, a text column (a title with
 * an optional badge, an info line and a reward line) and a right-hand column. When badgeType is 8
 * or 111 it builds a social coupon row with a background image, a friend count and a day counter;
 * otherwise it builds a standard row with an arrow image. Fixed images come from getImageByCode as
 * classpath resources, and each one added is appended to the public bitmaps list. The view fields
 * are reassigned on every call, so they only describe the latest row.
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
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class APListRowContentView {
	/**
	 * Each bitmap this instance decodes for a row is appended here and nothing in this class
	 * removes or recycles it, so the list grows across calls to makeListRowView.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Context context;
	
	private LinearLayout.LayoutParams parentRowParams;
	private FrameLayout.LayoutParams rootParams;
	private LinearLayout.LayoutParams rowParams;
	private RelativeLayout.LayoutParams couponParams;
	private LinearLayout.LayoutParams ivParams;
	private LinearLayout.LayoutParams ivLinearParams;
	private LinearLayout.LayoutParams bParams;
	private LinearLayout.LayoutParams rewardLayoutParams;
	private LinearLayout.LayoutParams infoParams;
	private FrameLayout rootLayout;
	private LinearLayout listRowParentLayout;
	private LinearLayout listRowLinearLayout;
	private RelativeLayout socialLayout;
	private LinearLayout socialFriendLayout;
	private LinearLayout socialD_dayLayout;
	private LinearLayout.LayoutParams socialParams;
	private ImageView couponBadgeImageView;
	
	private ImageView thumbImageView;
	private LinearLayout ivLinearLayout;
	private ImageView badgeIv;
	private LinearLayout campaignTitleLayout;
	private TextView campaignNameText;
	private TextView campaignInfoText;
	private TextView d_dayText;
	private TextView friendText;
	private TextView campaignRewardInfo1;
	private TextView campaignRewardInfo2;
	private TextView campaignRewardText;
	private LinearLayout rewardLayout;
	private LinearLayout infoLayout;
	private LinearLayout typeLinearLayout;
	private LinearLayout.LayoutParams tvLinearParams;
	
	private ImageView arrowIv;
	private LinearLayout.LayoutParams arrowParams;
	private LinearLayout.LayoutParams tParams;
	private LinearLayout.LayoutParams ftParams;
	private PaintDrawable ivpd;
	
	/**
	 * Row width in pixels, used directly for the row and column widths; height is read only to
	 * size the right-hand column of a completed row.
	 */
	private int width;
	private int height;
	
	private APListJsonParser jsonParser;
	public APListRowContentView(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
		// Shared parser instance; its rewardInfo1 and rewardInfo2 strings are read when each row
		// is built, so rows show whatever those fields hold at that moment.
		jsonParser = APListJsonParser.getAPListJsonParser();
	}

	/**
	 * 캠페인 정보를 View 형태로 생성하여 반환한다.
	 * 
	 * @param thumbImageUrl
	 *            썸네일 이미지 URL
	 * @param cName
	 *            캠페인 이름
	 * @param cInfo
	 *            캠페인 정보
	 * @param cReward
	 *            캠페인 리워드
	 * @param cType
	 *            캠페인 형식
	 * @param badgeType
	 *            뱃지 타입(어떤 캠페인인지)
	 * @param tag
	 *            View 고유 태그
	 * @param remainDay
	 * 			  참여 가능 일자
	 * @param completeCount
	 * 			  참여 완료 친구 수
	 * @param earnRewardString
	 * 			  총 획득 리워드 문구
	 * @return FrameLayout rowView 생성된 캠페인 정보를 담은 View
	 * 
	 * @see FrameLayout
	 */
	public FrameLayout makeListRowView(String thumbImageUrl, String cName,
			String cInfo, String cReward, String cType, int badgeType,
			String tag, Bitmap img, String linkUrl, boolean isComplete, int remainDay, int completeCount, String earnRewardString) {
		// A fresh root is made per call; earlier roots keep their own children, but the fields
		// below are repointed to the new views.
		rootLayout = new FrameLayout(context);

		// adpopcorn / subView
		listRowParentLayout = new LinearLayout(context);
		parentRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Row height is 130 scaled by the factor from ApDisplaySetter; with a factor of 1.5 that
		// is 195 px, which also makes the coupon badge 136 px square (195 * 0.7 = 136.5,
		// truncated).
		rootParams = new FrameLayout.LayoutParams(width, 
				(int) (130*ApDisplaySetter.getInverseOfScale(context)), 
				Gravity.NO_GRAVITY);
		rowParams = new LinearLayout.LayoutParams(width, 
				(int) (130 * ApDisplaySetter.getInverseOfScale(context)), 0F);
		couponParams = new RelativeLayout.LayoutParams((int)(rowParams.height*0.7), (int)(rowParams.height*0.7));
		// Thumbnail cell is 105 scaled; its height is read again later to size the social friend
		// and D-day boxes at 45 percent of it.
		ivLinearParams = new LinearLayout.LayoutParams(
				(int) (105 * ApDisplaySetter.getInverseOfScale(context)), 
				(int) (105 * ApDisplaySetter.getInverseOfScale(context)));
		ivParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		bParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bParams.rightMargin = 3;
		rewardLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Right-hand column defaults to 45 scaled; it is widened below for completed or social
		// rows, and its final width is subtracted when sizing the text column.
		tvLinearParams = new LinearLayout.LayoutParams(
				(int)(45*ApDisplaySetter.getInverseOfScale(context)),
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		// adpopcorn / subView
		listRowParentLayout.setBackgroundColor(Color.GRAY);
		listRowParentLayout.setLayoutParams(parentRowParams);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.addView(listRowParentLayout);

		// adpopcorn / subView / ListRowLinearLayout
		listRowLinearLayout = new LinearLayout(context);
		// Every row except the one tagged "0" gets a 1 px top margin, so the gray parent
		// background shows as a thin separator above the light row; the first row has no line
		// above it.
		if(!tag.equalsIgnoreCase("0"))rowParams.topMargin = 1; 
		listRowLinearLayout.setLayoutParams(rowParams);
		listRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		listRowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		listRowLinearLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));
		listRowLinearLayout.setTag(tag);
		// The left 15 and right 5 padding here also feed totalPadding when the text column width
		// is computed.
		listRowLinearLayout.setPadding(15, 5, 5, 5);
		
		// Social / 배경 및 뱃지 
		socialLayout = new RelativeLayout(context);
		couponBadgeImageView = new ImageView(context);
		
		// Badge types 8 and 111 mark a social coupon row: the row turns transparent so the
		// background image on socialLayout shows through, and the coupon badge is pinned to the
		// left of that RelativeLayout, drawn over the row content because it is added after it.
		if(badgeType == 8 || badgeType == 111){
			listRowLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			Bitmap socialLayoutBG = getImageByCode(96);
			Bitmap couponBadgeImg = getImageByCode(97);
			socialLayout.setLayoutParams(new LinearLayout.LayoutParams(rowParams.width, rowParams.height));
			socialLayout.setBackgroundDrawable(new BitmapDrawable(socialLayoutBG));
			bitmaps.add(socialLayoutBG);
			
			couponBadgeImageView = new ImageView(context);
			couponParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			couponBadgeImageView.setLayoutParams(couponParams);
			couponBadgeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			couponBadgeImageView.setBackgroundColor(Color.TRANSPARENT);
			couponBadgeImageView.setImageBitmap(couponBadgeImg);
			bitmaps.add(couponBadgeImg);
		}

		// adpopcorn / subView / ListRowLinearLayout / IMG
		ivLinearLayout = new LinearLayout(context);
		ivLinearLayout.setLayoutParams(ivLinearParams);
		ivLinearLayout.setGravity(Gravity.CENTER);
		ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		thumbImageView = new ImageView(context);
		thumbImageView.setLayoutParams(ivParams);
		thumbImageView.setTag("thumb");
		// Faint rounded backing, alpha 10 out of 255, drawn behind the thumbnail image.
		ivpd = new PaintDrawable();
		ivpd.setCornerRadius(15f);
		ivpd.setAlpha(10);
		thumbImageView.setBackgroundDrawable(ivpd);
		ivLinearLayout.addView(thumbImageView);

		// adpopcorn / subView / ListRowLinearLayout / ThumbImage / TextLayout
		// campaignTitleLayout
		campaignTitleLayout = new LinearLayout(context);
		campaignTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		campaignTitleLayout.setPadding(0, 0, 0, 3);
		campaignTitleLayout.setGravity(Gravity.CENTER_VERTICAL);

		badgeIv = new ImageView(context);
		badgeIv.setBackgroundColor(Color.TRANSPARENT);
		badgeIv.setLayoutParams(bParams);
		
		// Standard rows get a badge ahead of the title, chosen by passing badgeType straight to
		// getImageByCode; social rows skip it because their coupon badge sits on the row instead.
		if(!(badgeType == 8 || badgeType == 111)){
			Bitmap badgeImg = getImageByCode(badgeType);
			badgeIv.setImageBitmap(badgeImg);
			campaignTitleLayout.addView(badgeIv);
			bitmaps.add(badgeImg);
		}

		// makeTextView gives single-line, end-ellipsized labels; a maxWidth of 0 here leaves the
		// title and info line uncapped.
		campaignNameText = makeTextView(cName, 15, 0, Color.parseColor("#261f1f"), null, Typeface.BOLD, true, TruncateAt.END);
		campaignTitleLayout.addView(campaignNameText);

		// subTitle layout
		campaignInfoText = makeTextView(cInfo, 12, 0, Color.parseColor("#584848"), null, Typeface.NORMAL, true, TruncateAt.END);

		// forth line / reward layout
		rewardLayout = new LinearLayout(context);
		rewardLayout.setOrientation(LinearLayout.HORIZONTAL);
		rewardLayout.setBackgroundColor(Color.TRANSPARENT);
		rewardLayout.setLayoutParams(rewardLayoutParams);

		// Reward labels are capped at 10 and 40 percent of the row width, e.g. 72 and 288 px for a
		// 720 px row.
		campaignRewardInfo1 = makeTextView(jsonParser.rewardInfo1, 12, (int) (width * 0.1), Color.parseColor("#4dacad"), null, Typeface.BOLD, true, TruncateAt.END);
		campaignRewardInfo2 = makeTextView(jsonParser.rewardInfo2, 13, (int) (width * 0.1), Color.parseColor("#4dacad"), null, Typeface.BOLD, true, TruncateAt.END);
		campaignRewardText = makeTextView(cReward, 13, (int) (width * 0.4), Color.parseColor("#f55369"), null, Typeface.BOLD, true, TruncateAt.END);
		
		// Social rows override the default palette; a completed standard row is grayed out further
		// down instead.
		if(badgeType == 8 || badgeType == 111){
			campaignNameText.setTextColor(Color.parseColor("#4c332d"));
			campaignInfoText.setTextColor(Color.parseColor("#5c4c48"));
			campaignRewardInfo1.setTextColor(Color.parseColor("#1668E4"));
			campaignRewardText.setTextColor(Color.parseColor("#E5566A"));
		}

		rewardLayout.addView(campaignRewardInfo1);
		rewardLayout.addView(campaignRewardText);

		// 소셜용 badge_type = 8, 111
		typeLinearLayout = new LinearLayout(context);
		typeLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// A completed row takes 30 percent of the view height, scaled, ahead of the social width
		// of 90 scaled (height 800 at factor 1 gives 240 px). A completed standard row later
		// overrides this with 120 scaled, because getLayoutParams returns this same tvLinearParams
		// object.
		if (isComplete) {
			tvLinearParams.width = (int) (height*0.3 * ApDisplaySetter.getInverseOfScale(context));
		}else if(badgeType == 8 || badgeType == 111){
			tvLinearParams.width = (int) (90 * ApDisplaySetter.getInverseOfScale(context));
		}
		
		typeLinearLayout.setGravity(Gravity.CENTER);
		typeLinearLayout.setLayoutParams(tvLinearParams);

		if(!(badgeType == 8 || badgeType == 111)){
			arrowIv = new ImageView(context);
			arrowIv.setBackgroundColor(Color.TRANSPARENT);
			Bitmap arrowImg;
			if (isComplete) {
				// Completed standard rows replace the arrow with a completion image 120 scaled
				// wide and 0.6135 times as tall (73 px at factor 1), widen the column to match and
				// gray all texts.
				arrowParams = new LinearLayout.LayoutParams(
						(int) (120 * ApDisplaySetter.getInverseOfScale(context)),
						(int) ((120*ApDisplaySetter.getInverseOfScale(context))*0.6135));
				typeLinearLayout.getLayoutParams().width = (int) (120 * ApDisplaySetter.getInverseOfScale(context));
				campaignRewardInfo1.setTextColor(Color.GRAY);
				campaignRewardInfo2.setTextColor(Color.GRAY);
				campaignRewardText.setTextColor(Color.GRAY);
				campaignNameText.setTextColor(Color.GRAY);
		
				arrowImg = getImageByCode(99);
				arrowIv.setMaxWidth((int) (120 * ApDisplaySetter
						.getInverseOfScale(context)));
				arrowIv.setMaxHeight((int) ((120*ApDisplaySetter
						.getInverseOfScale(context))*0.6135));
				arrowIv.setImageBitmap(arrowImg);
			} else {
				// Active standard rows show a 40 by 40 scaled arrow.
				arrowParams = new LinearLayout.LayoutParams((int) (40 * ApDisplaySetter
						.getInverseOfScale(context)), (int) (40 * ApDisplaySetter
						.getInverseOfScale(context)));
				arrowImg = getImageByCode(0);
				arrowIv.setImageBitmap(arrowImg);
			}
			arrowIv.setLayoutParams(arrowParams);
			typeLinearLayout.addView(arrowIv);
			bitmaps.add(arrowImg);
		}
		else{
			// Social column: a friend count box and, when remainDay is not negative, a D-day box
			// split the column height through the equal weight of 1 in socialParams.
			socialFriendLayout = new LinearLayout(context);
			socialFriendLayout.setGravity(Gravity.CENTER);
			socialParams = new LinearLayout.LayoutParams(tvLinearParams.width, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			socialFriendLayout.setPadding(0, 10, 0, 0);
			socialFriendLayout.setLayoutParams(socialParams);
			friendText = new TextView(context);
			friendText.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
			// Friend box is the column width by 45 percent of the thumbnail height; at factor 1
			// with a 90 px column that is 90 by 47, with right padding 11 and bottom padding 10
			// placing "+N" in the lower right of the background image.
			ftParams = new LinearLayout.LayoutParams(tvLinearParams.width, (int)(ivLinearLayout.getLayoutParams().height*0.45));
			ftParams.setMargins(0, 0, 0, 0);
			Bitmap friendBG = getImageByCode(94);
			friendText.setPadding(0, 0, ftParams.width/8, (int)(ftParams.height*0.22));
			friendText.setLayoutParams(ftParams);
			friendText.setText("+"+String.valueOf(completeCount));
			// Text size follows the box width times the display scale, truncated to int: a 90 px
			// box gives 9.9 times the scale, so 19 at scale 2.
			friendText.setTextSize((int) (ftParams.width*0.11 * ApDisplaySetter.getScale(context)));
			friendText.setBackgroundDrawable(new BitmapDrawable(friendBG));
			friendText.setTextColor(Color.WHITE);
			friendText.setTypeface(null, Typeface.BOLD);
			bitmaps.add(friendBG);
			socialFriendLayout.addView(friendText);
			typeLinearLayout.addView(socialFriendLayout);
			
			// A negative remainDay means no day box; otherwise the box is built but added
			// INVISIBLE, so it keeps its share of the column without being drawn.
			if(remainDay >= 0){
				socialD_dayLayout = new LinearLayout(context);
				socialD_dayLayout.setGravity(Gravity.CENTER);
				socialD_dayLayout.setLayoutParams(socialParams);
				d_dayText = new TextView(context);
				d_dayText.setPadding(0, -5, 0, 0);
				d_dayText.setGravity(Gravity.CENTER);
				tParams = new LinearLayout.LayoutParams(tvLinearParams.width, (int)(ivLinearLayout.getLayoutParams().height*0.45));
				d_dayText.setLayoutParams(tParams);
				d_dayText.setText("D-"+String.valueOf(remainDay));
				Bitmap dDayBG = getImageByCode(95);
				// Same sizing rule as the friend text at 20 percent of the box width: a 90 px box
				// gives 18 times the scale.
				d_dayText.setTextSize((int) (tParams.width*0.2 * ApDisplaySetter.getScale(context)));
				d_dayText.setLines(1);
				d_dayText.setBackgroundDrawable(new BitmapDrawable(dDayBG));
				d_dayText.setTextColor(Color.parseColor("#5B4D43"));
				d_dayText.setTypeface(null, Typeface.BOLD);
				
				socialD_dayLayout.addView(d_dayText);
				socialD_dayLayout.setVisibility(View.INVISIBLE);
				typeLinearLayout.addView(socialD_dayLayout);
				bitmaps.add(dDayBG);
			}
			
			// A completed social row gets a black layer at alpha 180 of 255 holding two messages;
			// because it is added to rootLayout after listRowParentLayout, the FrameLayout draws
			// it over the whole row.
			if(isComplete){
				String completeMsg1 = String.format("이벤트가 종료되었습니다.",cName);
				// The second message is HTML: completeCount fills %d and earnRewardString fills
				// %s, both colored, and Html.fromHtml turns the markup into styled text for
				// completeTv2.
				String completeMsg2 = String.format("<font color='#00dff1'>%d명</font>의 친구가 쿠폰을 입력하여 <br/><font color='#00dff1'>%s</font>를 획득하였습니다.^^", completeCount, earnRewardString);
				
				// completeLayout is laid over the whole row.
				LinearLayout completeLayout = new LinearLayout(context);
				
				LinearLayout.LayoutParams completeLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams completeTvParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams completeTvParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
				completeLayout.setOrientation(LinearLayout.VERTICAL);
				completeLayout.setLayoutParams(completeLayoutParam);
				completeLayout.setGravity(Gravity.CENTER);
				completeLayout.setBackgroundColor(Color.BLACK);
				// getBackground returns the color drawable just set, so setAlpha on it makes the
				// black layer translucent.
				completeLayout.getBackground().setAlpha(180);
				
				TextView completeTv1 = new TextView(context);
				completeTv1.setLayoutParams(completeTvParam1);
				completeTv1.setGravity(Gravity.CENTER);
				completeTv1.setText(completeMsg1);
				completeTv1.setTextColor(Color.rgb(255,103,124));
				completeTv1.setTextSize(15);
				completeTv1.setTypeface(null, Typeface.BOLD);
				
				TextView completeTv2 = new TextView(context);				
				completeTv2.setLayoutParams(completeTvParam2);
				completeTv2.setGravity(Gravity.CENTER);
				completeTv2.setText(Html.fromHtml(completeMsg2));
				completeTv2.setTextSize(13);
				completeTv2.setTypeface(null, Typeface.BOLD);
				
				completeLayout.addView(completeTv1);
				completeLayout.addView(completeTv2);
				rootLayout.addView(completeLayout);
			}	
		}

		infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setPadding(10, 0, 5, 0);
		// Horizontal padding around the text column: 15 + 5 from the row, 5 from infoLayout and 0
		// from the right column, so 25.
		int totalPadding = listRowLinearLayout.getPaddingLeft() +
				listRowLinearLayout.getPaddingRight() +
				infoLayout.getPaddingRight() +
				typeLinearLayout.getPaddingLeft() +
				typeLinearLayout.getPaddingRight();
		// The text column takes the remaining width: a 720 px row at factor 1 with the default 45
		// px column gives 720 - 105 - 45 - 25 = 545 px, and a completed standard row with its 120
		// px column gives 470 px.
		infoParams = new LinearLayout.LayoutParams(
				width - ivLinearLayout.getLayoutParams().width - typeLinearLayout.getLayoutParams().width - totalPadding, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		infoLayout.setLayoutParams(infoParams);
		
		infoLayout.addView(campaignTitleLayout);
		infoLayout.addView(campaignInfoText);
		infoLayout.addView(rewardLayout);
		
		// ListLayoutTree
		listRowLinearLayout.addView(ivLinearLayout);
		listRowLinearLayout.addView(infoLayout);
		listRowLinearLayout.addView(typeLinearLayout);
		
		// Social rows are wrapped in socialLayout so the background image and the coupon badge
		// overlay sit around the row; standard rows go straight into the gray parent.
		if(badgeType == 8 || badgeType == 111){
			socialLayout.addView(listRowLinearLayout);
			socialLayout.addView(couponBadgeImageView);
			listRowParentLayout.addView(socialLayout);
		}else{
			listRowParentLayout.addView(listRowLinearLayout);
		}

		// Download Image from server
		APListImageDownloader.setContext(context);
		APListImageDownloader.download(thumbImageUrl, thumbImageView);

		return rootLayout;
	}

	/**
	 * Shared label builder; a maxWidth of 0 means no width cap, and with a null tf, setTypeface
	 * applies only the style to the default face.
	 */
	private TextView makeTextView(String text, int size, int maxWidth,
			int color, Typeface tf, int style, boolean isSingleLine,
			TruncateAt ellipsize) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(size);
		if(maxWidth != 0)textView.setMaxWidth(maxWidth);
		textView.setTextColor(color);
		textView.setTypeface(tf, style);
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
		return textView;
	}

	/**
	 * Maps a code to a bundled image path and decodes it from the classpath through the context's
	 * class loader. Several type numbers share one badge, e.g. 1, 101 and 103 all give the cpc
	 * image. Codes 8 and 111 return null at once because social rows show no title badge. Codes 94
	 * to 99 are fixed row art. The result is null when BitmapFactory cannot decode the stream.
	 */
	private Bitmap getImageByCode(int code) {
		Bitmap bitmap = null;
		String path = "";
		switch (code) {
		case 0:
			path = "com/igaworks/adpopcorn/res/adpopcorn_arrow_p.png";
			break;
		case 1:
		case 101:
		case 103:
			path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpc.png"; // cpc
			break;
		case 2:
		case 100:
		case 102:
			path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpa.png"; // cpa
			break;
		case 3:
		case 104:
			path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpv.png"; // cpv
			break;
		case 4:
		case 106:
			path = "com/igaworks/adpopcorn/res/adpopcorn_badge_facebook.png"; // facebook
			break;
		case 5:
			path = "com/igaworks/adpopcorn/res/adpopcorn_badge_twitter.png"; // twitter
			break;
		case 6:
		case 7:
		case 9:
		case 105:
		case 107:
		case 108:
		case 110:
			path = "com/igaworks/adpopcorn/res/adpopcorn_badge_download.png";
			break;
		case 8:
		case 111:
			// don't use badge
			return bitmap;
		case 94://friendIcon
			path = "com/igaworks/adpopcorn/res/social/adpopcorn_friend_icon.png";
			break;
		case 95://DdayBG
			path = "com/igaworks/adpopcorn/res/social/adpopcorn_d_day_bg.png";
			break;
		case 96://CouponListBG
			path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_list_bg.png";
			break;
		case 97://CouponBadge
			path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_badge.png";
			break;
		case 98://Loading Image
			path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
			break;
		case 99:
			path = "com/igaworks/adpopcorn/res/adpopcorn_event_complete_btn.png";
			break;
		}

		// try-with-resources closes the stream, and an IOException is swallowed so the method
		// still returns whatever was decoded.
		try (InputStream in = context.getClassLoader().getResourceAsStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {}
		return bitmap;
	}
}
