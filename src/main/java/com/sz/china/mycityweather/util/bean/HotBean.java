/*
 * Holds one response as a tree of plain objects: HotBean carries an int Ret and a ReturnDataBean,
 * which holds text fields, two int state fields, single nested beans such as JkzsBean,
 * HalfCircleBean and AqiBean, and lists of small element beans. No type here computes, checks or
 * converts anything. Every setter stores the given value or reference as is, and every getter
 * returns it unchanged, so data only moves from whatever fills the tree to whatever reads it. No
 * order of calls is required, and a field that was never set reads as null, 0 or 0.0.
 */
package com.sz.china.mycityweather.util.bean;

import java.util.List;

/**
 * Root of the tree, with just two fields of its own. The nested bean types are declared static, so
 * each can be created without an enclosing HotBean instance.
 */
public class HotBean {

    /**
     * The field name is capitalised while its accessors are getRet and setRet. Anything that
     * matches by field name sees Ret, and standard bean introspection sees the property ret. It
     * starts at 0, so a reader cannot tell an unset value from an explicit 0.
     */
    private int Ret;
    /**
     * Null until setReturnData runs, so code walking down the tree needs a null check here before
     * it reaches any nested bean or list.
     */
    private ReturnDataBean returnData;

    /**
     * Returns the stored object itself, so edits made through the result show up in this HotBean.
     */
    public ReturnDataBean getReturnData() {
        return returnData;
    }

    /**
     * Replaces the whole subtree at once. Nothing is merged with the previous ReturnDataBean, and
     * passing null drops it.
     */
    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    public int getRet() {
        return Ret;
    }

    /**
     * The parameter has the same capitalised name as the field, so this.Ret is needed to write the
     * field instead of assigning the parameter to itself.
     */
    public void setRet(int Ret) {
        this.Ret = Ret;
    }

    /**
     * Four text fields with plain accessors. It is declared directly in HotBean rather than inside
     * ReturnDataBean, yet in this file only ReturnDataBean.liveHumn refers to it.
     */
    public static class LiveHumnBean {
        private String title;
        /**
         * Held as free text. No set of allowed values is enforced, so any check against it must
         * compare strings and allow for null.
         */
        private String select;
        private String icon;
        private String humnurl;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHumnurl() {
            return humnurl;
        }

        public void setHumnurl(String humnurl) {
            this.humnurl = humnurl;
        }

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }
    }

    /**
     * Groups six entries, each a separate nested type with the same four String fields. Because
     * the types are distinct, an instance of one cannot be stored in another's field, and code
     * that treats them alike has to handle each type on its own or copy the fields across.
     */
    public static class JkzsBean {
        /**
         * Each of the six references stays null until its setter is called. Nothing here requires
         * all six to be present, so readers should check each one before use.
         */
        private ChenlianBean chenlian;

        private LiuganBean liugan;

        private ChuanyiBean chuanyi;
        private LuyouBean luyou;
        private MeibianBean meibian;
        private ZiwaixianBean ziwaixian;

        /**
         * The accessors are written in a different order from the field declarations, which has no
         * effect on behaviour.
         */
        public ZiwaixianBean getZiwaixian() {
            return ziwaixian;
        }

        public void setZiwaixian(ZiwaixianBean ziwaixian) {
            this.ziwaixian = ziwaixian;
        }


        public ChenlianBean getChenlian() {
            return chenlian;
        }

        public void setChenlian(ChenlianBean chenlian) {
            this.chenlian = chenlian;
        }


        public LiuganBean getLiugan() {
            return liugan;
        }

        public void setLiugan(LiuganBean liugan) {
            this.liugan = liugan;
        }


        public MeibianBean getMeibian() {
            return meibian;
        }

        public void setMeibian(MeibianBean meibian) {
            this.meibian = meibian;
        }


        public LuyouBean getLuyou() {
            return luyou;
        }

        public void setLuyou(LuyouBean luyou) {
            this.luyou = luyou;
        }


        public ChuanyiBean getChuanyi() {
            return chuanyi;
        }

        public void setChuanyi(ChuanyiBean chuanyi) {
            this.chuanyi = chuanyi;
        }

        /**
         * A field added to this type is not seen by LuyouBean, MeibianBean, LiuganBean,
         * ChenlianBean or ZiwaixianBean; each of the six shapes has to be changed by hand.
         */
        public static class ChuanyiBean {
            /**
             * level and level_desc are independent Strings. Nothing links them or checks that
             * level holds a number.
             */
            private String level_advice;
            private String title;
            private String level;
            private String level_desc;

            /**
             * The underscore in the field name carries into the accessor, giving getLevel_advice
             * rather than getLevelAdvice, so lookups by accessor name must use that spelling.
             */
            public String getLevel_advice() {
                return level_advice;
            }

            public void setLevel_advice(String level_advice) {
                this.level_advice = level_advice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevel_desc() {
                return level_desc;
            }

            public void setLevel_desc(String level_desc) {
                this.level_desc = level_desc;
            }
        }

        /**
         * An independent copy of the four-field shape. Editing ChuanyiBean leaves this type
         * unchanged, and the reverse also holds.
         */
        public static class LuyouBean {
            private String level_advice;
            private String title;
            private String level;
            private String level_desc;

            public String getLevel_advice() {
                return level_advice;
            }

            public void setLevel_advice(String level_advice) {
                this.level_advice = level_advice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevel_desc() {
                return level_desc;
            }

            public void setLevel_desc(String level_desc) {
                this.level_desc = level_desc;
            }
        }

        /**
         * Same shape again. The two types share no supertype, so a MeibianBean cannot be passed
         * where a LuyouBean is declared.
         */
        public static class MeibianBean {
            private String level_advice;
            private String title;
            private String level;
            private String level_desc;

            public String getLevel_advice() {
                return level_advice;
            }

            public void setLevel_advice(String level_advice) {
                this.level_advice = level_advice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevel_desc() {
                return level_desc;
            }

            public void setLevel_desc(String level_desc) {
                this.level_desc = level_desc;
            }
        }

        /**
         * Same four Strings, each null until set. No defaults are filled in.
         */
        public static class LiuganBean {
            private String level_advice;
            private String title;
            private String level;
            private String level_desc;

            public String getLevel_advice() {
                return level_advice;
            }

            public void setLevel_advice(String level_advice) {
                this.level_advice = level_advice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevel_desc() {
                return level_desc;
            }

            public void setLevel_desc(String level_desc) {
                this.level_desc = level_desc;
            }
        }

        /**
         * Another copy of the shape. It is reached only through JkzsBean.getChenlian in this file.
         */
        public static class ChenlianBean {
            private String level_advice;
            private String title;
            private String level;
            private String level_desc;

            public String getLevel_advice() {
                return level_advice;
            }

            public void setLevel_advice(String level_advice) {
                this.level_advice = level_advice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevel_desc() {
                return level_desc;
            }

            public void setLevel_desc(String level_desc) {
                this.level_desc = level_desc;
            }
        }

        /**
         * Declared last, while its accessors come first in JkzsBean. Placement has no effect on
         * use.
         */
        public static class ZiwaixianBean {
            private String level_advice;
            private String title;
            private String level;
            private String level_desc;

            public String getLevel_advice() {
                return level_advice;
            }

            public void setLevel_advice(String level_advice) {
                this.level_advice = level_advice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevel_desc() {
                return level_desc;
            }

            public void setLevel_desc(String level_desc) {
                this.level_desc = level_desc;
            }
        }
    }

    /**
     * Main payload. Its fields are declared in three separate groups: at the top, after the list
     * accessors, and among the nested classes. A search for a property should therefore check all
     * three places. Reference fields start null, and exactState and unexactState start 0.
     */
    public static class ReturnDataBean {

        private String iday;
        private String iosMapVer;
        private String androidMapVer;
        private String cityid;
        private String cityName;
        /**
         * The wildcard element type means elements read back as Object, and only null can be added
         * through this reference. Callers must cast each element themselves, with no type check
         * until then.
         */
        private List<?> iconList;
        /**
         * Paired in name with the String unexact, but the two fields are never related here. As an
         * int it defaults to 0, so an unset state and a state of 0 look the same.
         */
        private int unexactState;
        private String t;
        private String obtid;
        /**
         * HalfCircleBean and HalfCircleIwatchBean declare the same fields, but their list element
         * types differ, so one list cannot be moved to the other without copying each element.
         */
        private HalfCircleBean halfCircle;
        private HalfCircleIwatchBean halfCircleIwatch;
        private String ty;
        private String v;
        /**
         * Uses the top-level nested types LiveHumnBean and JkzsBean, which live in HotBean rather
         * than inside this class.
         */
        private LiveHumnBean liveHumn;
        private JkzsBean jkzs;
        private String pageexetime;
        private String unexact;
        private String transmit;
        /**
         * Held as text. No parsing, format check or time zone is applied here.
         */
        private String currTime;
        private String exact;
        /**
         * Same default-to-0 behaviour as unexactState. A reader that needs to know whether the
         * value arrived cannot learn that from this int.
         */
        private int exactState;

        /**
         * Many accessors below use fields declared further down the class. Java resolves fields
         * regardless of where they are declared, so the order is safe to keep or change.
         */
        public LiveHumnBean getLiveHumn() {
            return liveHumn;
        }

        public void setLiveHumn(LiveHumnBean liveHumn) {
            this.liveHumn = liveHumn;
        }

        public JkzsBean getJkzs() {
            return jkzs;
        }

        public void setJkzs(JkzsBean jkzs) {
            this.jkzs = jkzs;
        }

        /**
         * Returns whatever text was stored, or null if setCityName was never called.
         */
        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public HalfCircleIwatchBean getHalfCircleIwatch() {
            return halfCircleIwatch;
        }

        public void setHalfCircleIwatch(HalfCircleIwatchBean halfCircleIwatch) {
            this.halfCircleIwatch = halfCircleIwatch;
        }

        public String getWw() {
            return ww;
        }

        public void setWw(String ww) {
            this.ww = ww;
        }

        public String getWnownewIwatch() {
            return wnownewIwatch;
        }

        public void setWnownewIwatch(String wnownewIwatch) {
            this.wnownewIwatch = wnownewIwatch;
        }

        public String getCityType() {
            return cityType;
        }

        public void setCityType(String cityType) {
            this.cityType = cityType;
        }

        /**
         * Returns the HalfCircleBean whose list holds HalfCircleListBeanX items, not the
         * HalfCircleListBean items used by getHalfCircleIwatch.
         */
        public HalfCircleBean getHalfCircle() {
            return halfCircle;
        }

        public void setHalfCircle(HalfCircleBean halfCircle) {
            this.halfCircle = halfCircle;
        }

        public String getWnow() {
            return wnow;
        }

        public void setWnow(String wnow) {
            this.wnow = wnow;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getPointOut() {
            return pointOut;
        }

        public void setPointOut(String pointOut) {
            this.pointOut = pointOut;
        }

        public String getWg() {
            return wg;
        }

        public void setWg(String wg) {
            this.wg = wg;
        }

        public String getIday() {
            return iday;
        }

        public void setIday(String iday) {
            this.iday = iday;
        }

        public String getAwordUrl() {
            return awordUrl;
        }

        public void setAwordUrl(String awordUrl) {
            this.awordUrl = awordUrl;
        }

        public String getIssele() {
            return issele;
        }

        public void setIssele(String issele) {
            this.issele = issele;
        }

        public String getR24h() {
            return r24h;
        }

        public void setR24h(String r24h) {
            this.r24h = r24h;
        }

        public String getPa() {
            return pa;
        }

        public void setPa(String pa) {
            this.pa = pa;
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

        public String getWnownew() {
            return wnownew;
        }

        public void setWnownew(String wnownew) {
            this.wnownew = wnownew;
        }

        public String getPointOutTime() {
            return pointOutTime;
        }

        public void setPointOutTime(String pointOutTime) {
            this.pointOutTime = pointOutTime;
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

        /**
         * Returns the nested AqiBean, which has its own String field also named aqi, so
         * getAqi().getAqi() reaches that inner text. The outer call returns null if no AqiBean was
         * set, so the chained call then throws.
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

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        /**
         * Held as text. Comparing "10" with "9" as Strings puts "10" first, because '1' sorts
         * before '9', so any numeric use has to parse the value and handle null or non-numeric
         * text.
         */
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
         * Returns 0 when setExactState was never called.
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

        /**
         * Returns a single IconList1Bean object, which is unrelated to the iconList field and its
         * List<?> value.
         */
        public IconList1Bean getIconList1() {
            return iconList1;
        }

        public void setIconList1(IconList1Bean iconList1) {
            this.iconList1 = iconList1;
        }

        public String getViewtype() {
            return viewtype;
        }

        public void setViewtype(String viewtype) {
            this.viewtype = viewtype;
        }

        public MessageBean getMessage() {
            return message;
        }

        public void setMessage(MessageBean message) {
            this.message = message;
        }

        public PointrainBean getPointrain() {
            return pointrain;
        }

        public void setPointrain(PointrainBean pointrain) {
            this.pointrain = pointrain;
        }

        public RadarBean getRadar() {
            return radar;
        }

        public void setRadar(RadarBean radar) {
            this.radar = radar;
        }

        /**
         * LunarBean has no fields, so the object returned carries no data beyond being null or not
         * null.
         */
        public LunarBean getLunar() {
            return lunar;
        }

        public void setLunar(LunarBean lunar) {
            this.lunar = lunar;
        }

        /**
         * NotableBean is empty, like LunarBean, and only presence or absence can be read from it.
         */
        public NotableBean getNotable() {
            return notable;
        }

        public void setNotable(NotableBean notable) {
            this.notable = notable;
        }

        /**
         * Held as a String rather than a boolean, so any yes/no use has to compare text; null
         * means it was never set.
         */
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

        /**
         * Returns the DialogBean holding two icon strings and the messageList. It is null until
         * setDialog runs.
         */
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
         * Returns the stored list itself, not a copy, so edits made through the returned list are
         * seen by this bean.
         */
        public List<?> getIconList() {
            return iconList;
        }

        public void setIconList(List<?> iconList) {
            this.iconList = iconList;
        }

        public List<HourForeListBean> getHourForeList() {
            return hourForeList;
        }

        /**
         * Stores the caller's list as given. A null list and an empty list stay distinct, so
         * readers must check for both before iterating.
         */
        public void setHourForeList(List<HourForeListBean> hourForeList) {
            this.hourForeList = hourForeList;
        }

        /**
         * Elements are plain Strings. Nothing removes duplicates or null entries.
         */
        public List<String> getAwords() {
            return awords;
        }

        public void setAwords(List<String> awords) {
            this.awords = awords;
        }

        public List<SoundListBean> getSoundList() {
            return soundList;
        }

        public void setSoundList(List<SoundListBean> soundList) {
            this.soundList = soundList;
        }

        /**
         * Like iconList, this is a wildcard list whose elements can be read only as Object and
         * must be cast by the caller.
         */
        public List<?> getRainWords() {
            return rainWords;
        }

        public void setRainWords(List<?> rainWords) {
            this.rainWords = rainWords;
        }

        public List<AlarmListBean> getAlarmList() {
            return alarmList;
        }

        /**
         * The list is kept by reference, so later changes the caller makes to the same list object
         * show up here as well.
         */
        public void setAlarmList(List<AlarmListBean> alarmList) {
            this.alarmList = alarmList;
        }

        public List<HotTopicsBean> getHotTopics() {
            return hotTopics;
        }

        /**
         * Elements may be built with any of HotTopicsBean's three constructors, so fields that a
         * constructor did not set are null.
         */
        public void setHotTopics(List<HotTopicsBean> hotTopics) {
            this.hotTopics = hotTopics;
        }

        public List<DayListBean> getDayList() {
            return dayList;
        }

        /**
         * Entries keep whatever order the list had when it was set. Nothing here sorts them or
         * limits how many there are.
         */
        public void setDayList(List<DayListBean> dayList) {
            this.dayList = dayList;
        }

        public List<CityidListBean> getCityidList() {
            return cityidList;
        }

        /**
         * Each entry carries its own cityid, separate from this bean's cityid field. Nothing keeps
         * the two in step.
         */
        public void setCityidList(List<CityidListBean> cityidList) {
            this.cityidList = cityidList;
        }

        /**
         * The second group of ReturnDataBean fields starts here, after the accessors that already
         * use them.
         */
        private String cityType;

        private String wnow;
        private String ww;
        private String stationName;
        private String pointOut;
        private String pointOutTime;
        private String wg;
        private String awordUrl;
        private String issele;
        private String r24h;
        private String pa;
        private String wf;
        private String wnownew;
        private String wnownewIwatch;
        private String rh;
        private String date;
        private String wwCN;
        private String aword;
        private String obtidyb;
        private String r01h;
        private String week;
        private String minT;
        private String maxT;
        /**
         * Typed as the nested AqiBean rather than as text, unlike most neighbouring fields.
         */
        private AqiBean aqi;
        private String bgweight;
        private PointrainBean pointrain;
        private RadarBean radar;
        private LunarBean lunar;
        private NotableBean notable;
        private String isshowChunYun;
        private String isshowRobot;
        private DialogBean dialog;
        /**
         * Lists begin null, not empty, so a freshly created ReturnDataBean has no lists to iterate
         * until the setters run.
         */
        private List<HourForeListBean> hourForeList;
        private List<String> awords;
        private List<SoundListBean> soundList;
        private List<?> rainWords;
        private List<AlarmListBean> alarmList;
        private List<HotTopicsBean> hotTopics;
        private List<DayListBean> dayList;
        private List<CityidListBean> cityidList;

        /**
         * Two Strings stored as given. isauto is text rather than a boolean, and cityid here is
         * independent of ReturnDataBean.cityid.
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
         * One element of dayList. desc and desc1 are independent Strings, and minT and maxT are
         * text here just as in ReturnDataBean.
         */
        public static class DayListBean {
            private String wtype;
            private String wd;
            private String desc1;
            private String wf;
            private String minT;
            private String week;
            private String desc;
            private String date;
            private String maxT;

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

            public String getMaxT() {
                return maxT;
            }

            public void setMaxT(String maxT) {
                this.maxT = maxT;
            }

            public String getDesc1() {
                return desc1;
            }

            public void setDesc1(String desc1) {
                this.desc1 = desc1;
            }
        }

        /**
         * The only class in the tree with explicit constructors. The other beans rely on Java's
         * implicit no-argument constructor.
         */
        public static class HotTopicsBean {
            private String wnurl;
            private String color;
            private String wnname;
            private String hpImbtime;
            private String hpImetime;
            /**
             * A separate field from ReturnDataBean.issele; setting one does not change the other.
             */
            private String issele;
            private String wnid;

            /**
             * Assigns all seven fields in parameter order. Since every parameter is a String,
             * swapping two arguments still compiles and silently stores values in the wrong
             * fields, so callers must keep this order.
             */
            public HotTopicsBean(String wnurl, String color, String wnname, String hpImbtime, String hpImetime, String issele, String wnid) {
                this.wnurl = wnurl;
                this.color = color;
                this.wnname = wnname;
                this.hpImbtime = hpImbtime;
                this.hpImetime = hpImetime;
                this.issele = issele;
                this.wnid = wnid;
            }

            /**
             * Sets only wnname, leaving the other six fields null.
             */
            public HotTopicsBean(String wnname) {
                this.wnname = wnname;
            }

            /**
             * Declaring the other constructors removes Java's implicit no-argument one. This empty
             * constructor keeps new HotTopicsBean() and no-argument reflective creation working.
             */
            public HotTopicsBean() {

            }

            public String getWnurl() {
                return wnurl;
            }

            public void setWnurl(String wnurl) {
                this.wnurl = wnurl;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getWnname() {
                return wnname;
            }

            public void setWnname(String wnname) {
                this.wnname = wnname;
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

            public String getIssele() {
                return issele;
            }

            public void setIssele(String issele) {
                this.issele = issele;
            }

            public String getWnid() {
                return wnid;
            }

            public void setWnid(String wnid) {
                this.wnid = wnid;
            }
        }


        /**
         * Two Strings per alarm entry, with no validation or defaults.
         */
        public static class AlarmListBean {
            private String icon;
            private String name;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * A single String per entry, stored exactly as given.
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
         * Has the same six String fields as the half-circle list entries but no num. It shares no
         * type with them, so instances cannot be passed where those types are expected.
         */
        public static class HourForeListBean {
            private String wtype;
            private String wd;
            private String wf;
            private String rain;
            private String t;
            private String hour;

            public String getT() {
                return t;
            }

            public void setT(String t) {
                this.t = t;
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

        /**
         * The two icon Strings are separate fields. messageList stays null until set and holds
         * MessageListBean items.
         */
        public static class DialogBean {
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
             * Nested inside DialogBean, so outside code names it
             * HotBean.ReturnDataBean.DialogBean.MessageListBean.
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
         * Has no members, so only the implicit constructor exists and instances carry no data.
         */
        public static class NotableBean {
        }

        public static class LunarBean {
        }

        /**
         * Three independent Strings with plain accessors.
         */
        public static class RadarBean {
            private String icon;
            private String title;
            private String radarurl;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getRadarurl() {
                return radarurl;
            }

            public void setRadarurl(String radarurl) {
                this.radarurl = radarurl;
            }
        }

        /**
         * updateTime and each entry's time are text. Nothing orders datalist entries, checks their
         * count or relates them to updateTime.
         */
        public static class PointrainBean {
            private String isarea;
            private String icon;
            private String title;
            private String updateTime;
            private List<DatalistBean> datalist;

            public String getIsarea() {
                return isarea;
            }

            public void setIsarea(String isarea) {
                this.isarea = isarea;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public List<DatalistBean> getDatalist() {
                return datalist;
            }

            public void setDatalist(List<DatalistBean> datalist) {
                this.datalist = datalist;
            }

            /**
             * time and value are both Strings stored as given, so numeric use needs parsing by the
             * caller.
             */
            public static class DatalistBean {
                private String time;
                private String value;

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * Three Strings. Any of them may be null independently of the others.
         */
        public static class MessageBean {
            private String content;
            private String icon;
            private String title;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Three Strings describing one entry; it is reached only through ReturnDataBean.iconList1.
         */
        public static class IconList1Bean {
            private String icon;
            private String name;
            private String url;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * The third group of ReturnDataBean fields, declared among the nested types. Their
         * accessors appear much earlier, as getViewtype, getIconList1 and getMessage.
         */
        private String viewtype;
        private IconList1Bean iconList1;
        private MessageBean message;

        /**
         * aqi and aqic are distinct Strings, and nothing ties their values together.
         */
        public static class AqiBean {
            private String icon;
            private String aqic;
            private String aqi;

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

        public static class HalfCircleBean {
            private String sundown;
            private String sunup;
            /**
             * The only numeric field of this class. It defaults to 0.0, so an unset size reads as
             * zero.
             */
            private double size;
            private String downicon;
            private String upicon;
            /**
             * The element type is HalfCircleListBeanX, which differs from the HalfCircleListBean
             * used by HalfCircleIwatchBean even though both declare the same fields.
             */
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
             * num is a double defaulting to 0.0, while the other six values are Strings. The hour
             * field is declared at the end of the class, after its accessors.
             */
            public static class HalfCircleListBeanX {
                private String wtype;
                private String wd;
                private String wf;
                private String rain;
                private String t;
                private double num;

                /**
                 * Returns 0.0 when setNum was never called, so an unset num reads the same as a
                 * real zero.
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


                /**
                 * Declared after the methods that use it, which Java permits. It is null until
                 * setHour runs.
                 */
                private String hour;


            }
        }

        /**
         * A field-for-field copy of HalfCircleBean, but its list holds HalfCircleListBean rather
         * than HalfCircleListBeanX. Converting one into the other means copying every element.
         */
        public static class HalfCircleIwatchBean {
            private String sundown;
            private String sunup;
            /**
             * Also defaults to 0.0 when never set, the same as HalfCircleBean.size.
             */
            private double size;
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
             * The same fields and accessors as HalfCircleListBeanX under a different type name, so
             * the two cannot be assigned to each other.
             */
            public static class HalfCircleListBean {
                private String wtype;
                private String wd;
                private String wf;
                private String rain;
                private String t;
                private double num;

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


                /**
                 * Declared last, like hour in HalfCircleListBeanX, and null until set.
                 */
                private String hour;


            }
        }
    }
}
