package com.alnenix.app.vo;

import java.util.List;

public class MeetingDescussVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private String content;
        private String crUserName;
        private String crTimeDesc;

        public String getContent() {
            return content;
        }

        public String getCrUserName() {
            return crUserName;
        }

        public String getCrTimeDesc() {
            return crTimeDesc;
        }
    }
}
