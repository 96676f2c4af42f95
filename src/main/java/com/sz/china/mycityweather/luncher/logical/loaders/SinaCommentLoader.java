/*
 * Stores a wid, a listener and an empty PageDatas of SinaComment with 20 items per page; the
 * constructor only keeps its arguments and starts no loading.
 */
package com.sz.china.mycityweather.luncher.logical.loaders;

import com.sz.china.mycityweather.model.PageDatas;
import com.sz.china.mycityweather.model.sinajson.SinaComment;

public class SinaCommentLoader {
    private long wid;
    private PageDatas<SinaComment> datas = new PageDatas<>(20);
    private DataLoadListener listener;
    private volatile boolean isLoading = false;

    public SinaCommentLoader( long wid, DataLoadListener listener) {
        this.wid = wid;
        this.listener = listener;
    }
}
