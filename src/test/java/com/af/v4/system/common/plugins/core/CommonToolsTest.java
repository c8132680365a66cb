/*
 * Tests the static helpers in CommonTools. They cover decimal arithmetic with an optional scale,
 * creating objects by class name, UUIDs, MD5 digests and signatures, random integers in a range,
 * and string and JSON helpers. The JSON helpers split text, parse query strings, build quoted
 * lists and fill {key} placeholders.
 */
package com.af.v4.system.common.plugins.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommonToolsTest {

    @Test
    void arithmeticDelegatesWithScale() {
        // Without a scale, four places are kept. 1.23456 + 2.1 = 3.33456 gives 3.3345, or 3.33
        // with scale 2.
        assertEquals(new BigDecimal("3.3345"), CommonTools.add("1.23456", "2.1"));
        assertEquals(new BigDecimal("3.33"), CommonTools.add("1.23456", "2.1", 2));
        assertEquals(new BigDecimal("-0.8655"), CommonTools.sub("1.23456", "2.1"));
        assertEquals(new BigDecimal("-0.86"), CommonTools.sub("1.23456", "2.1", 2));
        // 1.2345 × 3 = 3.7035 is exact at four places, and scale 1 gives 3.7.
        assertEquals(new BigDecimal("3.7035"), CommonTools.mul("1.2345", 3));
        assertEquals(new BigDecimal("3.7"), CommonTools.mul("1.2345", 3, 1));
        // 2 / 3 = 0.666... is cut to 0.6666 or 0.66, while divUp at scale 2 rounds the dropped
        // digits up to 0.67.
        assertEquals(new BigDecimal("0.6666"), CommonTools.div(2, 3));
        assertEquals(new BigDecimal("0.66"), CommonTools.div(2, 3, 2));
        assertEquals(new BigDecimal("0.67"), CommonTools.divUp(2, 3, 2));
    }

    @Test
    void getInstanceByClassName() {
        // Without an argument array the no-argument constructor runs, so the new StringBuilder
        // prints as empty. With ["abc"] the elements become constructor arguments.
        assertEquals("", CommonTools.getInstance("java.lang.StringBuilder").toString());
        assertEquals("abc", CommonTools.getInstance("java.lang.StringBuilder", new JSONArray("[\"abc\"]")).toString());
        // 包装类型参数按基本类型匹配构造器: ArrayList(int)
        assertInstanceOf(ArrayList.class, CommonTools.getInstance("java.util.ArrayList", new JSONArray("[5]")));
        // An unknown class name must surface as a RuntimeException.
        assertThrows(RuntimeException.class, () -> CommonTools.getInstance("no.such.Clazz"));
    }

    @Test
    void idsAndDigests() {
        // getUUID() gives the lower-case hyphenated 8-4-4-4-12 form, and getUUID(true) gives the
        // same 32 hex digits without hyphens.
        assertTrue(CommonTools.getUUID().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(CommonTools.getUUID(true).matches("[0-9a-f]{32}"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonTools.md5("abc"));
        // The salt goes before the text: md5("abc", "salt") equals md5("saltabc").
        assertEquals(CommonTools.md5("saltabc"), CommonTools.md5("abc", "salt"));
        Set<Integer> seen = new HashSet<>();
        // The loop draws up to 200 times and stops once both values have appeared, which shows
        // that both bounds of getRandomNumber(1, 2) are inclusive.
        for (int i = 0; i < 200 && seen.size() < 2; i++) {
            seen.add(CommonTools.getRandomNumber(1, 2));
        }
        assertEquals(Set.of(1, 2), seen);
    }

    @Test
    void md5SignAndVerify() {
        // The two strings are hashed joined ("ab" + "c" gives the digest of "abc"). The result is
        // cut to the requested number of hex characters and upper-cased when the flag is true, so
        // length 12 gives 900150983CD2.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonTools.MD5Sign("ab", "c", "UTF-8", 32, false));
        assertEquals("900150983CD2", CommonTools.MD5Sign("ab", "c", "UTF-8", 12, true));
        // Verification recomputes the signature with the same settings and compares it with the
        // expected text. Changing "c" to "d" makes it fail.
        assertTrue(CommonTools.MD5Verify("ab", "c", "UTF-8", 16, true, "900150983CD24FB0"));
        assertFalse(CommonTools.MD5Verify("ab", "d", "UTF-8", 16, true, "900150983CD24FB0"));
        // An unsupported charset name must surface as a RuntimeException.
        assertThrows(RuntimeException.class, () -> CommonTools.MD5Sign("ab", "c", "NO-SUCH-CHARSET", 32, false));
    }

    @Test
    void stringHelpers() {
        // The empty piece after the trailing comma is kept, so "a,b," yields three elements. The
        // default String.split would drop it.
        assertEquals(new JSONArray("[\"a\",\"b\",\"\"]").toString(), CommonTools.split("a,b,", ",").toString());
        // Pairs split on & and =. A key with nothing after = maps to "", and non-ASCII values come
        // through unchanged.
        JSONObject params = CommonTools.url2json("name=张三&age=18&empty=");
        assertEquals("张三", params.getString("name"));
        assertEquals("18", params.getString("age"));
        assertEquals("", params.getString("empty"));
        assertTrue(CommonTools.isContains("hello", "ell"));
        // Each element is wrapped in single quotes, numbers included, and joined with commas. An
        // empty array gives null.
        assertEquals("'1','b'", CommonTools.union(new JSONArray("[1,\"b\"]")));
        assertNull(CommonTools.union(new JSONArray()));
        // With a key, objects that lack the key are skipped. If no object has it, the result is
        // null.
        assertEquals("'1','3'", CommonTools.union(new JSONArray("[{\"id\":1},{\"x\":2},{\"id\":3}]"), "id"));
        assertNull(CommonTools.union(new JSONArray("[{\"x\":2}]"), "id"));
        // Each {key} is replaced by the matching value from params, and the number 18 is written
        // as plain text.
        assertEquals("你好张三,18岁", CommonTools.formatStrByParams("你好{name},{age}岁", new JSONObject("{\"name\":\"张三\",\"age\":18}")));
    }
}
