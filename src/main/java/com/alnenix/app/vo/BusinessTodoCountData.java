package com.alnenix.app.vo;

public class BusinessTodoCountData extends BaseVO {

    private boolean rtState;
    private RtDataBean rtData;

    public boolean isRtState() {
        return rtState;
    }

    public RtDataBean getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private String SMS_TOTAL;

        public String getSMS_TOTAL() {
            return SMS_TOTAL;
        }
    }
}
