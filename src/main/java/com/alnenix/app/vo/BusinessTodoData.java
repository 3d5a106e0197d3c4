package com.alnenix.app.vo;

import java.util.List;

public class BusinessTodoData extends BaseVO {

    private String id;
    private String name;
    private Integer count;
    private String ico1;
    private String ico2;
    private BusinessTodoItemData itemData;
    private int page = 1;
    private boolean loading;
    private boolean hasMore;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getIco1() {
        return ico1;
    }

    public String getIco2() {
        return ico2;
    }

    public BusinessTodoItemData getItemData() {
        return itemData;
    }

    public void setItemData(BusinessTodoItemData itemData) {
        this.itemData = itemData;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public static class BusinessTodoItemData {

        private int total;
        private List<RowsBean> rows;

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {

            private String smsSid;
            private String content;
            private String remindUrl1;
            private boolean read;

            public String getSmsSid() {
                return smsSid;
            }

            public String getContent() {
                return content;
            }

            public String getRemindUrl1() {
                return remindUrl1;
            }

            public boolean isRead() {
                return read;
            }

            public void setRead(boolean read) {
                this.read = read;
            }
        }
    }
}
