/*
 * Builds one campaign row in code with a thumbnail box, a column of title, info and reward texts,
 * and a type column on the right. Texts and images are left empty for other code to find by the
 * ids and tags set here. The model's badge type, completion flag and remaining days choose the
 * layout. Badge types 8 and 111 get a left-aligned coupon image over the row, friend text, day
 * text when remainDay is not negative, and, when complete, an overlay of two centred texts. Other
 * types get a title badge image and one image in the type column that grows when complete.
 * MakeRowListView wraps the constructor and sets AbsListView params.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

import java.util.ArrayList;
import java.util.List;

public class RowListView extends FrameLayout{
	/**
	 * width sizes the row and, through subtraction, the info column; height is the h argument and
	 * is read only for the completed type column width.
	 */
	private int width, height, badgeType, remainDay;
	/**
	 * Compared with "0" to decide the row's top margin, so the model must not return null here.
	 */
	private String tag;
	private boolean isComplete;
	private Context context;
	 public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private String TAG = "RowListView";

	/**
	 * ADInfo must not be null; its four values are copied into fields before any view is built
	 * because the branches below depend on them.
	 */
	public RowListView(Context mcontext, int w, int h, ApListJsonArrayModel ADInfo, APListJsonParser jsonParser){
		super(mcontext);
		this.context = mcontext;
		this.width = w;
		this.height = h;
		this.badgeType = ADInfo.getBadgeTypeNew();
		this.tag = ADInfo.getTag();
		this.isComplete = ADInfo.getIsComplete();
		this.remainDay = ADInfo.getRemainDay();
		FrameLayout rootLayout = new FrameLayout(context);
		// Row height is 130 design units times getInverseOfScale, e.g. 195 px at a factor of 1.5.
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(width, (int)(130.0 * ApDisplaySetter.getInverseOfScale(context)), Gravity.NO_GRAVITY);
		rootLayout.setLayoutParams(rootParams);

		LinearLayout listRowParentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams parentRowParams;

		parentRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listRowParentLayout.setBackgroundColor(Color.GRAY);
		listRowParentLayout.setLayoutParams(parentRowParams);
		listRowParentLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(width, (int)(130.0 * ApDisplaySetter.getInverseOfScale(context)), 0.0F);
		// Rows whose tag is not "0" get a 1-pixel top margin, exposing a strip of the parent's
		// background above them.
		if(!tag.equalsIgnoreCase("0"))
			rowParams.topMargin = 1;
		// The coupon badge is a square 70 percent of the row height: 195 px gives 136 px.
		RelativeLayout.LayoutParams couponParams = new RelativeLayout.LayoutParams((int)(rowParams.height * 0.7), (int)(rowParams.height * 0.7));

		LinearLayout.LayoutParams ivLinearParams = new LinearLayout.LayoutParams((int)(105.0 * ApDisplaySetter.getInverseOfScale(context)), (int)(105.0 * ApDisplaySetter.getInverseOfScale(context)));
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams((int)(23.0 * ApDisplaySetter.getInverseOfScale(context)), (int)(23.0 * ApDisplaySetter.getInverseOfScale(context)));
		
		// A right margin of 3 raw pixels separates the title badge from the name text.
		bParams.rightMargin = 3;
		FrameLayout.LayoutParams rewardLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Starts at 45 units wide and may be widened below; the same object becomes the type
		// column's params, so later width changes also reach the info width sum.
		LinearLayout.LayoutParams tvLinearParams = new LinearLayout.LayoutParams((int)(45.0 * ApDisplaySetter.getInverseOfScale(context)), ViewGroup.LayoutParams.MATCH_PARENT);
		
		LinearLayout listRowLinearLayout = new LinearLayout(context);
		listRowLinearLayout.setLayoutParams(rowParams);
		listRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		listRowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		listRowLinearLayout.setTag(tag);
		listRowLinearLayout.setPadding(15, 5, 5, 5);
		// Ids from R.id and fixed numbers (6, 10, 14 to 17, 99, 100) are what code filling the row
		// uses to look views up.
		listRowLinearLayout.setId(R.id.listRowLinearLayout);

		RelativeLayout socialLayout = new RelativeLayout(context);
		socialLayout.setId(R.id.listRowSocialLayout);
		ImageView couponBadgeImageView = new ImageView(context);
		
		if(badgeType == 8 || badgeType == 111){ // social일 경우
			
			// The social wrapper spans the row, and because the coupon image is added after the
			// row it is drawn above the row's left side.
			socialLayout.setLayoutParams(new FrameLayout.LayoutParams(rowParams.width, rowParams.height));
			couponBadgeImageView= new ImageView(context);
			couponBadgeImageView.setId(R.id.couponBadgeImage);
			couponParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			couponBadgeImageView.setLayoutParams(couponParams);
			couponBadgeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			couponBadgeImageView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		LinearLayout ivLinearLayout = new LinearLayout(context);
		ivLinearLayout.setLayoutParams(ivLinearParams);
		ivLinearLayout.setGravity(Gravity.CENTER);
		ivLinearLayout.setId(R.id.ivLinearLayout);

		ImageView thumbImageView = new ImageView(context);
		thumbImageView.setLayoutParams(ivParams);
		thumbImageView.setTag("thumb");
		thumbImageView.setId(R.id.APIcon);
		ivLinearLayout.addView(thumbImageView);

		LinearLayout campaignTitleLayout = new LinearLayout(context);
		campaignTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		campaignTitleLayout.setPadding(0, 0, 0, 3);
		campaignTitleLayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView badgeIv = new ImageView(context);
		badgeIv.setLayoutParams(bParams);
		
		// Social rows leave the title badge out, so the name text is the title layout's only child
		// there.
		if(badgeType != 8 && badgeType != 111)
			campaignTitleLayout.addView(badgeIv);
		
		badgeIv.setId(6);
		
		TextView campaignNameText = new TextView(context);
		campaignNameText.setId(R.id.APName);

		campaignTitleLayout.addView(campaignNameText);

		TextView campaignInfoText = new TextView(context);
		campaignInfoText.setId(R.id.APInfo);

		LinearLayout rewardLayout = new LinearLayout(context);
		rewardLayout.setOrientation(LinearLayout.HORIZONTAL);
		rewardLayout.setBackgroundColor(Color.TRANSPARENT);
		rewardLayout.setLayoutParams(rewardLayoutParams);
		
		TextView campaignRewardInfo1 = new TextView(context);
		campaignRewardInfo1.setId(R.id.rewardInfo);

		TextView campaignRewardInfo2 = new TextView(context);
		campaignRewardInfo2.setId(10);

		TextView campaignRewardText = new TextView(context);
		campaignRewardText.setId(R.id.reward);
		
		rewardLayout.addView(campaignRewardInfo1);
		rewardLayout.addView(campaignRewardText);

		LinearLayout typeLinearLayout = new LinearLayout(context);
		typeLinearLayout.setOrientation(LinearLayout.VERTICAL);
		typeLinearLayout.setId(100);
		// Completion is tested first, so a completed social row uses 30 percent of h scaled, e.g.
		// h = 200 at factor 1.5 gives 90 px, instead of the 90-unit social width; other incomplete
		// rows keep 45 units.
		if(isComplete)
			tvLinearParams.width = (int)(height * 0.3 * ApDisplaySetter.getInverseOfScale(context));
		else if(badgeType == 8 || badgeType == 111){
			tvLinearParams.width = (int)(90.0 * ApDisplaySetter.getInverseOfScale(context));
		}
		
		typeLinearLayout.setGravity(Gravity.CENTER);
		typeLinearLayout.setLayoutParams(tvLinearParams);
		FrameLayout.LayoutParams tParams;
		if(badgeType == 8 || badgeType == 111){
			LinearLayout socialFriendLayout = new LinearLayout(context);
			socialFriendLayout.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams socialParams = new FrameLayout.LayoutParams(tvLinearParams.width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			socialFriendLayout.setPadding(0, 10, 0, 0);
			socialFriendLayout.setLayoutParams(socialParams);

			TextView friendText = new TextView(context);
			friendText.setGravity(Gravity.RIGHT|Gravity.BOTTOM);

			// Friend and day texts are 45 percent of the thumbnail box height: 105 units at factor
			// 1.5 is 157 px, giving 70 px.
			tParams = new FrameLayout.LayoutParams(tvLinearParams.width,(int)(ivLinearLayout.getLayoutParams().height * 0.45));
			tParams.setMargins(0, 0, 0, 0);
			// Padding of an eighth of the width on the right and 22 percent of the height at the
			// bottom pulls the right-bottom aligned text in from that corner.
			friendText.setPadding(0, 0, tParams.width/8, (int) (tParams.height * 0.22));
			friendText.setLayoutParams(tParams);

			// Text size follows the column width times getScale, truncated to an int; setTextSize
			// reads the value as scaled pixels.
			friendText.setTextSize((int)(tParams.width * 0.11 * ApDisplaySetter.getScale(context)));
			friendText.setId(R.id.friendText);
			socialFriendLayout.addView(friendText);
			
			typeLinearLayout.addView(socialFriendLayout);

			// A negative remainDay leaves out the day text and its id; this layout shares
			// socialParams with the friend layout, so editing one edits both.
			if(remainDay >= 0){
				LinearLayout socialD_dayLayout = new LinearLayout(context);
				socialD_dayLayout.setGravity(Gravity.CENTER);
				socialD_dayLayout.setLayoutParams(socialParams);
				
				TextView d_dayText = new TextView(context);
				d_dayText.setPadding(0, -5, 0, 0);
				d_dayText.setGravity(Gravity.CENTER);

				tParams = new FrameLayout.LayoutParams(tvLinearParams.width,(int)(ivLinearLayout.getLayoutParams().height * 0.45));
				d_dayText.setLayoutParams(tParams);
				d_dayText.setTextSize((int)(tParams.width * 0.2 * ApDisplaySetter.getScale(context)));
				
				socialD_dayLayout.addView(d_dayText);

				typeLinearLayout.addView(socialD_dayLayout);

				d_dayText.setId(R.id.d_dayText);
			}
			// A completed social row gets completeLayout (ids 14 to 16) laid over it.
			if(isComplete){
				LinearLayout completeLayout = new LinearLayout(context);
				FrameLayout.LayoutParams completeLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				completeLayout.setOrientation(LinearLayout.VERTICAL);
				
				completeLayout.setLayoutParams(completeLayoutParam);
				completeLayout.setGravity(Gravity.CENTER);
				completeLayout.setId(14);
				
				FrameLayout.LayoutParams completeTvParam1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				FrameLayout.LayoutParams completeTvParam2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				TextView completeTv1 = new TextView(context);
				completeTv1.setLayoutParams(completeTvParam1);
				completeTv1.setGravity(Gravity.CENTER);
				completeTv1.setId(15);
				TextView completeTv2 = new TextView(context);
				completeTv2.setLayoutParams(completeTvParam2);
				completeTv2.setGravity(Gravity.CENTER);
				completeTv2.setId(16);
				
				completeLayout.addView(completeTv1);
				completeLayout.addView(completeTv2);
				// Added before the list parent, which is later inserted at index 0, so this
				// overlay draws above the row.
				rootLayout.addView(completeLayout);
			}
		}
		else{
			ImageView arrowIv = new ImageView(context);
			arrowIv.setId(17);
			FrameLayout.LayoutParams arrowParams;
			
			// Completed rows get an image box 120 units wide and 0.6135 of that high, and the type
			// column is widened to 120 units, replacing the h-based width; this happens before the
			// info width is computed, so the info column shrinks to match.
			if(isComplete){
				arrowParams = new FrameLayout.LayoutParams((int)(120.0*ApDisplaySetter.getInverseOfScale(context)), (int)(120.0*ApDisplaySetter.getInverseOfScale(context)*0.6135));
				typeLinearLayout.getLayoutParams().width = (int) (120.0*ApDisplaySetter.getInverseOfScale(context));
				arrowIv.setMaxWidth((int) (120.0*ApDisplaySetter.getInverseOfScale(context)));
				arrowIv.setMaxHeight((int) (120.0*ApDisplaySetter.getInverseOfScale(context)*0.6135));
			}else{
				// Otherwise the image is a 40-unit square inside the 45-unit column.
				arrowParams = new FrameLayout.LayoutParams((int)(40.0*ApDisplaySetter.getInverseOfScale(context)), (int)(40.0*ApDisplaySetter.getInverseOfScale(context)));
			}
			
			arrowIv.setLayoutParams(arrowParams);
			
			typeLinearLayout.addView(arrowIv);
		}
		
		LinearLayout infoLayout = new LinearLayout(context);		
		infoLayout.setOrientation(LinearLayout.VERTICAL);	
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setPadding(10, 0, 5, 0);
		infoLayout.setId(99);

		// The info column takes what is left of width after the thumbnail box, the type column and
		// the raw-pixel paddings; with width 720, factor 1.5 and a 67-px type column: 720 - 157 -
		// 67 - (15 + 5 + 5 + 0 + 0) = 471.
		int totalPadding = listRowLinearLayout.getPaddingLeft() +  listRowLinearLayout.getPaddingRight() + infoLayout.getPaddingRight()  + typeLinearLayout.getPaddingLeft() +  typeLinearLayout.getPaddingRight();
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				width - ivLinearLayout.getLayoutParams().width -  typeLinearLayout.getLayoutParams().width - (totalPadding),		
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		infoLayout.setLayoutParams(infoParams);
		infoLayout.addView(campaignTitleLayout);
		infoLayout.addView(campaignInfoText);
		infoLayout.addView(rewardLayout);
		
		listRowLinearLayout.addView(ivLinearLayout);
		listRowLinearLayout.addView(infoLayout);
		listRowLinearLayout.addView(typeLinearLayout);
		
		// Social rows are wrapped together with the coupon image in socialLayout; other rows go
		// straight into the parent.
		if(badgeType == 8 || badgeType == 111){
			socialLayout.addView(listRowLinearLayout);
			socialLayout.addView(couponBadgeImageView);
			listRowParentLayout.addView(socialLayout);
		}else
			listRowParentLayout.addView(listRowLinearLayout);
		
		rootLayout.addView(listRowParentLayout, 0);
		addView(rootLayout);
	}

	/**
	 * Sets MATCH_PARENT AbsListView params on the outer view so it can sit in an AbsListView,
	 * while rootLayout inside keeps the fixed row size.
	 */
	public static RowListView MakeRowListView(Context context, int width, int height, ApListJsonArrayModel ADInfo, APListJsonParser jsonParser) {
		RowListView mRowView = new RowListView(context, width, height, ADInfo, jsonParser);
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRowView.setLayoutParams(mParams);
		return mRowView;
	}
}
