package com.alnenix.app.vo;

public class ScheduleDetailVO extends BaseVO {

    private RtDataBean rtData;

    public RtDataBean getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int sid;
        private int calType;
        private String calLevel;
        private String startTimeStr;
        private String endTimeStr;
        private String content;

        public int getSid() {
            return sid;
        }

        public int getCalType() {
            return calType;
        }

        public String getCalLevel() {
            return calLevel;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getContent() {
            return content;
        }
    }
}
