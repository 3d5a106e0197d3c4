package com.alnenix.app.activity.app.document.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Paged list of handled documents from /doc/getHandledWorks.action.
 */
public class DocuBereadVO extends BaseVO {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One handled flow run; runId opens its view page. level is the urgency (0 or 1 普通, 2 紧急,
     * 3 加急).
     */
    public static class RowsBean {

        private int runId;
        private String runName;
        private String prcsDesc;
        private String flowName;
        private int level;

        public int getRunId() {
            return runId;
        }

        public String getRunName() {
            return runName;
        }

        public String getPrcsDesc() {
            return prcsDesc;
        }

        public String getFlowName() {
            return flowName;
        }

        public int getLevel() {
            return level;
        }
    }
}
