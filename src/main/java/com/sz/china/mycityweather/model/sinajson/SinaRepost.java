package com.sz.china.mycityweather.model.sinajson;

/**
 * A Weibo repost, an item of SinaRepostPageJson.reposts; no field of it is read.
 */
public class SinaRepost {
}
