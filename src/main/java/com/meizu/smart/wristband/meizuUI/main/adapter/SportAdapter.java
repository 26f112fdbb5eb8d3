/*
 * Supplies the rows of a list of sport records. Each row view is inflated once and its text views
 * are cached in a Holder kept as the view's tag. The row is then filled from the item's start and
 * end times, duration, step, distance and heat values. Recycled views reuse their Holder, so only
 * text is reset on each bind.
 */
package com.meizu.smart.wristband.meizuUI.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.sport.SportContentActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class SportAdapter extends BaseAdapter {

	private Context context;
	List<SportContentActivity.ListItem> mList;
	private LayoutInflater inflater;

	public SportAdapter(Context context, List<SportContentActivity.ListItem> items) {
		this.context = context;
		this.mList = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		if (this.mList != null) {
			return this.mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SportContentActivity.ListItem item = mList.get(position);

		SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
		// The shared formatter is reset to the current default zone on every bind, so times follow
		// a zone change made while the app runs.
		timeFormat0.setTimeZone(TimeZone.getDefault());

		View view;
		Holder holder;
		// With no recycled view, the row is inflated and its Holder is stored as the tag, so later
		// reuse skips the findViewById lookups.
		if (convertView == null) {
			view = inflater.inflate(R.layout.mz_main_sport_item_view, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		// Every item must be a SportContentActivity.SportListItem whatever its type, or this cast throws.
		SportContentActivity.SportListItem mitem = (SportContentActivity.SportListItem) item;

		holder.tv_km.setText(context.getString(R.string.dis));

		// Shows the record as one time range, the formatted start and end joined by a hyphen.
		holder.mTextView_title1.setText(timeFormat0.format(mitem.startTime) + "-"
				+ timeFormat0.format(mitem.endTime));
		holder.mTextView_title2.setText(mitem.duration);
		holder.mTextView_tv1.setText(mitem.step);
		holder.mTextView_tv2.setText(mitem.dis);
		holder.mTextView_tv3.setText(mitem.heat);

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// The framework requires this type to lie from 0 to 2, one less than getViewTypeCount.
		return mList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	class Holder {
		BaseTextView mTextView_title1, mTextView_title2, mTextView_tv1,
				mTextView_tv2, mTextView_tv3;
		BaseTextView tv_km;

		Holder(View view) {
			this.mTextView_title1 = (BaseTextView) view.findViewById(R.id.title1);
			this.mTextView_title2 = (BaseTextView) view.findViewById(R.id.title2);
			this.mTextView_tv1 = (BaseTextView) view.findViewById(R.id.tv1);
			this.mTextView_tv2 = (BaseTextView) view.findViewById(R.id.tv2);
			this.mTextView_tv3 = (BaseTextView) view.findViewById(R.id.tv3);
			this.tv_km = (BaseTextView) view.findViewById(R.id.tv_km);
		}
	}
}
