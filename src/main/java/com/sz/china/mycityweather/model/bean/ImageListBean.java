/*
 * Holds one image entry as plain string properties, each mapped to a database column through
 * ORMLite @DatabaseField annotations so rows can be stored and read back. Every value is kept as
 * text, including the count and the date-time. getTime and getListShowTime turn the stored
 * datetime string into a numeric time and a display string by delegating to DateUtil, and toString
 * prints all eleven fields.
 */
package com.sz.china.mycityweather.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.sz.china.mycityweather.util.DateUtil;

public class ImageListBean {
    private static final long serialVersionUID = 15478L;


    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getLuid() {
        return luid;
    }

    public void setLuid(String luid) {
        this.luid = luid;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSmallpath() {
        return smallpath;
    }

    public void setSmallpath(String smallpath) {
        this.smallpath = smallpath;
    }

    public String getIsParise() {
        return isParise;
    }

    public void setIsParise(String isParise) {
        this.isParise = isParise;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPcount() {
        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    /**
     * Each column name matches its field name, so renaming a field leaves the stored column alone,
     * but changing a columnName string changes which column is read.
     */
    @DatabaseField(columnName = "filepath")
    private String filepath;
    @DatabaseField(columnName = "luid")
    private String luid;
    @DatabaseField(columnName = "geo")
    private String geo;
    @DatabaseField(columnName = "wid")
    private String wid;
    @DatabaseField(columnName = "state")
    private String state;
    @DatabaseField(columnName = "smallpath")
    private String smallpath;
    @DatabaseField(columnName = "isParise")
    private String isParise;
    @DatabaseField(columnName = "username")
    private String username;
    @DatabaseField(columnName = "pcount")
    private String pcount;
    /**
     * Kept as a constant so code that queries or orders by date-time can name the column without
     * repeating the literal; the annotation below uses the same constant, which keeps the two in
     * step.
     */
    public static final String FILED_DATE_TIME = "datetime";
    @DatabaseField(columnName = FILED_DATE_TIME)
    private String datetime;
    @DatabaseField(columnName = "figureurl")
    private String figureurl;

    /**
     * Converts the stored datetime text to a long through DateUtil.parserSceneryTime. Nothing is
     * kept between calls, so each call parses again, and the text must be in whatever format
     * DateUtil accepts.
     */
    public long getTime() {
        long dateTimeLong = DateUtil.parserSceneryTime(datetime);
        return dateTimeLong;
    }

    /**
     * Produces the list display form of datetime through DateUtil.getSceneryShowTime, and is
     * recomputed on every call.
     */
    public String getListShowTime() {
        String dateTimeString = DateUtil.getSceneryShowTime(datetime);
        return dateTimeString;
    }

    @Override
    public String toString() {
        return "ImageListBean{" +
                "filepath='" + filepath + '\'' +
                ", luid='" + luid + '\'' +
                ", geo='" + geo + '\'' +
                ", wid='" + wid + '\'' +
                ", state='" + state + '\'' +
                ", smallpath='" + smallpath + '\'' +
                ", isParise='" + isParise + '\'' +
                ", username='" + username + '\'' +
                ", pcount='" + pcount + '\'' +
                ", datetime='" + datetime + '\'' +
                ", figureurl='" + figureurl + '\'' +
                '}';
    }

    /**
     * Returns the same column name as FILED_DATE_TIME, for callers that prefer a method.
     */
    public static String getFiledDateTime() {
        return FILED_DATE_TIME;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
