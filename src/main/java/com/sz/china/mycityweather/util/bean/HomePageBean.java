/*
 * Holds one nested data tree. A top-level wrapper carries an int status field, Ret, and a
 * ReturnDataBean. ReturnDataBean gathers strings, two ints, nested static bean classes for
 * sub-objects, and both typed and wildcard lists. Every type is a passive holder with private
 * fields and public get/set pairs; no method validates, converts or copies, so values pass
 * unchanged from setter callers to getter callers. Instances come from the implicit no-argument
 * constructors and are then filled through setters in any order, since each setter assigns only
 * its own field. Nothing is synchronized, so an instance shared across threads while it is being
 * filled needs outside coordination.
 */
package com.sz.china.mycityweather.util.bean;

import java.util.List;

/**
 * Top-level wrapper. A fresh instance has returnData null and Ret 0, so a reader cannot tell a
 * status that was never set from one explicitly set to zero.
 */
public class HomePageBean {

    /**
     * Stays null until setReturnData is called, so any caller walking into the nested data, such
     * as getReturnData().getDayList(), must check it first or get a NullPointerException.
     */
    private ReturnDataBean returnData;
    /**
     * Unlike every other field here, this name starts with an uppercase letter. JavaBeans
     * introspection derives the property name ret from getRet and setRet, while a mapper that
     * reads fields directly sees Ret. Renaming either the field or the accessors can therefore
     * change which key binds to it.
     */
    private int Ret;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that ReturnDataBean
     * are visible through getReturnData; passing null clears the payload.
     */
    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    /**
     * Returns the primitive directly, so it yields 0 when setRet was never called.
     */
    public int getRet() {
        return Ret;
    }

    public void setRet(int Ret) {
        this.Ret = Ret;
    }

    /**
     * The payload holder. As a static nested class it can be created without an outer instance, as
     * new HomePageBean.ReturnDataBean(), and it is tied to a wrapper only through setReturnData.
     */
    public static class ReturnDataBean {

        /**
         * Nearly every scalar here is a String, so arithmetic or ordering needs parsing by the
         * caller, along with a null check for values never set. Only exactState and unexactState
         * are int.
         */
        private String wnownewIwatch;
        private String ty;
        private String t;
        private String bgweight;
        private String pa;
        private String v;
        /**
         * Holds a nested AqiBean rather than a string. Its own string field is also named aqi, so
         * the text is reached as getAqi().getAqi(), and the first call may return null.
         */
        private AqiBean aqi;
        private String r01h;
        private String obtid;
        private String wf;
        private String week;
        private String stationName;
        private String minT;
        private String maxT;
        private String transmit;
        private String pageexetime;
        /**
         * Primitive, so it reads 0 when never set, while its string counterpart exact reads null.
         * Nothing in this class keeps the pair consistent.
         */
        private int exactState;
        /**
         * Same default behaviour as exactState: it reads 0 when unset, and it is independent of
         * the string unexact.
         */
        private int unexactState;
        private String exact;
        private String unexact;
        private LunarBean lunar;
        private String cityid;
        private String wnow;
        private String notable;
        private String isshowChunYun;
        private String isshowRobot;
        private DialogBean dialog;
        private String iosMapVer;
        private String androidMapVer;
        /**
         * The wildcard element type means the getter returns elements only as Object and the
         * setter accepts a list of any element type. A caller must cast each element, and a wrong
         * cast fails with ClassCastException when the element is read, not when the list is set.
         */
        private List<?> iconList;
        private List<?> alarmList;
        /**
         * Unlike the wildcard lists, this one is typed, so elements come back as HourForeListBean
         * without a cast; the list itself is null until set.
         */
        private List<HourForeListBean> hourForeList;
        private List<?> awords;
        private List<SoundListBean> soundList;
        private List<?> hotTopics;
        /**
         * Typed list of per-day entries. Their date, week, minT and maxT fields are separate from
         * the same-named fields of this class.
         */
        private List<DayListBean> dayList;
        private List<?> cityidList;
        private String awordUrl;
        private String aword;
        private String currTime;
        private String date;
        private String ww;
        private String r24h;
        private String wwCN;
        private String cityName;
        private String wnownew;
        private HalfCircleBean halfCircle;

        /**
         * wnownew and wnownewIwatch are independent fields; setting one leaves the other
         * unchanged.
         */
        public String getWnownew() {
            return wnownew;
        }

        public void setWnownew(String wnownew) {
            this.wnownew = wnownew;
        }

        /**
         * Reads obtidsk, which is declared below these accessors. Java lets methods use a field
         * declared anywhere in its class, so the order of declarations does not affect this
         * accessor.
         */
        public String getObtidsk() {
            return obtidsk;
        }

        public void setObtidsk(String obtidsk) {
            this.obtidsk = obtidsk;
        }

        /**
         * These fields, like wg further down, sit between methods, but since none has an
         * initializer they behave exactly like the block above and start as null.
         */
        private String obtidsk;
        private String citynamep;
        private String rh;
        /**
         * Typed HalfCircleIwatchBean, a different class from the HalfCircleBean held in halfCircle
         * even though both declare the same members.
         */
        private HalfCircleIwatchBean halfCircleIwatch;
        private String obtidyb;

        /**
         * cityName and citynamep are separate fields; setting one leaves the other null.
         */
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
         * Returns the stored reference, so changes made through the result, such as replacing its
         * halfCircleList, change what this bean holds.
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

        public String getAword() {
            return aword;
        }

        public void setAword(String aword) {
            this.aword = aword;
        }

        /**
         * Independent of cityName; no code copies or derives one from the other.
         */
        public String getCitynamep() {
            return citynamep;
        }

        public void setCitynamep(String citynamep) {
            this.citynamep = citynamep;
        }

        public String getWw() {
            return ww;
        }

        public void setWw(String ww) {
            this.ww = ww;
        }

        /**
         * Declared apart from the main field list but part of the same instance state, with no
         * initializer, so it reads null until setWg is called.
         */
        private String wg;

        public String getWnownewIwatch() {
            return wnownewIwatch;
        }

        public void setWnownewIwatch(String wnownewIwatch) {
            this.wnownewIwatch = wnownewIwatch;
        }

        /**
         * Returns a HalfCircleBean, whose list holds HalfCircleListBeanX elements, not the
         * HalfCircleListBean elements used under halfCircleIwatch.
         */
        public HalfCircleBean getHalfCircle() {
            return halfCircle;
        }

        public void setHalfCircle(HalfCircleBean halfCircle) {
            this.halfCircle = halfCircle;
        }

        /**
         * obtid, obtidsk and obtidyb are three unrelated fields with separate accessors; none is
         * computed from another.
         */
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
         * Returns 0 both when unset and when explicitly set to 0; there is no separate flag for
         * presence.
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

        public String getNotable() {
            return notable;
        }

        public void setNotable(String notable) {
            this.notable = notable;
        }

        /**
         * Held as a String rather than a boolean, so a check must compare text and handle null;
         * the bean applies no interpretation.
         */
        public String getIsshowChunYun() {
            return isshowChunYun;
        }

        public void setIsshowChunYun(String isshowChunYun) {
            this.isshowChunYun = isshowChunYun;
        }

        /**
         * Same as isshowChunYun: a plain String with no conversion, so a caller decides what text
         * counts as shown.
         */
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

        /**
         * iosMapVer and androidMapVer are independent strings; nothing here compares or orders
         * them.
         */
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
         * Wildcard list: elements must be cast by the caller, and the result is null until
         * setIconList is called.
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
         * Returns the stored list itself, not a copy, so adding or removing elements through the
         * result changes what this bean holds. Likewise, setHourForeList keeps the caller's list,
         * so later changes by the caller show up here.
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

        /**
         * Elements are SoundListBean, so the text of element i is read as
         * getSoundList().get(i).getFile(), which needs null checks at the list and the value.
         */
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

        /**
         * Returns the stored list reference. For example, getDayList().get(0).getMinT() reads the
         * first entry's own minT, which can differ from getMinT() on this class.
         */
        public List<DayListBean> getDayList() {
            return dayList;
        }

        public void setDayList(List<DayListBean> dayList) {
            this.dayList = dayList;
        }

        public List<?> getCityidList() {
            return cityidList;
        }

        public void setCityidList(List<?> cityidList) {
            this.cityidList = cityidList;
        }

        /**
         * Three independent strings, all null until set. The field aqi inside this class is a
         * String, while the outer field of the same name holds this bean.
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
         * Five independent strings. The accessors appear out of numeric order, but each get/set
         * pair touches only its own field, so order has no effect.
         */
        public static class LunarBean {

            private String info1;
            private String info2;
            private String info3;
            private String info4;
            private String info5;

            public String getInfo1() {
                return info1;
            }

            public void setInfo1(String info1) {
                this.info1 = info1;
            }

            public String getInfo5() {
                return info5;
            }

            public void setInfo5(String info5) {
                this.info5 = info5;
            }

            public String getInfo4() {
                return info4;
            }

            public void setInfo4(String info4) {
                this.info4 = info4;
            }

            public String getInfo3() {
                return info3;
            }

            public void setInfo3(String info3) {
                this.info3 = info3;
            }

            public String getInfo2() {
                return info2;
            }

            public void setInfo2(String info2) {
                this.info2 = info2;
            }
        }

        /**
         * Two icon strings plus a typed message list. The path to one message's text is
         * getDialog().getMessageList().get(i).getTip(), and each step may return null.
         */
        public static class DialogBean {

            /**
             * robotIcon4Ios and robotIcon4And are separate fields; setting one does not fill the
             * other.
             */
            private String robotIcon4Ios;
            private String robotIcon4And;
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

            public List<MessageListBean> getMessageList() {
                return messageList;
            }

            public void setMessageList(List<MessageListBean> messageList) {
                this.messageList = messageList;
            }

            /**
             * Holds a single string; a list of these lives in DialogBean.messageList.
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
         * Eight strings per entry, all null until set. Its t and wf fields are separate from the
         * same-named fields of ReturnDataBean.
         */
        public static class HourForeListBean {

            private String t;
            private String hour;
            private String wd;
            private String windd;
            private String windp;
            private String wtype;
            private String wf;
            private String rain;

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

            public String getWd() {
                return wd;
            }

            public void setWd(String wd) {
                this.wd = wd;
            }

            public String getWtype() {
                return wtype;
            }

            public void setWtype(String wtype) {
                this.wtype = wtype;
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
         * The same members as HalfCircleBean, except that its list element type is
         * HalfCircleListBean. The two classes are unrelated types, so one cannot be passed where
         * the other is expected without copying field by field.
         */
        public static class HalfCircleIwatchBean {

            private String sundown;
            private String sunup;
            private String downicon;
            private String upicon;
            /**
             * Primitive double, so it reads 0.0 when never set and cannot signal absence.
             */
            private double size;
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

            /**
             * Returns the stored list reference; elements are HalfCircleListBean, not
             * HalfCircleListBeanX.
             */
            public List<HalfCircleListBean> getHalfCircleList() {
                return halfCircleList;
            }

            public void setHalfCircleList(List<HalfCircleListBean> halfCircleList) {
                this.halfCircleList = halfCircleList;
            }

            /**
             * Has the same eight string fields as HourForeListBean plus a double num. There is no
             * inheritance between them, so turning an hourly entry into one of these means copying
             * each field.
             */
            public static class HalfCircleListBean {

                private String t;
                /**
                 * A double, so it defaults to 0.0, unlike the string fields beside it, which
                 * default to null.
                 */
                private double num;
                private String hour;
                private String wd;
                private String windd;
                private String windp;
                private String wtype;
                private String wf;
                private String rain;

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

                public String getWd() {
                    return wd;
                }

                public void setWd(String wd) {
                    this.wd = wd;
                }

                public String getWtype() {
                    return wtype;
                }

                public void setWtype(String wtype) {
                    this.wtype = wtype;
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
        }

        /**
         * A twin of HalfCircleIwatchBean whose list holds HalfCircleListBeanX. A value read from
         * getHalfCircle() cannot be assigned to a HalfCircleIwatchBean variable.
         */
        public static class HalfCircleBean {

            private String sundown;
            private String sunup;
            private String downicon;
            private String upicon;
            /**
             * Defaults to 0.0 like the other size field; the two are stored separately on their
             * own objects.
             */
            private double size;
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
             * Field-for-field the same as HalfCircleListBean but a distinct class, so a
             * List<HalfCircleListBean> cannot be set where a List<HalfCircleListBeanX> is
             * required.
             */
            public static class HalfCircleListBeanX {

                private String t;
                private double num;
                private String hour;
                private String wd;
                private String windd;
                private String windp;
                private String wtype;
                private String wf;
                private String rain;

                /**
                 * Primitive double, so it returns 0.0 when unset.
                 */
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
         * Wraps one string, file, which is null until setFile is called.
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

        /**
         * Ten strings per entry, all null until set. date, week, minT and maxT are separate from
         * the ReturnDataBean fields of the same names, so setting one never changes the other.
         */
        public static class DayListBean {

            private String date;
            private String week;
            private String minT;
            private String maxT;
            private String wd;
            private String wf;
            private String wtype;
            /**
             * wtype1 and desc1 are stored next to wtype and desc, but no code links or derives one
             * value of a pair from the other.
             */
            private String wtype1;
            private String desc;
            private String desc1;

            /**
             * Returns the stored string as is, with no trimming or fallback to desc1 when null.
             */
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

            /**
             * Independent of wtype; returns null if only wtype was set.
             */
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
    }
}
