package com.alnenix.app.vo;

/**
 * The plain server answer: only the state and the message are read.
 */
public class ResultVO extends BaseVO {

    private boolean rtState;
    private String rtMsg;

    public boolean isRtState() {
        return rtState;
    }

    public void setRtState(boolean rtState) {
        this.rtState = rtState;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }
}
