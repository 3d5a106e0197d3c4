/*
 * Holds one page of news entries as a total, an untyped footer and a list of RowsBean rows, the
 * same outer shape as MyCarListVO. Each RowsBean carries nearly the same fields as
 * NewsDetailVO.RtDataBean. Its addressing ids and names are Strings rather than Object, and it
 * adds a public showType field. Accessors read and write single fields with no checks, copying or
 * conversion.
 */
package com.alnenix.app.vo;

import java.util.List;

public class NewsListVO extends BaseVO{

    /**
     * total reads 0 when unset and is independent of rows.size(), and nothing here keeps the two
     * equal.
     */
    private int total;
    private Object footer;
    /**
     * rows is null until setRows runs, and setRows keeps the caller's list reference rather than a
     * copy.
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

    public static class RowsBean {

        private String content;
        private String publish;
        private String format;
        /**
         * These addressing fields are Strings in this class. Whatever separators or format they
         * hold, nothing here parses them.
         */
        private String toRolesIds;
        private String toRolesNames;
        private Object fromDeptName;
        private Object attachmentName;
        /**
         * clickCount, readType, allPriv, attachmentCount and sid are primitive ints that read 0
         * when unset.
         */
        private int clickCount;
        private String typeDesc;
        /**
         * compressContent is Object, so callers must check its runtime type before using it as
         * text.
         */
        private Object compressContent;
        private int readType;
        private String abstracts;
        private int allPriv;
        private Object attachmentsMode;
        /**
         * attachmentCount is a stored int, not computed from attachmentsModel, so the two can
         * disagree.
         */
        private int attachmentCount;
        /**
         * newsTime (long) and newsTimeStr (String) are set separately, so one can be stale
         * relative to the other.
         */
        private long newsTime;
        private String typeId;
        private String toUserIds;
        private String subject;
        private String toDeptNames;
        private String toUserNames;
        private int sid;
        private String url;
        /**
         * anonymityYn and top are strings, so callers must compare them as text.
         */
        private String anonymityYn;
        private String shortContent;
        private String thumbnail;
        private String top;
        private String newsTimeStr;
        private String provider1;
        private String toDeptIds;
        /**
         * showType is public and has no accessor. It starts at 1 on every row created through the
         * constructor. Because it is not private, any class can read or change it directly.
         */
        public int showType=1;
        private Object attachmentId;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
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
        public Object getAttachmentName() {
            return attachmentName;
        }
        public void setAttachmentName(Object attachmentName) {
            this.attachmentName = attachmentName;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public long getNewsTime() {
            return newsTime;
        }

        public void setNewsTime(long newsTime) {
            this.newsTime = newsTime;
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

        public String getToRolesNames() {
            return toRolesNames;
        }

        public void setToRolesNames(String toRolesNames) {
            this.toRolesNames = toRolesNames;
        }

        public String getToDeptNames() {
            return toDeptNames;
        }

        public void setToDeptNames(String toDeptNames) {
            this.toDeptNames = toDeptNames;
        }

        public String getToUserNames() {
            return toUserNames;
        }

        public void setToUserNames(String toUserNames) {
            this.toUserNames = toUserNames;
        }

        public Object getCompressContent() {
            return compressContent;
        }

        public void setCompressContent(Object compressContent) {
            this.compressContent = compressContent;
        }

        public String getAnonymityYn() {
            return anonymityYn;
        }

        public void setAnonymityYn(String anonymityYn) {
            this.anonymityYn = anonymityYn;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public Object getAttachmentId() {
            return attachmentId;
        }

        public void setAttachmentId(Object attachmentId) {
            this.attachmentId = attachmentId;
        }

        public String getToUserIds() {
            return toUserIds;
        }

        public void setToUserIds(String toUserIds) {
            this.toUserIds = toUserIds;
        }

        public String getToDeptIds() {
            return toDeptIds;
        }

        public void setToDeptIds(String toDeptIds) {
            this.toDeptIds = toDeptIds;
        }

        public String getToRolesIds() {
            return toRolesIds;
        }

        public void setToRolesIds(String toRolesIds) {
            this.toRolesIds = toRolesIds;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public void setAbstracts(String abstracts) {
            this.abstracts = abstracts;
        }

        public int getClickCount() {
            return clickCount;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getShortContent() {
            return shortContent;
        }

        public void setShortContent(String shortContent) {
            this.shortContent = shortContent;
        }

        public int getReadType() {
            return readType;
        }

        public void setReadType(int readType) {
            this.readType = readType;
        }

        public Object getAttachmentsMode() {
            return attachmentsMode;
        }

        public void setAttachmentsMode(Object attachmentsMode) {
            this.attachmentsMode = attachmentsMode;
        }

        public String getNewsTimeStr() {
            return newsTimeStr;
        }

        public void setNewsTimeStr(String newsTimeStr) {
            this.newsTimeStr = newsTimeStr;
        }

        public int getAttachmentCount() {
            return attachmentCount;
        }

        public void setAttachmentCount(int attachmentCount) {
            this.attachmentCount = attachmentCount;
        }

        public Object getFromDeptName() {
            return fromDeptName;
        }

        public void setFromDeptName(Object fromDeptName) {
            this.fromDeptName = fromDeptName;
        }

        public String getProvider1() {
            return provider1;
        }

        public void setProvider1(String provider1) {
            this.provider1 = provider1;
        }


        /**
         * Returns the stored list itself, or null if none was set. With the List<?> type, elements
         * come back only as Object.
         */
        public List<?> getAttachmentsModel() {
            return attachmentsModel;
        }

        public void setAttachmentsModel(List<?> attachmentsModel) {
            this.attachmentsModel = attachmentsModel;
        }
        /**
         * Declared after its accessors, which is legal Java. Its wildcard type enforces no element
         * type, and only null can be added through this reference.
         */
        private List<?> attachmentsModel;
    }
}
