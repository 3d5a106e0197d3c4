package com.alnenix.app.vo;

import java.util.List;

public class MeetingOccupiedTimeVO extends BaseVO {

    private List<List<Double>> rtData;

    public List<List<Double>> getRtData() {
        return rtData;
    }
}
