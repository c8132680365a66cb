/*
 * Parses values into BigDecimal and sets their scale for money amounts, defaulting to 4 decimal
 * places with truncation. Every overload leads to commonParse(BigDecimal, int, RoundingMode),
 * which does the actual setScale. The Object overloads first go through parseBigDecimal, while
 * ceil and round only fix the rounding mode. Which commonParse overload runs depends on the static
 * type of the argument.
 */
package com.af.v4.system.common.plugins.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数字工具类
 */
public class NumberUtil {
    private static final Logger log = LoggerFactory.getLogger(NumberUtil.class);

    /**
     * 金额保留小数位：4位
     */
    static final int SCALE_NUM = 4;

    /**
     * 舍入模式:TRUNCATE (截取)
     */
    private static final RoundingMode DOWN = RoundingMode.DOWN;

    /**
     * 判断是否浮点数字
     */
    public static boolean isNumeric(String str) {
        try {
            // Anything the BigDecimal constructor accepts counts as numeric, including exponent
            // forms such as "1e3". Null or malformed input is caught and returns false.
            new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    //region   金额计算
    /**
     * 金额处理
     */
    public static BigDecimal getBigDecimal(Object bigDecimal) {
        // Uses 4 decimal places and DOWN rounding, which truncates toward zero. For example,
        // 1.23456 becomes 1.2345 and -1.23459 becomes -1.2345.
        return getBigDecimal(bigDecimal, SCALE_NUM, DOWN);
    }

    /**
     * 金额处理:按保留位数和舍入模式处理
     */
    public static BigDecimal getBigDecimal(Object bigDecimal, int scaleNum, RoundingMode mode) {
        return commonParse( parseBigDecimal(bigDecimal), scaleNum, mode);
    }

    /**
     * 金额处理:大浮点转换为异常使用空(null)
     */
    public static BigDecimal parseBigDecimal(Object o) {
        try {
            // The value is parsed from its String.valueOf form, so a null object becomes "null".
            // That fails to parse, so the method logs an error and returns null.
            return new BigDecimal(String.valueOf(o));
        } catch (Exception e) {
            log.error("数据转换异常, 请检查参数");
            return null;
        }
    }

    /**
     * 金额处理:精度处理(保留位数默认4位,截取)
     */
    public static BigDecimal commonParse(Object bigDecimal) {
        return commonParse(bigDecimal, SCALE_NUM, DOWN);
    }

    /**
     * 金额处理:精度处理(保留位数默认4位,截取)
     */
    public static BigDecimal commonParse(BigDecimal bigDecimal) {
        return commonParse(bigDecimal, SCALE_NUM, DOWN);
    }
    /**
     * 金额处理:精度处理
     */
    public static BigDecimal commonParse(Object bigDecimal, int scaleNum, RoundingMode mode) {
        return commonParse(parseBigDecimal(bigDecimal), scaleNum, mode);
    }

    /**
     * 金额处理:精度处理
     */
    public static BigDecimal commonParse(BigDecimal bigDecimal, int scaleNum, RoundingMode mode) {
        // A negative scale is rejected. A null BigDecimal, for example from a failed parse in the
        // Object overloads, reaches setScale and throws NullPointerException.
        if (scaleNum < 0) {
            throw new IllegalArgumentException("有效位数不能小于 0 ");
        }

        return bigDecimal.setScale(scaleNum, mode);
    }

    /**
     * 向上取整:保留小数位数4位
     *
     * @param bigDecimal 数据
     * @return 向上取整结果
     */
    public static BigDecimal ceil(BigDecimal bigDecimal) {
        return ceil(bigDecimal, SCALE_NUM);
    }

    /**
     * 向上取整:保留小数位数按scale确定
     *
     * @param bigDecimal 数据
     * @param scale 保留小数位数
     * @return 向上取整结果
     */
    public static BigDecimal ceil(BigDecimal bigDecimal, Integer scale) {
        // CEILING rounds toward positive infinity. At scale 4, 1.23451 becomes 1.2346 and -1.23459
        // becomes -1.2345. A null scale throws NullPointerException when it is unboxed.
        return commonParse(bigDecimal, scale, RoundingMode.CEILING);
    }

    /**
     * 金额处理:四舍五入(保留小数位数4位)
     *
     * @param bigDecimal 数据
     * @return 四舍五入结果
     */
    public static BigDecimal round(BigDecimal bigDecimal) {
        return round(bigDecimal, SCALE_NUM);
    }

    /**
     * 金额处理:四舍五入(保留小数位数按scale确定)
     *
     * @param bigDecimal 数据
     * @param scale 保留小数位数
     * @return 四舍五入结果
     */
    public static BigDecimal round(BigDecimal bigDecimal, Integer scale) {
        // HALF_UP rounds ties away from zero. At scale 4, 2.34565 becomes 2.3457 and 2.34564
        // becomes 2.3456.
        return commonParse(bigDecimal, scale, RoundingMode.HALF_UP);
    }
    //endregion 金额计算
}
