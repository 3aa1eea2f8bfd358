/*
 * Static helpers that turn raw loan, trade, bank and time values from the server into display
 * labels, icons and numbers. Several of them parse strings inside a try block and, when parsing
 * fails, print the stack trace and return their initial value instead of throwing. The trade-type
 * helpers chain: getTadeTypeTitle maps a type string to a group code through
 * getTradeTypeTitleCode, then maps that code to a label through getTradeTypeTitle. The time
 * helpers compare or format against the device clock at minute or second precision.
 */
package hzzc.jucai.app.utils;

import android.content.Context;
import android.os.Build;

import hzzc.jucai.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Covers the deprecated Build.VERSION.SDK string read in getSDKVersionNumber.
 */
@SuppressWarnings("deprecation")
public class CommonMethod {

    /**
     * Inputs that StringUtils.isEmpty reports as empty are skipped and count as 0. A non-numeric
     * input throws before any title is set, so the result is empty. The first matching rule below
     * wins, and flag only chooses between two labels for a loan that is still open. Example:
     * status "1", borrowValidStatus "1", scale "40", borrowWait "5000" and flag 0 give 立即购买; the
     * same values with scale "100" give 已满标. A combination that matches no rule also returns an
     * empty string.
     */
    public static String getBorrowStatusTitle(String status, String repayAccountWait, String borrowValidStatus,
            String scale, String borrowWait, int flag) {
        String title = "";
        int stauts_int = 0;
        int borrowValidStatus_int = 0;
        double scale_doublue = 0;
        double repayAccountWait_doublue = 0;
        double borrowWait_double = 0;
        try {
            if (!StringUtils.isEmpty(status)) {
                stauts_int = Integer.parseInt(status);
            }
            if (!StringUtils.isEmpty(repayAccountWait)) {
                repayAccountWait_doublue = Double.parseDouble(repayAccountWait);
            }
            if (!StringUtils.isEmpty(borrowValidStatus)) {
                borrowValidStatus_int = Integer.parseInt(borrowValidStatus);
            }
            if (!StringUtils.isEmpty(scale)) {
                scale_doublue = Double.parseDouble(scale);
            }
            if (!StringUtils.isEmpty(borrowWait)) {
                borrowWait_double = Double.parseDouble(borrowWait);
            }
            if (stauts_int == 0) {
                title = "审核中";
            } else if (stauts_int == 2) {
                title = "初审失败";
            } else if (stauts_int == 4) {
                title = "满标审失败";
            } else if (stauts_int == 5) {
                title = "流标";
            } else if ((stauts_int == 1) && (borrowValidStatus_int == 0)) {
                title = "已过期";
            } else if ((stauts_int == 1) && (scale_doublue == 100)) {
                title = "已满标";
            } else if ((stauts_int == 1) && (borrowWait_double != 0) && (borrowValidStatus_int == 1)) {
                if (flag == 0) {
                    title = "立即购买";
                } else {
                    title = "筹款中";
                }
            } else if (stauts_int == 3 && repayAccountWait_doublue == 0) {
                title = "已还完";
            } else if (stauts_int == 3) {
                title = "还款中";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Computes simple interest on accountTender at the annual percentage borrowApr. A period of 1
     * or more counts as months; a period below 1 encodes a day count. If either string is not
     * numeric, Double.valueOf throws, the exception is caught, and the result is 0.
     */
    public static double getCal(double borrowPeriodD, String borrowApr, String accountTender) {
        double s = 0;
        try {

            // Fractional periods are matched with == against these literals, and each maps to a
            // day count from 1 to 29. Any other value below 1, including 0 and negatives, leaves
            // value at 0, so the interest is 0.
            if (borrowPeriodD < 1) {
                int value = 0;
                if (borrowPeriodD == 0.03) {
                    value = 1;
                } else if (borrowPeriodD == 0.06) {
                    value = 2;
                } else if (borrowPeriodD == 0.1) {
                    value = 3;
                } else if (borrowPeriodD == 0.13) {
                    value = 4;
                } else if (borrowPeriodD == 0.16) {
                    value = 5;
                } else if (borrowPeriodD == 0.2) {
                    value = 6;
                } else if (borrowPeriodD == 0.23) {
                    value = 7;
                } else if (borrowPeriodD == 0.26) {
                    value = 8;
                } else if (borrowPeriodD == 0.3) {
                    value = 9;
                } else if (borrowPeriodD == 0.33) {
                    value = 10;
                } else if (borrowPeriodD == 0.36) {
                    value = 11;
                } else if (borrowPeriodD == 0.4) {
                    value = 12;
                } else if (borrowPeriodD == 0.43) {
                    value = 13;
                } else if (borrowPeriodD == 0.46) {
                    value = 14;
                } else if (borrowPeriodD == 0.5) {
                    value = 15;
                } else if (borrowPeriodD == 0.53) {
                    value = 16;
                } else if (borrowPeriodD == 0.56) {
                    value = 17;
                } else if (borrowPeriodD == 0.6) {
                    value = 18;
                } else if (borrowPeriodD == 0.63) {
                    value = 19;
                } else if (borrowPeriodD == 0.66) {
                    value = 20;
                } else if (borrowPeriodD == 0.7) {
                    value = 21;
                } else if (borrowPeriodD == 0.73) {
                    value = 22;
                } else if (borrowPeriodD == 0.76) {
                    value = 23;
                } else if (borrowPeriodD == 0.8) {
                    value = 24;
                } else if (borrowPeriodD == 0.83) {
                    value = 25;
                } else if (borrowPeriodD == 0.86) {
                    value = 26;
                } else if (borrowPeriodD == 0.9) {
                    value = 27;
                } else if (borrowPeriodD == 0.93) {
                    value = 28;
                } else if (borrowPeriodD == 0.96) {
                    value = 29;
                }
                // Daily interest on a 360-day year. Example: apr "12", amount "1000" and period
                // 0.1 (3 days) give 12/100/360*3*1000 = 1.0.
                s = Double.valueOf(borrowApr) / 100 / 360 * value * Double.valueOf(accountTender);
            } else if ((borrowPeriodD % 12 == 0)) {
                // Whole years. Example: apr "12", amount "1000" and period 24 give 0.12*1000*24/12
                // = 240.
                s = Double.valueOf(borrowApr) / 100 * Double.valueOf(accountTender) * borrowPeriodD / 12;
            } else if (1 <= borrowPeriodD && borrowPeriodD != 12) {
                // Monthly rate times months. Example: apr "12", amount "1000" and period 3 give
                // 12/100/12*3*1000 = 30.
                s = Double.valueOf(borrowApr) / 100 / 12 * borrowPeriodD * Double.valueOf(accountTender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 交易流水
     * */
    public static int getTradeTypeTitleCode(String tradeType) {
        // Stays 0 if the string switch throws, which happens for a null tradeType.
        int code = 0;
        try {
            // First step: map each known type string to a detail code; any other string gets -1.
            switch (tradeType) {
                case "recharge":
                    code = 0;
                    break;
                case "borrow_success":
                    code = 1;
                    break;
                case "borrow_change_sell":
                    code = 2;
                    break;
                case "tender_false":
                    code = 4;
                    break;
                case "cash_false":
                    code = 8;
                    break;
                case "tender_user_cancel":
                    code = 9;
                    break;
                case "borrow_spread":
                    code = 12;
                    break;
                case "tender_spread":
                    code = 13;
                    break;
                case "online_recharge":
                    code = 14;
                    break;
                case "offline_recharge":
                    code = 15;
                    break;
                case "recharge_jiangli":
                    code = 16;
                    break;
                case "tender_award_add":
                    code = 17;
                    break;
                case "change_add":
                    code = 18;
                    break;
                case "tender_repay_yes":
                    code = 19;
                    break;
                case "tender_success_frost":
                    code = 23;
                    break;
                case "tender_spread_add":
                    code = 11;
                    break;
                case "borrow_spread_add":
                    code = 10;
                    break;
                case "system_repayment":
                    code = 5;
                    break;
                case "tender_advance_repay_yes":
                    code = 7;
                    break;
                case "tender_late_repay_yes":
                    code = 3;
                    break;
                case "cash":
                    code = 22;
                    break;
                case "cash_frost":
                    code = 20;
                    break;
                case "tender":
                    code = 21;
                    break;
                case "tender_advance_repay_interest":
                    code = 6;
                    break;
                default:
                    code = -1;
                    break;
            }
            // Second step: collapse detail codes into groups. Codes 0–19 become 1, codes 20–22
            // become 2, code 23 becomes 0, and -1 (unknown) becomes 3. Example: "cash_frost" → 20
            // → 2.
            switch (code) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    code = 1;
                    break;
                case 20:
                case 21:
                case 22:
                    code = 2;
                    break;
                case 23:
                    code = 0;
                    break;
                default:
                    code = 3;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Codes outside 1–3 give an empty label, including group 0, which only tender_success_frost
     * produces.
     */
    public static String getTradeTypeTitle(int code) {
        String result = "";
        try {
            switch (code) {
                case 1:
                    result = "存入";
                    break;
                case 2:
                    result = "冻结";
                    break;
                case 3:
                    result = "支出";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: "tender" → 21 → group 2 → 冻结; "recharge" → 0 → group 1 → 存入; an unrecognised type →
     * group 3 → 支出.
     */
    public static String getTadeTypeTitle(String tradeType) {
        return getTradeTypeTitle(getTradeTypeTitleCode(tradeType));
    }

    /**
     * 获取SDK版本号
     * */
    public static int getSDKVersionNumber() {
        // Build.VERSION.SDK is a string; if it does not parse as an integer, the method reports 0.
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Bank ids 1–16 map to drawables. Any other id returns 0, no image.
     */
    public static int withdrawCashIcon(int bankId) {
        int icon = 0;
        switch (bankId) {
            case 1:
                icon = R.drawable.zxyh;
                break;
            case 2:
                icon = R.drawable.jsyh;
                break;
            case 3:
                icon = R.drawable.icbc;
                break;
            case 4:
                icon = R.drawable.abc;
                break;
            case 5:
                icon = R.drawable.zsyh;
                break;
            case 6:
                icon = R.drawable.jtxh;
                break;
            case 7:
                icon = R.drawable.zgyh;
                break;
            case 8:
                icon = R.drawable.xyyh;
                break;
            case 9:
                icon = R.drawable.pfuh;
                break;
            case 10:
                icon = R.drawable.msyh;
                break;
            case 11:
                icon = R.drawable.user_card;
                break;
            case 12:
                icon = R.drawable.ceb;
                break;
            case 13:
                icon = R.drawable.pab;
                break;
            case 14:
                icon = R.drawable.psbc;
                break;
            case 15:
                icon = R.drawable.shb;
                break;
            case 16:
                icon = R.drawable.zjmtyh;
                break;
        }
        return icon;
    }

    /**
     * borrowStyle must be non-null. Only "2" and "3" map to a label; anything else returns null.
     */
    public static String getBorrowStyle(String borrowStyle) {
        String styleName = null;
        if (borrowStyle.equals("2")) {
            styleName = "到期还本还息";
        } else if (borrowStyle.equals("3")) {
            styleName = "每月还息到期还本";
        }
        return styleName;
    }

    /**
     * 比较时间
     */
    public static int onCompareDate(String date1, String date2) {
        // Both strings are parsed with the same minute-precision pattern, and the result is 1, -1
        // or 0. A parse failure also yields 0, so it looks the same as equal times.
        // DateFormat.parse ignores text after the pattern, so trailing seconds have no effect.
        int result = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 比较时间差
     * */
    public static long onTimeDifference(String time) {
        // The result is in milliseconds from the current minute to time. Example: a time 90
        // minutes ahead gives 5,400,000; a past time gives a negative value; an unparsable time
        // gives 0.
        long day = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Formatting now and parsing it back drops the seconds and milliseconds, so both ends of
        // the difference fall on whole minutes.
        java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());
        String str = sdf.format(curDate);

        try {
            long timeStart = sdf.parse(str).getTime();
            long timeEnd = sdf.parse(time).getTime();
            day = timeEnd - timeStart;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    public static String getTimeDiffer(String time) {
        String dayCount = "";

        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        long curDate = c.getTime().getTime();

        // This pattern includes seconds, unlike the other time helpers, so input without seconds
        // fails to parse and the method returns an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long endTime = sdf.parse(time).getTime();
            // The seconds pass through a string into an int, so a gap larger than
            // Integer.MAX_VALUE seconds throws and leaves the empty result.
            int n = Integer.parseInt((endTime - curDate) / 1000 + "");
            // Example: n = 90061 gives 1天1时1分1秒. For a past time n is negative, and Java's % keeps
            // the sign, so every part is negative or zero.
            int s = n % 60;
            int mm = (n / 60) % 60;
            int hh = (n / 60 / 60) % 24;
            int dd = (n / 60 / 60 / 24);
            dayCount = dd + "天" + hh + "时" + mm + "分" + s + "秒";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayCount;
    }

    /**
     * Types 0–4 map to product names; any other value returns an empty string.
     */
    public static String getTenderName(int type) {
        String result = "";
        if (type == 0) {
            result = "E季赢";
        } else if (type == 1) {
            result = "E双赢";
        } else if (type == 2) {
            result = "E年赢";
        } else if (type == 3) {
            result = "E季收";
        } else if (type == 4) {
            result = "至尊E+";
        }
        return result;
    }

    /**
     * The string switch throws NullPointerException on a null code, and nothing here catches it;
     * unknown codes give an empty string.
     */
    public static String setPledgeType(String code) {
        String typeName = "";
        switch (code) {
            case "1":
                typeName = "钱包";
                break;
            case "2":
                typeName = "房产抵押";
                break;
            case "3":
                typeName = "车辆抵押";
                break;

        }
        return typeName;
    }

    /**
     * 格式化距离结束时间
     */
    public static String timeFormat(Context ctx, long millis) {
        // Splits millis into whole days, hours 0–23 and minutes 0–59, and drops any leftover
        // seconds. Example: 90,060,000 ms is 25 h 1 min, giving day 1, hour 1, minute 1.
        long hour = millis / (60 * 60 * 1000);
        final long minute = millis / (60 * 1000) % 60;
        final long day = hour / 24;
        hour = hour % 24;

        String dayStr;
        String hourStr;
        String minuteStr;

        // Each unit becomes empty at 0, a singular string resource at 1, or a plural resource
        // filled with the count.
        if (day == 0) {
            dayStr = "";
        } else if (day == 1) {
            dayStr = ctx.getString(R.string.day);
        } else {
            dayStr = ctx.getString(R.string.days, Long.toString(day));
        }

        if (minute == 0) {
            minuteStr = "";
        } else if (minute == 1) {
            minuteStr = ctx.getString(R.string.minute);
        } else {
            minuteStr = ctx.getString(R.string.minutes, Long.toString(minute));
        }

        if (hour == 0) {
            hourStr = "";
        } else if (hour == 1) {
            hourStr = ctx.getString(R.string.hour);
        } else {
            hourStr = ctx.getString(R.string.hours, Long.toString(hour));
        }

        final boolean dispDays = day > 0;
        final boolean dispHour = hour > 0;
        final boolean dispMinute = minute > 0;

        // Bit 1 marks days, bit 2 hours and bit 4 minutes, so the index runs from 0 to 7 and
        // R.array.remaining_time must hold eight formats in that order. The example above gives 7;
        // anything under one minute gives 0.
        int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0) | (dispMinute ? 4 : 0);

        String[] formats = ctx.getResources().getStringArray(R.array.remaining_time);

        // All three strings are always passed. String.format ignores extra arguments, so a format
        // may use fewer than three.
        return String.format(formats[index], dayStr, hourStr, minuteStr);
    }

}
