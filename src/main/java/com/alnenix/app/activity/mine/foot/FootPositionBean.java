package com.alnenix.app.activity.mine.foot;

/**
 * One footprint as uploaded, in a list written with Gson, in the jsonArrayData of
 * /TeeFootPrintController/addFootPrintBatch.action: x is the longitude, y the latitude, desc the
 * address and time the fix time.
 */
public class FootPositionBean {

    private String x;
    private String y;
    private String desc;
    private String time;

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
