/*
 * Supplies gallery pictures from an array of drawable ids and reports Integer.MAX_VALUE items, so
 * the gallery never reaches an end. Each position maps back to a picture by modulo, which needs
 * pics to hold at least one id.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 广告栏图片: the gallery runs on past the last picture, so position n shows picture
 * n % pics.length.
 */
public class FocusAdapter extends BaseAdapter {
	private Context context;
	private int[] pics;

	public FocusAdapter(Context context, int[] pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return pics[position % pics.length];
	}

	@Override
	public long getItemId(int position) {
		// Ids differ per position even when two positions show the same picture; with four
		// pictures, positions 1 and 5 both show picture 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(pics[position % pics.length]);
		return imageView;
	}
}
