/*
 * Adapts a string array to a list of plain TextViews. A new view is built only when none is passed
 * in for reuse; otherwise only the text is reset.
 */
package com.meizu.smart.wristband.meizuUI.userinfo.photodialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a choice dialog: one line of text each.
 */
public class DialogAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public DialogAdapter(Context context, String[] items) {
        this.context = context;
        // The array is kept as given, not copied, so changes made to it later show on the next
        // getView.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they follow the row, not the string in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // Converts 16 dp to pixels: a density of 2 gives 32 px on every side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The size 16 is in sp, the unit that setTextSize(float) uses.
            textView.setTextSize(16);
        }
        textView.setText(items[position]);
        return textView;
    }
}
