package com.alnenix.app.vo;

import java.util.List;

public class WorkCreateByTypeVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int flowId;
        private String flowName;
        private int runNamePriv;

        public int getFlowId() {
            return flowId;
        }

        public String getFlowName() {
            return flowName;
        }

        public int getRunNamePriv() {
            return runNamePriv;
        }
    }
}
