package com.alnenix.app.vo;

import java.util.List;

public class JournalVO extends BaseVO {

    private String total;
    private List<RowsBean> rows;

    public String getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private String sid;
        private String title;
        private String content;
        private String createUserName;
        private String createTimeDesc;
        private String attachmentCount;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreateTimeDesc() {
            return createTimeDesc;
        }

        public String getAttachmentCount() {
            return attachmentCount;
        }
    }
}
