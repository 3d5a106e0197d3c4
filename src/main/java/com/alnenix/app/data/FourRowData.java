/*
 * Holds three single rows, an array of further rows, a transparent-by-default background colour
 * and an extra map.
 */
package com.alnenix.app.data;

import java.util.HashMap;
import java.util.Map;

//四行的数据显示
public class FourRowData {
    public RowData firstRowData;
    public RowData secondRowData;
    public RowData threeRowData;
    public RowData[] fourRowData;
    public int backgroundColor = 0x00000000;
    public Map extra = new HashMap<String, Object>();
}
