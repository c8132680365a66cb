/*
 * Supplies full request addresses for the WeChat API by joining one base address with fixed paths
 * for stable tokens, user lists, template messages and quota reset.
 */
package com.af.v4.system.common.plugins.wechat;

public class WechatApi {
  private static final String BASE_URL = "https://api.weixin.qq.com/cgi-bin";

  private static final String AUTH_URL = "/stable_token";

  private static final String GET_OPENID_URL = "/user/get";
  private static final String SEND_TEMPLATE_MESSAGE_URL = "/message/template/send";
  private static final String CLEAR_QUOTA_URL = "/clear_quota";

  public static String getAuthUrl() {
    return getBaseUrl() + AUTH_URL;
  }

  public static String getGetOpenidUrl() {
    return getBaseUrl() + GET_OPENID_URL;
  }

  public static String getSendTemplateMessageUrl() {
    return getBaseUrl() + SEND_TEMPLATE_MESSAGE_URL;
  }

  public static String getClearQuotaUrl() {
    return getBaseUrl() + CLEAR_QUOTA_URL;
  }

  /**
   * Every getter goes through this method, so the host changes in one place.
   */
  private static String getBaseUrl() {
    return BASE_URL;
  }
}
