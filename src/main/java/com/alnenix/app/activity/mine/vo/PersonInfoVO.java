/*
 * Holds a reply envelope made of a message, a success flag and a typed data record, with plain
 * getters and setters and no logic of its own. It has the same shape as ResponseVO in
 * ForgetPswActivity, but here rtData is typed as the nested RtDataBean instead of Object, so the
 * whole record can be read through its accessors. RtDataBean is a flat set of String, int and long
 * fields, each with a getter and a setter. Nothing here validates values or keeps fields in step
 * with one another.
 */
package com.alnenix.app.activity.mine.vo;

import com.alnenix.app.vo.BaseVO;

public class PersonInfoVO extends BaseVO {

    /**
     * Null until it is set; no default text is supplied.
     */
    private String rtMsg;
    /**
     * Stays null if the data part is never set, so callers must check it before reading any nested
     * field.
     */
    private RtDataBean rtData;
    /**
     * A primitive boolean, so an envelope where it was never set reads as false, meaning failure.
     */
    private boolean rtState;

    /**
     * The getter uses the is-prefix form that is usual for boolean properties.
     */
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

    public RtDataBean getRtData() {
        return rtData;
    }

    public void setRtData(RtDataBean rtData) {
        this.rtData = rtData;
    }

    /**
     * Declared static, so it can be created without an enclosing PersonInfoVO, unlike the
     * non-static ResponseVO in ForgetPswActivity.
     */
    public static class RtDataBean {

        /**
         * Kept as a plain String; its getter hands back the same reference that was stored.
         */
        private String password;
        /**
         * Every int field defaults to 0 when it is never set, so an absent value cannot be told
         * apart from a real 0.
         */
        private int viewPriv;
        private String deviceId;
        /**
         * The not-prefixed fields and deleteStatus are Strings, not booleans, so any flag meaning
         * has to come from string comparison by the caller.
         */
        private String notPcLogin;
        private String bindMac;
        private String notMobileLogin;
        private String notViewUser;
        private String deleteStatus;
        private String desktop;
        private String dutyType;
        private String faxNoDept;
        private String postNoHome;
        private int autoPopSms;
        private String notLogin;
        /**
         * Kept as text; nothing in this class parses or formats it as a date.
         */
        private String birthday;
        private String telNoHome;
        private String addHome;
        private int postPriv;
        private String byname;
        private String mobilNo;
        private int userNo;
        /**
         * Declared int, so it holds only values that fit in 32 bits.
         */
        private int uuid;
        private String notWebLogin;
        private String bindIp;
        private String telNoDept;
        private String email;
        private String sex;
        private String userName;
        private String oicqNo;
        private String theme;
        private String userId;
        private String mobilNoHidden;
        private String userRoleStrName;
        private int webmailNum;
        private String usePops;
        private String weixinNo;
        /**
         * The only long field here; copying it into an int would drop its high bits.
         */
        private long lastPassTime;
        private String deptIdName;
        private int folderCapacity;
        private int emailCapacity;
        /**
         * The column count and the three width fields are stored on their own; nothing here checks
         * that they agree with one another.
         */
        private int portletCol;
        private int portletLeftWidth;
        private int portletCenterWidth;
        private int portletRightWidth;
        private int webmailCapacity;
        /**
         * online (int) and userOnlineStatus (String) are independent fields; setting one leaves
         * the other unchanged.
         */
        private int online;
        private String userOnlineStatus;
        /**
         * Like every accessor in this class, it does no validation: null is accepted and returned
         * as is.
         */
        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public int getUuid() {
            return uuid;
        }

        /**
         * No range check is made; any int, including a negative one, is stored.
         */
        public void setUuid(int uuid) {
            this.uuid = uuid;
        }
        public int getAutoPopSms() {
            return autoPopSms;
        }

        public void setAutoPopSms(int autoPopSms) {
            this.autoPopSms = autoPopSms;
        }

        public String getNotLogin() {
            // Returns null when this field was never set, like every String getter here.
            return notLogin;
        }

        public void setNotLogin(String notLogin) {
            this.notLogin = notLogin;
        }


        public int getPostPriv() {
            return postPriv;
        }

        public void setPostPriv(int postPriv) {
            this.postPriv = postPriv;
        }

        public String getByname() {
            return byname;
        }

        public void setByname(String byname) {
            this.byname = byname;
        }

        public int getPortletCol() {
            return portletCol;
        }

        public void setPortletCol(int portletCol) {
            this.portletCol = portletCol;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getNotPcLogin() {
            return notPcLogin;
        }

        public void setNotPcLogin(String notPcLogin) {
            this.notPcLogin = notPcLogin;
        }

        public String getWeixinNo() {
            return weixinNo;
        }

        public void setWeixinNo(String weixinNo) {
            this.weixinNo = weixinNo;
        }

        public String getBindMac() {
            return bindMac;
        }

        public void setBindMac(String bindMac) {
            this.bindMac = bindMac;
        }

        public String getBindIp() {
            return bindIp;
        }

        public void setBindIp(String bindIp) {
            this.bindIp = bindIp;
        }

        public int getUserNo() {
            return userNo;
        }

        public void setUserNo(int userNo) {
            this.userNo = userNo;
        }

        /**
         * The counter and capacity ints are plain stored values; nothing derives one from another
         * or enforces a limit.
         */
        public int getWebmailNum() {
            return webmailNum;
        }

        public void setWebmailNum(int webmailNum) {
            this.webmailNum = webmailNum;
        }

        public String getDeleteStatus() {
            return deleteStatus;
        }

        public void setDeleteStatus(String deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public int getEmailCapacity() {
            return emailCapacity;
        }

        public void setEmailCapacity(int emailCapacity) {
            this.emailCapacity = emailCapacity;
        }

        public int getFolderCapacity() {
            return folderCapacity;
        }

        public void setFolderCapacity(int folderCapacity) {
            this.folderCapacity = folderCapacity;
        }

        /**
         * Separate from mobilNo: changing either one leaves the other as it was.
         */
        public String getMobilNoHidden() {
            return mobilNoHidden;
        }

        public void setMobilNoHidden(String mobilNoHidden) {
            this.mobilNoHidden = mobilNoHidden;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getDeptIdName() {
            return deptIdName;
        }

        public void setDeptIdName(String deptIdName) {
            this.deptIdName = deptIdName;
        }

        public int getViewPriv() {
            return viewPriv;
        }

        public void setViewPriv(int viewPriv) {
            this.viewPriv = viewPriv;
        }

        public String getNotViewUser() {
            return notViewUser;
        }

        public void setNotViewUser(String notViewUser) {
            this.notViewUser = notViewUser;
        }

        public int getPortletLeftWidth() {
            return portletLeftWidth;
        }

        public void setPortletLeftWidth(int portletLeftWidth) {
            this.portletLeftWidth = portletLeftWidth;
        }

        public int getPortletCenterWidth() {
            return portletCenterWidth;
        }

        public void setPortletCenterWidth(int portletCenterWidth) {
            this.portletCenterWidth = portletCenterWidth;
        }

        public int getPortletRightWidth() {
            return portletRightWidth;
        }

        public void setPortletRightWidth(int portletRightWidth) {
            this.portletRightWidth = portletRightWidth;
        }

        public String getNotWebLogin() {
            return notWebLogin;
        }

        public void setNotWebLogin(String notWebLogin) {
            this.notWebLogin = notWebLogin;
        }

        public String getNotMobileLogin() {
            return notMobileLogin;
        }

        public void setNotMobileLogin(String notMobileLogin) {
            this.notMobileLogin = notMobileLogin;
        }

        public int getWebmailCapacity() {
            return webmailCapacity;
        }

        public void setWebmailCapacity(int webmailCapacity) {
            this.webmailCapacity = webmailCapacity;
        }

        public String getUserRoleStrName() {
            return userRoleStrName;
        }

        public void setUserRoleStrName(String userRoleStrName) {
            this.userRoleStrName = userRoleStrName;
        }

        /**
         * Whatever string was set is returned unchanged, with no formatting or masking applied
         * here.
         */
        public String getMobilNo() {
            return mobilNo;
        }

        public void setMobilNo(String mobilNo) {
            this.mobilNo = mobilNo;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAddHome() {
            return addHome;
        }

        public void setAddHome(String addHome) {
            this.addHome = addHome;
        }

        public String getTelNoDept() {
            return telNoDept;
        }

        public void setTelNoDept(String telNoDept) {
            this.telNoDept = telNoDept;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getOicqNo() {
            return oicqNo;
        }

        public void setOicqNo(String oicqNo) {
            this.oicqNo = oicqNo;
        }

        public String getTelNoHome() {
            return telNoHome;
        }

        public void setTelNoHome(String telNoHome) {
            this.telNoHome = telNoHome;
        }

        public String getPostNoHome() {
            return postNoHome;
        }

        public void setPostNoHome(String postNoHome) {
            this.postNoHome = postNoHome;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getFaxNoDept() {
            return faxNoDept;
        }

        public void setFaxNoDept(String faxNoDept) {
            this.faxNoDept = faxNoDept;
        }

        public String getDesktop() {
            return desktop;
        }

        public void setDesktop(String desktop) {
            this.desktop = desktop;
        }

        public String getDutyType() {
            return dutyType;
        }

        public void setDutyType(String dutyType) {
            this.dutyType = dutyType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Returns 0 when the value was never set, the long default.
         */
        public long getLastPassTime() {
            return lastPassTime;
        }

        public void setLastPassTime(long lastPassTime) {
            this.lastPassTime = lastPassTime;
        }

        public String getUsePops() {
            return usePops;
        }

        public void setUsePops(String usePops) {
            this.usePops = usePops;
        }

        /**
         * Independent of getOnline; the two can hold values that contradict each other.
         */
        public String getUserOnlineStatus() {
            return userOnlineStatus;
        }

        public void setUserOnlineStatus(String userOnlineStatus) {
            this.userOnlineStatus = userOnlineStatus;
        }
    }
}
