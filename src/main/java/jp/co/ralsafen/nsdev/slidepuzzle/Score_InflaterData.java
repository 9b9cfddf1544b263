/*
 * Holds one row of the score table: six display strings in column order (number, level, piece,
 * user, time, date) and a flag that Score_InflaterListAdapter uses to pick the row style, where 0
 * is normal, 1 is the header and 2 is the highlighted record.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

public class Score_InflaterData {

	/**
	 * Defaults to 0, which the adapter draws as a normal row.
	 */
	private int int_flag = 0;
	
	private String textline1 = null;
	private String textline2 = null;
	private String textline3 = null;
	private String textline4 = null;
	private String textline5 = null;
	private String textline6 = null;

	public int getFlag() {
		return int_flag;
	}
	public void setFlag(int int_flag) {
		this.int_flag = int_flag;
	}

	public String getTextline1() {
		return textline1;
	}
	public void setTextline1(String textline) {
		this.textline1 = textline;
	}

	public String getTextline2() {
		return textline2;
	}
	public void setTextline2(String textline) {
		this.textline2 = textline;
	}

	public String getTextline3() {
		return textline3;
	}
	public void setTextline3(String textline) {
		this.textline3 = textline;
	}

	public String getTextline4() {
		return textline4;
	}
	public void setTextline4(String textline) {
		this.textline4 = textline;
	}

	public String getTextline5() {
		return textline5;
	}
	public void setTextline5(String textline) {
		this.textline5 = textline;
	}

	public String getTextline6() {
		return textline6;
	}
	public void setTextline6(String textline) {
		this.textline6 = textline;
	}
	
}
