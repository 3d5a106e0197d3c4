package com.alnenix.app.vo;

public class DraftCreateVO extends BaseVO {

    private RtDataBean rtData;

    public RtDataBean getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int runId;
        private int frpSid;

        public int getRunId() {
            return runId;
        }

        public int getFrpSid() {
            return frpSid;
        }
    }
}
