/*
 * Turns a list of InflaterAlertData entries into rows for an AlertDialog list. Each row inflates
 * line_alertdialog and shows or hides a radio button, image, colour swatch, checkbox and name
 * according to the entry's view flags. getView sets every widget again on each call because row
 * views are recycled. Tapping a radio button clears the check on every entry, sets it on the
 * tapped entry and calls notifyDataSetChanged, so all rows redraw. isEnabled reads each entry's
 * enabled flag.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * AlertDialog用のリストアダプタ
 */
public class InflaterAlertListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;
	/**
	 * This is the caller's own list, not a copy, so check states written by the row listeners land
	 * in the caller's entries.
	 */
	private ArrayList<jp.co.ralsafen.nsdev.slidepuzzle.InflaterAlertData> listInflaterData = null;
	private Context context = null;


	/**
	 * コンストラクタです。
	 * @param context
	 * @param listInflaterData
	 */
	public InflaterAlertListAdapter(Context context,  ArrayList<jp.co.ralsafen.nsdev.slidepuzzle.InflaterAlertData> listInflaterData) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listInflaterData = listInflaterData;
		this.context = context;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tvName = null;
        ImageView ivItem;
        CheckBox cbItem;
        LinearLayout ll;
        TextView tvColor;
        View.OnClickListener l = null;

		// A recycled convertView may still show another entry's state, so every widget below is
		// set again for this position.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.line_alertdialog, null);
		}



		// Decides the name colour and the row's enabled state at the end of this method.
		boolean enabled = listInflaterData.get(position).getEnabled();
		// 個別選択時の処理
		final InflaterAlertData itemData = (InflaterAlertData)this.getItem(position);


        // ラジオボタン設定
        boolean check = listInflaterData.get(position).getCheck();
        RadioButton rb = (RadioButton)convertView.findViewById(R.id.rb_item);
        rb.setChecked(check);
        if(listInflaterData.get(position).getCheckView()) {
        	rb.setVisibility(View.VISIBLE);
        	// Clearing every entry before checking this one keeps only one entry checked, and
        	// notifyDataSetChanged then rebinds every row so the radio buttons match.
        	l = new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			for(int i = 0; i < listInflaterData.size(); ++i) {
        				listInflaterData.get(i).setCheck(false);
        			}
        			itemData.setCheck(true);
        			notifyDataSetChanged();
        		}
    		};
    		rb.setOnClickListener(l);
    		rb.setTag(listInflaterData.get(position));
        } else {
        	// With the radio button hidden, l stays null, so the image, swatch and name get no
        	// selection listener.
        	rb.setVisibility(View.GONE);
        }

        // イメージ設定
        Bitmap bmp = listInflaterData.get(position).getBmp();
        ivItem = (ImageView)convertView.findViewById(R.id.iv_item);
        if(bmp != null) {
        	ivItem.setImageBitmap(bmp);
        } else {
        	ivItem.setImageDrawable(null);
        }
        if(listInflaterData.get(position).getBmpView()) {
        	ivItem.setVisibility(View.VISIBLE);
			// The image, colour swatch and name get the selection listener only when this row
			// shows its radio button, so tapping them selects the row too. A recycled view may
			// still hold another row's listener, so it is unclickable unless this row sets one.
			ivItem.setClickable(false);
			if(l != null) {
	        	ivItem.setClickable(true);
				ivItem.setOnClickListener(l);
			}
        } else {
        	ivItem.setVisibility(View.GONE);
        }

    	// カラー設定
        ll = (LinearLayout)convertView.findViewById(R.id.ll_color);
        tvColor = (TextView)convertView.findViewById(R.id.tv_color);
        // Set when the swatch or the checkbox is shown; the ll container is hidden only if neither
        // is.
        boolean lineView = false;
        if(listInflaterData.get(position).getColorView()) {
        	ll.setBackgroundColor(Color.WHITE);
        	tvColor.setBackgroundColor(listInflaterData.get(position).getColor());
        	tvColor.setVisibility(View.VISIBLE);
			tvColor.setClickable(false);
			if(l != null) {
	        	tvColor.setClickable(true);
				tvColor.setOnClickListener(l);
			}
			lineView = true;
        } else {
        	tvColor.setVisibility(View.GONE);
        }

        // チェックボックス設定
        cbItem = (CheckBox)convertView.findViewById(R.id.cb_item);
        if(listInflaterData.get(position).getCheckBoxView()) {
        	// When a row shows both a swatch and a checkbox, this runs after the white background
        	// was set, so the background ends up transparent.
        	ll.setBackgroundColor(Color.TRANSPARENT);
        	cbItem.setVisibility(View.VISIBLE);
        	cbItem.setChecked(listInflaterData.get(position).getCheck());
        	// The entry supplies the checkbox's click behaviour, and the tag lets that listener
        	// find which entry was tapped.
        	cbItem.setOnClickListener(listInflaterData.get(position).getCheckBoxonClickListener());
        	cbItem.setTag(listInflaterData.get(position));
			lineView = true;
		} else {
			// カラー表示中は「ll」を表示したままにする
	        cbItem.setVisibility(View.GONE);
        }

        if(lineView == true) {
        	ll.setVisibility(View.VISIBLE);
        } else {
        	ll.setVisibility(View.GONE);
        }

    	// 名前設定
        String name = listInflaterData.get(position).getName();
        tvName = (TextView)convertView.findViewById(R.id.tv_name);
		tvName.setText(name);
		// Enabled rows get white text and disabled rows grey (170,170,170).
		if(enabled) {
			tvName.setTextColor(Color.rgb(255, 255, 255));
		} else {
			tvName.setTextColor(Color.rgb(170, 170, 170));
		}
		if(listInflaterData.get(position).getCheckBoxView()) {
			// チェックボックス設定されている場合
			tvName.setClickable(true);
			// On a checkbox row, tapping the name runs performClick, which toggles the checkbox
			// and calls the entry's own checkbox listener.
			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	              //クリックした時に行う処理
					cbItem.performClick();
				}
			});
		} else {
			// Same reasoning as the image: the name selects the row only when this row has a radio
			// listener.
			tvName.setClickable(false);
			if(l != null) {
		    	tvName.setClickable(true);
		    	tvName.setOnClickListener(l);
			}
		}
        // Visibility is set after the listeners, so a hidden name keeps whatever listener it was
        // given.
        if(listInflaterData.get(position).getNameView() == false) {
        	tvName.setVisibility(View.GONE);
        } else {
        	tvName.setVisibility(View.VISIBLE);
        }
		// Only dims the row view; the ListView's click filtering comes from isEnabled below.
		convertView.setEnabled(enabled);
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


	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable if the list changes order.
		return position;
	}


	@Override
	public boolean isEnabled(int position) {
		// Returning false here stops the ListView from treating the row as selectable.
		return listInflaterData.get(position).getEnabled();
	}


}
