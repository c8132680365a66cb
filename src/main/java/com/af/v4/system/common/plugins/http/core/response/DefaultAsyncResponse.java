/*
 * Logs each asynchronous HTTP outcome: construction starts a timer, completion logs elapsed time
 * and response body, and errors go to the error log.
 */
package com.af.v4.system.common.plugins.http.core.response;

import com.af.v4.system.common.plugins.http.core.BaseHttpPoolUtil;

import org.apache.hc.client5.http.async.methods.SimpleHttpResponse;
import org.apache.hc.core5.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

public class DefaultAsyncResponse implements FutureCallback<SimpleHttpResponse> {

    private static final Logger logger = LoggerFactory.getLogger(DefaultAsyncResponse.class);

    private final StopWatch stopWatch = new StopWatch();

    public DefaultAsyncResponse() {
        // Timing starts when the callback is built, so create one instance per request just before
        // submitting it.
        stopWatch.start();
    }

    @Override
    public void completed(SimpleHttpResponse response) {
        try {
            stopWatch.stop();
            BaseHttpPoolUtil.logExecutionTime(stopWatch);
            String result = BaseHttpPoolUtil.getResponseData(response);
            logger.info("异步请求结果：{}", result);
        } catch (Exception e) {
            // Errors while reading or logging the response share the transport-failure log; a
            // second completion on one instance lands here too, because its stopwatch is no longer
            // running.
            failed(e);
        }
    }

    @Override
    public void failed(Exception ex) {
        logger.error("异步请求时发生异常：", ex);
    }

    @Override
    public void cancelled() {

    }

}
