package com.alnenix.app.vo;

import java.util.List;

public class AttendanceHistoryVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int on;
        private String registTime;
        private String remark;
        private int mark;
        private String position;

        public int getOn() {
            return on;
        }

        public String getRegistTime() {
            return registTime;
        }

        public String getRemark() {
            return remark;
        }

        public int getMark() {
            return mark;
        }

        public String getPosition() {
            return position;
        }
    }
}
