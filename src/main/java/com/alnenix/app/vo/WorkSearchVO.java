/*
 * Holds a list page: a total count, an untyped footer and a list of RowsBean, each row carrying
 * run, flow and display fields. As in the notice list holder, total and rows are kept
 * independently, so total need not equal rows.size(), and rows is null until set.
 */
package com.alnenix.app.vo;

import java.util.List;

public class WorkSearchVO extends BaseVO {

    private int total;
    private Object footer;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getFooter() {
        return footer;
    }

    public void setFooter(Object footer) {
        this.footer = footer;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int viewGraph;
        /**
         * endTimeDesc and beginTimeDesc are Strings, not timestamps, so they are kept as given,
         * with no parsing and no ordering check between them.
         */
        private String endTimeDesc;
        /**
         * CURRENT_STEP keeps its uppercase name in both the field and the accessors. Under
         * JavaBean naming, getCURRENT_STEP maps to the property "CURRENT_STEP" because the first
         * two letters after "get" are capitals. Renaming the field or accessors therefore changes
         * the property name that any bean-based mapper sees.
         */
        private String CURRENT_STEP;
        private int runId;
        /**
         * delFlag, doUrge, concern and viewGraph are ints with no range check. Any int is stored
         * as given, and an unset one reads 0.
         */
        private int delFlag;
        private String flowName;
        private String prcsUser;
        private String runName;
        private String beginTimeDesc;
        private int flowId;
        private int doUrge;
        private int concern;

        public int getDoUrge() {
            return doUrge;
        }

        public void setDoUrge(int doUrge) {
            this.doUrge = doUrge;
        }

        public int getViewGraph() {
            return viewGraph;
        }

        public void setViewGraph(int viewGraph) {
            this.viewGraph = viewGraph;
        }

        public String getEndTimeDesc() {
            return endTimeDesc;
        }

        public void setEndTimeDesc(String endTimeDesc) {
            this.endTimeDesc = endTimeDesc;
        }

        public String getCURRENT_STEP() {
            return CURRENT_STEP;
        }

        public void setCURRENT_STEP(String CURRENT_STEP) {
            this.CURRENT_STEP = CURRENT_STEP;
        }

        public int getRunId() {
            return runId;
        }

        public void setRunId(int runId) {
            this.runId = runId;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public String getFlowName() {
            return flowName;
        }

        public void setFlowName(String flowName) {
            this.flowName = flowName;
        }


        public String getPrcsUser() {
            return prcsUser;
        }

        public void setPrcsUser(String prcsUser) {
            this.prcsUser = prcsUser;
        }

        public String getRunName() {
            return runName;
        }

        public void setRunName(String runName) {
            this.runName = runName;
        }

        public String getBeginTimeDesc() {
            return beginTimeDesc;
        }

        public void setBeginTimeDesc(String beginTimeDesc) {
            this.beginTimeDesc = beginTimeDesc;
        }

        public int getConcern() {
            return concern;
        }

        public void setConcern(int concern) {
            this.concern = concern;
        }

        public int getFlowId() {
            return flowId;
        }

        public void setFlowId(int flowId) {
            this.flowId = flowId;
        }
    }
}
