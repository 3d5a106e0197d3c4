package com.alnenix.app.vo;

import java.util.List;

public class ScheduleDateVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int sid;
        private long startTime;
        private String content;

        public int getSid() {
            return sid;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getContent() {
            return content;
        }
    }
}
