/*
 * Lays out every adapter view in one horizontal LinearLayout inside the scroll view, and rebuilds
 * that row from scratch whenever the adapter reports a change. No views are recycled, so each fill
 * creates all items again. The observer can only trigger fill after setAdapter has registered it.
 */
package com.belvivo.modals;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list: the adapter's views stand side by side in one row.
 */
public class HorizontialListView extends HorizontalScrollView {

	LinearLayout row;
	ListAdapter adapter;
	DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first keeps a replaced adapter from still triggering fills of this row.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is null, so getView must create a fresh view for each position.
			row.addView(adapter.getView(i, null, row));
		}
	}
}
