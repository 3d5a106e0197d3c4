package com.alnenix.app.activity.app.document.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Paged document list from /doc/DaiShou.action and /doc/DaiYue.action: a total and the rows of
 * one page.
 */
public class CollectionVO extends BaseVO {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One document: uuid keys its detail page, bt is the title and zh the document number.
     */
    public static class RowsBean {

        private String uuid;
        private String bt;
        private String zh;

        public String getUuid() {
            return uuid;
        }

        public String getBt() {
            return bt;
        }

        public String getZh() {
            return zh;
        }
    }
}
