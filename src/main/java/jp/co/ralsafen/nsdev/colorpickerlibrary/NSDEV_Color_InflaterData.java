/*
 * Holds one row of the color list, an int flag and an int color; the list adapter reads
 * getColorLine1 to paint that row's background.
 */
package jp.co.ralsafen.nsdev.colorpickerlibrary;

public class NSDEV_Color_InflaterData {
    /* Flag */
    private int int_flag = 0;

    /* 1行目カラー */
    private int ColorLine1 = 0;

    public int getFlag(){
        return int_flag;
    }

    public void setFlag(int int_data){
        this.int_flag = int_data;
    }

    public int getColorLine1(){
        return ColorLine1;
    }

    public void setColorLine1(int int_data){
        this.ColorLine1 = int_data;
    }
}
