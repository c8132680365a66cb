/*
 * Static helpers for Apache HttpClient 5 async calls: one logs the elapsed time held by a Spring
 * StopWatch, and the other returns a SimpleHttpResponse's body text or throws.
 */
package com.af.v4.system.common.plugins.http.core;

import org.apache.hc.client5.http.async.methods.SimpleHttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

/**
 * HTTP请求工具类
 */
public class BaseHttpPoolUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseHttpPoolUtil.class);

    /**
     * 记录请求耗时
     *
     * @param stopWatch 计时器(已停止)
     */
    public static void logExecutionTime(StopWatch stopWatch) {
        // getTotalTimeMillis counts only finished tasks, so the watch must be stopped before this
        // call.
        LOGGER.info("请求耗时：{} ms", stopWatch.getTotalTimeMillis());
    }

    /**
     * 获取响应内容
     *
     * @param response 响应
     * @return 响应体文本，状态码非2xx时抛出异常
     */
    public static String getResponseData(SimpleHttpResponse response) {
        int code = response.getCode();
        String body = response.getBodyText();
        // Only codes 200 to 299 pass: 204 returns the body, while 304 or 404 throws with the code
        // and body in the message.
        if (code < 200 || code >= 300) {
            throw new RuntimeException("请求失败，状态码：" + code + "，响应内容：" + body);
        }
        return body;
    }
}
