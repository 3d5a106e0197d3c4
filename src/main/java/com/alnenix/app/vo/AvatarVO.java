/*
 * Holds a string payload, a message and a boolean state, and is Serializable through BaseVO; each
 * accessor only reads or assigns its own field.
 */
package com.alnenix.app.vo;

public class AvatarVO extends BaseVO {

    private String rtData;
    private String rtMsg;
    private boolean rtState;

    public String getRtData() {
        return rtData;
    }

    public void setRtData(String rtData) {
        this.rtData = rtData;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }

    public boolean isRtState() {
        return rtState;
    }

    public void setRtState(boolean rtState) {
        this.rtState = rtState;
    }
}
