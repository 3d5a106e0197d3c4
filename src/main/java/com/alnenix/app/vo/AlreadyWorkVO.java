package com.alnenix.app.vo;

import java.util.List;

public class AlreadyWorkVO extends BaseVO {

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
        private String runName;
        private String flowName;
        private String prcsDesc;
        private int level;

        public int getRunId() {
            return runId;
        }

        public int getFrpSid() {
            return frpSid;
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
    }
}
