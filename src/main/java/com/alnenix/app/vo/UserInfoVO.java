/*
 * Carries a boolean state, a message and a single RtDataBean made of many independent String, int
 * and long fields. There is no logic beyond paired getters and setters, so the object reflects
 * exactly what was set. Nothing enforces consistency between related fields, such as the three
 * portlet widths and portletCol.
 */
package com.alnenix.app.vo;

public class UserInfoVO extends BaseVO {

    /**
     * rtState defaults to false, so an instance whose setter was never called reads the same as
     * one explicitly set to false.
     */
    private boolean rtState;
    private String rtMsg;
    /**
     * rtData holds one RtDataBean rather than a list. It starts null, so calling
     * getRtData().getUserName() on an unset instance throws a NullPointerException.
     */
    private RtDataBean rtData;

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
     * Each field is independent storage. Setters do no trimming, validation or conversion, and
     * getters return the stored value or its default: null for String, 0 for int and long.
     */
    public static class RtDataBean {

        private String userId;
        private String password;
        private int autoPopSms;
        /**
         * notLogin, notPcLogin, notWebLogin and notMobileLogin are Strings, not booleans. Their
         * meaning rests on the text they hold, and an unset one is null rather than false.
         */
        private String notLogin;
        private int postPriv;
        private String byname;
        private int portletCol;
        private String deviceId;
        private String notPcLogin;
        private String weixinNo;
        private String bindMac;
        private String bindIp;
        private int userNo;
        /**
         * webmailNum, emailCapacity, folderCapacity and webmailCapacity are ints with no range
         * checks. Negative or zero values are stored as given, and arithmetic on them, such as
         * summing, can overflow past 2147483647.
         */
        private int webmailNum;
        private String deleteStatus;
        private int emailCapacity;
        private int folderCapacity;
        /**
         * mobilNoHidden is a separate String from mobilNo; setting one leaves the other unchanged.
         */
        private String mobilNoHidden;
        private String deptIdName;
        private int viewPriv;
        private String notViewUser;
        /**
         * The three portlet widths are independent ints. Nothing makes them sum to a fixed total
         * or agree with portletCol, so 30, 40 and 40 are stored without complaint.
         */
        private int portletLeftWidth;
        private int portletCenterWidth;
        private int portletRightWidth;
        private String notWebLogin;
        private String notMobileLogin;
        private String usePops;
        private String userName;
        private int webmailCapacity;
        private String userRoleStrName;
        /**
         * userOnlineStatus is a String while online is an int. They are separate fields, and
         * setting either one leaves the other as it was.
         */
        private String userOnlineStatus;
        private String mobilNo;
        private String sex;
        private String addHome;
        private String telNoDept;
        private String email;
        private String oicqNo;
        private String telNoHome;
        private String postNoHome;
        /**
         * birthday is a String, so no date parsing or format check happens here and any text is
         * kept as given.
         */
        private String birthday;
        private String faxNoDept;
        private String theme;
        /**
         * uuid is a primitive int, not a java.util.UUID, so it holds at most a 32-bit value and
         * reads 0 when unset.
         */
        private int uuid;
        private String desktop;
        private String dutyType;
        private int online;
        /**
         * lastPassTime is the only long in this bean. Being primitive, it reads 0 when never set,
         * the same as an explicit 0.
         */
        private long lastPassTime;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the stored password string exactly as it was set; no masking or transformation
         * is applied here.
         */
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

        public String getUserOnlineStatus() {
            return userOnlineStatus;
        }

        public void setUserOnlineStatus(String userOnlineStatus) {
            this.userOnlineStatus = userOnlineStatus;
        }
    }
}
