package com.alnenix.app.vo;

import java.util.List;

public class SkyDriveVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private String sid;
        private String parentFileSid;
        private String fileName;
        private String filetype;
        private String fileTypeExt;
        private String fileSize;
        private String attachSid;
        private String createTimeStr;
        private Object attacheModels;

        public String getSid() {
            return sid;
        }

        public String getParentFileSid() {
            return parentFileSid;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public String getFileTypeExt() {
            return fileTypeExt;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getAttachSid() {
            return attachSid;
        }

        public void setAttachSid(String attachSid) {
            this.attachSid = attachSid;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public Object getAttacheModels() {
            return attacheModels;
        }
    }
}
