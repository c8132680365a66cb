package com.af.v4.system.common.plugins.json;

import com.af.v4.system.common.plugins.core.CommonTools;
import com.af.v4.system.common.plugins.io.IOTools;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONParserConfiguration;

public class JsonTools {

    /**
     * Shared mapper configured once in the static block below and not changed anywhere else in
     * this class.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Null and empty values are omitted when serialising, so toJSON, objToJson and toJsonArray
        // results lack those keys.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        // Unknown properties are ignored, so toParse and toParseList accept JSON carrying extra
        // fields.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * JSON追加
     *
     * @param obj      原JSON值
     * @param addObj   追加JSON值
     * @param modifyObj 是否修改原JSON, TRUE修改原JSON, FALSE创建新JSON
     * @return JSONObject
     */
    public static JSONObject addJSON(JSONObject obj, JSONObject addObj, Boolean modifyObj) {
        if (addObj == null) {
            throw new NullPointerException("追加的JSONObject不存在！");
        }
        // When modifyObj is false, obj is copied through toMap so the caller's object is
        // untouched. A null modifyObj fails on unboxing.
        JSONObject targetObj = modifyObj ? obj : new JSONObject(obj.toMap());
        Set<String> keys = addObj.keySet();
        for (String key : keys) {
            Object item = addObj.get(key);
            // JSONObject类型
            if (item instanceof JSONObject json) {
                // Nested values are rebuilt from plain maps and lists, so later edits to addObj's
                // nested content do not reach the target.
                JSONObject cloneItem = new JSONObject(json.toMap());
                targetObj.put(key, cloneItem);
            }
            //JSONArray类型
            else if (item instanceof JSONArray array) {
                JSONArray cloneItem =  new JSONArray(array.toList());
                targetObj.put(key, cloneItem);
            }
            // 基础类型
            else {
                targetObj.put(key, item);
            }
        }
        return targetObj;
    }

    /**
     * JSON追加
     *
     * @param obj    原JSON值
     * @param addObj 追加JSON值
     */
    public static JSONObject addJSON(JSONObject obj, JSONObject addObj) {
        return addJSON(obj, addObj, true);
    }

    /**
     * 转换为JSONObject
     *
     * @param str JSON字符串
     * @return JSONObject
     */
    public static JSONObject convertToJson(String str) {
        return convertToJson(str, false);
    }

    /**
     * 转换为JSONObject
     *
     * @param str       JSON字符串
     * @param isOrdered 是否有序对象
     * @return JSONObject
     */
    public static JSONObject convertToJson(String str, Boolean isOrdered) {
        // Null or empty input gives an empty object instead of a parse error. Whitespace-only
        // input still fails to parse.
        if (str == null || str.isEmpty()) {
            return new JSONObject();
        }
        // Ordered parsing keeps the source key order. A null flag fails on unboxing.
        if (isOrdered) {
            return new JSONObject(str, new JSONParserConfiguration().setOrdered(true));
        } else {
            return new JSONObject(str);
        }
    }

    /**
     * 转换为JSONObject
     *
     * @param json JSON对象
     * @return JSONObject
     */
    public static JSONObject convertToJson(JSONObject json) {
        return json;
    }

    /**
     * 获取有序的JSON对象
     *
     * @return JSONObject
     */
    public static JSONObject getOrderedJson() {
        // Insertion order is kept for keys put later.
        return new JSONObject(new JSONParserConfiguration().setOrdered(true));
    }

    /**
     * JSON 转 XML
     *
     * @param json JSONObject
     */
    public static String jsonConvertToXml(JSONObject json) {
        try {
            // 创建 JSON 和 XML 映射器
            ObjectMapper jsonMapper = new ObjectMapper();
            XmlMapper xmlMapper = new XmlMapper();
            // 配置 XML 序列化
            xmlMapper.configure(ToXmlGenerator.Feature.WRITE_XML_DECLARATION, true);
            // With the JSON wrapped under a single "xml" key, this makes <xml> the root element
            // instead of a generic node name. For example, {"a":1} becomes <xml><a>1</a></xml>
            // after the declaration.
            xmlMapper.configure(ToXmlGenerator.Feature.UNWRAP_ROOT_OBJECT_NODE, true);
            // 读取 JSON 并将其转换为 JsonNode 对象
            JSONObject toXmlJson = new JSONObject();
            toXmlJson.put("xml", json);
            // The org.json object is round-tripped through text to get a Jackson tree.
            JsonNode jsonNode = jsonMapper.readTree(toXmlJson.toString());
            // 将 JsonNode 对象序列化为 XML 字符串
            return xmlMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
        } catch (Exception e) {
            // Any failure is rethrown unchecked with the cause attached.
            throw new RuntimeException("JSON 转换为 XML 过程中发生错误", e);
        }
    }

    /**
     * XML 转 JSON
     *
     * @param xmlStr XML字符串
     */
    public static JSONObject xmlConvertToJson(String xmlStr) {
        try {
            XmlMapper xmlMapper = new XmlMapper();
            ObjectMapper jsonMapper = new ObjectMapper();
            // The bytes use the platform default charset. Jackson drops the root element, and leaf
            // values come back as strings, so <xml><a>1</a></xml> yields {"a":"1"}.
            JsonNode xmlNode = xmlMapper.readTree(xmlStr.getBytes());
            return new JSONObject(jsonMapper.writeValueAsString(xmlNode));
        } catch (IOException e) {
            throw new RuntimeException("XML 转换为 JSON 过程中发生错误", e);
        }
    }

    /**
     * 字符串转JSONArray
     *
     * @param str JSON字符串
     * @return JSONArray
     */
    public static JSONArray parseArray(String str) {
        return new JSONArray(str);
    }

    /**
     * 无需转换
     *
     * @param json JSON对象
     * @return JSONArray
     */
    public static JSONArray parseArray(JSONArray json) {
        return json;
    }

    /**
     * 获取一个实例
     *
     * @return JSONArray
     */
    public static JSONArray getArray() {
        return new JSONArray();
    }

    /**
     * 获取一个指定长度的实例
     *
     * @return JSONArray
     */
    public static JSONArray getArray(Object val) {
        // val's text must be an integer. The result has len empty placeholder entries, and a
        // negative len throws.
        int len = Integer.parseInt(val.toString());
        return new JSONArray(new String[len]);
    }

    /**
     * 获取一个对象
     *
     * @return JSONObject
     */
    public static JSONObject getJson() {
        return new JSONObject();
    }

    /**
     * 替换指定节点的值
     *
     * @param oldObj 旧 JSON 对象
     * @param newObj 新 JSON 对象
     * @return JSONObject
     */
    public static JSONObject replaceJSON(JSONObject oldObj, JSONObject newObj) {
        for (String key : newObj.keySet()) {
            // This overwrites in place without copying, so nested objects stay shared with newObj.
            oldObj.put(key, newObj.get(key));
        }
        return oldObj;
    }

    /**
     * 读取JSON文件
     *
     * @param path 资源地址
     * @return JSONObject
     */
    public static JSONObject readJsonFile(String path) {
        // The file content must be a JSON object, otherwise parsing throws.
        return new JSONObject(IOTools.readText(path));
    }

    /**
     * 读取JSON文件
     *
     * @param path 资源地址
     * @return JSONObject
     */
    public static JSONObject readJsonFile(String path, Boolean isOrdered) {
        if (isOrdered) {
            return new JSONObject(IOTools.readText(path), new JSONParserConfiguration().setOrdered(true));
        } else {
            return new JSONObject(IOTools.readText(path));
        }
    }

    /**
     * 读取JSONArray文件
     *
     * @param path 资源地址
     * @return JSONArray
     */
    public static JSONArray readJsonArrayFile(String path) {
        return new JSONArray(IOTools.readText(path));
    }

    /**
     * 参数化处理 JSON
     *
     * @param object 原 JSON 对象
     * @param params 参数对象
     * @return JSONObject
     */
    public static JSONObject formatJsonByParams(JSONObject object, JSONObject params) {
        if (!object.isEmpty()) {
            // The whole serialised text is substituted and then reparsed, so substituted values
            // must keep it valid JSON. Empty input skips formatting.
            return new JSONObject(CommonTools.formatStrByParams(object.toString(), params));
        }
        return object;
    }

    /**
     * 参数化处理 JSONArray
     *
     * @param array  原 JSONArray 对象
     * @param params 参数对象
     * @return JSONArray
     */
    public static JSONArray formatJsonArrayByParams(JSONArray array, JSONObject params) {
        if (!array.isEmpty()) {
            return new JSONArray(CommonTools.formatStrByParams(array.toString(), params));
        }
        return array;
    }

    /**
     * JSONObject 转 Object 对象
     *
     * @param json JSONObject 对象
     * @param obj  泛型对象
     * @return 返回对象
     */
    public static <T> T toParse(JSONObject json, Class<T> obj) throws JsonProcessingException {
        return toParse(json.toString(), obj);
    }

    /**
     * JSON 字符串转换对象
     *
     * @param json JSON字符串
     * @param obj  泛型对象
     * @return 返回对象
     */
    public static <T> T toParse(String json, Class<T> obj) throws JsonProcessingException {
        return objectMapper.readValue(json, obj);
    }

    /**
     * JSONArray 转 List 对象
     *
     * @param json JSONArray 对象
     * @param obj  泛型对象
     * @return 返回对象
     */
    public static <T> List<T> toParseList(JSONArray json, Class<T> obj) throws JsonProcessingException {
        // Building the List<T> type makes elements deserialise as T rather than as maps.
        return objectMapper.readValue(json.toString(), getCollectionType(List.class, obj));
    }

    /**
     * 对象转换 JSONObject
     *
     * @param entity 泛型对象
     * @return 返回 JSONObject
     */
    public static JSONObject toJSON(Object entity) throws JsonProcessingException {
        return new JSONObject(objectMapper.writeValueAsString(entity));
    }

    /**
     * 对象转换 JSONArray
     *
     * @param entity 泛型对象集合
     * @return JSONArray
     */
    public static <T> JSONArray toJsonArray(List<T> entity) throws JsonProcessingException {
        return new JSONArray(objectMapper.writeValueAsString(entity));
    }

    /**
     * 集合转化
     *
     * @param collectionClass 集合类
     * @param elementClasses  集合元素类
     * @return {@link JavaType }
     */
    private static JavaType getCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
        return objectMapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
    }

    /**
     * 对象转 JSONObject
     *
     * @param obj 对象
     * @return JSONObject
     */
    public static <T> JSONObject objToJson(T obj) throws JsonProcessingException {
        return new JSONObject(objectMapper.writeValueAsString(obj));
    }

    /**
     * 获取JSON所有的Keys
     *
     * @param object JSON对象
     * @return JSONArray
     */
    public static JSONArray getKeys(JSONObject object) {
        return new JSONArray(object.keySet());
    }

    /**
     * 处理三种价格类型的json
     *
     * @param json      待处理json
     * @param priceType 价格类型
     * @return 处理结果
     */
    public static JSONArray packSettleJson(JSONObject json, String priceType) {
        JSONArray result = new JSONArray();
        if ("fixed".equals(priceType)) {
            JSONObject value = new JSONObject();
            // Going through String avoids binary double rounding: 3.5 stays BigDecimal("3.5"). A
            // missing key throws JSONException.
            value.put("f_unitprice", new BigDecimal(String.valueOf(json.get("f_unitprice"))));
            result.put(value);
        } else if ("mixed".equals(priceType)) {
            // The mixed type needs at least two detailprice entries. Only the first two prices and
            // the first entry's ratio are read.
            JSONArray array = json.getJSONArray("detailprice");
            JSONObject obj = new JSONObject();
            obj.put("f_hybridprice1", new BigDecimal(String.valueOf(array.getJSONObject(0).get("f_price"))));
            obj.put("f_hybridprice2", new BigDecimal(String.valueOf(array.getJSONObject(1).get("f_price"))));
            obj.put("f_hybridprice1rate", new BigDecimal(String.valueOf(array.getJSONObject(0).get("f_ratio"))));
            result.put(obj);
        } else if ("staired".equals(priceType)) {
            JSONArray array = json.getJSONArray("detailprice");
            for (Object object : array) {
                JSONObject obj = new JSONObject();
                obj.put("price", new BigDecimal(String.valueOf(((JSONObject) object).get("f_price"))));
                obj.put("amount", new BigDecimal(String.valueOf(((JSONObject) object).get("f_amount"))));
                result.put(obj);
            }
            // The staired type yields one object per tier followed by a trailing sumamount object
            // left unconverted. Two tiers give three elements.
            JSONObject obj = new JSONObject();
            obj.put("sumamount", json.get("sumamount"));
            result.put(obj);
        }
        // An unrecognised or null priceType gives an empty array.
        return result;
    }

    /**
     * 判断json 对象是否包含某一项
     *
     * @param obj JSON对象
     * @param key 键
     * @return true or false
     */
    public static boolean isContains(JSONObject obj, String key) {
        return obj.has(key);
    }

    /**
     * 获取JSONObject 的key
     *
     * @param obj JSONObject 对象
     * @return JSONArray
     */
    public static JSONArray getJsonKeys(JSONObject obj) {
        return new JSONArray(obj.keySet());
    }

    /**
     * 判断JSON对象的某一项是否为空
     *
     * @param obj JSONObject 对象
     * @param key 属性
     * @return TRUE or FALSE
     */
    public static boolean isNull(JSONObject obj, String key) {
        return obj.isNull(key);
    }

    /**
     * 判断对象是否为空
     *
     * @param obj JSONObject 对象
     * @return TRUE or FALSE
     */
    public static boolean isNull(JSONObject obj) {
        return obj.isEmpty();
    }

    /**
     * 验证数据必填项
     *
     * @param obj    待验证 JSON对象
     * @param fields 待验证属性字符串和JSONObject
     *               "a,b,c"
     */
    public static void validateField(JSONObject obj, Object fields) throws Exception {
        String errors = null;
        // Fields may be a JSONObject, in which case its keys are used, or a comma-separated
        // string. Spaces after commas are not trimmed, and any other type fails the String cast.
        for (Object s : fields instanceof JSONObject ? new JSONObject(fields.toString()).keySet().toArray() : ((String) fields).split(",")) {
            // An empty string, a missing key or a null value all count as blank.
            if ("".equals(obj.opt((String) s)) || obj.isNull((String) s)) {
                // Blank names build up with trailing spaces: a and c missing give "a c ".
                errors = String.valueOf(errors == null ? s : errors + s) + " ";
            }
        }
        if (errors != null) {
            throw new Exception(errors + "字段值不能为空！！！");
        }
    }

    /**
     * 移除jsonObject中指定的栏位
     *
     * @param colsToBeRemoved 要被移除的栏位清单
     * @param jo              操作的json对象(移除指定的栏位后，返回此json对象)
     * @return JSONObject
     */
    public static JSONObject remove(JSONObject colsToBeRemoved, JSONObject jo) {
        for (String s : colsToBeRemoved.keySet()) {
            jo.remove(s);
        }
        return jo;
    }

    /**
     * 添加指定的栏位
     *
     * @param obj      需要添加字段的json对象(添加字段后，返回此json对象)
     * @param addLabel 需要添加字段的标签
     * @param addVale  需要添加字段的值
     * @return JSONObject
     */
    public static JSONObject add(JSONObject obj, String addLabel, Object addVale) {
        obj.put(addLabel, addVale);
        return obj;
    }

    /**
     * 移除指定的栏位
     *
     * @param obj 需要删除字段的json对象(删除字段后，返回此json对象)
     * @param key 删除字段的标签
     * @return JSONObject
     */
    public static JSONObject removeKey(JSONObject obj, String key) {
        obj.remove(key);
        return obj;
    }

    /**
     * jsonObject转hashMap
     *
     * @param object jsonObject对象
     * @return Map<String, Object>
     */
    public static Map<String, Object> toHashMap(JSONObject object) {
        return object.toMap();
    }

    /**
     * 比较两个json对象栏位内容的差异，只比对值不同的栏位
     * 第一个json对象跟第二个json对象比較，取出两边值不同的栏位，生成一个新的json对象返回，其中包含相同栏位的值都不相同，
     * 否则，不生成对应的json数据,对象内容为表头字段、新值、旧值
     *
     * @param jo1 第一个json对象
     * @param jo2 第二个json对象
     * @return JSONArray
     */
    public static JSONArray findDiff(JSONObject jo1, JSONObject jo2) {
        Set<String> keySet1 = jo1.keySet();
        JSONArray jsonArray = new JSONArray();
        for (String s : keySet1) {
            if (isValueEquals(jo1, jo2, s)) {
                JSONObject jo = new JSONObject();
                jo.put("field", s);
                // get cannot be missing here because s comes from jo1's keys. A JSONObject.NULL
                // value is stored as the text "null".
                jo.put("newVal", jo1.get(s) == null ? null : jo1.get(s).toString());
                // opt gives null when jo2 lacks the key, so oldVal is left out for new fields.
                jo.put("oldVal", jo2.opt(s) == null ? null : jo2.opt(s).toString());
                jsonArray.put(jo);
            }
        }
        return jsonArray;
    }

    /**
     * 比较两个json对象中指定栏位的值，值不同时返回 true
     *
     * @param jo1 第一个json对象
     * @param jo2 第二个json对象
     * @param s   栏位名
     * @return 值不同返回 true，否则返回 false
     */
    public static boolean isValueEquals(JSONObject jo1, JSONObject jo2, String s) {
        // Returns true when the values differ, despite the name. Both absent or null means equal,
        // and a null on the left also equals the literal string "null" on the right.
        if (jo1.isNull(s) && (jo2.isNull(s) || "null".equals(jo2.get(s)))) return false;
        // Exactly one side absent or null counts as a difference.
        if (jo1.isNull(s) && !jo2.isNull(s) || !jo1.isNull(s) && jo2.isNull(s)) return true;

        if (jo1.get(s) instanceof Integer) {
            if (jo2.get(s) instanceof BigDecimal) {
                // Comparison uses compareTo, so scale is ignored: 5 and 5.00 are equal.
                return new BigDecimal((Integer) jo1.get(s)).compareTo((BigDecimal) jo2.get(s)) != 0;
            }
            try {
                // Other right-hand values are compared through their text, so 5 and "5" are equal.
                // Text that is not numeric counts as a difference.
                return new BigDecimal((Integer) jo1.get(s)).compareTo(new BigDecimal(jo2.get(s).toString())) != 0;
            } catch (Exception e) {
                return true;
            }
        } else if (jo1.get(s) instanceof String) {
            if (jo2.get(s) instanceof String) {
                // Two strings are compared exactly, so "5" and "5.0" differ.
                return !jo1.get(s).equals(jo2.get(s));
            }
            try {
                // A numeric string on the left is compared by value: "5" against 5 gives 5.0 vs 5,
                // which is equal. Unparsable text counts as a difference.
                return BigDecimal.valueOf(Double.parseDouble(jo1.get(s).toString())).compareTo(new BigDecimal(jo2.get(s).toString())) != 0;
            } catch (Exception e) {
                return true;
            }

        } else if (jo1.get(s) instanceof Double) {
            if (jo2.get(s) instanceof Integer) {
                return BigDecimal.valueOf((Double) jo1.get(s)).compareTo(new BigDecimal((Integer) jo2.get(s))) != 0;
            }
            try {
                // Both sides pass through double, so 2.5 and "2.50" compare equal.
                return BigDecimal.valueOf((Double) jo1.get(s)).compareTo(BigDecimal.valueOf(Double.parseDouble(jo2.get(s).toString()))) != 0;
            } catch (Exception e) {
                return true;
            }
        } else return !jo2.get(s).equals(jo1.get(s));
    }

    /**
     * 处理三种价格类型的json
     *
     * @param json      待处理json
     * @param priceType 价格类型
     * @return JSONArray
     * @deprecated 请使用 {@link #packSettleJson(JSONObject, String)}
     */
    @Deprecated
    public static JSONArray packJson(JSONObject json, String priceType) {
        return packSettleJson(json, priceType);
    }

    /**
     * JSONArray遍历相应key，返回逗号拼接
     *
     * @param array JSONArray
     * @param field 字段名称
     * @return 单引号包裹、逗号拼接的字符串
     */
    public static String toString(JSONArray array, String field) {
        StringBuilder result = new StringBuilder();
        for (Object object : array) {
            // Every element must be a JSONObject, otherwise the cast throws.
            JSONObject obj = (JSONObject) object;
            String value = obj.optString(field);
            // A comma goes before every item except the first: [{id:1},{id:2}] gives "'1','2'". A
            // missing field gives ''.
            if (!"".contentEquals(result)) {
                result.append(",");
            }
            result.append("'").append(value).append("'");
        }
        return result.toString();
    }

    /**
     * JSONArray分页
     *
     * @param array    JSONArray
     * @param pageSize 分页大小
     * @return JSONArray
     */
    public static JSONArray page(JSONArray array, Integer pageSize) {
        JSONArray result = new JSONArray();
        int size = array.length();
        // This rounds up: 7 items with pageSize 3 give 3 pages of 3, 3 and 1. An empty array gives
        // no pages.
        int pageCount = (int) Math.ceil((double) size / pageSize);
        for (int i = 0; i < pageCount; i++) {
            JSONArray page = new JSONArray();
            // The last page is clipped to the array length.
            int end = Math.min((i + 1) * pageSize, size);
            for (int j = i * pageSize; j < end; j++) {
                page.put(array.get(j));
            }
            result.put(page);
        }
        return result;
    }

    /**
     * 根据Key按字典序升序排序
     * @param json JSONObject
     * @return JSONObject
     */
    public static JSONObject sortJSONObjectByDescendingKey(JSONObject json) {
        // Keys are sorted ascending by String.compareTo, so uppercase comes before lowercase. Keys
        // are unique, so the merge function is never used.
        Map<String, Object> sortedMap = json.keySet().stream()
                .sorted(String::compareTo) // 升序排序
                .collect(Collectors.toMap(
                        key -> key,           // 键
                        json::get,      // 值
                        (oldValue, newValue) -> oldValue, // 保留旧值（防止冲突）
                        LinkedHashMap::new    // 保持顺序
                ));
        // An ordered object is needed, because a default JSONObject would not keep the sorted
        // insertion order.
        JSONObject sortedJson = getOrderedJson();
        sortedMap.forEach(sortedJson::put);
        return sortedJson;
    }

}
