package com.alnenix.app.activity.app.document.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Feedback rows of one document, from /doc/getDocSendListByRunId.action and
 * /doc/getDocViewListByRunId.action.
 */
public class FeedBackDetailVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One feedback row, shown by FeedBackDetailAdapter.
     */
    public static class RowsBean {
    }
}
