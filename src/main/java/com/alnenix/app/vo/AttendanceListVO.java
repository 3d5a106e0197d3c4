package com.alnenix.app.vo;

import java.util.List;

public class AttendanceListVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int on;
        private String sysTime;
        private int status;

        public int getOn() {
            return on;
        }

        public String getSysTime() {
            return sysTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
