/*
 * Horizontal pager. setAdapter builds every adapter view once, and onMeasure sizes each child to
 * the full size of the flow. onLayout places child i at i widths from the left. Scrolling by whole
 * widths chooses which child is visible. mCurrentScreen is the shared state that both snapToScreen
 * and onLayout turn into a scroll offset.
 */
package com.fenvatro.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Lays an adapter's views side by side, each as wide as the flow, and shows one of them at a time.
 */
public class ViewFlow extends ViewGroup {
	private int mCurrentScreen;
	private ViewSwitchListener mViewSwitchListener;

	/** Told the view and the position that a snap shows. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		// Only records the page. The scroll follows at the next onLayout, and the listener is not
		// told.
		mCurrentScreen = 0;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public int getmCurrentScreen() {
		return mCurrentScreen;
	}

	/** Shows the view at whichScreen, kept within the first and the last. */
	public void snapToScreen(int whichScreen) {
		// Clamps the index into range: with four children, 5 becomes 3 and -1 becomes 0. With no
		// children the index is 0 and the listener receives a null view.
		mCurrentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurrentScreen * getWidth(), 0);
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getChildAt(mCurrentScreen), mCurrentScreen);
		}
	}

	/** After a rotation the views are laid out again at the new width. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Applies the offset again at the current width, which keeps the same page in view after a
		// resize or a rotation.
		scrollTo(mCurrentScreen * width, 0);
	}
}
