package com.alnenix.app.vo;

import java.util.List;

public class ComingWorkVO extends BaseVO {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int runId;
        private int frpSid;
        private int flowId;
        private String runName;
        private String flowName;
        private String prcsDesc;
        private int level;
        private String doDelete;

        public int getRunId() {
            return runId;
        }

        public int getFrpSid() {
            return frpSid;
        }

        public int getFlowId() {
            return flowId;
        }

        public String getRunName() {
            return runName;
        }

        public String getFlowName() {
            return flowName;
        }

        public String getPrcsDesc() {
            return prcsDesc;
        }

        public int getLevel() {
            return level;
        }

        public String getDoDelete() {
            return doDelete;
        }
    }
}
