package com.alipay.apmobilesecuritysdk.g;

final class TaskRunner implements Runnable {
    final TaskQueue owner;

    TaskRunner(TaskQueue queue) {
        this.owner = queue;
    }

    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            // Runs until the queue is empty and skips null tasks; an exception from a task ends
            // the loop and leaves the remaining tasks queued until the next addTask.
            while (!owner.tasks.isEmpty()) {
                Runnable task = (Runnable) owner.tasks.get(0);
                owner.tasks.remove(0);
                if (task != null)
                    task.run();
            }
        } catch (Exception e) {
            return;
        } finally {
            // 队列处理完毕，允许下次添加任务时重新启动线程
            this.owner.thread = null;
        }
    }
}
