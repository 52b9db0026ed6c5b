/*
 * Builds one history row as nested layouts of empty, styled views. The outer frame holds a grey
 * box of fixed height, which holds a padded vertical layout, which holds a white horizontal row.
 * That row holds a vertical text column with a title line, an info line, and a line pairing a left
 * detail label with a right status label. Most sizes are design numbers multiplied by
 * ApDisplaySetter.getInverseOfScale(context) and truncated to int.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

public class CampaignHistoryListView extends FrameLayout {

	public static CampaignHistoryListView MakeRowListView(Context context, ApCampaignHistoryListModel couponInfo, APListJsonParser jsonParser) {
		CampaignHistoryListView mRowView = new CampaignHistoryListView(context, couponInfo, jsonParser);

		// Uses AbsListView.LayoutParams, the type a list view expects for its item views, filling
		// both width and height.
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		mRowView.setLayoutParams(mParams);

		return mRowView;
	}

	public CampaignHistoryListView(Context context, ApCampaignHistoryListModel couponInfo, APListJsonParser jsonParser) {
		super(context);

		FrameLayout mLlRowBoxLayout = new FrameLayout(context);
		// The box height is 109 scaled and truncated; for example, a factor of 1.5 gives 163 px.
		// The white row below uses the same 109.
		FrameLayout.LayoutParams mLlparamsBox = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) (109 * ApDisplaySetter.getInverseOfScale(context)), Gravity.NO_GRAVITY);
		mLlRowBoxLayout.setLayoutParams(mLlparamsBox);

		mLlRowBoxLayout.setBackgroundColor(Color.parseColor("#e9edf0"));

		LinearLayout mLlRowParentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mLlParamsParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The scaled padding of 7 at the sides and 6 on top leaves a grey border around the white
		// row; the bottom padding is zero.
		mLlRowParentLayout.setPadding((int) (7 * ApDisplaySetter.getInverseOfScale(context)), (int) (6 * ApDisplaySetter.getInverseOfScale(context)), (int) (7 * ApDisplaySetter.getInverseOfScale(context)),
				0);
		mLlRowParentLayout.setBackgroundColor(Color.parseColor("#e9edf0"));
		mLlRowParentLayout.setLayoutParams(mLlParamsParent);
		mLlRowParentLayout.setOrientation(LinearLayout.VERTICAL);

		// history row
		LinearLayout.LayoutParams mLlparamsRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (109 * ApDisplaySetter.getInverseOfScale(context)), 0.0f);

		LinearLayout mLlRowLinearLayout = new LinearLayout(context);
		mLlRowLinearLayout.setLayoutParams(mLlparamsRow);

		// These values are raw pixels, not scaled like their neighbours.
		mLlRowLinearLayout.setPadding(10, 0, 10, 9);
		mLlRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLlRowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLlRowLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		// title row, aligned to the top
		LinearLayout llRowTitle = new LinearLayout(context);
		llRowTitle.setOrientation(LinearLayout.HORIZONTAL);
		llRowTitle.setGravity(Gravity.TOP);

		// 1. subject
		TextView mTvRowSubject = new TextView(context);
		// Ids 1 to 4 mark the subject, info, detail and status views.
		mTvRowSubject.setId(1);
		llRowTitle.addView(mTvRowSubject);

		// 2. detail info
		TextView mTvRowInfo = new TextView(context);
		mTvRowInfo.setId(2);

		// 3. reward info
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams rlParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(rlParam);

		TextView mTvRowDetail = new TextView(context);
		RelativeLayout.LayoutParams mRowTvParamsDetail = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mRowTvParamsDetail.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mTvRowDetail.setPadding(0, (int) (6 * ApDisplaySetter.getInverseOfScale(context)), 0, 0);
		mTvRowDetail.setId(3);
		rl.addView(mTvRowDetail);

		// 4. status label
		TextView mTvRowStatus = new TextView(context);
		// The status label has a fixed height of 30 scaled, is pinned right and centred, and keeps
		// a 5-scaled margin from the right edge.
		RelativeLayout.LayoutParams mRowTvParamsStatus = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (30 * ApDisplaySetter.getInverseOfScale(context)));
		mRowTvParamsStatus.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRowTvParamsStatus.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRowTvParamsStatus.rightMargin = (int) (5 * ApDisplaySetter.getInverseOfScale(context));
		mTvRowStatus.setLayoutParams(mRowTvParamsStatus);
		mTvRowStatus.setId(4);
		int padding = 4;
		// The horizontal padding of 4 is in raw pixels.
		mTvRowStatus.setPadding(padding, 0, padding, 0);
		mTvRowStatus.setBackgroundColor(Color.parseColor("#71a3f5"));
		rl.addView(mTvRowStatus);

		// text layout
		LinearLayout mLlRowTextLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mLlParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlRowTextLayout.setLayoutParams(mLlParamsText);
		mLlRowTextLayout.setOrientation(LinearLayout.VERTICAL);
		mLlRowTextLayout.setGravity(Gravity.TOP);
		// The column padding of 10 left and 5 right is in raw pixels.
		int l = 10, t = 0, r = 5, b = 0;
		mLlRowTextLayout.setPadding(l, t, r, b);

		// The order of these calls sets the vertical order: title, then info, then the detail and
		// status line.
		mLlRowTextLayout.addView(llRowTitle);
		mLlRowTextLayout.addView(mTvRowInfo);
		mLlRowTextLayout.addView(rl);

		mLlRowLinearLayout.addView(mLlRowTextLayout);
		mLlRowParentLayout.addView(mLlRowLinearLayout);
		mLlRowBoxLayout.addView(mLlRowParentLayout);
		addView(mLlRowBoxLayout);
	}
}
