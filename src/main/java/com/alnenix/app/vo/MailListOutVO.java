package com.alnenix.app.vo;

import java.util.List;

public class MailListOutVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private String title;
        private List<DatasBean> datas;

        public String getTitle() {
            return title;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        public static class DatasBean {

            private String sid;
            private String name;

            public String getSid() {
                return sid;
            }

            public String getName() {
                return name;
            }
        }
    }
}
