package com.alnenix.app.vo;

import java.util.List;

public class DateHasScheduleVO extends BaseVO {

    private List<Integer> rtData;

    public List<Integer> getRtData() {
        return rtData;
    }
}
