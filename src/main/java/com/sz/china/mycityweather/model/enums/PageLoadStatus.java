package com.sz.china.mycityweather.model.enums;

/**
 * 页面加载的状态
 */
public enum PageLoadStatus {
    /**
     * 正在加载
     */
    Loading,
    /**
     * 加载完成
     */
    Finished,
    /**
     * 一切工作已经完成（已加载上次更新内容后面的所有内容）
     */
    LoadedAll
}
