package com.sz.china.mycityweather.model;

/**
 * One item of a pinglunlist response; it has the same fields as CommentData.
 */
public class PinglunList extends CommentData {
}
