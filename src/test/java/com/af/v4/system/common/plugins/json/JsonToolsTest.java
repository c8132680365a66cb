/*
 * Tests JsonTools across parsing with and without key order, building and editing objects, reading
 * JSON files from the class path, XML round trips and mapping between JSON and beans. It also
 * covers placeholder templates, packing of price data, required-field checks, field-by-field
 * diffs, joining and paging arrays. Most tests check key order through the keys helper.
 */
package com.af.v4.system.common.plugins.json;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JsonToolsTest {

    /**
     * A public nested type with public fields that toParse fills and toJSON turns back into JSON.
     * remark is there to show that an empty string is left out.
     */
    public static class User {
        public String name;
        public Integer age;
        public String remark;
    }

    /**
     * The key set is copied into a list so that key order can be compared with List.of.
     */
    private static List<String> keys(JSONObject json) {
        return List.copyOf(json.keySet());
    }

    @Test
    void parsesOrderedAndUnorderedJson() {
        String text = "{\"z\":1,\"a\":{\"y\":2,\"b\":3},\"m\":\"x\"}";
        // With ordered set to true, the text order z, a, m is kept at every level, including the
        // nested a. The plain form gives no such guarantee, so only a value is checked there.
        JSONObject ordered = JsonTools.convertToJson(text, true);
        assertEquals(List.of("z", "a", "m"), keys(ordered));
        assertEquals(List.of("y", "b"), keys(ordered.getJSONObject("a")));
        JSONObject plain = JsonTools.convertToJson(text);
        assertEquals(2, plain.getJSONObject("a").getInt("y"));
        // The empty string and null both give an empty object instead of an error.
        assertTrue(JsonTools.convertToJson("", true).isEmpty());
        assertTrue(JsonTools.convertToJson((String) null).isEmpty());

        JSONObject empty = JsonTools.getOrderedJson();
        assertTrue(empty.isEmpty());
        empty.put("z", 1).put("a", 2);
        assertEquals(List.of("z", "a"), keys(empty));

        // The object is built in the order z, a, m, and the expected result lists its keys as a,
        // m, z.
        assertEquals(List.of("a", "m", "z"), keys(JsonTools.sortJSONObjectByDescendingKey(ordered)));
        assertEquals(2, JsonTools.parseArray("[1,{\"a\":2}]").getJSONObject(1).getInt("a"));
        // getArray("3") builds an array of length 3 whose slots are all null. The no-argument
        // forms of getArray and getJson give empty containers.
        JSONArray sized = JsonTools.getArray("3");
        assertEquals(3, sized.length());
        assertTrue(sized.isNull(2));
        assertTrue(JsonTools.getArray().isEmpty());
        assertTrue(JsonTools.getJson().isEmpty());
    }

    @Test
    void editsJson() {
        JSONObject origin = new JSONObject("{\"a\":1}");
        JSONObject addObj = new JSONObject("{\"b\":{\"c\":2},\"d\":[1],\"e\":\"x\"}");
        // With the flag false, addJSON returns a new object and origin keeps only "a". The nested
        // object b is a copy, not the same instance. The two-argument form gives the same text,
        // and a null object to add throws NullPointerException.
        JSONObject copy = JsonTools.addJSON(origin, addObj, false);
        assertEquals(List.of("a"), keys(origin));
        assertEquals("{\"a\":1,\"b\":{\"c\":2},\"d\":[1],\"e\":\"x\"}", copy.toString());
        assertNotSame(addObj.get("b"), copy.get("b"));
        assertEquals(copy.toString(), JsonTools.addJSON(origin, addObj).toString());
        assertThrows(NullPointerException.class, () -> JsonTools.addJSON(origin, null));

        // origin still holds only a, so replaceJSON sets a to 9 and add puts f. remove and
        // removeKey then target keys that origin lacks, and must leave it as {"a":9,"f":"y"}
        // without error.
        JsonTools.replaceJSON(origin, new JSONObject("{\"a\":9}"));
        JsonTools.add(origin, "f", "y");
        JsonTools.remove(new JSONObject("{\"b\":0,\"d\":0}"), origin);
        JsonTools.removeKey(origin, "e");
        assertEquals("{\"a\":9,\"f\":\"y\"}", origin.toString());
        // getKeys and getJsonKeys both return the keys as a JSONArray in insertion order.
        assertEquals("[\"a\",\"f\"]", JsonTools.getKeys(origin).toString());
        assertEquals("[\"a\",\"f\"]", JsonTools.getJsonKeys(origin).toString());
        assertTrue(JsonTools.isContains(origin, "f"));
        assertFalse(JsonTools.isContains(origin, "e"));

        JSONObject withNull = new JSONObject("{\"n\":null,\"v\":1}");
        // isNull is true for an explicit JSON null and for a missing key, and false for a present
        // value. The one-argument form is true for an empty object.
        assertTrue(JsonTools.isNull(withNull, "n"));
        assertTrue(JsonTools.isNull(withNull, "missing"));
        assertFalse(JsonTools.isNull(withNull, "v"));
        assertTrue(JsonTools.isNull(new JSONObject()));
        // Nested objects become nested maps, so the inner object is compared as Map.of("k", "x").
        assertEquals(Map.of("v", 1, "m", Map.of("k", "x")), JsonTools.toHashMap(new JSONObject("{\"v\":1,\"m\":{\"k\":\"x\"}}")));
    }

    @Test
    void readsJsonFilesFromClassPath() {
        // Paths are relative to the class path root. The ordered flag keeps file key order just as
        // convertToJson does. A missing file must throw a RuntimeException.
        JSONObject ordered = JsonTools.readJsonFile("json/object.json", true);
        assertEquals(List.of("z", "a", "m"), keys(ordered));
        assertEquals(List.of("y", "b"), keys(ordered.getJSONObject("a")));
        assertTrue(JsonTools.readJsonFile("json/object.json", false).getJSONObject("a").getBoolean("y"));
        assertEquals(2, JsonTools.readJsonFile("json/object.json").getJSONArray("m").getInt(1));
        JSONArray array = JsonTools.readJsonArrayFile("json/array.json");
        assertEquals(2, array.getJSONObject(1).getInt("id"));
        assertThrows(RuntimeException.class, () -> JsonTools.readJsonFile("json/missing.json"));
    }

    @Test
    void convertsBetweenJsonAndXml() {
        // The XML has a declaration and wraps the fields in an xml root element. Read back,
        // numbers come out as strings ("18"), and unclosed tags give a RuntimeException.
        String xml = JsonTools.jsonConvertToXml(new JSONObject("{\"name\":\"张三\",\"age\":18}"));
        assertTrue(xml.startsWith("<?xml"));
        assertTrue(xml.contains("<xml>"));
        assertTrue(xml.contains("<name>张三</name>"));
        assertTrue(xml.contains("<age>18</age>"));
        JSONObject json = JsonTools.xmlConvertToJson(xml);
        assertEquals("张三", json.getString("name"));
        assertEquals("18", json.getString("age"));
        assertThrows(RuntimeException.class, () -> JsonTools.xmlConvertToJson("<xml><a>"));
    }

    @Test
    void convertsBetweenJsonAndObjects() throws Exception {
        // The field "unknown", which User lacks, is ignored instead of failing the mapping.
        User user = JsonTools.toParse(new JSONObject("{\"name\":\"张三\",\"age\":18,\"unknown\":1}"), User.class);
        assertEquals("张三", user.name);
        assertEquals(18, user.age);
        List<User> users = JsonTools.toParseList(new JSONArray("[{\"name\":\"a\"},{\"name\":\"b\"}]"), User.class);
        assertEquals("b", users.get(1).name);

        // 空值字段不输出
        user.remark = "";
        // Besides nulls, the empty remark is also dropped, so only name and age remain. toJSON and
        // objToJson give the same text, and list elements also drop their null age.
        assertEquals("{\"name\":\"张三\",\"age\":18}", JsonTools.toJSON(user).toString());
        assertEquals("{\"name\":\"张三\",\"age\":18}", JsonTools.objToJson(user).toString());
        assertEquals("[{\"name\":\"a\"},{\"name\":\"b\"}]", JsonTools.toJsonArray(users).toString());
    }

    @Test
    void formatsTemplatesByParams() {
        JSONObject params = new JSONObject("{\"name\":\"张三\",\"id\":7}");
        // Each {key} in a string value is replaced from params, so the number 7 becomes the string
        // "7". The array form walks into nested objects as well.
        JSONObject formatted = JsonTools.formatJsonByParams(new JSONObject("{\"msg\":\"你好{name}\",\"id\":\"{id}\"}"), params);
        assertEquals("你好张三", formatted.getString("msg"));
        assertEquals("7", formatted.getString("id"));
        assertEquals("[\"张三\",{\"n\":\"7\"}]",
                JsonTools.formatJsonArrayByParams(new JSONArray("[\"{name}\",{\"n\":\"{id}\"}]"), params).toString());
    }

    @Test
    void packsThreePriceTypes() {
        // "fixed" wraps the object in a one-element array and keeps f_unitprice.
        JSONArray fixed = JsonTools.packSettleJson(new JSONObject("{\"f_unitprice\":\"2.50\"}"), "fixed");
        assertEquals(1, fixed.length());
        assertEquals(new BigDecimal("2.50"), fixed.getJSONObject(0).getBigDecimal("f_unitprice"));
        JSONObject mixed = new JSONObject("{\"detailprice\":[{\"f_price\":2,\"f_ratio\":60},{\"f_price\":3,\"f_ratio\":40}]}");
        // For "mixed", detailprice entry i becomes f_hybridprice(i+1), from f_price, and
        // f_hybridprice(i+1)rate, from f_ratio, in a single result object.
        JSONObject mixedResult = JsonTools.packSettleJson(mixed, "mixed").getJSONObject(0);
        assertEquals(new BigDecimal("2"), mixedResult.getBigDecimal("f_hybridprice1"));
        assertEquals(new BigDecimal("3"), mixedResult.getBigDecimal("f_hybridprice2"));
        assertEquals(new BigDecimal("60"), mixedResult.getBigDecimal("f_hybridprice1rate"));
        JSONObject staired = new JSONObject("{\"sumamount\":150,\"detailprice\":[{\"f_price\":2,\"f_amount\":100},{\"f_price\":3.5,\"f_amount\":50}]}");
        // For "staired", each of the 2 tiers gives an object with price and amount, and a last
        // object carries sumamount, so 2 + 1 = 3 entries. Any other type gives an empty array.
        JSONArray stairs = JsonTools.packJson(staired, "staired");
        assertEquals(3, stairs.length());
        assertEquals(new BigDecimal("3.5"), stairs.getJSONObject(1).getBigDecimal("price"));
        assertEquals(new BigDecimal("50"), stairs.getJSONObject(1).getBigDecimal("amount"));
        assertEquals(150, stairs.getJSONObject(2).getInt("sumamount"));
        assertTrue(JsonTools.packSettleJson(staired, "other").isEmpty());
    }

    @Test
    void validateFieldListsEmptyFields() throws Exception {
        JSONObject obj = new JSONObject("{\"a\":1,\"b\":\"\",\"c\":null}");
        // Names are given either comma-separated or as the keys of a JSONObject, whose values are
        // ignored. An empty string, null and a missing key all count as empty, and the error
        // message lists them separated by spaces.
        JsonTools.validateField(obj, "a");
        JsonTools.validateField(obj, new JSONObject("{\"a\":true}"));
        Exception e = assertThrows(Exception.class, () -> JsonTools.validateField(obj, "a,b,c,d"));
        assertEquals("b c d 字段值不能为空！！！", e.getMessage());
        e = assertThrows(Exception.class, () -> JsonTools.validateField(obj, new JSONObject("{\"b\":1}")));
        assertEquals("b 字段值不能为空！！！", e.getMessage());
    }

    @Test
    void findDiffComparesValuesAcrossNumberTypes() {
        JSONObject newer = new JSONObject("{\"same\":5,\"num\":5,\"text\":\"x\",\"dbl\":1,\"onlyNew\":1,\"bothNull\":null}");
        // Replacing dbl with the double 1.5 makes the test compare a Double with the integer 2
        // from the other object.
        newer.put("dbl", 1.5);
        JSONObject older = new JSONObject("{\"same\":5.0,\"num\":6,\"text\":\"y\",\"dbl\":2,\"bothNull\":\"null\"}");

        // The test expects four diff entries, in the order num, text, dbl, onlyNew. 5 and 5.0
        // count as equal, and so do JSON null and the string "null". A key present only in the
        // newer object gets no oldVal, and both values are reported as strings.
        JSONArray diff = JsonTools.findDiff(newer, older);

        assertEquals(4, diff.length());
        JSONObject num = diff.getJSONObject(0);
        assertEquals("num", num.getString("field"));
        assertEquals("5", num.getString("newVal"));
        assertEquals("6", num.getString("oldVal"));
        assertEquals("text", diff.getJSONObject(1).getString("field"));
        assertEquals("dbl", diff.getJSONObject(2).getString("field"));
        JSONObject onlyNew = diff.getJSONObject(3);
        assertEquals("onlyNew", onlyNew.getString("field"));
        assertFalse(onlyNew.has("oldVal"));
        // The test expects isValueEquals to return true for dbl, and for onlyNew, which its first
        // argument lacks, and false for same. That matches which fields findDiff reports.
        assertFalse(JsonTools.isValueEquals(newer, older, "same"));
        assertTrue(JsonTools.isValueEquals(older, newer, "onlyNew"));
        assertTrue(JsonTools.isValueEquals(newer, older, "dbl"));
    }

    @Test
    void arrayToStringAndPage() {
        JSONArray array = new JSONArray("[{\"id\":1},{\"id\":\"b\"},{\"x\":0},{\"id\":4},{\"id\":5}]");
        // Each id is quoted, and a row without id adds ''. Paging 5 rows by 2 gives 3 pages, and
        // the last holds only id 5.
        assertEquals("'1','b','','4','5'", JsonTools.toString(array, "id"));
        JSONArray pages = JsonTools.page(array, 2);
        assertEquals(3, pages.length());
        assertEquals(2, pages.getJSONArray(1).length());
        assertEquals(5, pages.getJSONArray(2).getJSONObject(0).getInt("id"));
    }
}
