/*
 * Runs CancelableCallable tasks on an executor chosen at construction and hands their results to a
 * listener from a separately started thread, so both execute calls return at once. Each execute
 * call replaces the shared tasks list with the work it is about to run, and cancelTasks walks that
 * list to call cancel on each entry while it shuts the executor down. After cancelTasks the
 * executor stays shut down, so later execute calls skip the work and report null to their
 * listener.
 */
package com.sz.china.mycityweather.util.cancelabletask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 可取消的线程池
 *
 * @param <V> 任务取得的结果类型
 */
public class CancelableThreadPool<V> {

    /**
     * Holds only the tasks of the latest execute call; it is synchronized because execute threads
     * write it while cancelTasks may read it.
     */
    private List<CancelableCallable<V>> tasks = Collections.synchronizedList(new ArrayList<CancelableCallable<V>>());
    private ExecutorService es;


    /**
     * @param threadCounts 线程池中线程数量，传入小于1的参数，那么就是一个缓存的线程池，
     *                     否则创建一个指定数量的线程池
     */
    public CancelableThreadPool(int threadCounts) {
        // Example: 0 or -3 gives a cached pool that grows as needed, while 4 gives a pool of four
        // fixed threads.
        if (threadCounts < 1) {
            es = Executors.newCachedThreadPool();
        } else {
            es = Executors.newFixedThreadPool(threadCounts);
        }
    }

    /**
     * <p>
     * 该方法在新线程中执行，线程池中的任务将全部执行完之后，调用结果回调
     * <p>
     * tips:任务集合的final修饰是定义在参数列表中，匿名内部类才能访问
     *
     * @param callables      加到线程中的任务集合
     * @param resultListener 回调接口，在线程池执行完之后，返回完成的任务结果
     */
    public void execute(final List<CancelableCallable<V>> callables,
                        final CancelableTaskResultListener<List<V>> resultListener) {

        // Null or empty input reports null at once on the caller's thread, not an empty list.
        if (callables == null || callables.size() < 1) {
            if (resultListener != null) {
                resultListener.getResult(null);
            }
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<V> results = null;
                try {
                    // Once the executor is shut down, results stays null and the listener receives
                    // null.
                    if (!es.isShutdown()) {
                        results = new ArrayList<V>();
                        // Clearing first means a later cancelTasks reaches only this batch; two
                        // overlapping calls on one pool overwrite each other's entries.
                        tasks.clear();
                        tasks.addAll(callables);
                        // 开始执行任务
                        List<Future<V>> futures = es.invokeAll(tasks);
                        // 获取任务执行结果，仅当任务都完成之后才返回执行的结果
                        for (Future<V> future : futures) {
                            // A task that threw is skipped, so the list can be shorter than the
                            // input and no longer lines up with it by index.
                            try {
                                results.add(future.get());
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (InterruptedException | RejectedExecutionException e) {
                    // The listener still gets results: an empty list if invokeAll failed, or the
                    // values gathered before an interrupt.
                    e.printStackTrace();
                }

                // The listener runs on this background thread, not on the thread that called
                // execute.
                if (resultListener != null) {
                    resultListener.getResult(results);
                }
            }
        });
        thread.start();
    }

    /**
     * 如果只提交了一个任务，可以使用该方法
     * <p>
     * 该方法在新线程中执行，提交的任务完成之后，调用结果回调
     *
     * @param callable       要执行的任务
     * @param resultListener 任务结果回调
     */
    public void execute(final CancelableCallable<V> callable,
                        final CancelableTaskResultListener<V> resultListener) {
        // Same rule as the list version: a null task reports null at once on the caller's thread.
        if (callable == null) {
            if (resultListener != null) {
                resultListener.getResult(null);
            }
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                V result = null;
                try {
                    if (!es.isShutdown()) {
                        // Only this one task is kept, so cancelTasks can stop it.
                        tasks.clear();
                        tasks.add(callable);
                        // 提交任务并等待结果
                        result = es.submit(callable).get();
                    }
                } catch (Exception e) {
                    // Any failure, including the task's own exception wrapped by get, leaves
                    // result null for the listener.
                    e.printStackTrace();
                }

                if (resultListener != null) {
                    resultListener.getResult(result);
                }
            }
        });
        thread.start();
    }


    /**
     * 取消线程池中的所有任务
     */
    public synchronized void cancelTasks() {
        // Shutting down first stops new work from being accepted; cancel then asks tasks that are
        // already running to stop.
        es.shutdown();
        if (null != tasks && tasks.size() > 0) {
            // Iterating a synchronized list needs this manual lock, or a concurrent execute could
            // change it mid-loop.
            synchronized (tasks) {
                for (CancelableCallable<V> callable : tasks) {
                    callable.cancel();
                }
            }
        }
        try {
            // Waits up to 60 s, then interrupts with shutdownNow and waits up to 60 s more, so the
            // caller can block for about two minutes.
            if (!es.awaitTermination(60, TimeUnit.SECONDS)) {
                es.shutdownNow();
                if (!es.awaitTermination(60, TimeUnit.SECONDS)) {
                    es.shutdownNow();
                    System.err.println("Pool did not terminate");
                }
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so code further up the caller's stack can still see the
            // interruption.
            es.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
