package com.alnenix.app.vo;

import java.util.List;

public class MeetingListVO extends BaseVO {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int sid;
        private String subject;
        private String userName;
        private String meetRoomName;
        private String startTimeStr;
        private String endTimeStr;
        private int status;

        public int getSid() {
            return sid;
        }

        public String getSubject() {
            return subject;
        }

        public String getUserName() {
            return userName;
        }

        public String getMeetRoomName() {
            return meetRoomName;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public int getStatus() {
            return status;
        }
    }
}
