package com.alnenix.app.activity.app.document.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Feedback rows of one document, from /doc/getDocSendListByRunId.action and
 * /doc/getDocViewListByRunId.action.
 */
public class FeedBackDetailVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One feedback row, shown by FeedBackDetailAdapter: a receiver, his department, his state
     * (flagDesc, e.g. 已签收 or 未阅读) and when it was set.
     */
    public static class RowsBean {

        private String userName;
        private String deptName;
        private String flagDesc;
        private String time;

        public String getUserName() {
            return userName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getFlagDesc() {
            return flagDesc;
        }

        public String getTime() {
            return time;
        }
    }
}
