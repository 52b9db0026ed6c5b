/*
 * Supplies the rows of a list of campaigns the user has taken part in. When no recycled row is
 * passed in, getView builds a row with CampaignHistoryListView.MakeRowListView and keeps its four
 * text views in a holder stored as the row's tag; a recycled row reuses that holder. On every call
 * it sets text, size and color again. A status of "1" picks between two label and reward formats.
 * Sizes are scaled by ApDisplaySetter.getInverseOfScale.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

import java.util.List;

/**
 * 앱팝콘 참여한 리스트 뷰 어뎁터
 * 
 * 
 */
public class APCampaignHistoryListViewAdapter extends BaseAdapter {

	private String TAG = "APCampaignHistoryListViewAdapter";
	private List<ApCampaignHistoryListModel> data;
	private Context context;
	private APListJsonParser jsonParser;
	
	/**
	 * These four fields hold the current row's values only for the length of one getView call and
	 * are overwritten on each call, so they keep no per-row state between calls.
	 */
	private String campaginTitle = "";
	private String campaginStatus = "";
	private String rewardItem = "";
	private String participationTime = "";
	
	public APCampaignHistoryListViewAdapter(Context context, List<ApCampaignHistoryListModel> list, APListJsonParser jsonParser){
		this.context = context;
		this.data = list;		
		this.jsonParser = jsonParser;
	}
	
	/**
	 * Replaces the backing list without notifying observers, so a shown list picks up the change
	 * only when it next asks the adapter for rows.
	 */
	public void setList(List<ApCampaignHistoryListModel> list){
		this.data	= list;
	}	
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called and data.get is never reached.
		return data == null ? 0 : data.size();
	}

	/**
	 * getItem and getItemId return constants; rows are told apart only by the position passed to
	 * getView.
	 */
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
		APCampaignHistoryListViewHolder historyListVH;
		ApCampaignHistoryListModel campaignHistoryInfo = data.get(position);
		
		campaginTitle = campaignHistoryInfo.getCampaginTitle();
		campaginStatus = campaignHistoryInfo.getCampaginStatus();
		rewardItem = campaignHistoryInfo.getRewardItem();
		participationTime = campaignHistoryInfo.getParticipationTime();
		
		// A row is built only when none is recycled, and every value is set again below, so a row
		// first built for another item still shows this item's data.
		if(v==null){
			historyListVH = new APCampaignHistoryListViewHolder();
			
			v = CampaignHistoryListView.MakeRowListView(context, campaignHistoryInfo, jsonParser);			
			
			// The built row must contain text views with ids 1 to 4 (01 to 04 are octal literals
			// with the same values); otherwise these fields are null and the setText calls below
			// throw.
			historyListVH.campaignTitleView = (TextView)v.findViewById(01);
			historyListVH.campaignUpdateTimeView = (TextView)v.findViewById(02);
			historyListVH.rewardItemView = (TextView)v.findViewById(03);
			historyListVH.campaignStatusView = (TextView)v.findViewById(04);
			
			// Cache View
			historyListVH.cached_view				= v;
			// Records the position at creation and is not updated when the row is recycled, so it
			// may not match the item now shown.
			historyListVH.position					= position;
			v.setTag(historyListVH);
			
			
		}else{
			//Load View From Cache
			historyListVH = (APCampaignHistoryListViewHolder)v.getTag();
		}
		
		// 앱팝콘 참여한 캠페인 title
		historyListVH.campaignTitleView.setText(campaginTitle);
		// Size in pixels is the base times the inverse scale; with an inverse of 1.5, 22 becomes
		// 33 px.
		historyListVH.campaignTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(22 * ApDisplaySetter.getInverseOfScale(context)));
		historyListVH.campaignTitleView.setTextColor(Color.parseColor("#000000"));		
		
		//대기 또는 지급
		if (campaginStatus.equals("1")) {
			// 앱팝콘 대기
			// 앱팝콘 참여한 캠페인 업데이트 시간 
			historyListVH.campaignUpdateTimeView.setText(participationTime);
			// 앱팝콘 참여한 캠페인 포인트 리워드
			historyListVH.rewardItemView.setText(rewardItem);
			// 앱팝콘 참여한 캠페인 상태
			historyListVH.campaignStatusView.setText(jsonParser.participate_complete);
			// Status "1" shows the reward text unchanged with the participate_complete label; any
			// other status takes the branch below.
			historyListVH.campaignStatusView.setBackgroundColor(Color.parseColor("#71a3f5"));
		} else {
			// 앱팝콘 지급	
			String getItemText = String.format(jsonParser.reward_info_message, rewardItem);
			// 앱팝콘 참여한 캠페인 업데이트 시간 
			historyListVH.campaignUpdateTimeView.setText(participationTime);
			// 앱팝콘 참여한 캠페인 포인트 리워드
			historyListVH.rewardItemView.setText(getItemText);
			// 앱팝콘 참여한 캠페인 상태
			historyListVH.campaignStatusView.setText(jsonParser.send_reward_complete);
			// Here the reward is passed as the format argument, so a pattern "%s received" with
			// reward "100" shows "100 received", and the label is send_reward_complete.
			historyListVH.campaignStatusView.setBackgroundColor(Color.parseColor("#585858"));
		} 
		
		// 앱팝콘 참여한 캠페인 업데이트 시간
		historyListVH.campaignUpdateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(16 * ApDisplaySetter.getInverseOfScale(context)));
		// This styling runs after the branch, so both statuses share the time, reward and label
		// styles; only the label background differs.
		historyListVH.campaignUpdateTimeView.setTextColor(Color.parseColor("#959b9b"));
		
		// 앱팝콘 참여한 캠페인 포인트 리워드
		historyListVH.rewardItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(18 * ApDisplaySetter.getInverseOfScale(context)));
		historyListVH.rewardItemView.setTextColor(Color.parseColor("#ff8d6c"));
		
		// 앱팝콘 참여한 캠페인 상태
		historyListVH.campaignStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(15 * ApDisplaySetter.getInverseOfScale(context)));
		historyListVH.campaignStatusView.setTextColor(Color.parseColor("#ffffff"));	
		historyListVH.campaignStatusView.setGravity(Gravity.CENTER);	
		
		
		return v;
	}


}
