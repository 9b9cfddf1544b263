/*
 * Binds a list of Score_InflaterData rows to the score_line layout for a ListView, reusing
 * recycled row views. Each row's strings fill six TextViews, and its flag picks the background. A
 * header (1) is drawn black, a normal row (0) uses score_line_bg, and the highlighted record (2)
 * uses score_line_bg3 and shows "now" instead of its date.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Score_InflaterListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;
	private ArrayList<Score_InflaterData> listInflaterData = null;
	
	public Score_InflaterListAdapter(Context context, ArrayList<Score_InflaterData> listInflaterData) {
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listInflaterData = listInflaterData;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view has all its texts rebound below, and for flags 0 to 2 its background
		// too, so those rows show nothing from the row that used the view before.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.score_line, null);
		}
		
		TextView tv_score_no = (TextView)convertView.findViewById(R.id.tv_score_no);
		
		TextView tv_score_level = (TextView)convertView.findViewById(R.id.tv_score_level);
		TextView tv_score_piece = (TextView)convertView.findViewById(R.id.tv_score_piece);
		
		TextView tv_score_username = (TextView)convertView.findViewById(R.id.tv_score_username);
		TextView tv_score_score = (TextView)convertView.findViewById(R.id.tv_score_score);
		TextView tv_score_datetime = (TextView)convertView.findViewById(R.id.tv_score_datetime);

		tv_score_no.setText(listInflaterData.get(position).getTextline1());
		tv_score_level.setText(listInflaterData.get(position).getTextline2());
		tv_score_piece.setText(listInflaterData.get(position).getTextline3());
		
		tv_score_username.setText(listInflaterData.get(position).getTextline4());
		tv_score_score.setText(listInflaterData.get(position).getTextline5());
		
		LinearLayout ll_score = (LinearLayout)convertView.findViewById(R.id.ll_score);
		int flag = listInflaterData.get(position).getFlag();
		// A flag outside 0 to 2 leaves the background and the date text unchanged, which on a
		// recycled view means whatever the previous row set.
		switch (flag) {
			case 1:	//	header
				ll_score.setBackgroundColor(Color.BLACK);
				tv_score_datetime.setText(listInflaterData.get(position).getTextline6());
				break;
			case 0:	//	normal row
				ll_score.setBackgroundResource(R.drawable.score_line_bg);
				tv_score_datetime.setText(listInflaterData.get(position).getTextline6());
				break;
			case 2:	//	latest score
				ll_score.setBackgroundResource(R.drawable.score_line_bg3);
				tv_score_datetime.setText("now");
				break;
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return listInflaterData.size();
	}

	@Override
	public Object getItem(int position) {
		return listInflaterData.get(position);
	}

	/**
	 * The id is simply the position; rows carry no stable id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
