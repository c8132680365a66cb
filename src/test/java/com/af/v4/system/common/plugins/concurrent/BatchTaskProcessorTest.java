/*
 * Tests both forms of BatchTaskProcessor.process. Each item must reach the handler, and the
 * returned JSONObject must report item, chunk, success and failure counts. The tests collect items
 * in concurrent key sets because the handler may run on several threads at once.
 */
package com.af.v4.system.common.plugins.concurrent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BatchTaskProcessorTest {

    @Test
    void processHandlesEveryItemAndCounts() {
        // With the chunk size of 2 that the test expects, 20 items give 20 / 2 = 10 chunks.
        List<Integer> items = IntStream.rangeClosed(1, 20).boxed().toList();
        Set<Integer> handled = ConcurrentHashMap.newKeySet();

        // The short form takes only the list and a per-item handler and reports no failures here,
        // because Set.add never throws.
        JSONObject result = new BatchTaskProcessor<Integer>().process(items, handled::add);

        assertEquals(Set.copyOf(items), handled);
        assertEquals(20, result.getInt("totalItems"));
        assertEquals(2, result.getInt("chunkSize"));
        assertEquals(10, result.getInt("totalChunks"));
        assertEquals(20, result.getInt("successCount"));
        assertEquals(0, result.getInt("failureCount"));
    }

    @Test
    void fullFormCountsFailuresAndCallsBothCallbacksAfterPreProcessor() {
        List<Integer> items = IntStream.rangeClosed(1, 10).boxed().toList();
        Set<Integer> succeeded = ConcurrentHashMap.newKeySet();
        Set<Integer> failed = ConcurrentHashMap.newKeySet();

        // The full form also takes a task type, a pre-processor over the whole list, and success
        // and failure callbacks that receive each item.
        JSONObject result = new BatchTaskProcessor<Integer>().process(
                items,
                BatchTaskProcessor.TaskType.CPU_INTENSIVE,
                item -> {
                    // Among the items that remain, 3 and 6 throw, so they go to the failure
                    // callback. The other six reach the success callback.
                    if (item % 3 == 0) {
                        throw new IllegalStateException("失败:" + item);
                    }
                },
                list -> list.stream().filter(item -> item <= 8).toList(),
                succeeded::add,
                failed::add);

        assertEquals(Set.of(1, 2, 4, 5, 7, 8), succeeded);
        assertEquals(Set.of(3, 6), failed);
        assertEquals(8, result.getInt("totalItems"));
        assertEquals(2, result.getInt("chunkSize"));
        assertEquals(4, result.getInt("totalChunks"));
        assertEquals(6, result.getInt("successCount"));
        assertEquals(2, result.getInt("failureCount"));
    }
}
