/*
 * Runs a caller-supplied handler over every item of a list concurrently and returns counts of how
 * the run went. process works out a chunk size from the list size and task type, optionally
 * transforms the list, and slices the result into chunks. It then runs each chunk as one task on a
 * virtual-thread executor, with items in a chunk handled one after another. Two atomic counters
 * shared by all tasks tally successes and failures, and the results are gathered into a JSONObject
 * once every task has finished.
 */
package com.af.v4.system.common.plugins.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批处理任务处理器，支持根据任务类型和数据量自动调整并发参数
 */
public class BatchTaskProcessor<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatchTaskProcessor.class);

    /**
     * 任务类型枚举
     */
    public enum TaskType {
        IO_INTENSIVE,    // IO密集型任务（如网络请求、文件操作）
        CPU_INTENSIVE    // CPU密集型任务（如数据计算、加密）
    }

    /**
     * 根据列表大小和任务类型计算最佳分块大小
     */
    private int calculateChunkSize(int listSize, TaskType taskType) {
        // 处理器数量固定按4计算
        int availableCores = 4;

        // Divides the list size by 5 for CPU work and by 9 for IO work, with a floor of 1. For
        // example, 100 items give 20 per chunk (5 chunks) for CPU work and 11 per chunk (10
        // chunks, the last holding 1) for IO work, while 3 items give 1 per chunk either way.
        if (taskType == TaskType.CPU_INTENSIVE) {
            // CPU密集型任务：分块数量约等于CPU核心数
            return Math.max(1, listSize / (availableCores + 1));
        } else {
            // IO密集型任务：可以创建更多块
            return Math.max(1, listSize / (availableCores * 2 + 1));
        }
    }

    /**
     * 处理批量任务
     * 
     * @param items         要处理的任务列表
     * @param taskType      任务类型
     * @param taskHandler   任务处理函数
     * @param preProcessor  预处理函数（对列表进行处理）
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     * @return 处理结果的统计信息
     */
    public JSONObject process(
            List<T> items,
            TaskType taskType,
            Consumer<T> taskHandler,
            Function<List<T>, List<T>> preProcessor,
            Consumer<T> successCallback,
            Consumer<T> failureCallback) {
        
        // 计算最佳分块大小
        int chunkSize = calculateChunkSize(items.size(), taskType);

        // The chunk size has already been taken from the list before this transform, so a
        // preprocessor that shrinks or grows the list changes the number of chunks rather than
        // their size. A null preprocessor uses the input list as is.
        List<T> processedItems = preProcessor != null ? preProcessor.apply(items) : items;

        // 分块处理
        List<List<T>> chunks = splitList(processedItems, chunkSize);

        // 并发处理
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        JSONObject result = new JSONObject();
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failureCount = new AtomicInteger(0);

        // Each chunk gets its own virtual thread. Closing the executor at the end of this try
        // block waits for the submitted tasks, so every chunk has run before the counters are read
        // below.
        try (ExecutorService executor = Executors.newVirtualThreadPerTaskExecutor()) {
            for (List<T> chunk : chunks) {
                // The counters are atomic because tasks for different chunks update them at the
                // same time. Callbacks may also be called from several threads at once.
                CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                    for (T item : chunk) {
                        try {
                            taskHandler.accept(item);
                            successCount.incrementAndGet();
                            if (successCallback != null) {
                                successCallback.accept(item);
                            }
                        } catch (Exception e) {
                            // A failing item is counted, reported and logged, and the loop goes on
                            // to the next item in the chunk. Only Exception is caught, so an Error
                            // ends that chunk's task.
                            failureCount.incrementAndGet();
                            if (failureCallback != null) {
                                failureCallback.accept(item);
                            }
                            LOGGER.error("Error processing task: {}", item, e);
                        }
                    }
                }, executor);
                futures.add(future);
            }
        }

        // 等待所有任务完成
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();

        // totalItems is the size after preprocessing, and chunkSize is the value worked out from
        // the original list.
        result.put("totalItems", processedItems.size());
        result.put("chunkSize", chunkSize);
        result.put("totalChunks", chunks.size());
        result.put("successCount", successCount.get());
        result.put("failureCount", failureCount.get());

        LOGGER.info("Batch task processing completed: {}", result);

        return result;
    }

    /**
     * 简化的批量处理方法
     */
    public JSONObject process(List<T> items, Consumer<T> taskHandler) {
        // Treats the work as IO-intensive and runs with no preprocessor and no callbacks.
        return process(
            items,
            TaskType.IO_INTENSIVE,
            taskHandler,
            null,
            null,
            null
        );
    }

    /**
     * 将列表分块
     */
    private List<List<T>> splitList(List<T> list, int chunkSize) {
        List<List<T>> chunks = new ArrayList<>();
        int length = list.size();
        
        // chunkSize is at least 1, as calculateChunkSize guarantees, so the loop always advances.
        // For example, 10 items with chunkSize 4 give chunks 0–4, 4–8 and 8–10, and an empty list
        // gives no chunks.
        for (int i = 0; i < length; i += chunkSize) {
            int end = Math.min(i + chunkSize, length);
            // subList returns views backed by the list, not copies, so changing that list while
            // the tasks are running affects the chunks.
            chunks.add(list.subList(i, end));
        }
        
        return chunks;
    }
}
