package com.alnenix.app.vo;

import java.util.List;

public class DraftListVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int sid;
        private String flowName;

        public int getSid() {
            return sid;
        }

        public String getFlowName() {
            return flowName;
        }
    }
}
