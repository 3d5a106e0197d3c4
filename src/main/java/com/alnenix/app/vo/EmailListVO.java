/*
 * Holds a list result as plain state: an int total, an untyped footer and a list of RowsBean rows.
 * Each row carries text, ids, int flags and counters, loosely typed Object fields and three
 * untyped lists. Only getters and setters exist, and each one reads or assigns a single field with
 * no check or conversion, so every value is exactly what was last set and starts as null or 0.
 * Nothing ties total to the size of rows, and many row fields must be cast by whoever reads them.
 */
package com.alnenix.app.vo;

import java.util.List;

public class EmailListVO extends BaseVO {

    /**
     * Independent of rows: a total of 25 with 10 rows held is accepted, since no code compares the
     * two.
     */
    private int total;
    /**
     * Typed Object, so it can hold any value, or null when never set; readers must check the
     * runtime type before casting.
     */
    private Object footer;
    /**
     * The list reference is stored and returned as is, so changes made through getRows are seen by
     * every holder of this object.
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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One row; it is a static nested class, so it is created without an EmailListVO instance, and
     * it declares no interfaces of its own.
     */
    public static class RowsBean {

        private String content;
        private String subject;
        /**
         * Unset int fields such as sid read as 0, which cannot be told apart from a real value of
         * 0.
         */
        private int sid;

        /**
         * Object-typed fields like this one keep whatever value is assigned, so a String, a number
         * or a map may appear, and each use needs a type check.
         */
        private Object deptName;

        private Object roleName;
        private int toUserId;
        /**
         * Int flags such as ifWebMail and readFlag are stored without range checks; any int is
         * accepted, negatives included.
         */
        private int ifWebMail;
        private int readFlag;
        private Object fromWebMail;
        /**
         * Separate from toWebmail, whose name differs only in the case of one letter; each has its
         * own getter and setter, so assigning one leaves the other unchanged.
         */
        private Object toWebMail;
        private Object ccWebMail;
        private Object isHtml;
        private Object largeAttachment;
        private Object webMailUid;
        private Object webMailId;
        private int deleteFlag;
        private Object important;
        private int receipt;
        /**
         * Not the same field as toWebMail declared above; getToWebmail and getToWebMail are the
         * two separate accessors.
         */
        private Object toWebmail;
        private int webmailCount;
        private Object webmailHtml;
        private int receiveType;
        private Object nameOrder;
        /**
         * A plain counter; nothing links it to attachMentModel, so the two can disagree.
         */
        private int attachmentCount;
        private Object toUserName;
        /**
         * Kept as text with no parsing here, so its format is whatever string was assigned.
         */
        private String sendTimeStr;
        /**
         * An Object field, distinct from the int fromUserId further down.
         */
        private Object fromUserUserId;

        /**
         * Typed as the empty ExtendDataBean, so even a non-null value carries no readable data.
         */
        private ExtendDataBean extendData;

        /**
         * Its own int, separate from sid; no code here relates the two.
         */
        private int mailBodySid;

        private String fromUserName;

        private Object attachMentModel;

        private Object toUserNameAll;

        /**
         * Int sender id; unlike fromUserUserId it can never be null, and it reads 0 when unset.
         */
        private int fromUserId;
        /**
         * With List<?> the element type is unknown: elements read back as Object, and only null
         * can be added through this reference.
         */
        private List<?> userList;
        private List<?> copyUserList;
        private List<?> secretUserList;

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

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public Object getDeptName() {
            return deptName;
        }

        public void setDeptName(Object deptName) {
            this.deptName = deptName;
        }

        public Object getRoleName() {
            return roleName;
        }

        public void setRoleName(Object roleName) {
            this.roleName = roleName;
        }

        public int getToUserId() {
            return toUserId;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public int getIfWebMail() {
            return ifWebMail;
        }

        public void setIfWebMail(int ifWebMail) {
            this.ifWebMail = ifWebMail;
        }

        public int getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(int readFlag) {
            this.readFlag = readFlag;
        }

        public Object getFromWebMail() {
            return fromWebMail;
        }

        public void setFromWebMail(Object fromWebMail) {
            this.fromWebMail = fromWebMail;
        }

        public Object getToWebMail() {
            return toWebMail;
        }

        public void setToWebMail(Object toWebMail) {
            this.toWebMail = toWebMail;
        }

        public Object getCcWebMail() {
            return ccWebMail;
        }

        public void setCcWebMail(Object ccWebMail) {
            this.ccWebMail = ccWebMail;
        }

        public Object getIsHtml() {
            return isHtml;
        }

        public void setIsHtml(Object isHtml) {
            this.isHtml = isHtml;
        }

        public Object getLargeAttachment() {
            return largeAttachment;
        }

        public void setLargeAttachment(Object largeAttachment) {
            this.largeAttachment = largeAttachment;
        }

        public Object getWebMailUid() {
            return webMailUid;
        }

        public void setWebMailUid(Object webMailUid) {
            this.webMailUid = webMailUid;
        }

        public Object getWebMailId() {
            return webMailId;
        }

        public void setWebMailId(Object webMailId) {
            this.webMailId = webMailId;
        }

        public int getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(int deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public Object getImportant() {
            return important;
        }

        public void setImportant(Object important) {
            this.important = important;
        }

        public int getReceipt() {
            return receipt;
        }

        public void setReceipt(int receipt) {
            this.receipt = receipt;
        }

        public Object getToWebmail() {
            return toWebmail;
        }

        public void setToWebmail(Object toWebmail) {
            this.toWebmail = toWebmail;
        }

        public int getWebmailCount() {
            return webmailCount;
        }

        public void setWebmailCount(int webmailCount) {
            this.webmailCount = webmailCount;
        }

        public Object getWebmailHtml() {
            return webmailHtml;
        }

        public void setWebmailHtml(Object webmailHtml) {
            this.webmailHtml = webmailHtml;
        }

        public int getReceiveType() {
            return receiveType;
        }

        public void setReceiveType(int receiveType) {
            this.receiveType = receiveType;
        }

        public Object getNameOrder() {
            return nameOrder;
        }

        public void setNameOrder(Object nameOrder) {
            this.nameOrder = nameOrder;
        }

        public int getAttachmentCount() {
            return attachmentCount;
        }

        public void setAttachmentCount(int attachmentCount) {
            this.attachmentCount = attachmentCount;
        }

        public Object getToUserName() {
            return toUserName;
        }

        public void setToUserName(Object toUserName) {
            this.toUserName = toUserName;
        }

        public String getSendTimeStr() {
            return sendTimeStr;
        }

        public void setSendTimeStr(String sendTimeStr) {
            this.sendTimeStr = sendTimeStr;
        }

        public Object getFromUserUserId() {
            return fromUserUserId;
        }

        public void setFromUserUserId(Object fromUserUserId) {
            this.fromUserUserId = fromUserUserId;
        }

        /**
         * Returns null until setExtendData is called.
         */
        public ExtendDataBean getExtendData() {
            return extendData;
        }

        public void setExtendData(ExtendDataBean extendData) {
            this.extendData = extendData;
        }

        public int getMailBodySid() {
            return mailBodySid;
        }

        public void setMailBodySid(int mailBodySid) {
            this.mailBodySid = mailBodySid;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public Object getAttachMentModel() {
            return attachMentModel;
        }

        public void setAttachMentModel(Object attachMentModel) {
            this.attachMentModel = attachMentModel;
        }

        public Object getToUserNameAll() {
            return toUserNameAll;
        }

        public void setToUserNameAll(Object toUserNameAll) {
            this.toUserNameAll = toUserNameAll;
        }

        public int getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(int fromUserId) {
            this.fromUserId = fromUserId;
        }

        /**
         * Returns the stored list itself rather than a copy, so callers share it with this row.
         */
        public List<?> getUserList() {
            return userList;
        }

        public void setUserList(List<?> userList) {
            this.userList = userList;
        }

        public List<?> getCopyUserList() {
            return copyUserList;
        }

        public void setCopyUserList(List<?> copyUserList) {
            this.copyUserList = copyUserList;
        }

        public List<?> getSecretUserList() {
            return secretUserList;
        }

        public void setSecretUserList(List<?> secretUserList) {
            this.secretUserList = secretUserList;
        }

        /**
         * Declares no fields or methods, so instances differ only by identity under the default
         * equals.
         */
        public static class ExtendDataBean {
        }
    }
}
