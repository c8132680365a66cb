package com.af.v4.system.common.plugins.io;

import cn.hutool.core.io.resource.ResourceUtil;

/**
 * IO工具类
 */
public class IOTools {

    /**
     * 读取资源文本(UTF-8)
     *
     * @param path 资源地址(类路径)
     * @return 文本内容，资源不存在时抛出异常
     */
    public static String readText(String path) {
        return ResourceUtil.readUtf8Str(path);
    }
}
