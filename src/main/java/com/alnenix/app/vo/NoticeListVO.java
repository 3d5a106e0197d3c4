/*
 * Holds one page of notice rows with a total count and a footer value, as plain mutable state with
 * no logic of its own. A caller fills the outer object through its setters and then walks
 * getRows(), reading each RowsBean's fields. Nothing here checks, copies or orders the data, so
 * each getter returns exactly what the matching setter last stored. RowsBean is a static nested
 * class, so rows can be built without an outer instance.
 */
package com.alnenix.app.vo;

import java.util.List;

public class NoticeListVO extends BaseVO {

    /**
     * total is an int kept separately from rows and never derived from it, so the two can
     * disagree; total 37 alongside a 10-element list is a valid state.
     */
    private int total;
    /**
     * footer is typed Object, so it accepts any value, and a caller must check or cast its runtime
     * type before using it beyond toString or equals.
     */
    private Object footer;
    /**
     * rows starts null, not empty, so iterating getRows() on an instance whose setRows was never
     * called throws a NullPointerException.
     */
    private List<RowsBean> rows;



    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getFooter() {
        return footer;
    }

    public void setFooter(Object footer) {
        this.footer = footer;
    }

    /**
     * Returns the stored list reference itself, so changes made through the returned list show up
     * in this object and the other way round.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Stores the given list by reference without copying; null is accepted and passes straight
     * through to getRows.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One row of the list. Primitive fields fall back to 0 when unset, so a zero sid, fromDept or
     * attachmentCount cannot be told apart from a value that was never set. String and Object
     * fields fall back to null.
     */
    public static class RowsBean {

        /**
         * createDate and sendTime are longs, beginDate is a String, and endDate and auditDate are
         * Object, so the date-like fields here share no single representation and each needs its
         * own handling.
         */
        private long createDate;
        private Object auditerId;
        /**
         * top, download and publish are Strings rather than booleans, so any test on them compares
         * text with equals, and an unset one is null rather than false.
         */
        private String top;
        private String sendTimeDesc;
        private Object reason;
        /**
         * The Object-typed fields (auditerId, reason, compressContent and the rest) carry no type
         * constraint; whatever runtime type is set is returned unchanged by the getter.
         */
        private Object compressContent;
        private long sendTime;
        private Object auditerName;
        private int fromDept;
        private String beginDate;
        private String fromDeptName;
        private Object shortContent;
        /**
         * sid is an int, so values above Integer.MAX_VALUE (2147483647) cannot be held here.
         */
        private int sid;
        private String subject;
        private Object print;
        private String fromPersonName;
        private Object attachmentsMode;
        private String download;
        private Object typeDesc;
        private String publish;
        private int attachmentCount;
        private String content;
        private int readType;
        private Object keywords;
        private Object auditDate;
        private Object toDeptNames;
        private Object endDate;
        /**
         * allPriv, readType and topDays are plain ints with no range check; any int, including a
         * negative one, is stored as given.
         */
        private int allPriv;
        private Object toRolesNames;
        private Object toUserIds;
        private Object toUserNames;
        private Object format;
        private Object subjectFont;
        private Object toDeptIds;
        private Object toRolesIds;
        private int topDays;
        private String typeId;

        /**
         * showType is public, not final, and has no getter or setter. It is read and written
         * directly, and every new RowsBean starts at 1 rather than 0 until code changes it.
         */
        public int showType = 1;

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public Object getAuditerId() {
            return auditerId;
        }

        public void setAuditerId(Object auditerId) {
            this.auditerId = auditerId;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getSendTimeDesc() {
            return sendTimeDesc;
        }

        public void setSendTimeDesc(String sendTimeDesc) {
            this.sendTimeDesc = sendTimeDesc;
        }

        public Object getReason() {
            return reason;
        }

        public void setReason(Object reason) {
            this.reason = reason;
        }

        public Object getCompressContent() {
            return compressContent;
        }

        public void setCompressContent(Object compressContent) {
            this.compressContent = compressContent;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public Object getAuditerName() {
            return auditerName;
        }

        public void setAuditerName(Object auditerName) {
            this.auditerName = auditerName;
        }

        public int getFromDept() {
            return fromDept;
        }

        public void setFromDept(int fromDept) {
            this.fromDept = fromDept;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getFromDeptName() {
            return fromDeptName;
        }

        public void setFromDeptName(String fromDeptName) {
            this.fromDeptName = fromDeptName;
        }

        public Object getShortContent() {
            return shortContent;
        }


        public void setShortContent(Object shortContent) {
            this.shortContent = shortContent;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public Object getPrint() {
            return print;
        }


        public void setPrint(Object print) {
            this.print = print;
        }


        public String getFromPersonName() {
            return fromPersonName;
        }

        public void setFromPersonName(String fromPersonName) {
            this.fromPersonName = fromPersonName;
        }

        public Object getAttachmentsMode() {
            return attachmentsMode;
        }

        public void setAttachmentsMode(Object attachmentsMode) {
            this.attachmentsMode = attachmentsMode;
        }


        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public Object getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(Object typeDesc) {
            this.typeDesc = typeDesc;
        }

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }


        public int getAttachmentCount() {
            return attachmentCount;
        }

        public void setAttachmentCount(int attachmentCount) {
            this.attachmentCount = attachmentCount;
        }

        public int getReadType() {
            return readType;
        }

        public void setReadType(int readType) {
            this.readType = readType;
        }

        public Object getKeywords() {
            return keywords;
        }

        public void setKeywords(Object keywords) {
            this.keywords = keywords;
        }

        public Object getAuditDate() {
            return auditDate;
        }

        public void setAuditDate(Object auditDate) {
            this.auditDate = auditDate;
        }

        public Object getToDeptNames() {
            return toDeptNames;
        }

        public void setToDeptNames(Object toDeptNames) {
            this.toDeptNames = toDeptNames;
        }

        public Object getEndDate() {
            return endDate;
        }

        public void setEndDate(Object endDate) {
            this.endDate = endDate;
        }


        public int getAllPriv() {
            return allPriv;
        }

        public void setAllPriv(int allPriv) {
            this.allPriv = allPriv;
        }

        public Object getToRolesNames() {
            return toRolesNames;
        }

        public void setToRolesNames(Object toRolesNames) {
            this.toRolesNames = toRolesNames;
        }

        public Object getToUserIds() {
            return toUserIds;
        }

        public void setToUserIds(Object toUserIds) {
            this.toUserIds = toUserIds;
        }

        public Object getToUserNames() {
            return toUserNames;
        }

        public void setToUserNames(Object toUserNames) {
            this.toUserNames = toUserNames;
        }

        public Object getFormat() {
            return format;
        }

        public void setFormat(Object format) {
            this.format = format;
        }

        public Object getSubjectFont() {
            return subjectFont;
        }

        public void setSubjectFont(Object subjectFont) {
            this.subjectFont = subjectFont;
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

        public int getTopDays() {
            return topDays;
        }

        public void setTopDays(int topDays) {
            this.topDays = topDays;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }
}
