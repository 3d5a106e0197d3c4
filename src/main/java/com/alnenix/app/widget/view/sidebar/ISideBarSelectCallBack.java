package com.alnenix.app.widget.view.sidebar;

/**
 * 侧边索引栏选中回调
 */
public interface ISideBarSelectCallBack {
    /**
     * @param index     选中的索引在数据源中的位置
     * @param selectStr 选中的索引文字
     */
    void onSelectStr(int index, String selectStr);
}
