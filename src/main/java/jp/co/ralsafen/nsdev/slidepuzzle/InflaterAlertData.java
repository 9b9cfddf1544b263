/*
 * Holds the data for one display item: a set of flags choosing which parts to show (a check mark,
 * a checkbox, a bitmap, a color, a name) and the values for those parts. It has plain getters and
 * setters only, with no checks or side effects. A caller fills in the item and reads it back
 * through these accessors.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.graphics.Bitmap;
import android.view.View;

public class InflaterAlertData {

    /**
     * Starts as true, so a new item is enabled until setEnabled(false) is called.
     */
    private boolean bEnabled = true;

    private boolean bCheckView = false;
    private boolean bCheckBoxView = false;
    private boolean bBmpView = false;
    private boolean bColorView = false;
    /**
     * The name is the only part shown by default; the check, checkbox, bitmap and color views
     * start hidden.
     */
    private boolean bNameView = true;

    private boolean brb_Check = false;
    /**
     * Starts at 0 and is stored as given, with no range check.
     */
    private int index = 0;
    private Bitmap bmp = null;
    private int iColor = 0;
    private String sName = "";

    /**
     * Null until set; it is stored and returned through the CheckBox accessors.
     */
    private View.OnClickListener onClickListener_CheckBox = null;

    //Enabled
    public boolean getEnabled() {
        return bEnabled;
    }

    public void setEnabled(boolean b) {
        bEnabled = b;
    }

    //index
    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }

    //Check
    public boolean getCheck() {
        return brb_Check;
    }

    public void setCheck(boolean i) {
        brb_Check = i;
    }

    //CheckView
    public boolean getCheckView() {
        return bCheckView;
    }

    public void setCheckView(boolean i) {
        bCheckView = i;
    }

    //CheckBox
    public boolean getCheckBoxView() {
        return bCheckBoxView;
    }

    public void setCheckBoxView(boolean i) {
        bCheckBoxView = i;
    }

    public View.OnClickListener getCheckBoxonClickListener() {
        return onClickListener_CheckBox;
    }

    public void setCheckBoxonClickListener(View.OnClickListener i) {
        onClickListener_CheckBox = i;
    }

    //Bmp
    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap b) {
        bmp = b;
    }

    public boolean getBmpView() {
        return bBmpView;
    }

    public void setBmpView(boolean b) {
        bBmpView = b;
    }

    //iColor
    public int getColor() {
        return iColor;
    }

    public void setColor(int i) {
        iColor = i;
    }

    public boolean getColorView() {
        return bColorView;
    }

    public void setColorView(boolean b) {
        bColorView = b;
    }

    //sName
    public String getName() {
        return sName;
    }

    public void setName(String s) {
        sName = s;
    }

    public boolean getNameView() {
        return bNameView;
    }

    public void setNameView(boolean b) {
        bNameView = b;
    }

}
