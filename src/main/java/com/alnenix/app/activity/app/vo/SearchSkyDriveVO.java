package com.alnenix.app.activity.app.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Files and folders of the drive that match a search.
 */
public class SearchSkyDriveVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One match. filetype "0" is a folder; attachSid is the attachment id a download takes.
     */
    public static class RowsBean {

        private String fileName;
        private String fileTypeExt;
        private String filetype;
        private int attachSid;
        private String fileSize;
        private String createTimeStr;
        private List<?> attacheModels;

        public String getFileName() {
            return fileName;
        }

        public String getFileTypeExt() {
            return fileTypeExt;
        }

        public String getFiletype() {
            return filetype;
        }

        public int getAttachSid() {
            return attachSid;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public List<?> getAttacheModels() {
            return attacheModels;
        }
    }
}
