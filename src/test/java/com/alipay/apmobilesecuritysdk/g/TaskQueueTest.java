/*
 * Robolectric tests that pin TaskQueue's worker behaviour through its package-visible thread and
 * tasks fields. Queued tasks run in order on a single worker, and the worker ends and clears
 * thread once the queue drains. A later task starts a fresh worker, a throwing task does not stop
 * the tasks behind it, and a task added just as the worker finds the queue empty still runs.
 * Because the queue is a shared singleton, each test first waits until it is idle.
 */
package com.alipay.apmobilesecuritysdk.g;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    private final TaskQueue q = TaskQueue.getInstance();
    /**
     * Synchronized because the worker appends to it while the test thread reads it.
     */
    private final List<Object> seq = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void idle() throws Exception {
        awaitIdle();
    }

    private void awaitIdle() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, for the worker to clear thread, and
        // fails if it does not.
        for (int i = 0; i < 250 && q.thread != null; i++) Thread.sleep(20);
        assertEquals(null, q.thread);
    }

    private Runnable rec(Object tag, Set<Thread> threads) {
        // Records the tag and the running thread, so a test can check both the order and that one
        // thread ran all tasks.
        return () -> { seq.add(tag); threads.add(Thread.currentThread()); };
    }

    @Test
    public void runsInOrderOnOneWorkerThenRestarts() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        Set<Thread> first = Collections.synchronizedSet(new HashSet<>());
        // Blocks the worker on the latch, so the following tasks queue up behind it before any of
        // them runs.
        q.addTask(() -> { try { gate.await(); } catch (InterruptedException e) { } first.add(Thread.currentThread()); });
        q.addTask(rec(1, first));
        // A null task must not stop the queue or disturb the order of the others.
        q.addTask(null);
        q.addTask(rec(2, first));
        q.addTask(rec(3, first));
        gate.countDown();
        awaitIdle();
        assertEquals(asList(1, 2, 3), seq);
        // Every task, including the blocking one, ran on the same single thread.
        assertEquals(1, first.size());
        assertTrue(q.tasks.isEmpty());
        Set<Thread> second = Collections.synchronizedSet(new HashSet<>());
        q.addTask(rec(4, second));
        awaitIdle();
        assertEquals(asList(1, 2, 3, 4), seq);
        // After going idle, the queue starts a new worker instead of reusing the old thread.
        assertNotSame(first.iterator().next(), second.iterator().next());
    }

    @Test
    public void throwingTaskDoesNotStopTheRest() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        Set<Thread> t = Collections.synchronizedSet(new HashSet<>());
        // Throws once the gate opens; the next task must still run and the queue must drain.
        q.addTask(() -> { try { gate.await(); } catch (InterruptedException e) { } throw new IllegalStateException(); });
        q.addTask(rec(1, t));
        gate.countDown();
        awaitIdle();
        assertEquals(asList(1), seq);
        assertTrue(q.tasks.isEmpty());
    }

    @Test
    public void taskAddedJustAsTheWorkerFindsTheQueueEmptyStillRuns() throws Exception {
        LinkedList<Runnable> tasks = q.tasks;
        // Replaces the list so that the first time the worker finds it empty, another thread adds
        // a task and finishes before isEmpty returns true, forcing the race on every run.
        q.tasks = new LinkedList<Runnable>() {
            boolean raced;

            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                if (empty && !raced) {
                    raced = true;
                    Thread other = new Thread(() -> q.addTask(rec(1, new HashSet<>())));
                    other.start();
                    try { other.join(); } catch (InterruptedException e) { }
                }
                return empty;
            }
        };
        try {
            q.addTask(null);
            awaitIdle();
            // The task added during the empty check must not be lost, so seq has to end as [1].
            assertEquals(asList(1), seq);
        } finally {
            // Restores the real list so that later tests use an unmodified queue.
            q.tasks = tasks;
        }
    }
}
