/*
 * Holds one news item in the same rtState, rtMsg and rtData wrapper shape as NewPushVO, and also
 * extends BaseVO. RtDataBean keeps the item's text, its addressing ids and names, its attachment
 * data, several int counters and two forms of its time. Many of the addressing and attachment
 * fields are typed Object rather than String, so this class does not fix their runtime type. Every
 * accessor is a direct field read or write with no validation or copying.
 */
package com.alnenix.app.vo;

import java.util.List;

public class NewsDetailVO extends BaseVO{

    private RtDataBean rtData;
    /**
     * rtState is a primitive boolean, so it reads false until it is set.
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

    public static class RtDataBean {

        /**
         * content, shortContent and abstracts are three independent strings, and none is derived
         * from another here.
         */
        private String content;
        private String publish;
        private String format;
        /**
         * The to*Ids and to*Names fields are Object here, while NewsListVO.RowsBean declares the
         * same names as String. Code that moves values between the two classes must check types or
         * convert.
         */
        private Object toRolesIds;
        private Object toRolesNames;
        private Object fromDeptName;
        private Object attachmentName;
        /**
         * clickCount, readType, allPriv and attachmentCount are primitive ints that read 0 when
         * never set.
         */
        private int clickCount;
        private String typeDesc;
        /**
         * compressContent is Object while content is a String. The class does no compression or
         * decompression between them.
         */
        private Object compressContent;
        private int readType;
        private String abstracts;
        private int allPriv;
        private Object attachmentsMode;
        /**
         * attachmentCount is stored on its own and not computed from attachmentsModel or
         * attachmentId, so it can disagree with them.
         */
        private int attachmentCount;
        /**
         * newsTime is a long and newsTimeStr a separate string. Neither is derived from the other
         * here, so updating one leaves the other as it was.
         */
        private long newsTime;
        private String typeId;
        private Object  toUserIds;
        private String subject;
        private Object toDeptNames;
        private Object toUserNames;
        private int sid;
        private String url;
        /**
         * anonymityYn and top are kept as strings, not booleans, so callers must compare the text
         * themselves.
         */
        private String anonymityYn;
        private String shortContent;
        private String thumbnail;
        private String top;
        private String newsTimeStr;
        private String provider1;
        private Object toDeptIds;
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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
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

        public int getAllPriv() {
            return allPriv;
        }

        public void setAllPriv(int allPriv) {
            this.allPriv = allPriv;
        }

        public int getReadType() {
            return readType;
        }

        public void setReadType(int readType) {
            this.readType = readType;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public void setAbstracts(String abstracts) {
            this.abstracts = abstracts;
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

        public int getClickCount() {
            return clickCount;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public String getShortContent() {
            return shortContent;
        }

        public void setShortContent(String shortContent) {
            this.shortContent = shortContent;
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

        public String getProvider1() {
            return provider1;
        }

        public void setProvider1(String provider1) {
            this.provider1 = provider1;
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

        public Object getFromDeptName() {
            return fromDeptName;
        }

        public void setFromDeptName(Object fromDeptName) {
            this.fromDeptName = fromDeptName;
        }

        public int getAttachmentCount() {
            return attachmentCount;
        }

        public void setAttachmentCount(int attachmentCount) {
            this.attachmentCount = attachmentCount;
        }

        /**
         * The wildcard List<?> accepts any list. Through this type, though, elements read back
         * only as Object and only null can be added. The field is declared after the other
         * accessors, which Java allows because field order does not affect access.
         */
        private List<?> attachmentsModel;

        public List<?> getAttachmentsModel() {
            return attachmentsModel;
        }

        /**
         * Stores the given list reference directly, so the caller and this object share one list.
         */
        public void setAttachmentsModel(List<?> attachmentsModel) {
            this.attachmentsModel = attachmentsModel;
        }
    }
}
