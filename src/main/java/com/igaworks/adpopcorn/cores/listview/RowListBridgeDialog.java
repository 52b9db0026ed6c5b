/*
 * Builds one fixed-height campaign row in code for a list or a dialog: a thumbnail box on the left
 * and a column stacking title, info and reward views. Their text and image are left empty for
 * other code to fill, found by the ids and tag set here. The constructor assembles the whole tree
 * at once, and MakeRowListView wraps it and gives the outer view AbsListView params. The
 * isDialogAlert flag drops the outer padding, widens the inner padding, narrows the row on widths
 * above 480 and places the status badge right of the reward text. The badge color comes from the
 * completion flag and a per-campaign boolean in the participateFlag SharedPreferences.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Keeps only what the constructor needs beyond its arguments: the row width and the campaign key
 * used for the participation lookup.
 */
public class RowListBridgeDialog extends FrameLayout {
	private int width;
	private Context context;
	private String campaignKey;
	/**
	 * Copied from the model; when true it decides the badge color without consulting
	 * SharedPreferences.
	 */
	private boolean isComplete;
	private String TAG = "RowListBridgeDialog";
	/**
	 * ADInfo is read first for completion and key, so it must not be null; the whole view tree is
	 * built and attached before the constructor returns.
	 */
	public RowListBridgeDialog(Context mcontext, int w, int h, ApListJsonArrayModel ADInfo, APListJsonParser jsonParser, boolean isDialogAlert){
		super(mcontext);
		this.context = mcontext;
		this.width = w;
		this.isComplete = ADInfo.getIsComplete();
		this.campaignKey = ADInfo.getCampaignKey();
		FrameLayout rootLayout = new FrameLayout(context);
		FrameLayout.LayoutParams rootParams = null;
		if(!isDialogAlert){
			// Sizes are design units times ApDisplaySetter.getInverseOfScale, truncated by the int
			// cast; with a factor of 1.5 the 109-unit height becomes 163 px.
			rootParams = new FrameLayout.LayoutParams(width, (int)(109.0 * ApDisplaySetter.getInverseOfScale(context)), Gravity.NO_GRAVITY);
		}
		else{
			// Dialog rows wider than 480 are cut to 90 percent, e.g. w = 720 gives 648; at 480 or
			// below the full width is kept.
			if(w > 480){
				rootParams = new FrameLayout.LayoutParams((int)(w*0.9), (int)(109.0 * ApDisplaySetter.getInverseOfScale(context)), Gravity.NO_GRAVITY);
			}
			else{
				rootParams = new FrameLayout.LayoutParams(width, (int)(109.0 * ApDisplaySetter.getInverseOfScale(context)), Gravity.NO_GRAVITY);
			}
		}

		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(Color.parseColor("#e9edf0"));
		
		LinearLayout listRowParentLayout = new LinearLayout(context);		
		LinearLayout.LayoutParams parentRowParams;

		parentRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Only the list style pads the parent, so the row is inset by 7 units at the sides and 6
		// at the top; dialog rows fill it edge to edge.
		if(!isDialogAlert)
			listRowParentLayout.setPadding((int)(7 * ApDisplaySetter.getInverseOfScale(context)), (int)(6 * ApDisplaySetter.getInverseOfScale(context)), (int)(7 * ApDisplaySetter.getInverseOfScale(context)), 0);
		
		listRowParentLayout.setBackgroundColor(Color.parseColor("#e9edf0"));
		listRowParentLayout.setLayoutParams(parentRowParams);
		listRowParentLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Must follow the same width rules as rootParams, because the info column width below is
		// derived from rowParams.width.
		LinearLayout.LayoutParams rowParams;
		if(!isDialogAlert){
			rowParams = new LinearLayout.LayoutParams(width, (int)(109.0 * ApDisplaySetter.getInverseOfScale(context)), 0.0F);
		}
		else{
			if(w > 480){
				rowParams = new LinearLayout.LayoutParams((int)(w*0.9), (int)(109.0 * ApDisplaySetter.getInverseOfScale(context)), 0.0F);
			}
			else{
				rowParams = new LinearLayout.LayoutParams(width, (int)(109.0 * ApDisplaySetter.getInverseOfScale(context)), 0.0F);
			}
		}

		LinearLayout.LayoutParams ivLinearParams = new LinearLayout.LayoutParams((int)(85.0 * ApDisplaySetter.getInverseOfScale(context)), (int)(85.0 * ApDisplaySetter.getInverseOfScale(context)));
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams rewardLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout listRowLinearLayout = new LinearLayout(context);
		listRowLinearLayout.setLayoutParams(rowParams);

		// These are raw pixels, unlike the scaled values elsewhere; they are read back into
		// totalPadding when sizing the info column.
		if(!isDialogAlert)
			listRowLinearLayout.setPadding(10, 0, 10, 9);
		else
			listRowLinearLayout.setPadding(16, 0, 16, 9);
		
		listRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		listRowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		listRowLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		// Fixed ids 1 to 7 let code that fills the row find each view by id; they are distinct
		// only within this row.
		listRowLinearLayout.setId(1);

		LinearLayout ivLinearLayout = new LinearLayout(context);
		ivLinearLayout.setLayoutParams(ivLinearParams);
		ivLinearLayout.setGravity(Gravity.CENTER);
		ivLinearLayout.setId(2);

		ImageView thumbImageView = new ImageView(context);
		thumbImageView.setLayoutParams(ivParams);
		// The tag lets the thumbnail be found with findViewWithTag as well as by id 3.
		thumbImageView.setTag("thumb");
		thumbImageView.setId(3);
		ivLinearLayout.addView(thumbImageView);

		LinearLayout campaignTitleLayout = new LinearLayout(context);
		campaignTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		if(!isDialogAlert)
			campaignTitleLayout.setPadding(0, (int) (10 * ApDisplaySetter.getInverseOfScale(context)), 0, 0);
		else{
			campaignTitleLayout.setPadding(0, (int) (10 * ApDisplaySetter.getInverseOfScale(context)), 0, 0);
		}
		campaignTitleLayout.setGravity(Gravity.TOP);

		TextView campaignNameText = new TextView(context);
		campaignNameText.setId(4);

		campaignTitleLayout.addView(campaignNameText);

		TextView campaignInfoText = new TextView(context);
		campaignInfoText.setId(5);

		RelativeLayout rewardLayout = new RelativeLayout(context);

		rewardLayout.setBackgroundColor(Color.TRANSPARENT);
		rewardLayout.setLayoutParams(rewardLayoutParams);

		TextView campaignRewardText = new TextView(context);
		RelativeLayout.LayoutParams campaignRewardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		campaignRewardParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		campaignRewardText.setPadding(0, (int)(6 * ApDisplaySetter.getInverseOfScale(context)), 0, 0);
		// The id must be set before the dialog branch below reads it for the RIGHT_OF rule.
		campaignRewardText.setId(6);
		rewardLayout.addView(campaignRewardText);

		TextView campaignTypeImage = new TextView(context);

		// List rows pin the badge to the right edge with a right margin; dialog rows centre it and
		// offset it with a left margin instead.
		if(!isDialogAlert){
			RelativeLayout.LayoutParams campaignImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int)(30 * ApDisplaySetter.getInverseOfScale(context)));
			campaignImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			campaignImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			campaignImageParams.rightMargin = (int) (10 * ApDisplaySetter.getInverseOfScale(context));

			campaignTypeImage.setLayoutParams(campaignImageParams);
		}
		else{
			RelativeLayout.LayoutParams campaignImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int)(30 * ApDisplaySetter.getInverseOfScale(context)));
			campaignImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			campaignImageParams.leftMargin = (int) (30 * ApDisplaySetter.getInverseOfScale(context));

			campaignTypeImage.setLayoutParams(campaignImageParams);
			// The rule mutates the params object already set on the view, so it still takes effect
			// at layout.
			campaignImageParams.addRule(RelativeLayout.RIGHT_OF, campaignRewardText.getId());
		}

		campaignTypeImage.setId(7);

		campaignTypeImage.setPadding(0, 0, 4, 0);

		// A completed campaign gets one fixed color; otherwise the participateFlag preference
		// stored under campaignKey picks between two colors, with a missing key counting as false.
		if(isComplete){
			campaignTypeImage.setBackgroundColor(Color.parseColor("#585858"));
		}
		else{
			SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
			if(!localPref.getBoolean(this.campaignKey, false)) {
				campaignTypeImage.setBackgroundColor(Color.parseColor("#71a3f5"));
			}
			else{
				campaignTypeImage.setBackgroundColor(Color.parseColor("#21c5e3"));
			}
		}

		rewardLayout.addView(campaignTypeImage);

		LinearLayout infoLayout = new LinearLayout(context);		
		infoLayout.setOrientation(LinearLayout.VERTICAL);	
		infoLayout.setGravity(Gravity.TOP);
		infoLayout.setPadding(10, 0, 5, 0);
		
		// The info column takes what remains of the row's width after the thumbnail and the
		// paddings. For example, in alert mode with width 400 and a thumbnail of 85 px: 400 - 85 -
		// (16 + 16 + 5) = 278. When w > 480 in alert mode, the row is 90 percent of w.
		int totalPadding = listRowLinearLayout.getPaddingLeft() +  listRowLinearLayout.getPaddingRight() + infoLayout.getPaddingRight();
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				rowParams.width - ivLinearLayout.getLayoutParams().width -  (totalPadding),		
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		infoLayout.setLayoutParams(infoParams);
		infoLayout.addView(campaignTitleLayout);
		infoLayout.addView(campaignInfoText);
		infoLayout.addView(rewardLayout);
		
		
		// Nesting runs outer view, rootLayout, the parent, the row, then thumbnail box and info
		// column; only rootLayout carries the computed fixed size.
		listRowLinearLayout.addView(ivLinearLayout);
		listRowLinearLayout.addView(infoLayout);
		listRowParentLayout.addView(listRowLinearLayout);
		rootLayout.addView(listRowParentLayout);
		this.addView(rootLayout);
	}

	/**
	 * Replaces the outer view's params with MATCH_PARENT AbsListView params so it can sit in an
	 * AbsListView, while rootLayout inside keeps the fixed size.
	 */
	public static RowListBridgeDialog MakeRowListView(Context context, int width, int height, ApListJsonArrayModel ADInfo, APListJsonParser jsonParser, boolean isDialogAlert) {
		RowListBridgeDialog mRowView = new RowListBridgeDialog(context, width, height, ADInfo, jsonParser, isDialogAlert);
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRowView.setLayoutParams(mParams);
		return mRowView;
	}
}
