/*
 * Wraps the login result as a code plus a DataBean holding the user id and two name/picture pairs.
 * All members are read-only getters.
 */
package com.sz.china.mycityweather.util.bean;

/**
 * The login response (loginV2); code 0 means success, data.id is the app user id.
 */
public class UserInfo {

    /**
     * Left unset, code is 0, the success value, so a success code alone does not guarantee that
     * data is present.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The user id is kept as text, not a number.
         */
        private String id;
        private String wxName;
        private String wxFigureurl;
        private String wbName;
        private String wbFigureurl;

        public String getId() {
            return id;
        }

        public String getWxName() {
            return wxName;
        }

        public String getWxFigureurl() {
            return wxFigureurl;
        }

        public String getWbName() {
            return wbName;
        }

        public String getWbFigureurl() {
            return wbFigureurl;
        }
    }
}
