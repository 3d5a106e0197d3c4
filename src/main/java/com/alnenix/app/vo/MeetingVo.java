package com.alnenix.app.vo;

import java.util.List;

public class MeetingVo extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private String meetingName;
        private String meetingRoom;
        private String userName;
        private String startT;
        private String endT;
        private Integer timeState;

        public String getMeetingName() {
            return meetingName;
        }

        public String getMeetingRoom() {
            return meetingRoom;
        }

        public String getUserName() {
            return userName;
        }

        public String getStartT() {
            return startT;
        }

        public String getEndT() {
            return endT;
        }

        public Integer getTimeState() {
            return timeState;
        }
    }
}
