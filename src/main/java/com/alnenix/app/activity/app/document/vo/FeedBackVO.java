package com.alnenix.app.activity.app.document.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Paged list of sent or circulated documents: a total and the rows of one page.
 */
public class FeedBackVO extends BaseVO {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One document; uuid keys its feedback detail list.
     */
    public static class RowsBean {

        private String uuid;
        private String runName;
        private String createTime;

        public String getUuid() {
            return uuid;
        }

        public String getRunName() {
            return runName;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
