/*
 * Holds a login result as plain mutable state: a boolean flag, a message string and a nested
 * RtDataBean. Each value is read and written only through its own getter and setter, with no
 * checks, copying or derived values. RtDataBean carries the session, user, version, branding and
 * menu values, and holds a list of LoginFuncBean entries. Nothing ties the fields together, so
 * whatever fills the object must set each one itself. rtData starts as null, so the result is not
 * complete until it has been set.
 */
package com.alnenix.app.vo;

import java.util.List;

public class LoginVO extends BaseVO {

        /**
         * Starts null, and getRtData returns null until setRtData is called, so callers that reach
         * into rtData need a null check first.
         */
        private RtDataBean rtData;
        /**
         * A primitive, so an instance that was never filled reports false, the same as an explicit
         * failure.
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
     * Static nested, so it can be created without a LoginVO instance. It shares only its simple
     * name with the RtDataBean classes in MeetingDeatilVO and MyCarDetailVO, so code that touches
     * more than one must qualify it as LoginVO.RtDataBean.
     */
    public static class RtDataBean {
        /**
         * photo : 照片
         */
        private Object photo;
        /**
         * Declared as Object, like photo, tcpPort and currVersion4Ios, so any value type can be
         * stored here and callers must check or cast before use.
         */
        private Object photoId;
        private Object tcpPort;
        /**
         * Initialised to "1", and appTopBg below to an empty string, so both read as non-null even
         * if no setter ever runs, unlike the other String fields, which start null.
         */
        private String appTopSignShow = "1";
        private String appTopBg = "";
        private String JSESSIONID;
        private String sex;
        private String mPic;
        /**
         * sid, like UUID below, is a primitive int, so an unset value reads as 0 and cannot be
         * told apart from a real 0.
         */
        private int sid;
        private Object currVersion4Ios;
        /**
         * 带水印 1 不带 0
          */
        private String watermark="0";
        private String oaUrl;
        /**
         * 是否要升级Android
         */
        private String isNewVersion;
        private String PATH;
        /**
         * 当前服务器返回的Android最新版的版本号
         */
        private String currVersion4Android;
        private String appTitle;
        /**
         * 登录页面的LOGO
         */
        private String mLogo;
        /**
         * 主界面的配置模块
         */
        private String loginFuncStr;
        private String userId;
        private String downloadUpdateUrl4Ios;
        private String userName;
        private String downloadUpdateUrl4Android;
        private String webVersion;
        /**
         * 手机适配的主题
         */
        private String theme;
        private int UUID;
        /**
         * Kept separately from loginFuncStr, and setting either one leaves the other unchanged, so
         * callers have to keep the two consistent themselves if both are used.
         */
        private List<LoginFuncBean> loginFunc;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getJSESSIONID() {
            return JSESSIONID;
        }

        public void setJSESSIONID(String JSESSIONID) {
            this.JSESSIONID = JSESSIONID;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getDownloadUpdateUrl4Android() {
            return downloadUpdateUrl4Android;
        }

        public void setDownloadUpdateUrl4Android(String downloadUpdateUrl4Android) {
            this.downloadUpdateUrl4Android = downloadUpdateUrl4Android;
        }

        public String getWebVersion() {
            return webVersion;
        }

        public void setWebVersion(String webVersion) {
            this.webVersion = webVersion;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public int getUUID() {
            return UUID;
        }

        public void setUUID(int UUID) {
            this.UUID = UUID;
        }

        public String getOaUrl() {
            return oaUrl;
        }

        public void setOaUrl(String oaUrl) {
            this.oaUrl = oaUrl;
        }

        public String getPATH() {
            return PATH;
        }

        public void setPATH(String PATH) {
            this.PATH = PATH;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public void setAppTitle(String appTitle) {
            this.appTitle = appTitle;
        }

        public Object getPhoto() {
            return photo;
        }

        public void setPhoto(Object photo) {
            this.photo = photo;
        }

        public String getIsNewVersion() {
            return isNewVersion;
        }

        public void setIsNewVersion(String isNewVersion) {
            this.isNewVersion = isNewVersion;
        }

        public Object getTcpPort() {
            return tcpPort;
        }

        public void setTcpPort(Object tcpPort) {
            this.tcpPort = tcpPort;
        }

        public String getMPic() {
            return mPic;
        }

        public void setMPic(String mPic) {
            this.mPic = mPic;
        }

        public String getCurrVersion4Android() {
            return currVersion4Android;
        }

        public void setCurrVersion4Android(String currVersion4Android) {
            this.currVersion4Android = currVersion4Android;
        }

        public String getMLogo() {
            return mLogo;
        }

        public void setMLogo(String mLogo) {
            this.mLogo = mLogo;
        }

        public Object getPhotoId() {
            return photoId;
        }

        public void setPhotoId(Object photoId) {
            this.photoId = photoId;
        }

        public String getLoginFuncStr() {
            return loginFuncStr;
        }

        public void setLoginFuncStr(String loginFuncStr) {
            this.loginFuncStr = loginFuncStr;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDownloadUpdateUrl4Ios() {
            return downloadUpdateUrl4Ios;
        }

        public void setDownloadUpdateUrl4Ios(String downloadUpdateUrl4Ios) {
            this.downloadUpdateUrl4Ios = downloadUpdateUrl4Ios;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns Object, unlike the String returned by getCurrVersion4Android, so comparing the
         * two version values needs a conversion first.
         */
        public Object getCurrVersion4Ios() {
            return currVersion4Ios;
        }

        public void setCurrVersion4Ios(Object currVersion4Ios) {
            this.currVersion4Ios = currVersion4Ios;
        }

        /**
         * Returns the stored list reference itself, so a caller that adds or removes entries
         * changes what this bean holds; it is null until setLoginFunc runs.
         */
        public List<LoginFuncBean> getLoginFunc() {
            return loginFunc;
        }

        public void setLoginFunc(List<LoginFuncBean> loginFunc) {
            this.loginFunc = loginFunc;
        }

        public String getWatermark() {
            return watermark;
        }

        public void setWatermark(String watermark) {
            this.watermark = watermark;
        }

        public String getAppTopSignShow() {
            return appTopSignShow;
        }

        public void setAppTopSignShow(String appTopSignShow) {
            this.appTopSignShow = appTopSignShow;
        }

        public String getAppTopBg() {
            return appTopBg;
        }

        public void setAppTopBg(String appTopBg) {
            this.appTopBg = appTopBg;
        }

        /**
         * Holds one entry of the loginFunc list; the sample in the comment below shows sid as a
         * number and url and pic as path strings, matching the field types.
         */
        public static class LoginFuncBean {
            /**
             * appName : 车辆申请
             * sid : 162
             * url : apply/vehicle.jsp?
             * pic : /resources/theme/global/function/image/wap/car.png
             */

            private String appName;
            /**
             * A primitive int, so an entry built without setSid reports 0.
             */
            private int sid;
            private String url;
            private String pic;

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public int getSid() {
                return sid;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
