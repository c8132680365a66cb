/*
 * Tests that each WechatApi URL getter returns the API base joined with its path, for the stable
 * token, user list, template message and quota clear endpoints.
 */
package com.af.v4.system.common.plugins.wechat;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WechatApiTest {

    @Test
    void urlsJoinBaseAndPath() {
        assertEquals("https://api.weixin.qq.com/cgi-bin/stable_token", WechatApi.getAuthUrl());
        assertEquals("https://api.weixin.qq.com/cgi-bin/user/get", WechatApi.getGetOpenidUrl());
        assertEquals("https://api.weixin.qq.com/cgi-bin/message/template/send", WechatApi.getSendTemplateMessageUrl());
        assertEquals("https://api.weixin.qq.com/cgi-bin/clear_quota", WechatApi.getClearQuotaUrl());
    }
}
