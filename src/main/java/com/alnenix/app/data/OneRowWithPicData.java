/*
 * Pairs one text row with an image value, default 0, and string extras.
 */
package com.alnenix.app.data;

import java.util.HashMap;
import java.util.Map;

public class OneRowWithPicData{
    public RowData rowData;
    public int pic = 0;
    public Map<String, String> extra = new HashMap<String, String>();
}
