/*
 * Feeds a list of color rows supplied by the caller to an Android list view. Each row view is
 * inflated from the color-line layout only when no recycled view is passed in. Its inner layout is
 * then painted with that row's color.
 */
package jp.co.ralsafen.nsdev.colorpickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NSDEV_Color_InflaterListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater_ = null;
    private ArrayList<NSDEV_Color_InflaterData> listData = null;

    public NSDEV_Color_InflaterListAdapter(Context context, ArrayList<NSDEV_Color_InflaterData> list_inflater) {
        layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list is kept by reference, not copied, so later changes by the caller show up once
        // the view is told the data changed.
        listData = list_inflater;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
        if (null == convertView) {
            // With no parent, the layout parameters on the inflated root are not applied.
            convertView = layoutInflater_.inflate(R.layout.nsdev_color_line, null);
        }

        // CustomDataのデータをViewの各Widgetにセットする
        LinearLayout linearlayout01 = (LinearLayout) convertView.findViewById(R.id.ll_color_sub);
        // Every row, new or recycled, gets its color set here, so a reused view never keeps the
        // previous row's color.
        linearlayout01.setBackgroundColor(listData.get(position).getColorLine1());

        return convertView;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are inserted
        // or removed.
        return position;
    }
}
