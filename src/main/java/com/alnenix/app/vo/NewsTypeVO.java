package com.alnenix.app.vo;

import java.util.List;

public class NewsTypeVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private String codeNo;
        private String codeName;

        public String getCodeNo() {
            return codeNo;
        }

        public void setCodeNo(String codeNo) {
            this.codeNo = codeNo;
        }

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }
    }
}
