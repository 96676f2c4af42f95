package com.sz.china.mycityweather.model.bean;

import java.io.Serializable;

/**
 * Outer holder for a message response; all content sits in returnData, which stays null until set.
 */
public class AppMsgBean implements Serializable {

    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    /**
     * Carries the latest personal note, the latest weather note, the ret code and two unread
     * counters. Nothing here validates values; every field keeps whatever was set.
     */
    public static class ReturnDataBean {

        private ReturnDataBean.MynoteBean mynote;
        /**
         * ret is kept as a plain int, and its meaning is decided by callers.
         */
        private int ret;
        /**
         * Unread counts are floats, so a count of 3 becomes "3.0" when concatenated into text.
         * Convert to int before display or before comparing for equality.
         */
        private float unreadmynotenum;
        private float unreadweathernotenum;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public ReturnDataBean.WeathernoteBean getWeathernote() {
            return weathernote;
        }

        public void setWeathernote(ReturnDataBean.WeathernoteBean weathernote) {
            this.weathernote = weathernote;
        }
        /**
         * This field is declared after its accessors; field order in the class does not change
         * behaviour.
         */
        private ReturnDataBean.WeathernoteBean weathernote;

        public ReturnDataBean.MynoteBean getMynote() {
            return mynote;
        }

        public void setMynote(ReturnDataBean.MynoteBean mynote) {
            this.mynote = mynote;
        }

        public float getUnreadmynotenum() {
            return unreadmynotenum;
        }

        public void setUnreadmynotenum(float unreadmynotenum) {
            this.unreadmynotenum = unreadmynotenum;
        }

        public float getUnreadweathernotenum() {
            return unreadweathernotenum;
        }

        public void setUnreadweathernotenum(float unreadweathernotenum) {
            this.unreadweathernotenum = unreadweathernotenum;
        }

        /**
         * Weather note record. Every field is a raw string with no parsing or format check here,
         * including the times wntime, hpImbtime and hpImetime and the colour bgcolor. Callers must
         * convert them and handle null for unset fields.
         */
        public static class WeathernoteBean {

            private String luid;
            private String wnid;

            public String getLuid() {
                return luid;
            }

            public void setLuid(String luid) {
                this.luid = luid;
            }

            public String getWnid() {
                return wnid;
            }

            public void setWnid(String wnid) {
                this.wnid = wnid;
            }

            public String getWnname() {
                return wnname;
            }

            public void setWnname(String wnname) {
                this.wnname = wnname;
            }

            public String getWnurl() {
                return wnurl;
            }

            public void setWnurl(String wnurl) {
                this.wnurl = wnurl;
            }

            public String getWimage() {
                return wimage;
            }

            public void setWimage(String wimage) {
                this.wimage = wimage;
            }

            public String getWremark() {
                return wremark;
            }

            public void setWremark(String wremark) {
                this.wremark = wremark;
            }

            public String getWntime() {
                return wntime;
            }

            public void setWntime(String wntime) {
                this.wntime = wntime;
            }

            public String getWnman() {
                return wnman;
            }

            public void setWnman(String wnman) {
                this.wnman = wnman;
            }

            public String getWncon() {
                return wncon;
            }

            public void setWncon(String wncon) {
                this.wncon = wncon;
            }

            public String getBgcolor() {
                return bgcolor;
            }

            public void setBgcolor(String bgcolor) {
                this.bgcolor = bgcolor;
            }

            public String getHpImbtime() {
                return hpImbtime;
            }

            public void setHpImbtime(String hpImbtime) {
                this.hpImbtime = hpImbtime;
            }

            public String getHpImetime() {
                return hpImetime;
            }

            public void setHpImetime(String hpImetime) {
                this.hpImetime = hpImetime;
            }

            private String wnname;
            private String wnurl;
            private String wimage;
            private String wremark;
            private String wntime;
            private String wnman;
            private String wncon;
            private String bgcolor;
            private String hpImbtime;
            private String hpImetime;
        }

        /**
         * Personal note record. type is a string while ntype is a double; the two are kept
         * independently and never reconciled here.
         */
        public static class MynoteBean {

            private String type;
            private String nid;
            private String luid;
            /**
             * As a double, a whole code such as 2 reads back as 2.0 in text; compare it
             * numerically rather than as a string.
             */
            private double ntype;
            /**
             * The date and time text is kept exactly as received, unparsed.
             */
            private String datetime;
            private String imageurl;
            private String ncontent;
            private String imagename;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getNid() {
                return nid;
            }

            public void setNid(String nid) {
                this.nid = nid;
            }

            public String getLuid() {
                return luid;
            }

            public void setLuid(String luid) {
                this.luid = luid;
            }

            public double getNtype() {
                return ntype;
            }

            public void setNtype(double ntype) {
                this.ntype = ntype;
            }

            public String getNcontent() {
                return ncontent;
            }

            public void setNcontent(String ncontent) {
                this.ncontent = ncontent;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }

            public String getImagename() {
                return imagename;
            }

            public void setImagename(String imagename) {
                this.imagename = imagename;
            }
        }
    }
}
