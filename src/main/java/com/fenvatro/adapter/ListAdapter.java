/*
 * Adapts a list of String[] rows to ListView items. getItem hands out the whole row array, and
 * getView puts only the row's title into the TextView of an inflated item layout.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.c2012041616784.R;

import java.util.ArrayList;

/**
 * 信息列表: each row is a String[] with the link at [0] and the title at [1]; the title is shown.
 */
public class ListAdapter extends BaseAdapter {
	private ArrayList<String[]> list;
	private LayoutInflater mInflater;

	public ListAdapter(Context context, ArrayList<String[]> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and only a null convertView inflates a new one.
			// The text is set again in both cases, so no stale title stays on a reused row.
			convertView = mInflater.inflate(R.layout.item, null);
		}
		((TextView) convertView.findViewById(R.id.item_tv1)).setText(list.get(position)[1]);
		return convertView;
	}
}
