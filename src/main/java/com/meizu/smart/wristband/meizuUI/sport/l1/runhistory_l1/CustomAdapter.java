/*
 * Binds sport history rows to an XListView and drives its pinned month header. getView fills each
 * row from a HistoryActivity.ItemEntity and shows the in-row month header only where the month
 * differs from the item before it. onScroll hands the first visible position to the XListView.
 * getPinnedHeaderState and configurePinnedHeader answer the PinnedHeaderAdapter side from the same
 * month field. The data list is held by reference and only read here, and items must be grouped by
 * month for each month's header to appear once.
 */
package com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.smart.wristband.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener, XListView.PinnedHeaderAdapter {

    private static final String TAG = CustomAdapter.class.getSimpleName();
    private Context mContext;
    private List<HistoryActivity.ItemEntity> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Selects the row layout when a row is first inflated: 2 picks
     * history_list_item_fitness_layout, and any other value picks history_list_item_layout.
     */
    private int type = 1;// 2：健身


    /**
     * pData may be null, in which case getCount reports 0 and getItem returns null, so an empty
     * history needs no special case.
     */
    public CustomAdapter(Context pContext, List<HistoryActivity.ItemEntity> pData) {
        this.mContext = pContext;
        this.mData = pData;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public int getType() {
        return type;
    }

    /**
     * Call this before the list creates rows, because recycled rows keep the layout they were
     * inflated with under the earlier type.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are cached in a ViewHolder tag, while a
        // recycled row reuses that tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            if (type == 2) {
                convertView = mLayoutInflater.inflate(R.layout.history_list_item_fitness_layout, null);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.history_list_item_layout, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
            viewHolder.head_time = (TextView) convertView.findViewById(R.id.header_time);
            viewHolder.head_dis = (TextView) convertView.findViewById(R.id.header_dis);

            viewHolder.item_time = (TextView) convertView.findViewById(R.id.title1);
            viewHolder.item_day_dur = (TextView) convertView.findViewById(R.id.title2);

            viewHolder.item_dis = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.item_speed = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.item_speed_unit = (TextView) convertView.findViewById(R.id.tv2_unit);
            viewHolder.item_speed_img = (ImageView) convertView.findViewById(R.id.tvtvtv1);
            viewHolder.item_kacl = (TextView) convertView.findViewById(R.id.tv3);

            viewHolder.sport_long = (TextView) convertView.findViewById(R.id.sports_long);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Entity fields are already display strings built by HistoryActivity, so they are set as
        // text without further formatting.
        HistoryActivity.ItemEntity entity = (HistoryActivity.ItemEntity) getItem(position);

        viewHolder.item_dis.setText(entity.day_dis);
        viewHolder.item_day_dur.setText(entity.day_dur);

        viewHolder.item_time.setText(entity.time);

        viewHolder.item_kacl.setText(entity.kcal);

        viewHolder.sport_long.setText(entity.sport_long);

        // Type 0 shows pace with the min/km unit. Any other type shows average heart rate.
        if (entity.type == 0) {// 速度
            viewHolder.item_speed.setText(entity.speed);
            viewHolder.item_speed_unit.setText(mContext.getString(R.string.minperkm));
            viewHolder.item_speed_img.setBackgroundResource(R.drawable.speed);
        } else {// 心率
            viewHolder.item_speed.setText(entity.heart_rate);
            viewHolder.item_speed_unit.setText("bpm");
            viewHolder.item_speed_img.setBackgroundResource(R.drawable.heart_rate);
        }

        // The in-row header and the pinned header show the same month text, so the in-row header
        // appears only at the first row of each month.
        if (needTitle(position)) {
            viewHolder.head_time.setText(entity.month);
            viewHolder.head_dis.setText(entity.month_dis);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null, and needTitle and isMove rely on this when
        // they look at the neighbour of the last item.
        return mData != null && position < getCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only an XListView can steer the pinned header, so other list types are ignored.
        if (view instanceof XListView) {
            ((XListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0: 隐藏, 1: 显示, 2: 被推上去
        int result;
        // With months A, A, B the states are 1 at position 0, 2 at position 1 (the next item
        // starts B, so the header is pushed up), and 1 at position 2, the last item.
        if (getCount() == 0 || position < 0) {
            result = 0;
        } else {
            result = isMove(position) ? 2 : 1;
        }
        return result;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha) {
        // The header shows the month and the month total of the item at position, which is the
        // section of the first visible row.
        HistoryActivity.ItemEntity firstEntity = (HistoryActivity.ItemEntity) getItem(position);
        String header_time = firstEntity.month;
        String header_dis = firstEntity.month_dis;
        TextView headerTime = (TextView) headerView.findViewById(R.id.header_time);
        TextView headerDis = (TextView) headerView.findViewById(R.id.header_dis);

        headerTime.setText(header_time);
        headerDis.setText(header_dis);
    }

    /**
     * 是否需要头部。<br>
     * 策略：在列表不是开始或者没到头部则返回false
     *
     * @param position 列表的位置.
     * @return 是否需要头部.
     */
    private boolean needTitle(int position) {
        // Position 0 always opens a section. With months A, A, B, the results are true, false and
        // true.
        boolean result = true;
        if (position == 0) {

        } else if (position < 0) {
            result = false;
        } else {
            HistoryActivity.ItemEntity currentEntity = (HistoryActivity.ItemEntity) getItem(position);
            HistoryActivity.ItemEntity previousEntity = (HistoryActivity.ItemEntity) getItem(position - 1);
            if (currentEntity == null || previousEntity == null) {
                result = false;
            } else {
                String currentTitle = currentEntity.month;
                String previousTitle = previousEntity.month;
                result = !currentTitle.equals(previousTitle);
            }
        }
        return result;
    }

    /**
     * 头部是否需要被推动。<br>
     * 策略：比较当前position和之后的内容，若不同则返回true
     *
     * @param position 列表的位置.
     * @return 头部是否需要被推动.
     */
    private boolean isMove(int position) {
        // The last item has no next entity, and a null month on either side also leaves the result
        // false, so the header stays fully shown.
        boolean result = false;
        HistoryActivity.ItemEntity currentEntity = (HistoryActivity.ItemEntity) getItem(position);
        HistoryActivity.ItemEntity nextEntity = (HistoryActivity.ItemEntity) getItem(position + 1);
        if (currentEntity == null || nextEntity == null) {

        } else {
            String currentTitle = currentEntity.month;
            String nextTitle = nextEntity.month;
            if (currentTitle == null || nextTitle == null) {

            } else {
                result = !currentTitle.equals(nextTitle);
            }
        }
        return result;
    }

    /**
     * Caches the child views of one row, including the header block (title, head_time, head_dis),
     * which every row layout carries.
     */
    private class ViewHolder {
        LinearLayout title;
        TextView head_time, head_dis;
        TextView item_time, item_day_dur;
        TextView item_dis;
        TextView item_speed;
        TextView item_speed_unit;
        TextView item_kacl;
        ImageView item_speed_img;

        TextView sport_long;
    }
}
