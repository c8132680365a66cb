/*
 * Static add, subtract, multiply and divide helpers over BigDecimal. Object overloads convert both
 * operands via NumberUtil.getBigDecimal, and shorter overloads fill in NumberUtil.SCALE_NUM and
 * RoundingMode.DOWN before delegating to the four-argument BigDecimal form. Add, subtract and
 * multiply compute an exact result and pass it to NumberUtil.commonParse with that scale and mode,
 * while division applies the scale and mode inside BigDecimal.divide itself.
 */
package com.af.v4.system.common.plugins.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 计算工具类
 */
public final class CalculateUtil {
    private static final Logger log = LoggerFactory.getLogger(CalculateUtil.class);

    //region 加法
    /**
     * 加法计算:(默认保留小数位4,截取)
     */
    public static BigDecimal add(Object addOne, Object addAnother) {
        return add(addOne, addAnother, NumberUtil.SCALE_NUM);
    }

    /**
     * 加法计算(带保留位数):(保留位数:[scaleNum],截取)
     */
    public static BigDecimal add(Object addOne, Object addAnother, Integer scaleNum) {
        // A null scaleNum throws NullPointerException when it is unboxed for the int overload; the
        // mode is fixed to DOWN, which drops digits toward zero instead of rounding.
        return add(NumberUtil.getBigDecimal(addOne), NumberUtil.getBigDecimal(addAnother), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 加法计算:(默认保留小数位4,截取)
     */
    public static BigDecimal add(BigDecimal addOne, BigDecimal addAnother) {
        return add(addOne, addAnother, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 加法计算:长度按保留位数确定,按舍入模式处理
     */
    public static BigDecimal add(BigDecimal addOne, BigDecimal addAnother, int scaleNum, RoundingMode mode) {
        // The sum is exact at full precision, so scale and mode are applied only once, to the
        // final value.
        return NumberUtil.commonParse(addOne.add(addAnother), scaleNum, mode);
    }
    //endregion 加法

    //region 减法
    /**
     * 减法计算(默认保留小数位4,截取)
     */
    public static BigDecimal sub(Object minuend, Object subtrahend) {
        return sub(minuend, subtrahend, NumberUtil.SCALE_NUM);
    }

    /**
     * 减法计算(带保留位数):长度按保留位数确定,截取
     */
    public static BigDecimal sub(Object minuend, Object subtrahend, Integer scaleNum) {
        return sub(NumberUtil.getBigDecimal(minuend), NumberUtil.getBigDecimal(subtrahend), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 减法计算(默认保留小数位4,截取)
     */
    public static BigDecimal sub(BigDecimal minuend, BigDecimal subtrahend) {
        return sub(minuend, subtrahend, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 减法计算:长度按保留位数确定,按舍入模式处理
     */
    public static BigDecimal sub(BigDecimal minuend, BigDecimal subtrahend, int scaleNum, RoundingMode mode) {
        // Subtraction is exact before commonParse, so rounding happens on the difference, not on
        // each operand.
        return NumberUtil.commonParse(minuend.subtract(subtrahend), scaleNum, mode);
    }
    //endregion 减法

    //region 乘法
    /**
     * 乘法计算:(默认保留小数位4,截取)
     */
    public static BigDecimal mul(Object multiplierOne, Object multiplierAnother) {
        return mul(multiplierOne, multiplierAnother, NumberUtil.SCALE_NUM);
    }

    /**
     * 乘法计算(带保留位数):(保留位数:[scaleNum],截取)
     */
    public static BigDecimal mul(Object multiplierOne, Object multiplierAnother, Integer scaleNum) {
        return mul(NumberUtil.getBigDecimal(multiplierOne), NumberUtil.getBigDecimal(multiplierAnother), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 乘法计算:(默认小数位4,截取)
     */
    public static BigDecimal mul(BigDecimal multiplierOne, BigDecimal multiplierAnother) {
        return mul(multiplierOne, multiplierAnother, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 乘法计算:(长度按保留位数确定,按舍入模式处理)
     */
    public static BigDecimal mul(BigDecimal multiplierOne, BigDecimal multiplierAnother, int scaleNum, RoundingMode mode) {
        // The exact product can carry the combined scale of both operands, e.g. 1.25 × 1.25 =
        // 1.5625, before commonParse reduces it.
        return NumberUtil.commonParse(multiplierOne.multiply(multiplierAnother), scaleNum, mode);
    }
    //endregion 乘法

    //region 除法
    /**
     * 除法计算:(默认保留小数位4,截取)
     */
    public static BigDecimal div(Object dividend, Object divisor) {
        return div(dividend, divisor, NumberUtil.SCALE_NUM);
    }

    /**
     * 除法计算(带保留位数):(保留位数:[scaleNum],截取)
     */
    public static BigDecimal div(Object dividend, Object divisor, Integer scaleNum) {
        return div(NumberUtil.getBigDecimal(dividend), NumberUtil.getBigDecimal(divisor), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 除法计算:(默认小数位4,截取)
     */
    public static BigDecimal div(BigDecimal dividend, BigDecimal divisor) {
        return div(dividend, divisor, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 除法计算:(长度按保留位数确定,按舍入模式处理)
     */
    public static BigDecimal div(Object dividend, Object divisor, int scaleNum, RoundingMode mode) {
        // This is the only Object overload in the class that lets the caller choose the rounding
        // mode.
        return div(NumberUtil.getBigDecimal(dividend), NumberUtil.getBigDecimal(divisor), scaleNum, mode);
    }

    /**
     * 除法计算:(长度按保留位数确定,按舍入模式处理)
     */
    public static BigDecimal div(BigDecimal dividend, BigDecimal divisor, int scaleNum, RoundingMode mode) {
        // Scale and rounding come from divide, not commonParse, so the result has exactly scaleNum
        // decimals: 10 / 3 at scale 2 with DOWN gives 3.33, and -10 / 3 gives -3.33. A zero
        // divisor throws ArithmeticException.
        return dividend.divide(divisor, scaleNum, mode);
    }
    //endregion 除法
}
