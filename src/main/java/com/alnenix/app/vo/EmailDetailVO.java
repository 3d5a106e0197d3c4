package com.alnenix.app.vo;

import java.util.List;

public class EmailDetailVO extends BaseVO {

    private RtDataBean rtData;

    public RtDataBean getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int sid;
        private int mailBodySid;
        private String subject;
        private String content;
        private int fromUserId;
        private String fromUserName;
        private String sendTimeStr;
        private List<UserListBean> copyUserList;
        private List<AttachMentModelBean> attachMentModel;

        public int getSid() {
            return sid;
        }

        public int getMailBodySid() {
            return mailBodySid;
        }

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public int getFromUserId() {
            return fromUserId;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public String getSendTimeStr() {
            return sendTimeStr;
        }

        public List<UserListBean> getCopyUserList() {
            return copyUserList;
        }

        public List<AttachMentModelBean> getAttachMentModel() {
            return attachMentModel;
        }

        public static class AttachMentModelBean {

            private int sid;
            private String fileName;
            private String attachmentName;

            public int getSid() {
                return sid;
            }

            public String getFileName() {
                return fileName;
            }

            public String getAttachmentName() {
                return attachmentName;
            }
        }

        public static class UserListBean {

            private String sid;
            private String userName;

            public String getSid() {
                return sid;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
