/*
 * Shows a list of preset colours next to the old and new colour swatches, and returns the chosen
 * colour to the caller. onCreate reads the caller's title and old colour, loads the colour array
 * into list entries for the adapter, and wires the list, OK and Cancel. Both list clicks and the
 * starting value go through setNewColor, so int_new_color and the preview swatch always match.
 */
package jp.co.ralsafen.nsdev.colorpickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Colour picker. Takes "str_title" and "int_old_color"; OK returns RESULT_OK with the chosen
 * colour in "int_new_color", Cancel returns RESULT_CANCELED.
 */
public class NSDEV_ColorPicker_Activity extends Activity {
    /**
     * Starts as the old colour in onCreate, so OK with no list click returns the colour passed in,
     * or 0 when the caller sent none.
     */
    private int int_new_color = 0;
    private TextView tv_new_color = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdev_colorpicker);

        Intent intent = getIntent();
        int int_old_color = intent.getIntExtra("int_old_color", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("str_title"));
        findViewById(R.id.tv_old_color).setBackgroundColor(int_old_color);

        // 新しい色は選ばれるまで元の色
        tv_new_color = (TextView) findViewById(R.id.tv_new_color);
        setNewColor(int_old_color);

        // The colours are copied into entries before recycle() releases the TypedArray. The click
        // listener reads this same final list by position, so its order must match the adapter's
        // rows.
        final ArrayList<NSDEV_Color_InflaterData> listData = new ArrayList<NSDEV_Color_InflaterData>();
        TypedArray colors = getResources().obtainTypedArray(R.array.CPL_nsdev_color27);
        for (int i = 0; i < colors.length(); i++) {
            NSDEV_Color_InflaterData data = new NSDEV_Color_InflaterData();
            data.setColorLine1(colors.getColor(i, 0));
            listData.add(data);
        }
        // The TypedArray must not be read after this call; later code uses only listData.
        colors.recycle();

        ListView lv_color = (ListView) findViewById(R.id.lv_color);
        lv_color.setAdapter(new NSDEV_Color_InflaterListAdapter(this, listData));
        lv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listData directly, so the adapter must show one row per
                // entry in the same order.
                setNewColor(listData.get(position).getColorLine1());
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the last value set by setNewColor, not the colour of any particular
                // view.
                Intent data = new Intent();
                data.putExtra("int_new_color", int_new_color);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * The one place the chosen colour changes, keeping the stored value and the swatch in step.
     */
    private void setNewColor(int color) {
        int_new_color = color;
        tv_new_color.setBackgroundColor(color);
    }
}
