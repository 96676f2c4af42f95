/*
 * Read-only bean tree for the my-report page: returnData holds the banner list, the tab list and
 * two paging values kept as strings. There are no setters, so values come only from whatever fills
 * the private fields.
 */
package com.sz.china.mycityweather.model.bean;

import java.util.List;

/**
 * The "my report" page's banners and tabs (MyselfReportWeather response).
 */
public class MyReportHomeBean {

    /**
     * Null when the response carries no returnData; check it before reading the lists.
     */
    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private List<BannerUrlBean> bannerUrl;
        private List<LinkListBean> linkList;
        /**
         * total and page stay strings; convert them before doing any arithmetic.
         */
        private String total;
        private String page;

        public List<BannerUrlBean> getBannerUrl() {
            return bannerUrl;
        }

        public List<LinkListBean> getLinkList() {
            return linkList;
        }

        public String getTotal() {
            return total;
        }

        public String getPage() {
            return page;
        }

        /**
         * A banner: its picture and the event page it opens.
         */
        public static class BannerUrlBean {

            private String eventId;
            private String imageurl;

            public String getEventId() {
                return eventId;
            }

            public String getImageurl() {
                return imageurl;
            }
        }

        /**
         * A tab: type "1" opens a page chosen by name, type "2" opens link.
         */
        public static class LinkListBean {

            private String name;
            /**
             * Compare it as a string ("1" or "2"), not as a number; no other value is given a
             * meaning here.
             */
            private String type;
            private String link;
            private String imageUrl;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getLink() {
                return link;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
