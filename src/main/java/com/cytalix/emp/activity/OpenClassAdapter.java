/*
 * A list adapter over a list of maps, with one row per map showing that map's cameraName entry. It
 * keeps the caller's list reference, so getCount and getView always read its current contents.
 */
package com.cytalix.emp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalix.emp.yxtplayer.R;

import java.util.List;
import java.util.Map;

/**
 * 公开课列表：每行显示摄像头名称（cameraName）
 */
public class OpenClassAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> list;

	public OpenClassAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id refers to a different entry once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is offered, and attachToRoot is false
		// because the ListView adds the row itself. String.valueOf shows a missing cameraName as
		// the text null.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_open_class_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.camera_name_tv))
				.setText(String.valueOf(list.get(position).get("cameraName")));
		return convertView;
	}
}
