/*
 * Holds a two-level record: an int status in Ret and one ReturnDataBean whose values are mostly
 * Strings, with two ints, two doubles, nested sub-records and lists of them. No method computes or
 * checks anything. Each setter stores the reference it is given, and the matching getter hands
 * back that same reference, so lists and sub-beans stay shared between whoever set them and
 * whoever reads them. There is no static state and no call order is enforced, but a getter called
 * before its setter returns null for references, 0 for ints and 0.0 for doubles.
 */
package com.sz.china.mycityweather.util.bean;

import java.util.List;

/**
 * sdsds declares no constructor, so Java supplies a public no-arg one. A new instance starts with
 * Ret at 0 and returnData null, and code that reads getReturnData() must handle that null before
 * going deeper.
 */
public class sdsds {
    /**
     * The field name starts with an upper-case letter, while its accessors are getRet and setRet.
     * Under the JavaBeans naming rule the property is seen as "ret", but anything that binds by
     * field name sees "Ret", so renaming either side can change which name a tool matches. As a
     * primitive int, an unset value reads as 0 and cannot be told apart from a stored 0.
     */
    private int Ret;
    /**
     * This is the only way into every other value in this class, so when it is null every chained
     * read such as getReturnData().getCityName() throws NullPointerException.
     */
    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    /**
     * Stores the caller's object itself, not a copy, so later changes made through that object
     * show up here too.
     */
    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    public int getRet() {
        return Ret;
    }

    /**
     * Accepts any int, including negative values; nothing restricts the range.
     */
    public void setRet(int Ret) {
        this.Ret = Ret;
    }

    /**
     * Static nested class, so it can be created without an sdsds instance, as new
     * sdsds.ReturnDataBean(). It also has only an implicit no-arg constructor, and its sub-records
     * are static nested classes reached as sdsds.ReturnDataBean.AqiBean and so on.
     */
    public static class ReturnDataBean {
        /**
         * Almost every scalar here is a String, so the bean keeps values exactly as set and does
         * no parsing, trimming, conversion or validation. An empty string and null are kept as
         * distinct values.
         */
        private String date;
        private String cityName;
        private String isshowRobot;
        private String isshowChunYun;
        private String bgweight;
        private HalfCircleIwatchBean halfCircleIwatch;
        private HalfCircleBean halfCircle;
        private String wnow;
        private String wg;
        private String exact;
        private String unexact;
        private String week;
        private String transmit;
        /**
         * exactState and unexactState are the only int fields in ReturnDataBean and both default
         * to 0. They are stored apart from the String fields exact and unexact, so setting one
         * never touches the other.
         */
        private int exactState;
        private int unexactState;
        private String obtid;
        private String aword;
        private String stationName;
        private String awordUrl;
        private String ty;
        private String r24h;
        private String obtidyb;
        private String maxT;
        private String minT;
        private String wf;
        private String v;
        private String t;
        private String pa;
        private AqiBean aqi;
        private String r01h;
        private String currTime;
        private LunarBean lunar;
        private NotableBean notable;
        private String pageexetime;
        private String obtidsk;
        private String iosMapVer;
        private String cityid;
        private String wnownewIwatch;
        private DialogBean dialog;
        private String androidMapVer;
        private String rh;
        /**
         * cityidList and the single cityid field are independent; nothing keeps the id stored in
         * cityid in step with the entries of the list.
         */
        private List<CityidListBean> cityidList;
        /**
         * iconList, alarmList, awords and hotTopics use the unbounded wildcard List<?>. Callers
         * can read their elements only as Object and cannot add anything but null through the
         * returned reference, while the setter accepts a list of any element type.
         */
        private List<?> iconList;
        private List<HourForeListBean> hourForeList;
        private List<?> alarmList;
        private List<?> awords;
        private List<SoundListBean> soundList;
        private List<?> hotTopics;
        private List<DayListBean> dayList;
        private String wnownew;


        public String getWnownew() {
            return wnownew;
        }

        public void setWnownew(String wnownew) {
            this.wnownew = wnownew;
        }

        public String getObtidsk() {
            return obtidsk;
        }

        public void setObtidsk(String obtidsk) {
            this.obtidsk = obtidsk;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getRh() {
            return rh;
        }

        public void setRh(String rh) {
            this.rh = rh;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * halfCircleIwatch and halfCircle are separate objects of two distinct classes with the
         * same members; setting one leaves the other unchanged.
         */
        public HalfCircleIwatchBean getHalfCircleIwatch() {
            return halfCircleIwatch;
        }

        public void setHalfCircleIwatch(HalfCircleIwatchBean halfCircleIwatch) {
            this.halfCircleIwatch = halfCircleIwatch;
        }


        public String getWwCN() {
            return wwCN;
        }

        public void setWwCN(String wwCN) {
            this.wwCN = wwCN;
        }

        /**
         * wwCN, citynamep and ww are declared after their accessors. Instance fields are visible
         * throughout the class body and get their default values before any method runs, so this
         * placement has no effect on behavior.
         */
        private String wwCN;

        public String getAword() {
            return aword;
        }

        public void setAword(String aword) {
            this.aword = aword;
        }

        public String getCitynamep() {
            return citynamep;
        }

        public void setCitynamep(String citynamep) {
            this.citynamep = citynamep;
        }

        private String citynamep;

        public String getWw() {
            return ww;
        }

        public void setWw(String ww) {
            this.ww = ww;
        }

        private String ww;

        public String getWnownewIwatch() {
            return wnownewIwatch;
        }

        public void setWnownewIwatch(String wnownewIwatch) {
            this.wnownewIwatch = wnownewIwatch;
        }

        public HalfCircleBean getHalfCircle() {
            return halfCircle;
        }

        public void setHalfCircle(HalfCircleBean halfCircle) {
            this.halfCircle = halfCircle;
        }

        public String getObtidyb() {
            return obtidyb;
        }

        public void setObtidyb(String obtidyb) {
            this.obtidyb = obtidyb;
        }

        public String getCurrTime() {
            return currTime;
        }

        public void setCurrTime(String currTime) {
            this.currTime = currTime;
        }

        public String getWnow() {
            return wnow;
        }

        public void setWnow(String wnow) {
            this.wnow = wnow;
        }

        public String getAwordUrl() {
            return awordUrl;
        }

        public void setAwordUrl(String awordUrl) {
            this.awordUrl = awordUrl;
        }


        public String getWg() {
            return wg;
        }

        public void setWg(String wg) {
            this.wg = wg;
        }

        public String getR24h() {
            return r24h;
        }

        public void setR24h(String r24h) {
            this.r24h = r24h;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getTy() {
            return ty;
        }

        public void setTy(String ty) {
            this.ty = ty;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }


        public String getBgweight() {
            return bgweight;
        }

        public void setBgweight(String bgweight) {
            this.bgweight = bgweight;
        }

        public String getPa() {
            return pa;
        }

        public void setPa(String pa) {
            this.pa = pa;
        }

        /**
         * Returns an AqiBean, while AqiBean.getAqi() returns a String, so getAqi().getAqi() goes
         * from the sub-record to its text value. If the outer call returns null, the inner one
         * throws NullPointerException.
         */
        public AqiBean getAqi() {
            return aqi;
        }

        public void setAqi(AqiBean aqi) {
            this.aqi = aqi;
        }

        public String getR01h() {
            return r01h;
        }

        public void setR01h(String r01h) {
            this.r01h = r01h;
        }

        public String getObtid() {
            return obtid;
        }

        public void setObtid(String obtid) {
            this.obtid = obtid;
        }

        public String getWf() {
            return wf;
        }

        public void setWf(String wf) {
            this.wf = wf;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getMinT() {
            return minT;
        }

        public void setMinT(String minT) {
            this.minT = minT;
        }

        public String getMaxT() {
            return maxT;
        }

        public void setMaxT(String maxT) {
            this.maxT = maxT;
        }

        public String getTransmit() {
            return transmit;
        }

        public void setTransmit(String transmit) {
            this.transmit = transmit;
        }


        public String getPageexetime() {
            return pageexetime;
        }

        public void setPageexetime(String pageexetime) {
            this.pageexetime = pageexetime;
        }

        /**
         * Returns the primitive, so there is no null state; an unset value and an explicit 0 look
         * the same.
         */
        public int getExactState() {
            return exactState;
        }

        public void setExactState(int exactState) {
            this.exactState = exactState;
        }

        public int getUnexactState() {
            return unexactState;
        }

        public void setUnexactState(int unexactState) {
            this.unexactState = unexactState;
        }

        public String getExact() {
            return exact;
        }

        public void setExact(String exact) {
            this.exact = exact;
        }

        public String getUnexact() {
            return unexact;
        }

        public void setUnexact(String unexact) {
            this.unexact = unexact;
        }

        public LunarBean getLunar() {
            return lunar;
        }

        public void setLunar(LunarBean lunar) {
            this.lunar = lunar;
        }

        public NotableBean getNotable() {
            return notable;
        }

        public void setNotable(NotableBean notable) {
            this.notable = notable;
        }

        public String getIsshowChunYun() {
            return isshowChunYun;
        }

        public void setIsshowChunYun(String isshowChunYun) {
            this.isshowChunYun = isshowChunYun;
        }

        public String getIsshowRobot() {
            return isshowRobot;
        }

        public void setIsshowRobot(String isshowRobot) {
            this.isshowRobot = isshowRobot;
        }

        public DialogBean getDialog() {
            return dialog;
        }

        public void setDialog(DialogBean dialog) {
            this.dialog = dialog;
        }

        public String getIosMapVer() {
            return iosMapVer;
        }

        public void setIosMapVer(String iosMapVer) {
            this.iosMapVer = iosMapVer;
        }

        public String getAndroidMapVer() {
            return androidMapVer;
        }

        public void setAndroidMapVer(String androidMapVer) {
            this.androidMapVer = androidMapVer;
        }

        /**
         * The returned List<?> is the stored reference, so removing or clearing elements through
         * it changes this bean's list.
         */
        public List<?> getIconList() {
            return iconList;
        }

        public void setIconList(List<?> iconList) {
            this.iconList = iconList;
        }

        public List<?> getAlarmList() {
            return alarmList;
        }

        public void setAlarmList(List<?> alarmList) {
            this.alarmList = alarmList;
        }



        /**
         * The caller gets the stored list of HourForeListBean, not a snapshot. It gets null if
         * setHourForeList was never called.
         */
        public List<HourForeListBean> getHourForeList() {
            return hourForeList;
        }

        public void setHourForeList(List<HourForeListBean> hourForeList) {
            this.hourForeList = hourForeList;
        }

        public List<?> getAwords() {
            return awords;
        }

        public void setAwords(List<?> awords) {
            this.awords = awords;
        }

        public List<SoundListBean> getSoundList() {
            return soundList;
        }

        public void setSoundList(List<SoundListBean> soundList) {
            this.soundList = soundList;
        }

        public List<?> getHotTopics() {
            return hotTopics;
        }

        public void setHotTopics(List<?> hotTopics) {
            this.hotTopics = hotTopics;
        }

        public List<DayListBean> getDayList() {
            return dayList;
        }

        /**
         * Takes any List implementation, including an unmodifiable one. Later mutation through
         * getDayList() then depends on that implementation and may throw
         * UnsupportedOperationException.
         */
        public void setDayList(List<DayListBean> dayList) {
            this.dayList = dayList;
        }

        public List<CityidListBean> getCityidList() {
            return cityidList;
        }

        public void setCityidList(List<CityidListBean> cityidList) {
            this.cityidList = cityidList;
        }

        /**
         * Has no fields or methods, so an instance carries no data beyond its identity; getLunar()
         * can only show whether one was set (non-null) or not.
         */
        public static class LunarBean {
        }

        /**
         * Empty like LunarBean, so it records presence only.
         */
        public static class NotableBean {
        }

        /**
         * The field aqi here is a String, although ReturnDataBean's field of the same name holds
         * an AqiBean; the two are unrelated storage.
         */
        public static class AqiBean {
            private String aqi;
            private String aqic;
            private String icon;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getAqic() {
                return aqic;
            }

            public void setAqic(String aqic) {
                this.aqic = aqic;
            }

            public String getAqi() {
                return aqi;
            }

            public void setAqi(String aqi) {
                this.aqi = aqi;
            }
        }

        /**
         * robotIcon4And and robotIcon4Ios are two independent Strings. A setter for one never
         * fills the other, so reading the one that was not set returns null.
         */
        public static class DialogBean {
            private String robotIcon4And;
            private String robotIcon4Ios;
            private List<MessageListBean> messageList;

            public String getRobotIcon4Ios() {
                return robotIcon4Ios;
            }

            public void setRobotIcon4Ios(String robotIcon4Ios) {
                this.robotIcon4Ios = robotIcon4Ios;
            }

            public String getRobotIcon4And() {
                return robotIcon4And;
            }

            public void setRobotIcon4And(String robotIcon4And) {
                this.robotIcon4And = robotIcon4And;
            }

            /**
             * messageList may be null (never set) or empty, and these are different states here,
             * so code that iterates it should check for null first.
             */
            public List<MessageListBean> getMessageList() {
                return messageList;
            }

            public void setMessageList(List<MessageListBean> messageList) {
                this.messageList = messageList;
            }

            /**
             * Holds one String, tip; a list of these is the only collection in DialogBean.
             */
            public static class MessageListBean {
                private String tip;

                public String getTip() {
                    return tip;
                }

                public void setTip(String tip) {
                    this.tip = tip;
                }
            }
        }

        /**
         * Has the same members as HalfCircleBean but is a separate type. Its list holds
         * HalfCircleListBean rather than HalfCircleListBeanX, so a list taken from one cannot be
         * passed to the other's setter without converting each element.
         */
        public static class HalfCircleIwatchBean {
            /**
             * A primitive double that reads 0.0 until set. The class does not relate it to the
             * length of halfCircleList, which must be checked on its own.
             */
            private double size;
            private String sundown;
            private String sunup;
            private String downicon;
            private String upicon;
            private List<HalfCircleListBean> halfCircleList;

            public String getSundown() {
                return sundown;
            }

            public void setSundown(String sundown) {
                this.sundown = sundown;
            }

            public String getSunup() {
                return sunup;
            }

            public void setSunup(String sunup) {
                this.sunup = sunup;
            }

            public String getDownicon() {
                return downicon;
            }

            public void setDownicon(String downicon) {
                this.downicon = downicon;
            }

            public String getUpicon() {
                return upicon;
            }

            public void setUpicon(String upicon) {
                this.upicon = upicon;
            }

            public double getSize() {
                return size;
            }

            public void setSize(double size) {
                this.size = size;
            }

            public List<HalfCircleListBean> getHalfCircleList() {
                return halfCircleList;
            }

            public void setHalfCircleList(List<HalfCircleListBean> halfCircleList) {
                this.halfCircleList = halfCircleList;
            }

            /**
             * Element type for halfCircleList. num is a double defaulting to 0.0, and every other
             * value is a String.
             */
            public static class HalfCircleListBean {
                private String windp;
                private double num;
                private String hour;
                private String windd;
                private String t;
                private String wf;

                public double getNum() {
                    return num;
                }

                public void setNum(double num) {
                    this.num = num;
                }

                public String getT() {
                    return t;
                }

                public void setT(String t) {
                    this.t = t;
                }

                public String getWindd() {
                    return windd;
                }

                public void setWindd(String windd) {
                    this.windd = windd;
                }

                public String getHour() {
                    return hour;
                }

                public void setHour(String hour) {
                    this.hour = hour;
                }

                /**
                 * rain, wtype and wd sit between accessors; where an instance field is declared
                 * has no effect on its initialization or visibility.
                 */
                private String rain;
                private String wtype;
                private String wd;

                public String getWtype() {
                    return wtype;
                }

                public void setWtype(String wtype) {
                    this.wtype = wtype;
                }

                public String getWd() {
                    return wd;
                }

                public void setWd(String wd) {
                    this.wd = wd;
                }

                public String getWindp() {
                    return windp;
                }

                public void setWindp(String windp) {
                    this.windp = windp;
                }

                public String getRain() {
                    return rain;
                }

                public void setRain(String rain) {
                    this.rain = rain;
                }

                public String getWf() {
                    return wf;
                }

                public void setWf(String wf) {
                    this.wf = wf;
                }
            }
        }

        /**
         * Has identical members to HalfCircleIwatchBean, but changes to one class are not
         * reflected in the other. A field added to one must also be added to the other if both
         * should carry it.
         */
        public static class HalfCircleBean {
            private double size;
            private String sundown;
            private String sunup;
            private String downicon;
            private String upicon;
            private List<HalfCircleListBeanX> halfCircleList;

            public String getSundown() {
                return sundown;
            }

            public void setSundown(String sundown) {
                this.sundown = sundown;
            }

            public String getSunup() {
                return sunup;
            }

            public void setSunup(String sunup) {
                this.sunup = sunup;
            }

            public String getDownicon() {
                return downicon;
            }

            public void setDownicon(String downicon) {
                this.downicon = downicon;
            }

            public String getUpicon() {
                return upicon;
            }

            public void setUpicon(String upicon) {
                this.upicon = upicon;
            }

            public double getSize() {
                return size;
            }

            public void setSize(double size) {
                this.size = size;
            }

            public List<HalfCircleListBeanX> getHalfCircleList() {
                return halfCircleList;
            }

            public void setHalfCircleList(List<HalfCircleListBeanX> halfCircleList) {
                this.halfCircleList = halfCircleList;
            }

            /**
             * Field-for-field the same as HalfCircleListBean under another name. Java treats the
             * two as unrelated types, so no cast or assignment works between them.
             */
            public static class HalfCircleListBeanX {
                private String windp;
                private double num;
                private String hour;
                private String windd;
                private String t;
                private String wf;

                public double getNum() {
                    return num;
                }

                public void setNum(double num) {
                    this.num = num;
                }

                public String getT() {
                    return t;
                }

                public void setT(String t) {
                    this.t = t;
                }

                public String getWindd() {
                    return windd;
                }

                public void setWindd(String windd) {
                    this.windd = windd;
                }

                public String getHour() {
                    return hour;
                }

                public void setHour(String hour) {
                    this.hour = hour;
                }

                private String rain;
                private String wtype;
                private String wd;

                public String getWtype() {
                    return wtype;
                }

                public void setWtype(String wtype) {
                    this.wtype = wtype;
                }

                public String getWd() {
                    return wd;
                }

                public void setWd(String wd) {
                    this.wd = wd;
                }

                public String getWindp() {
                    return windp;
                }

                public void setWindp(String windp) {
                    this.windp = windp;
                }

                public String getRain() {
                    return rain;
                }

                public void setRain(String rain) {
                    this.rain = rain;
                }

                public String getWf() {
                    return wf;
                }

                public void setWf(String wf) {
                    this.wf = wf;
                }
            }
        }

        /**
         * isauto is kept as a String, not a boolean, so the bean applies no interpretation:
         * comparisons work on the text, and null stays possible.
         */
        public static class CityidListBean {
            private String isauto;
            private String cityid;

            public String getIsauto() {
                return isauto;
            }

            public void setIsauto(String isauto) {
                this.isauto = isauto;
            }

            public String getCityid() {
                return cityid;
            }

            public void setCityid(String cityid) {
                this.cityid = cityid;
            }
        }

        /**
         * One entry of dayList. Its minT, maxT, date and week share names with fields of
         * ReturnDataBean, but each DayListBean holds its own values, separate from the top-level
         * ones.
         */
        public static class DayListBean {
            /**
             * wtype and wtype1, like desc and desc1, are independent pairs; nothing copies one to
             * the other or falls back to one when the other is null.
             */
            private String wtype1;
            private String wf;
            private String wtype;
            private String desc;
            private String wd;
            private String desc1;
            private String minT;
            private String maxT;
            private String date;
            private String week;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getMinT() {
                return minT;
            }

            public void setMinT(String minT) {
                this.minT = minT;
            }

            public String getWtype() {
                return wtype;
            }

            public void setWtype(String wtype) {
                this.wtype = wtype;
            }

            public String getWd() {
                return wd;
            }

            public void setWd(String wd) {
                this.wd = wd;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getWtype1() {
                return wtype1;
            }

            public void setWtype1(String wtype1) {
                this.wtype1 = wtype1;
            }

            public String getWf() {
                return wf;
            }

            public void setWf(String wf) {
                this.wf = wf;
            }

            public String getDesc1() {
                return desc1;
            }

            public void setDesc1(String desc1) {
                this.desc1 = desc1;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public String getMaxT() {
                return maxT;
            }

            public void setMaxT(String maxT) {
                this.maxT = maxT;
            }
        }

        /**
         * Element type of hourForeList. It has the same String fields as HalfCircleListBean but no
         * num, and it is a third type unrelated to the other two.
         */
        public static class HourForeListBean {
            private String windp;
            private String hour;
            private String windd;
            private String t;
            private String wf;

            public String getT() {
                return t;
            }

            public void setT(String t) {
                this.t = t;
            }

            public String getWindd() {
                return windd;
            }

            public void setWindd(String windd) {
                this.windd = windd;
            }

            public String getHour() {
                return hour;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            /**
             * Declared after the accessors above, with no effect on behavior.
             */
            private String rain;
            private String wtype;
            private String wd;

            public String getWtype() {
                return wtype;
            }

            public void setWtype(String wtype) {
                this.wtype = wtype;
            }

            public String getWd() {
                return wd;
            }

            public void setWd(String wd) {
                this.wd = wd;
            }

            public String getWindp() {
                return windp;
            }

            public void setWindp(String windp) {
                this.windp = windp;
            }

            public String getWf() {
                return wf;
            }

            public void setWf(String wf) {
                this.wf = wf;
            }

            public String getRain() {
                return rain;
            }

            public void setRain(String rain) {
                this.rain = rain;
            }
        }

        /**
         * Wraps a single String, file, for each entry of soundList; an entry whose file was never
         * set returns null.
         */
        public static class SoundListBean {
            private String file;

            public String getFile() {
                return file;
            }

            public void setFile(String file) {
                this.file = file;
            }
        }
    }
}
