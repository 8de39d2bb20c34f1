/*
 * Singleton queue that runs Runnables one at a time in insertion order: addTask appends under the
 * instance lock and starts a TaskRunner thread only when none is running.
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

public final class TaskQueue {
    private static TaskQueue instance = new TaskQueue();
    Thread thread = null;
    // 待执行的任务队列
    LinkedList<Runnable> tasks = new LinkedList<Runnable>();

    public static TaskQueue getInstance() {
        return instance;
    }

    public synchronized void addTask(Runnable runnable) {
        tasks.add(runnable);
        // 没有工作线程时启动一个来处理队列
        if (thread == null) {
            thread = new Thread(new TaskRunner(this));
            thread.start();
        }
    }

}
