/*
 * Supplies the rows of a coupon list, building a row with CouponListView.MakeRowListView only when
 * none is recycled and keeping its views in a holder set as the row's tag. Each call sets the row
 * background from a bitmap that is loaded once from a classpath resource and cached in the adapter
 * under key 1001. It then shows the coupon prefix followed by the code, and the item name.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 쿠폰 항목 리스트 뷰 어뎁터
 * 
 * 
 */
public class APCouponListViewAdapter extends BaseAdapter {

	private String TAG = "APCouponListViewAdapter";
	private List<ApCouponListModel> data;
	private Context context;	
	private APListJsonParser jsonParser;
	/**
	 * Only getView calls getCouponBackground, always with 1001, so this map holds at most one
	 * entry.
	 */
	private HashMap<Integer, Bitmap> mImageCache		= new HashMap<Integer, Bitmap>();
	
	/**
	 * Scratch values for the current getView call, overwritten on each call.
	 */
	private String couponCode = "";
	private String couponItemName= "";
	
	public APCouponListViewAdapter(Context context, List<ApCouponListModel> list, APListJsonParser jsonParser){
		this.context = context;
		this.data = list;		
		this.jsonParser = jsonParser;
	}
	
	public void setList(List<ApCouponListModel> list){
		this.data	= list;
	}	
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v=convertView;
		APCouponListViewHolder couponListVH;		
		ApCouponListModel couponInfo = data.get(position);
		
		couponCode = couponInfo.getCouponCode();
		couponItemName= couponInfo.getItemName();
		
		if(v==null){
			couponListVH = new APCouponListViewHolder();
			v = CouponListView.MakeRowListView(context, couponInfo, jsonParser);			
			
			// The built row must contain views with ids 10, 20 and 30; recycled rows reuse the
			// views found here.
			couponListVH.couponItem = (LinearLayout)v.findViewById(10);
			couponListVH.couponNumberView = (TextView)v.findViewById(20);
			couponListVH.itemNameView = (TextView)v.findViewById(30);
			
			// Cache View
			couponListVH.cached_view				= v;
			// Records the creation position and is not updated when the row is recycled.
			couponListVH.position					= position;
			v.setTag(couponListVH);
			
			
		}else{
			//Load View From Cache
			couponListVH = (APCouponListViewHolder)v.getTag();
		}
		
		// Each call wraps the same cached bitmap in a new drawable, so the decode runs once per
		// adapter.
		couponListVH.couponItem.setBackgroundDrawable(new BitmapDrawable(getCouponBackground(1001)));
		
		// coupon code
		couponListVH.couponNumberView.setText(new StringBuilder().append(jsonParser.couponNumber).append(couponCode).toString());			

		couponListVH.itemNameView.setText(couponItemName);			
		
		return v;
	}

	/**
	 * Returns the cached bitmap, or else decodes the resource through the context's class loader
	 * and caches it. An exception returns null and caches nothing, so the next call tries again. A
	 * null decode that does not throw is cached, and later calls return that null without
	 * reloading.
	 */
	private Bitmap getCouponBackground(int cacheKey){
		
		Bitmap img		= null;

		try
		{
			if(mImageCache.containsKey(cacheKey)) img	= mImageCache.get(cacheKey);
			else
			{
				String res_path	=   "com/igaworks/adpopcorn/res/coupon_list_bg.png";
				// Try-with-resources closes the stream once decoding ends, whether or not it
				// threw.
				try (InputStream in = context.getClassLoader().getResourceAsStream(res_path)) {
					img			= BitmapFactory.decodeStream(in);
				}
				mImageCache.put(cacheKey, img);
			}

		}
		catch (Exception e) {
			img				= null;
		}

		return img;		
	}

}
