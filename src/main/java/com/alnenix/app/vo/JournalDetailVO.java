package com.alnenix.app.vo;

import java.util.List;

public class JournalDetailVO extends BaseVO {

    private RtDataBean rtData;

    public RtDataBean getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private String title;
        private String content;
        private int type;
        private String createUserName;
        private String createTimeDesc;
        private String writeTimeDesc;
        private List<AttacheModelsBean> attacheModels;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreateTimeDesc() {
            return createTimeDesc;
        }

        public String getWriteTimeDesc() {
            return writeTimeDesc;
        }

        public List<AttacheModelsBean> getAttacheModels() {
            return attacheModels;
        }

        public static class AttacheModelsBean {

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
