package com.alnenix.app.activity.app.innernews;

import com.alnenix.app.vo.BaseVO;

/**
 * Answer to the add-permission check of the news and notice lists: rtData is true when the user
 * may publish.
 */
public class PermissionVO extends BaseVO {

    private boolean rtData;

    public boolean isRtData() {
        return rtData;
    }
}
