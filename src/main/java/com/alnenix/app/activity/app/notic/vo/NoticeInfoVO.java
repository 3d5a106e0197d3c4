/*
 * Holds a response envelope for a single notice: rtState and rtMsg carry the outcome and message
 * of a request, rtData carries the notice record, and each record can own a list of attachment
 * entries. The classes have no logic beyond getters and setters, so each value is whatever the
 * filling code stored, and nothing checks that fields agree with one another. Fields declared as
 * Object accept values of any shape; if Gson fills them, as it fills the report VOs in the
 * activities, they hold maps, lists, strings, doubles or null rather than a typed bean.
 */
package com.alnenix.app.activity.app.notic.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

public class NoticeInfoVO extends BaseVO {

    /**
     * Null until set, and it can stay null while rtState and rtMsg are set, so callers must check
     * it before reading any notice field.
     */
    private RtDataBean rtData;
    /**
     * A primitive, so it reads false when never set and cannot tell an absent flag from an
     * explicit false.
     */
    private boolean rtState;
    private String rtMsg;

    public RtDataBean getRtData() {
        return rtData;
    }

    public void setRtData(RtDataBean rtData) {
        this.rtData = rtData;
    }

    public boolean isRtState() {
        return rtState;
    }

    public void setRtState(boolean rtState) {
        this.rtState = rtState;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }

    /**
     * Flat holder for one notice record; int and long fields default to 0 and String and Object
     * fields to null when never set, so a 0 here cannot be told apart from a missing value.
     */
    public static class RtDataBean {

        private String content;
        /**
         * Object-typed fields like this one carry no type contract: readers must test the runtime
         * type before casting, because a cast to the wrong type throws ClassCastException.
         */
        private Object format;
        private Object reason;
        private String subject;
        private Object auditerId;
        private String fromDeptName;
        /**
         * Numeric id of the notice record itself; AttachmentsModeBean has its own sid field, which
         * is a separate value.
         */
        private int sid;
        private Object toRolesNames;
        private Object toDeptNames;
        private Object toUserNames;
        private Object compressContent;
        private Object print;
        private int topDays;
        private Object auditDate;
        private Object download;
        private Object subjectFont;
        private Object typeDesc;
        private int fromDept;
        /**
         * endDate is untyped while beginDate below is a String, so the two dates cannot be
         * compared without converting each first.
         */
        private Object endDate;
        private Object toUserIds;
        private Object toDeptIds;
        private Object toRolesIds;
        private String beginDate;
        /**
         * sendTime and createDate are held as long values, unlike the String beginDate; this class
         * fixes no unit for them.
         */
        private long sendTime;
        private String typeId;
        private long createDate;
        private Object keywords;
        private int readType;
        private String publish;
        private int allPriv;
        private Object sendTimeDesc;
        private Object shortContent;
        /**
         * top is held as text and topDays as an int; nothing links the two, so setting one leaves
         * the other unchanged.
         */
        private String top;
        private Object auditerName;
        private String fromPersonName;
        /**
         * Stored independently of attachmentsMode: nothing keeps it equal to that list's size, so
         * code that needs the actual entries should read the list, which may be null or empty even
         * when this count is positive.
         */
        private int attachmentCount;
        private List<AttachmentsModeBean> attachmentsMode;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Object getFormat() {
            return format;
        }

        public void setFormat(Object format) {
            this.format = format;
        }

        public Object getReason() {
            return reason;
        }

        public void setReason(Object reason) {
            this.reason = reason;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public Object getAuditerId() {
            return auditerId;
        }

        public void setAuditerId(Object auditerId) {
            this.auditerId = auditerId;
        }

        public String getFromDeptName() {
            return fromDeptName;
        }

        public void setFromDeptName(String fromDeptName) {
            this.fromDeptName = fromDeptName;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public Object getToRolesNames() {
            return toRolesNames;
        }

        public void setToRolesNames(Object toRolesNames) {
            this.toRolesNames = toRolesNames;
        }

        public Object getToDeptNames() {
            return toDeptNames;
        }

        public void setToDeptNames(Object toDeptNames) {
            this.toDeptNames = toDeptNames;
        }

        public Object getToUserNames() {
            return toUserNames;
        }

        public void setToUserNames(Object toUserNames) {
            this.toUserNames = toUserNames;
        }

        public Object getCompressContent() {
            return compressContent;
        }

        public void setCompressContent(Object compressContent) {
            this.compressContent = compressContent;
        }

        public Object getPrint() {
            return print;
        }

        public void setPrint(Object print) {
            this.print = print;
        }

        public int getTopDays() {
            return topDays;
        }

        public void setTopDays(int topDays) {
            this.topDays = topDays;
        }

        public Object getAuditDate() {
            return auditDate;
        }

        public void setAuditDate(Object auditDate) {
            this.auditDate = auditDate;
        }

        public Object getDownload() {
            return download;
        }

        public void setDownload(Object download) {
            this.download = download;
        }

        public Object getSubjectFont() {
            return subjectFont;
        }

        public void setSubjectFont(Object subjectFont) {
            this.subjectFont = subjectFont;
        }

        public Object getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(Object typeDesc) {
            this.typeDesc = typeDesc;
        }

        public int getFromDept() {
            return fromDept;
        }

        public void setFromDept(int fromDept) {
            this.fromDept = fromDept;
        }

        public Object getEndDate() {
            return endDate;
        }

        public void setEndDate(Object endDate) {
            this.endDate = endDate;
        }

        public Object getToUserIds() {
            return toUserIds;
        }

        public void setToUserIds(Object toUserIds) {
            this.toUserIds = toUserIds;
        }

        public Object getToDeptIds() {
            return toDeptIds;
        }

        public void setToDeptIds(Object toDeptIds) {
            this.toDeptIds = toDeptIds;
        }

        public Object getToRolesIds() {
            return toRolesIds;
        }

        public void setToRolesIds(Object toRolesIds) {
            this.toRolesIds = toRolesIds;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public Object getKeywords() {
            return keywords;
        }

        public void setKeywords(Object keywords) {
            this.keywords = keywords;
        }

        public int getReadType() {
            return readType;
        }

        public void setReadType(int readType) {
            this.readType = readType;
        }

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }

        public int getAllPriv() {
            return allPriv;
        }

        public void setAllPriv(int allPriv) {
            this.allPriv = allPriv;
        }

        public Object getSendTimeDesc() {
            return sendTimeDesc;
        }

        public void setSendTimeDesc(Object sendTimeDesc) {
            this.sendTimeDesc = sendTimeDesc;
        }

        public Object getShortContent() {
            return shortContent;
        }

        public void setShortContent(Object shortContent) {
            this.shortContent = shortContent;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public Object getAuditerName() {
            return auditerName;
        }

        public void setAuditerName(Object auditerName) {
            this.auditerName = auditerName;
        }

        public String getFromPersonName() {
            return fromPersonName;
        }

        public void setFromPersonName(String fromPersonName) {
            this.fromPersonName = fromPersonName;
        }

        public int getAttachmentCount() {
            return attachmentCount;
        }

        public void setAttachmentCount(int attachmentCount) {
            this.attachmentCount = attachmentCount;
        }

        /**
         * Returns the stored list reference itself, so changes made to it through this getter are
         * seen by every holder of the bean.
         */
        public List<AttachmentsModeBean> getAttachmentsMode() {
            return attachmentsMode;
        }

        public void setAttachmentsMode(List<AttachmentsModeBean> attachmentsMode) {
            this.attachmentsMode = attachmentsMode;
        }

        /**
         * One attachment entry under a notice; its fields are set one by one and none is derived
         * from another.
         */
        public static class AttachmentsModeBean {
            private int sid;
            private String fileName;
            /**
             * Size is held as a String rather than a number, so sorting or summing sizes needs
             * parsing first.
             */
            private String sizeDesc;
            private int priv;
            private String attachmentName;
            /**
             * Held apart from fileName and attachmentName; the class neither strips nor appends
             * it, so joining them is left to callers.
             */
            private String ext;

            public int getSid() {
                return sid;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getSizeDesc() {
                return sizeDesc;
            }

            public void setSizeDesc(String sizeDesc) {
                this.sizeDesc = sizeDesc;
            }

            public int getPriv() {
                return priv;
            }

            public void setPriv(int priv) {
                this.priv = priv;
            }

            public String getAttachmentName() {
                return attachmentName;
            }

            public void setAttachmentName(String attachmentName) {
                this.attachmentName = attachmentName;
            }

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }
        }
    }
}
