/*
 * Registers DefaultAsyncResponse as the callback of an Apache HttpClient 5 async client. The
 * client calls a local JDK HttpServer that answers one route with 200 and one with 500. System.err
 * is captured into a buffer and restored in finally. The assertions read the captured log, which
 * must contain a duration line, the success body and the error with status and body, in that
 * order.
 */
package com.af.v4.system.common.plugins.http.core.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.hc.client5.http.async.methods.SimpleRequestBuilder;
import org.apache.hc.client5.http.impl.async.CloseableHttpAsyncClient;
import org.apache.hc.client5.http.impl.async.HttpAsyncClients;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultAsyncResponseTest {

    /**
     * The expected log lines contain this full class name as the logger name.
     */
    private static final String LOGGER = DefaultAsyncResponse.class.getName();

    /**
     * Writes the body as UTF-8 with its exact byte length and a charset header, so the Chinese
     * text reaches the client intact. Closing the stream ends the exchange.
     */
    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    void logsBodyOfSuccessAndErrorOfFailedStatus() throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back on the next
        // lines to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> reply(exchange, 200, "你好"));
        server.createContext("/fail", exchange -> reply(exchange, 500, "服务异常"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // slf4j-simple 输出到 System.err
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush and UTF-8 let each log line land in the buffer complete, so the Chinese text
        // can be compared.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        String expectedResult = "INFO " + LOGGER + " - 异步请求结果：你好";
        String expectedError = "ERROR " + LOGGER + " - 异步请求时发生异常：";
        try (CloseableHttpAsyncClient client = HttpAsyncClients.createDefault()) {
            client.start();
            // Each future is awaited in turn with a 10-second limit, so the success log comes
            // before the error log, which the last assertion relies on.
            client.execute(SimpleRequestBuilder.get(base + "/ok").build(), new DefaultAsyncResponse()).get(10, TimeUnit.SECONDS);
            client.execute(SimpleRequestBuilder.get(base + "/fail").build(), new DefaultAsyncResponse()).get(10, TimeUnit.SECONDS);
            // 回调在请求完成后执行，等待其写出日志
            long deadline = System.currentTimeMillis() + 10_000;
            while (!(log.toString(StandardCharsets.UTF_8).contains(expectedError)) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        } finally {
            // stderr is restored before the assertions so that failure output reaches the real
            // console, and the server stops without delay.
            System.setErr(err);
            server.stop(0);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("请求耗时："), text);
        assertTrue(text.contains(expectedResult), text);
        assertTrue(text.contains(expectedError), text);
        // For the 500 reply, the error log must include both the status code and the response
        // body.
        assertTrue(text.contains("状态码：500，响应内容：服务异常"), text);
        assertTrue(text.indexOf(expectedResult) < text.indexOf(expectedError), text);
    }
}
