/*
 * Static helpers for common jobs: creating objects by class name through reflection, making UUIDs,
 * MD5 hashing and signing, random integers, number checks, and decimal arithmetic that is handed
 * off to CalculateUtil. They also cover string work: splitting, parsing query strings, building
 * quoted lists and filling placeholders. Each method stands alone, with no shared state.
 */
package com.af.v4.system.common.plugins.core;

import cn.hutool.core.lang.UUID;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.MD5;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用工具类
 */
public class CommonTools {

    /**
     * 通过类名实例化对象(含参)
     *
     * @param className 类名
     * @param param 实参
     */
    static public Object getInstance(String className, JSONArray param) {
        Class<?> classInstance;
        try {
            // Any failure while looking up the class, or while constructing the object below, is
            // rethrown wrapped in an unchecked RuntimeException.
            classInstance = Class.forName(className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // With a null or empty argument array, the declared no-argument constructor is used, even
        // if it is private.
        if (param == null || param.isEmpty()) {
            try {
                Constructor<?> constructor = classInstance.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        Object[] objects = new Object[param.length()];
        Class<?>[] paramClasses = new Class[param.length()];
        // Parameter types come from the runtime class of each argument. Wrapper classes expose a
        // static TYPE field holding their primitive class, so boxed values match primitive
        // parameters. For example, ["a", 5] looks for a constructor (String, int).
        for (int i = 0; i < param.length(); i++) {
            objects[i] = param.get(i);
            Class<?> clazz = objects[i].getClass();
            // 包装类型取其 TYPE 字段对应的基本类型
            try {
                Field f = clazz.getDeclaredField("TYPE");
                paramClasses[i] = (Class) f.get(null);
            } catch (NoSuchFieldException e) {
                paramClasses[i] = clazz;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            // getDeclaredConstructor needs an exact type match, so the target constructor must
            // declare exactly these classes, not supertypes or wrapper types.
            Constructor<?> constructor = classInstance.getDeclaredConstructor(paramClasses);
            constructor.setAccessible(true);
            return constructor.newInstance(objects);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 通过类名实例化对象(无参)
     *
     * @param className 类名
     */
    static public Object getInstance(String className) {
        return getInstance(className, null);
    }

    /**
     * 获取UUID
     */
    static public String getUUID(Boolean isSimple) {
        // isSimple true drops the hyphens. A null Boolean throws NullPointerException when it is
        // unboxed.
        return UUID.fastUUID().toString(isSimple);
    }

    /**
     * 获取UUID-有-分隔
     */
    static public String getUUID() {
        return getUUID(false);
    }

    /**
     * MD5(32位,16进制)
     *
     * @param param 内容
     */
    static public String md5(String param) {
        MD5 md5 = MD5.create();
        return md5.digestHex(param);
    }

    /**
     * MD5加盐(32位,16进制)
     *
     * @param param 内容
     * @param salt  盐值
     */
    static public String md5(String param, String salt) {
        MD5 md5 = MD5.create();
        // The salt is encoded as UTF-8 and given to the hutool digester. A null salt throws
        // NullPointerException here.
        md5.setSalt(salt.getBytes(StandardCharsets.UTF_8));
        return md5.digestHex(param);
    }

    /**
     * MD5加签
     *
     * @param text    原文
     * @param key     密钥
     * @param charset 编码方式
     * @param length  签名位数，范围0-32
     * @param upper  是否大写，false:小写;true:大写
     */
    public static String MD5Sign(String text, String key, String charset, int length, boolean upper) {
        try {
            // The key is appended to the text before hashing, and the text's bytes are encoded
            // with the named charset. An unknown charset name is wrapped in a RuntimeException.
            String signText = text + key;
            String md5Hex = DigestUtils.md5Hex(signText.getBytes(charset));
            // Only lengths 1 to 31 cut the hex string down to its first characters. For example,
            // 16 keeps the first 16, while 0, 32 or any larger or negative value keeps all 32.
            if (length > 0 && length < 32) {
                md5Hex = md5Hex.substring(0, length);
            }
            return (upper ? md5Hex.toUpperCase() : md5Hex.toLowerCase());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("MD5加签过程中出现错误", e);
        }
    }

    /**
     * MD5验签
     *
     * @param text    确认内容
     * @param key     密钥
     * @param charset 编码方式
     * @param length  签名位数，范围0-32
     * @param upper  是否大写，false:小写;true:大写
     * @param sign    加签结果
     */
    public static boolean MD5Verify(String text, String key, String charset, int length, boolean upper, String sign) {
        // Recomputes the signature and compares it with equals, so the case must match the upper
        // flag exactly. A null sign returns false.
        return MD5Sign(text, key, charset, length, upper).equals(sign);
    }

    /**
     * 生成随机整数
     *
     * @param min 范围最小值(包含）
     * @param max 范围最大值(包含）
     * @return 生成的随机数
     */
    public static int getRandomNumber(Integer min, Integer max) {
        // The hutool bound is exclusive, so one is added to make max inclusive. This means max
        // must be below Integer.MAX_VALUE, since max + 1 would overflow.
        return RandomUtil.randomInt(min, max + 1);
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        // Delegates to NumberUtil, which accepts anything BigDecimal can parse.
        return NumberUtil.isNumeric(str);
    }

    /**
     * 加法计算
     */
    public static BigDecimal add(Object o1, Object o2) {
        return CalculateUtil.add(o1, o2);
    }

    /**
     * 加法计算（带保留位数）
     */
    public static BigDecimal add(Object o1, Object o2, Integer scale) {
        return CalculateUtil.add(o1, o2, scale);
    }

    /**
     * 减法计算
     */
    public static BigDecimal sub(Object o1, Object o2) {
        return CalculateUtil.sub(o1, o2);
    }

    /**
     * 减法计算（带保留位数）
     */
    public static BigDecimal sub(Object o1, Object o2, Integer scale) {
        return CalculateUtil.sub(o1, o2, scale);
    }

    /**
     * 乘法计算
     */
    public static BigDecimal mul(Object o1, Object o2) {
        return CalculateUtil.mul(o1, o2);
    }

    /**
     * 乘法计算（带保留位数）
     */
    public static BigDecimal mul(Object o1, Object o2, Integer scale) {
        return CalculateUtil.mul(o1, o2, scale);
    }

    /**
     * 除法计算
     */
    public static BigDecimal div(Object o1, Object o2) {
        return CalculateUtil.div(o1, o2);
    }

    /**
     * 除法计算（带保留位数）
     */
    public static BigDecimal div(Object o1, Object o2, Integer scale) {
        return CalculateUtil.div(o1, o2, scale);
    }

    /**
     * 除法计算（带保留位数向上）
     */
    public static BigDecimal divUp(Object o1, Object o2, Integer scale) {
        // RoundingMode.UP rounds away from zero, so negative results move further below zero.
        return CalculateUtil.div(o1, o2, scale, RoundingMode.UP);
    }

    /**
     * 字符串split
     */
    public static JSONArray split(String str, String separator) {
        return new JSONArray(StrUtil.split(str, separator));
    }

    /**
     * url转json
     */
    public static JSONObject url2json(String urlParams) {
        JSONObject result = new JSONObject();
        // No URL decoding is done. Each pair is split at its first '=', and a later duplicate key
        // replaces the earlier one. For example, "a=1&b=x=y&c" gives {a:"1", b:"x=y", c:""}.
        String[] split = urlParams.split("&");

        for (String entry : split) {
            String[] mapEntry = entry.split("=", 2);
            String value = mapEntry.length > 1 ? mapEntry[1] : "";
            result.put(mapEntry[0], value);
        }

        return result;
    }

    /**
     * 判断是否包含字符串
     */
    public static boolean isContains(String str, String searchStr) {
        return StrUtil.contains(str, searchStr);
    }

    /**
     * 拼接数组内容为字符串
     *
     * @param array 数组
     * @return 字符串
     */
    static public String union(JSONArray array){
        StringBuilder result = new StringBuilder();
        array.forEach((item)->{
            // Each item is wrapped in single quotes and followed by a comma. For example, [1, "a"]
            // gives "'1','a'" once the trailing comma is removed below.
            result.append("'").append(item).append("',");
        });
        // An empty array returns null rather than an empty string.
        if (result.isEmpty()) {
            return null;
        }
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    /**
     * 拼接数组内容为字符串
     *
     * @param array 数组
     * @param column 字段名(array内容为json才需要)
     * @return 字符串
     */
    static public String union(JSONArray array, String column){
        StringBuilder result = new StringBuilder();
        array.forEach((item)->{
            // Each item must be a JSONObject, or the cast throws ClassCastException. Items without
            // the column are skipped, and if none has it the result is null.
            if (((JSONObject)item).has(column)) {
                result.append("'").append(((JSONObject)item).get(column)).append("',");
            }
        });
        if (!result.isEmpty()) {
            result.deleteCharAt(result.length() - 1);
            return result.toString();
        }
        return null;
    }

    /**
     * 格式化字符串
     * @param str 字符串,例:你好{name}
     * @param params 参数,例：{"name":"张三"}
     * @return 格式化后的字符串,例:你好张三
     */
    static public String formatStrByParams(String str, JSONObject params) {
        Set<String> keys = params.keySet();
        for (String key: keys) {
            // Every {key} occurrence is replaced with the value's toString. Keys are visited in
            // keySet order, so a value that itself contains another {key} may or may not be
            // replaced as well.
            str = str.replace("{" + key + "}", params.get(key).toString());
        }
        return str;
    }
}
