/*
 * Tests NumberUtil parsing and rounding. By default, values are cut to four decimal places. An
 * explicit scale and RoundingMode are honoured, ceil rounds toward positive infinity, and round
 * rounds halves away from zero. A negative scale is refused with a fixed message.
 */
package com.af.v4.system.common.plugins.core;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NumberUtilTest {

    @Test
    void parsesNumbersAndTruncatesToFourPlaces() {
        // Signed exponent notation counts as numeric, but trailing letters do not, and the empty
        // string is rejected through CommonTools.isNumeric.
        assertTrue(NumberUtil.isNumeric("-1.5e3"));
        assertFalse(NumberUtil.isNumeric("12a"));
        assertFalse(CommonTools.isNumeric(""));
        // The default cuts digits instead of rounding them: 3.14159 gives 3.1415, 1.99999 gives
        // 1.9999, and -1.99999 gives -1.9999.
        assertEquals(new BigDecimal("3.1415"), NumberUtil.getBigDecimal("3.14159"));
        // 1.999 rounded HALF_UP at scale 2 gives 2.00, and the result keeps scale 2.
        assertEquals(new BigDecimal("2.00"), NumberUtil.getBigDecimal(1.999, 2, java.math.RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("1.9999"), NumberUtil.commonParse((Object) "1.99999"));
        assertEquals(new BigDecimal("1.23457"), NumberUtil.commonParse((Object) "1.234567", 5, java.math.RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("-1.9999"), NumberUtil.commonParse(new BigDecimal("-1.99999")));
        // Text that is not a number yields null instead of an exception.
        assertNull(NumberUtil.parseBigDecimal("abc"));
    }

    @Test
    void ceilGoesTowardsPositiveInfinityAndRoundIsHalfUp() {
        // 1.00001 has a nonzero digit beyond four places, so ceil raises it to 1.0001. For a
        // negative value, -1.55 at one place goes up to -1.5.
        assertEquals(new BigDecimal("1.0001"), NumberUtil.ceil(new BigDecimal("1.00001")));
        assertEquals(new BigDecimal("-1.5"), NumberUtil.ceil(new BigDecimal("-1.55"), 1));
        // 2.34565 rounds up to 2.3457, and -2.345 at two places becomes -2.35, so halves move away
        // from zero.
        assertEquals(new BigDecimal("2.3457"), NumberUtil.round(new BigDecimal("2.34565")));
        assertEquals(new BigDecimal("-2.35"), NumberUtil.round(new BigDecimal("-2.345"), 2));
    }

    @Test
    void negativeScaleIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> NumberUtil.round(BigDecimal.ONE, -1));
        // The message must match exactly, including its trailing space.
        assertEquals("有效位数不能小于 0 ", e.getMessage());
    }
}
