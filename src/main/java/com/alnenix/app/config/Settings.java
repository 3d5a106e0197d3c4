package com.alnenix.app.config;

import com.MyApp;

/**
 * 应用配置：服务协议、隐私政策页面地址，音视频和视频会议服务的默认地址，推送平台的应用 key。
 * 页面和音视频服务都在当前服务器上；推送 key 为占位值，发布时填入。
 */
public class Settings {

    private static final Settings instance = new Settings();

    public static Settings getInstance() {
        return instance;
    }

    private Settings() {
    }

    /** 服务协议页面 */
    public String getServiceAgreementUrl() {
        return MyApp.getInstance().getHttpConnectUrl() + "/system/mobile/phone/serviceAgreement.jsp";
    }

    /** 隐私政策页面 */
    public String getPrivacyPolicyUrl() {
        return MyApp.getInstance().getHttpConnectUrl() + "/system/mobile/phone/privacyPolicy.jsp";
    }

    /** 音视频服务默认地址：当前服务器的主机名，不带协议和端口 */
    public String getDefaultAvHost() {
        return MyApp.getInstance().getXmppUrl();
    }

    /** 视频会议服务默认地址 */
    public String getDefaultHSTHost() {
        return "YOUR_HST_HOST";
    }

    /** 视频会议服务默认端口 */
    public String getDefaultHSTPort() {
        return "YOUR_HST_PORT";
    }

    /** 魅族推送 */
    public String getMZAppId() {
        return "YOUR_MZ_APP_ID";
    }

    public String getMZAppKey() {
        return "YOUR_MZ_APP_KEY";
    }

    /** OPPO 推送 */
    public String getOPPOAppKey() {
        return "YOUR_OPPO_APP_KEY";
    }

    public String getOPPOAppSecret() {
        return "YOUR_OPPO_APP_SECRET";
    }
}
