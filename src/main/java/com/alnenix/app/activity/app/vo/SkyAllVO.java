package com.alnenix.app.activity.app.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * The three answers of the drive's "all" tab (/fileNetdiskPerson/getMobileShareFolderTree.action),
 * one per depth: type 1 lists users, type 2 one user's shared folders, type 3 one folder's files.
 */
public class SkyAllVO {

    /**
     * Users who share folders.
     */
    public static class SkyType1 extends BaseVO {

        private List<RtDataBean> rtData;

        public List<RtDataBean> getRtData() {
            return rtData;
        }

        public static class RtDataBean {

            private String userId;
            private String userName;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }
        }
    }

    /**
     * One user's shared folders.
     */
    public static class SkyType2 extends BaseVO {

        private List<RtDataBean> rtData;

        public List<RtDataBean> getRtData() {
            return rtData;
        }

        public static class RtDataBean {

            private int fileId;
            private String fileName;

            public int getFileId() {
                return fileId;
            }

            public String getFileName() {
                return fileName;
            }
        }
    }

    /**
     * The files of one shared folder.
     */
    public static class SkyType3 extends BaseVO {

        private List<RtDataBean> rtData;

        public List<RtDataBean> getRtData() {
            return rtData;
        }

        public static class RtDataBean {

            private int attachId;
            private String fileName;
            private long attachSize;

            public int getAttachId() {
                return attachId;
            }

            public String getFileName() {
                return fileName;
            }

            public long getAttachSize() {
                return attachSize;
            }
        }
    }
}
