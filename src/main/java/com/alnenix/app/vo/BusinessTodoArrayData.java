package com.alnenix.app.vo;

import java.util.List;

public class BusinessTodoArrayData extends BaseVO {

    private boolean rtState;
    private List<BusinessTodoData> rtData;

    public boolean isRtState() {
        return rtState;
    }

    public List<BusinessTodoData> getRtData() {
        return rtData;
    }
}
