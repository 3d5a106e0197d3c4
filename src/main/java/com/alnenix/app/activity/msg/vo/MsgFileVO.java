/*
 * Holds three string values of a message file, nName, oName and url, as a plain bean with a getter
 * and setter for each. No field is checked or given a default, so each starts as null.
 */
package com.alnenix.app.activity.msg.vo;

import com.alnenix.app.vo.BaseVO;

public class MsgFileVO extends BaseVO {

    private String nName;
    private String oName;
    private String url;

    public String getNName() {
        return nName;
    }

    public void setNName(String nName) {
        this.nName = nName;
    }

    public String getOName() {
        return oName;
    }

    public void setOName(String oName) {
        this.oName = oName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
