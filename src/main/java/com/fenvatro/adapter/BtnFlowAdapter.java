/*
 * Lays out a flat array of image resource ids as list rows of three image buttons, so row r shows
 * ids 3r, 3r+1 and 3r+2. getView fills a recycled or new row from the array and gives each button
 * a fresh BtnOnClickListener carrying the row index, which together with the button's view id
 * picks the screen to open.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.fenvatro.c2012041616784.R;

public class BtnFlowAdapter extends BaseAdapter{
	private int[] btns;
	/**
	 * Reassigned on every getView call, so they only hold the buttons of the row drawn last.
	 */
	private ImageButton btn01,btn02,btn03;
	private Context context;
	private LayoutInflater mInflater;  
	public BtnFlowAdapter(Context context,int[] btns){
		this.context=context;
		this.btns=btns;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	@Override
	public int getCount() {
		// Rounds up so a partial last row still counts: 7 ids give 7/3 = 2 plus 1 = 3 rows, while
		// 6 ids give exactly 2.
		return btns.length%3==0?btns.length/3:btns.length/3+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.btn_flow_item, null);
		}
		btn01=(ImageButton) convertView.findViewById(R.id.btn01);
		btn02=(ImageButton) convertView.findViewById(R.id.btn02);
		btn03=(ImageButton) convertView.findViewById(R.id.btn03);
		// The last row may hold fewer than three images, so these checks keep indexes inside btns;
		// an empty slot of a reused row view loses the image it had.
		if(position*3+0<btns.length){
			btn01.setBackgroundResource(btns[position*3+0]);
		}
		if(position*3+1<btns.length){
			btn02.setBackgroundResource(btns[position*3+1]);
		}else{
			btn02.setBackgroundResource(0);
		}
		if(position*3+2<btns.length){
			btn03.setBackgroundResource(btns[position*3+2]);
		}else{
			btn03.setBackgroundResource(0);
		}
		btn01.setOnClickListener(new BtnOnClickListener(position,context));
		btn02.setOnClickListener(new BtnOnClickListener(position,context));
		btn03.setOnClickListener(new BtnOnClickListener(position,context));
		
		return convertView;
	}
}
