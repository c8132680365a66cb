package com.af.v4.system.common.plugins.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CalculateUtilTest {

    @Test
    void operationsTruncateToFourPlacesByDefault() {
        assertEquals(new BigDecimal("3.3345"), CalculateUtil.add("1.23456", "2.1"));
        assertEquals(new BigDecimal("-0.8655"), CalculateUtil.sub("1.23456", 2.1));
        assertEquals(new BigDecimal("0.6666"), CalculateUtil.div(2, 3));
        assertEquals(new BigDecimal("1.5241"), CalculateUtil.mul(new BigDecimal("1.2345"), new BigDecimal("1.2346")));
    }

    @Test
    void scaleAndRoundingModeAreApplied() {
        assertEquals(new BigDecimal("3.33"), CalculateUtil.add("1.23456", "2.1", 2));
        assertEquals(new BigDecimal("1.52"), CalculateUtil.mul(new BigDecimal("1.2345"), new BigDecimal("1.2346"), 2, RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("0.67"), CalculateUtil.div("2", "3", 2, RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("-1"), CalculateUtil.sub(new BigDecimal("1"), new BigDecimal("2.5"), 0, RoundingMode.DOWN));
    }

    @Test
    void divisionByZeroIsAnError() {
        assertThrows(ArithmeticException.class, () -> CalculateUtil.div(1, 0));
    }
}
