/*
 * Tests CalculateUtil add, sub, mul and div on BigDecimal and String operands. Without a scale,
 * results are cut to four decimal places. An explicit scale and RoundingMode replace that default,
 * and division by zero throws ArithmeticException.
 */
package com.af.v4.system.common.plugins.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CalculateUtilTest {

    private static final BigDecimal A = new BigDecimal("1.23456");
    private static final BigDecimal B = new BigDecimal("2.1");

    @Test
    void bigDecimalOperationsTruncateToFourPlacesByDefault() {
        // Cut, not rounded: 3.33456 becomes 3.3345, -0.86544 becomes -0.8654 (toward zero),
        // 2.592576 becomes 2.5925 and 0.587885... becomes 0.5878.
        assertEquals(new BigDecimal("3.3345"), CalculateUtil.add(A, B));
        assertEquals(new BigDecimal("-0.8654"), CalculateUtil.sub(A, B));
        assertEquals(new BigDecimal("2.5925"), CalculateUtil.mul(A, B));
        assertEquals(new BigDecimal("0.5878"), CalculateUtil.div(A, B));
    }

    @Test
    void scaleAndRoundingModeAreApplied() {
        // The same raw results under each mode: HALF_UP at 3 gives 3.335, UP at 2 moves away from
        // zero to -0.87, and CEILING at 2 gives 2.60 with its trailing zero kept.
        assertEquals(new BigDecimal("3.335"), CalculateUtil.add(A, B, 3, RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("-0.87"), CalculateUtil.sub(A, B, 2, RoundingMode.UP));
        assertEquals(new BigDecimal("2.60"), CalculateUtil.mul(A, B, 2, RoundingMode.CEILING));
        // String operands are parsed as decimals: 0.587885... rounds HALF_UP to 0.59.
        assertEquals(new BigDecimal("0.59"), CalculateUtil.div("1.23456", "2.1", 2, RoundingMode.HALF_UP));
    }

    @Test
    void divisionByZeroIsAnError() {
        assertThrows(ArithmeticException.class, () -> CalculateUtil.div(1, 0));
    }
}
