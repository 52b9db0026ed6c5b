/*
 * Builds one coupon row as a grey outer box and grey parent layout wrapping a vertical block. That
 * block holds a coupon number line above a usage text line, both styled but left without text.
 * Sizes are design values multiplied by ApDisplaySetter.getInverseOfScale(context) and truncated
 * to int, so the row scales with that factor.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

public class CouponListView extends LinearLayout {
	
	public static CouponListView MakeRowListView(Context context,
			ApCouponListModel couponInfo, APListJsonParser jsonParser)
	{
		CouponListView mRowView = new CouponListView(context, couponInfo, jsonParser);
		
		// Uses AbsListView.LayoutParams, the type a list view expects for its item views.
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mRowView.setLayoutParams(mParams);
		
		return mRowView;
	}
	
	public CouponListView(Context context, ApCouponListModel couponInfo, APListJsonParser jsonParser) {
		super(context);
		
		LinearLayout mLlCouponBoxLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mLlparamsBox = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlCouponBoxLayout.setLayoutParams(mLlparamsBox);
		mLlCouponBoxLayout.setBackgroundColor(Color.parseColor("#e9edf0"));
		mLlCouponBoxLayout.setOrientation(LinearLayout.VERTICAL);

		
		LinearLayout mLlCouponParentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mLlParamsParent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlCouponParentLayout.setOrientation(LinearLayout.VERTICAL);
		mLlCouponParentLayout.setBackgroundColor(Color.parseColor("#e9edf0"));
		mLlCouponParentLayout.setLayoutParams(mLlParamsParent);
		mLlCouponParentLayout.setVerticalScrollBarEnabled(true);
		
		//Couponlist
		LinearLayout mLlCouponLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mLlparamsCoupon = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The scaled margins let the grey background show around the block; with a factor of 2,
		// that is 12 px on top and 14 px on each side.
		mLlparamsCoupon.topMargin = (int)(6 * ApDisplaySetter.getInverseOfScale(context));
		mLlparamsCoupon.leftMargin = (int)(7 * ApDisplaySetter.getInverseOfScale(context));
		mLlparamsCoupon.rightMargin = (int)(7 * ApDisplaySetter.getInverseOfScale(context));
		mLlCouponLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLlCouponLinearLayout.setLayoutParams(mLlparamsCoupon);
		// Adds inner padding of 9 scaled on top and 3 scaled at the bottom.
		mLlCouponLinearLayout.setPadding(0, (int)(9 * ApDisplaySetter.getInverseOfScale(context)), 0, (int)(3 * ApDisplaySetter.getInverseOfScale(context)));
		// Ids 10, 20 and 30 mark the block, the number view and the usage text view.
		mLlCouponLinearLayout.setId(10);
		
		//1. coupon number
		TextView mTvCouponNumber = new TextView(context);
		LinearLayout.LayoutParams mTvParamsNumber = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTvCouponNumber.setLayoutParams(mTvParamsNumber);
		mTvCouponNumber.setPadding(
				(int)(10 * ApDisplaySetter.getInverseOfScale(context)),
				(int)(7 * ApDisplaySetter.getInverseOfScale(context)),
				0,
				(int)(8 * ApDisplaySetter.getInverseOfScale(context)));
		mTvCouponNumber.setTextColor(Color.parseColor("#000000"));
		// COMPLEX_UNIT_PX treats the size as raw pixels, so the scale factor applied here is the
		// only scaling. The number uses 22 and the usage text below uses 16.
		mTvCouponNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (22 * ApDisplaySetter.getInverseOfScale(context)));
		mTvCouponNumber.setId(20);
		mLlCouponLinearLayout.addView(mTvCouponNumber);
		
		//2. Coupon use text
		TextView mTvItemName = new TextView(context);
		LinearLayout.LayoutParams mTvParamsItemName = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTvItemName.setLayoutParams(mTvParamsItemName);
		// Indents the usage text by 10 scaled to line up with the number above, with 10 scaled of
		// space below.
		mTvItemName.setPadding(
				(int)(10 * ApDisplaySetter.getInverseOfScale(context)), 
				0, 
				0, 
				(int)(10 * ApDisplaySetter.getInverseOfScale(context)));
		mTvItemName.setTextColor(Color.parseColor("#ff8d6c"));
		mTvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (16 * ApDisplaySetter.getInverseOfScale(context)));
		mTvItemName.setId(30);
		mLlCouponLinearLayout.addView(mTvItemName);
		
		mLlCouponParentLayout.addView(mLlCouponLinearLayout);
		mLlCouponBoxLayout.addView(mLlCouponParentLayout);
		addView(mLlCouponBoxLayout);

	}

}
