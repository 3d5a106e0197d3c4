package com.alnenix.app.activity.app.innernews;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * One news item as the detail screen reads it: its format, url, type and attachments.
 */
public class NewInfoVO extends BaseVO {

    private RtDataBean rtData;

    public RtDataBean getRtData() {
        return rtData;
    }

    /**
     * format "1" means the body is served by the news body page; otherwise url is loaded.
     */
    public static class RtDataBean {

        private String format;
        private String url;
        private String typeDesc;
        private List<AttachmentsModelBean> attachmentsModel;

        public String getFormat() {
            return format;
        }

        public String getUrl() {
            return url;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public List<AttachmentsModelBean> getAttachmentsModel() {
            return attachmentsModel;
        }

        /**
         * One attachment; sid is the id the download takes.
         */
        public static class AttachmentsModelBean {

            private int sid;
            private String fileName;

            public int getSid() {
                return sid;
            }

            public String getFileName() {
                return fileName;
            }
        }
    }
}
