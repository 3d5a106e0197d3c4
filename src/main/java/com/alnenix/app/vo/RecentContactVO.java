/*
 * Wraps a boolean state, a message string and a list of RtDataBean entries, each holding a userSid
 * and userName pair plus a check flag. Every accessor simply returns or stores its field.
 */
package com.alnenix.app.vo;

import java.util.List;

public class RecentContactVO extends BaseVO {

    private boolean rtState;
    private String rtMsg;
    private List<RtDataBean> rtData;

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

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public void setRtData(List<RtDataBean> rtData) {
        this.rtData = rtData;
    }

    public static class RtDataBean {

        private String userSid;
        private String userName;
        /**
         * isCheck is a public field with no accessors and starts false. Code reads and sets it
         * directly, separately from the two getter and setter pairs.
         */
        public boolean isCheck;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserSid() {
            return userSid;
        }

        public void setUserSid(String userSid) {
            this.userSid = userSid;
        }
    }
}
