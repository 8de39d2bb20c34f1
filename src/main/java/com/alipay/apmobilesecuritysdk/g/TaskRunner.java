package com.alipay.apmobilesecuritysdk.g;

final class TaskRunner implements Runnable {
    final TaskQueue owner;

    TaskRunner(TaskQueue queue) {
        this.owner = queue;
    }

    @Override
    public void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            // Runs until the queue is empty and skips null tasks; an exception from a task ends
            // the loop, and the finally block starts a new worker for the remaining tasks.
            while (!owner.tasks.isEmpty()) {
                Runnable task;
                synchronized (owner) {
                    task = owner.tasks.remove(0);
                }
                if (task != null)
                    task.run();
            }
        } catch (Exception e) {
            return;
        } finally {
            // 队列处理完毕，允许下次添加任务时重新启动线程；与 addTask 同锁，刚加入的任务交给新线程
            synchronized (owner) {
                this.owner.thread = null;
                if (!owner.tasks.isEmpty()) {
                    owner.thread = new Thread(new TaskRunner(owner));
                    owner.thread.start();
                }
            }
        }
    }
}
