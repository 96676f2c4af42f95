package stubserver;

import java.time.LocalDate;

/**
 * Stand-in backend (stub server): sun and calendar arithmetic. Sunrise and sunset come from the
 * sun's position (NOAA's low-precision formulas) for a place and a date in China time (UTC+8);
 * solar terms from the sun's apparent longitude; the lunar date from a year table kept in the
 * server's data (new-year date, leap month, month lengths).
 */
final class Sky {
    static final String[] TERMS = ("春分,清明,谷雨,立夏,小满,芒种,夏至,小暑,大暑,立秋,处暑,白露,"
            + "秋分,寒露,霜降,立冬,小雪,大雪,冬至,小寒,大寒,立春,雨水,惊蛰").split(",");
    private static final String MONTHS = "正二三四五六七八九十冬腊", STEMS = "甲乙丙丁戊己庚辛壬癸",
            BRANCHES = "子丑寅卯辰巳午未申酉戌亥", ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    static String[] lunarYears = new String[0];

    private Sky() {
    }

    private static double sin(double d) { return Math.sin(Math.toRadians(d)); }

    private static double cos(double d) { return Math.cos(Math.toRadians(d)); }

    /** {apparent longitude, declination, equation of time in minutes} at a Julian day. */
    static double[] sun(double jd) {
        double t = (jd - 2451545) / 36525;
        double l0 = (280.46646 + t * (36000.76983 + t * 0.0003032)) % 360;
        double m = 357.52911 + t * (35999.05029 - 0.0001537 * t);
        double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
        double c = sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t)) + sin(2 * m) * (0.019993 - 0.000101 * t)
                + sin(3 * m) * 0.000289;
        double om = 125.04 - 1934.136 * t;
        double lambda = l0 + c - 0.00569 - 0.00478 * sin(om);
        double eps = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60 + 0.00256 * cos(om);
        double y = Math.pow(Math.tan(Math.toRadians(eps / 2)), 2);
        double eot = 4 * Math.toDegrees(y * sin(2 * l0) - 2 * e * sin(m) + 4 * e * y * sin(m) * cos(2 * l0)
                - 0.5 * y * y * sin(4 * l0) - 1.25 * e * e * sin(2 * m));
        return new double[]{((lambda % 360) + 360) % 360, Math.toDegrees(Math.asin(sin(eps) * sin(lambda))), eot};
    }

    /** Julian day of a China-time date at the given hour (UTC+8). */
    static double jd(LocalDate d, double hourCst) {
        return d.toEpochDay() + 2440587.5 + (hourCst - 8) / 24;
    }

    /** {sunrise, sunset} in minutes after midnight, China time; -1 for polar day/night. */
    static int[] sunRiseSet(LocalDate d, double lon, double lat) {
        double[] s = sun(jd(d, 12));
        double x = (cos(90.833) / (cos(lat) * cos(s[1]))) - Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(s[1]));
        if (Math.abs(x) > 1) return new int[]{-1, -1};
        double ha = Math.toDegrees(Math.acos(x));
        return new int[]{(int) Math.round(720 - 4 * (lon + ha) - s[2] + 480), (int) Math.round(720 - 4 * (lon - ha) - s[2] + 480)};
    }

    static String hm(int minutes) {
        return minutes < 0 ? "--:--" : String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** Index into TERMS of the solar term that falls on this date, or -1. */
    static int termOn(LocalDate d) {
        int a = (int) (sun(jd(d, 0))[0] / 15), b = (int) (sun(jd(d, 24))[0] / 15);
        return a == b ? -1 : b;
    }

    /** The latest (step -1) or next (step 1) date holding a solar term, starting at d. */
    static LocalDate term(LocalDate d, int step) {
        while (termOn(d) < 0) d = d.plusDays(step);
        return d;
    }

    /** {lunar year, month, leap 0/1, day}, or null outside the table. */
    static int[] lunar(LocalDate d) {
        for (int i = lunarYears.length - 1; i >= 0; i--) {
            String[] r = lunarYears[i].split(",");
            LocalDate ny = LocalDate.of(Integer.parseInt(r[0].substring(0, 4)), Integer.parseInt(r[0].substring(4, 6)),
                    Integer.parseInt(r[0].substring(6)));
            if (ny.isAfter(d)) continue;
            long off = d.toEpochDay() - ny.toEpochDay();
            int leap = Integer.parseInt(r[1]);
            for (int k = 0; k < r[2].length(); k++) {
                int len = r[2].charAt(k) == '1' ? 30 : 29;
                if (off < len) {
                    boolean isLeap = leap > 0 && k == leap;
                    int month = leap > 0 && k >= leap ? k : k + 1;
                    return new int[]{ny.getYear(), month, isLeap ? 1 : 0, (int) off + 1};
                }
                off -= len;
            }
            return null;
        }
        return null;
    }

    static String lunarText(int[] l) {
        if (l == null) return "";
        int d = l[3];
        String day = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十"
                : "初十廿".charAt((d - 1) / 10) + "" + "一二三四五六七八九".charAt((d - 1) % 10);
        return (l[2] == 1 ? "闰" : "") + MONTHS.charAt(l[1] - 1) + "月" + day;
    }

    /** e.g. "甲辰年(龙年)". */
    static String yearName(int year) {
        int i = ((year - 4) % 60 + 60) % 60;
        return "" + STEMS.charAt(i % 10) + BRANCHES.charAt(i % 12) + "年(" + ZODIAC.charAt(i % 12) + "年)";
    }
}
