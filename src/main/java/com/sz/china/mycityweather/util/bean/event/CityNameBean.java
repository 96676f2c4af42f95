/*
 * Groups small holder classes that each carry one or two public values, set only through their
 * constructor, so a value can be handed around as a single object. None of them has any behaviour
 * beyond holding what it was built with.
 */
package com.sz.china.mycityweather.util.bean.event;

import com.sz.china.mycityweather.luncher.logical.databases.model.City;

import java.util.List;

public class CityNameBean {
    public static class CityName {//获取城市点击时候的ID
        public String name;
        public String cityID;

        public CityName(String name, String cityID) {
            this.name = name;
            this.cityID = cityID;
        }
    }

    /**
     * Pairs a state string with an untyped payload, so a receiver must know which type obj holds
     * for a given state and cast it.
     */
    public static class attractions {
        public String state;
        public Object obj;

        public attractions(String state, Object obj) {
            this.state = state;
            this.obj = obj;
        }
    }

    public static class Background {//更换背景
        /**
         * The payload is a plain Object, so nothing here limits what kind of value is passed.
         */
        public Object obj;

        public Background(Object obj) {
            this.obj = obj;
        }
    }

    public static class coordinates {//判断经纬度弹框
        public boolean is;

        public coordinates(boolean is) {
            this.is = is;
        }
    }

    public static class warningBell {//灾害预警框
        public boolean is;

        public warningBell(boolean is) {
            this.is = is;
        }
    }

    public static class WeatherData {//获取城市天气列表数据
        public List<City> list;

        public WeatherData(List<City> list) {
            this.list = list;
        }
    }

    public static class Progress {//获取进度条状态
        public boolean is;

        public Progress(boolean is) {
            this.is = is;
        }
    }

    public static class OrientationChange {//获取横竖屏状态
        public boolean is;

        public OrientationChange(boolean is) {
            this.is = is;
        }
    }

    /**
     * Has the same shape as OrientationChange but is a separate type, so the two can be told apart
     * by their class alone.
     */
    public static class OrientationChange2 {//获取横竖屏状态
        public boolean is;

        public OrientationChange2(boolean is) {
            this.is = is;
        }
    }

    public static class LanguageSwitching {//语言切换
        public boolean is;

        public LanguageSwitching(boolean is) {
            this.is = is;
        }
    }

    /**
     * Carries no fields at all; creating an instance is the only information it passes.
     */
    public static class overseas {//获取当前是否在国内

        public overseas() {

        }
    }

    /**
     * Holds the message text exactly as it was given to the constructor.
     */
    public static class push {//获取推送的信息
        public String msg;

        public push(String msg) {
            this.msg = msg;
        }
    }
}
