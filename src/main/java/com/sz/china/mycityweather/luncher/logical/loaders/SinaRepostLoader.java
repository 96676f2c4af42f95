/*
 * Keeps a wid, a listener and a PageDatas of SinaRepost with 20 items per page; loadFinishPage has
 * no body, and loadNextPage only asks the store for its next page index.
 */
package com.sz.china.mycityweather.luncher.logical.loaders;

import com.sz.china.mycityweather.model.PageDatas;
import com.sz.china.mycityweather.model.sinajson.SinaRepost;

public class SinaRepostLoader {
    private long wid;
    private PageDatas<SinaRepost> datas = new PageDatas<>(20);
    private DataLoadListener listener;
    private volatile boolean isLoading = false;

    public SinaRepostLoader( long wid, DataLoadListener listener) {
        this.wid = wid;
        this.listener = listener;
    }
    public void loadFirstPage(){
    }
    public void loadNextPage() {
        datas.getNextPageIndex();
    }


}
