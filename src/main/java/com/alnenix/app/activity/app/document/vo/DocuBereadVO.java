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
     * One handled flow run; runId opens its view page.
     */
    public static class RowsBean {

        private int runId;

        public int getRunId() {
            return runId;
        }
    }
}
