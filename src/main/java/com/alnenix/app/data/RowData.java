/*
 * One displayed line: its text, font size and colour, all unset by default.
 */
package com.alnenix.app.data;

//每行显示的数据
public class RowData {
    public String data = null;
    public float fontSize = 0;
    public int color = 0;
}
