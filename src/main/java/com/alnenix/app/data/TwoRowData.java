/*
 * Holds two text rows and an extra map for a two-row display.
 */
package com.alnenix.app.data;

import java.util.HashMap;
import java.util.Map;

public class TwoRowData {
    public RowData firstRowData;
    public RowData secondRowData;
    public Map extra=new HashMap<String,Object>();
}
