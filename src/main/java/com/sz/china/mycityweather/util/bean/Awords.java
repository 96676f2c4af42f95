/*
 * Holds a tips response as plain fields read through getters: the outer object carries the code
 * and a DataBean, which carries obtid, areaid and the list of AwordsBean tips. The constructors
 * fill only the data path (data, then awords, then a tip's display fields), so objects built in
 * code keep Java defaults for everything else. Only subscript can change after construction.
 */
package com.sz.china.mycityweather.util.bean;

import java.util.List;

/**
 * The one-line tips of a city (getAwords response); code 0 means success.
 */
public class Awords {

    /**
     * Built through the constructor, code keeps its default 0, which the class comment reads as
     * success.
     */
    private int code;
    private DataBean data;

    public Awords(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String obtid;
        private String areaid;
        private List<AwordsBean> awords;

        /**
         * Only awords is set here; obtid and areaid stay null.
         */
        public DataBean(List<AwordsBean> awords) {
            this.awords = awords;
        }

        public String getObtid() {
            return obtid;
        }

        public String getAreaid() {
            return areaid;
        }

        public List<AwordsBean> getAwords() {
            return awords;
        }

        /**
         * One tip. isDefaultLabelIcon chooses where the label icon comes from ("0", "1": labelIcon
         * on one of two servers, "3": no label, "4": the bundled icon numbered by icon). type "4"
         * is a warning, numbered by subscript. An empty or "0" labelId is the default tip.
         */
        public static class AwordsBean {

            private String aword;
            private String url;
            private String type;
            private String icon;
            private String labelIcon;
            private String isDefaultLabelIcon;
            private String labelId;
            private String corpusId;
            private String subscript;

            /**
             * icon, corpusId and subscript stay null here, so a tip built this way with
             * isDefaultLabelIcon "4" has no icon number, and a type "4" tip has no subscript until
             * setSubscript is called.
             */
            public AwordsBean(String url, String aword, String type, String labelId, String labelIcon,
                              String isDefaultLabelIcon) {
                this.url = url;
                this.aword = aword;
                this.type = type;
                this.labelId = labelId;
                this.labelIcon = labelIcon;
                this.isDefaultLabelIcon = isDefaultLabelIcon;
            }

            public String getAword() {
                return aword;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }

            public String getIcon() {
                return icon;
            }

            public String getLabelIcon() {
                return labelIcon;
            }

            public String getIsDefaultLabelIcon() {
                return isDefaultLabelIcon;
            }

            public String getLabelId() {
                return labelId;
            }

            public String getCorpusId() {
                return corpusId;
            }

            public String getSubscript() {
                return subscript;
            }

            /**
             * The only setter in the response, so subscript is the one field that can be changed
             * after construction.
             */
            public void setSubscript(String subscript) {
                this.subscript = subscript;
            }
        }
    }
}
