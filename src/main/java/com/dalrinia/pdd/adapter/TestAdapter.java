/*
 * Backs a list of exam answer rows: setItem appends one TestAnswer at a time and records which row
 * position is chosen and in what colour, and getView draws each row as a single TextView, painting
 * only that position. Each setItem call overwrites the shared position and colour, so the last
 * call decides the highlight.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.TestAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of one exam question; the row of the chosen answer shows its colour.
 */
public class TestAdapter extends BaseAdapter {
	private Context context;
	private List<TestAnswer> list = new ArrayList<TestAnswer>();
	/**
	 * A row position, not an answer id; it is 0 until setItem runs, and a value outside 0 to count
	 * - 1 colours no row.
	 */
	private int selectedIndex;
	private int color;

	public TestAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Adds an answer row; selectedIndex and color apply to the whole list.
	 */
	public void setItem(TestAnswer answer, int selectedIndex, int color) {
		list.add(answer);
		this.selectedIndex = selectedIndex;
		this.color = color;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return list.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.test_answer, parent, false);
		}
		TextView text = (TextView) v;
		text.setText(list.get(position).getAnswer());
		// A recycled view keeps the colour of the row it showed before, so every other row is
		// reset to transparent.
		text.setBackgroundColor(position == selectedIndex ? color : Color.TRANSPARENT);
		return v;
	}
}
