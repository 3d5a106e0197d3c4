/*
 * Holds top, centre, bottom and top-left rows plus a background colour and extra map for three-row
 * display.
 */
package com.alnenix.app.data;

import java.util.HashMap;
import java.util.Map;

//三行的数据显示
public class ThreeRowData {
    public RowData topRowData;
    public RowData centerRowData;
    public RowData bottomRowData;
    public RowData topAndLeftRowData;

    public int backgroundColor = 0x00000000;
    public Map extra =  new HashMap<String, Object>();
}
