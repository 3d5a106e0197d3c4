/*
 * Carries a wrapper of three values: the rtState flag, the rtMsg text and the rtData payload. The
 * payload is a set of string values, keyed both by names and by the numeric keys "1", "2", "4",
 * "7" and "8". Gson's SerializedName annotations bind those numeric keys to the _$ fields, because
 * a Java identifier cannot begin with a digit. Every accessor reads or writes a single field with
 * no checks.
 */
package com.alnenix.app.vo;

import com.google.gson.annotations.SerializedName;

public class NewPushVO {

    private RtDataBean rtData;
    /**
     * rtState is a primitive boolean, so a missing value reads as false, the same as an explicit
     * false.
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
     * Every payload value is a String, TOTAL and SMS_TOTAL included. Callers that need numbers
     * must parse the text themselves and handle null or non-numeric values.
     */
    public static class RtDataBean {

        private String docwork;
        private String docview;
        private String news;
        private String workflow;
        private String docrec;
        /**
         * Gson matches the key written in the annotation, not the field name. These fields can be
         * renamed freely, but the annotation strings must stay exactly as they are.
         */
        @SerializedName("1")
        private String _$1;
        @SerializedName("7")
        private String _$7;
        @SerializedName("2")
        private String _$2;
        @SerializedName("4")
        private String _$4;
        @SerializedName("8")
        private String _$8;
        /**
         * With no annotation, Gson's default naming policy uses the field name as the key, so
         * these upper-case names must match the incoming keys character for character.
         */
        private String TOTAL;
        private String SMS_TOTAL;

        private String email;
        private String notify;

        public String getDocwork() {
            return docwork;
        }

        public void setDocwork(String docwork) {
            this.docwork = docwork;
        }

        public String getDocview() {
            return docview;
        }

        public void setDocview(String docview) {
            this.docview = docview;
        }

        public String getNews() {
            return news;
        }

        public void setNews(String news) {
            this.news = news;
        }

        public String getTOTAL() {
            return TOTAL;
        }

        public void setTOTAL(String TOTAL) {
            this.TOTAL = TOTAL;
        }

        public String getSMS_TOTAL() {
            return SMS_TOTAL;
        }

        public void setSMS_TOTAL(String SMS_TOTAL) {
            this.SMS_TOTAL = SMS_TOTAL;
        }

        public String getWorkflow() {
            return workflow;
        }

        public void setWorkflow(String workflow) {
            this.workflow = workflow;
        }

        public String getDocrec() {
            return docrec;
        }

        public void setDocrec(String docrec) {
            this.docrec = docrec;
        }

        public String get_$2() {
            return _$2;
        }

        public void set_$2(String _$2) {
            this._$2 = _$2;
        }

        public String get_$1() {
            return _$1;
        }

        public void set_$1(String _$1) {
            this._$1 = _$1;
        }

        public String get_$7() {
            return _$7;
        }

        public void set_$7(String _$7) {
            this._$7 = _$7;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String get_$4() {
            return _$4;
        }

        public void set_$4(String _$4) {
            this._$4 = _$4;
        }



        public String getNotify() {
            return notify;
        }

        public void setNotify(String notify) {
            this.notify = notify;
        }

        public String get_$8() {
            return _$8;
        }

        public void set_$8(String _$8) {
            this._$8 = _$8;
        }
    }
}
