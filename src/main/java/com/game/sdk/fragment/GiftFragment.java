/*
 * Builds one tab of a gift screen: the setters store the tab type and a gift or log list in the
 * argument bundle, and onCreateView reads them back, inflates the layout by resource name, shows
 * the game name and item count, and attaches a matching adapter. The setters must run before the
 * view is created.
 */
package com.game.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.adapter.GiftAdapter;
import com.game.sdk.adapter.LogAdapter;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.util.ResourceUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One gift tab. The tab type and its list are kept in the arguments, so the framework can recreate
 * this fragment through its no-argument constructor.
 */
public class GiftFragment extends Fragment {
	
	private View rootView;
	private TextView gameNameView;
	private TextView numView;
	private ListView listView;
	private Activity activity;
	public List<GiftInfo> giftList;
	// 0 shows the gift list, 1 shows the log list
	private int tabType;
	public List<LogList> logList;
	
	/**
	 * Creating the bundle here lets the setters call getArguments() without a null check.
	 */
	public GiftFragment() {
		setArguments(new Bundle());
	}
	
	public void setTabType(int tabType) {
		getArguments().putInt("tabType", tabType);
	}
	
	public void setGiftList(List<GiftInfo> giftList) {
		// The cast requires a list class that implements Serializable, such as ArrayList, or it
		// throws ClassCastException.
		getArguments().putSerializable("giftList", (Serializable) giftList);
	}
	
	public void setLogList(List<LogList> list) {
		getArguments().putSerializable("logList", (Serializable) list);
	}


	@Override
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// getInt returns 0 when the key is absent, so an unset tab shows the gift list.
		tabType = getArguments().getInt("tabType");
		giftList = (List<GiftInfo>) getArguments().getSerializable("giftList");
		logList = (List<LogList>) getArguments().getSerializable("logList");
		rootView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_gift"), null);
		gameNameView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "game_name"));
		numView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "num"));
		listView = (ListView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gift_list"));
		// YXFAppService.userinfo must already be set, since its gameName is read directly.
		gameNameView.setText(YXFAppService.userinfo.gameName);
		// Tab 0 needs a non-null gift list, and 3 gifts shows "3"; any type other than 0 or 1
		// leaves the count and list empty.
		if (tabType == 0) {
			numView.setText(giftList.size() +"");
			GiftAdapter adapter = new GiftAdapter(activity, giftList);
			listView.setAdapter(adapter);
		} else if (tabType == 1){
			numView.setText(logList.size() + "");
			LogAdapter adapter = new LogAdapter(activity, logList);
			listView.setAdapter(adapter);
		}
		
		return rootView;
	}


}
