/*
 * Posts Runnables through a Handler while tracking them in a lock-guarded doubly linked list
 * headed by a sentinel node. wrap links a TaskNode that holds the Runnable strongly and returns
 * that node's WeakTask, which is what the Handler queues. When the WeakTask runs it unlinks its
 * node and then runs the Runnable if it is still reachable. removeCallbacks unlinks matching nodes
 * and removes their queued wrappers, so a tracked Runnable leaves the list either by running or by
 * removal.
 */
package com.zenvafen.luckygold.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * post() and postDelayed() hand the Handler a wrapper that only weakly references the posted Runnable;
 * the Runnables themselves are kept in a linked list owned by this object until they run or are removed.
 */
public class TrackedHandler {
    private Lock lock = new ReentrantLock();
    /**
     * Sentinel node holding no Runnable; new nodes go right after it, so the newest post comes
     * first.
     */
    final TaskNode head = new TaskNode(lock, null);
    private final Handler.Callback callback = null;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this object.
     */
    private final CallbackHandler handler = new CallbackHandler();

    public final boolean post(Runnable r) {
        return this.handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return this.handler.postDelayed(wrap(r), delayMillis);
    }

    public final void removeCallbacks(Object token) {
        // With a null token this clears every pending callback and message on the handler.
        this.handler.removeCallbacksAndMessages(token);
        // The Handler queues wrappers, so a posted Runnable is found through its node; a null
        // token drops every node.
        lock.lock();
        try {
            for (TaskNode node = head.next; node != null; ) {
                // Saved before unlink, which sets node.next to null, so the walk can still move
                // on.
                TaskNode next = node.next;
                // Compared by identity; a Runnable posted several times has several nodes, and
                // each of them matches.
                if (token == null || node.runnable == token) {
                    this.handler.removeCallbacks(node.unlink());
                }
                node = next;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The returned WeakTask is what the Handler queues; the node stays linked until that task
     * runs or is removed.
     */
    private WeakTask wrap(Runnable task) {
        // Rejected here so that no node ever holds a null Runnable.
        if (task == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node = new TaskNode(lock, task);
        head.linkAfter(node);
        return node.task;
    }

    private static class CallbackHandler extends Handler {

        private final WeakReference<Callback> callbackRef = null;

        CallbackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef != null) {
                Callback callback = callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }
        }

    }

    static class WeakTask implements Runnable {

        /**
         * Both references are weak, so a queued WeakTask alone keeps neither the Runnable nor its
         * node alive; the list keeps them reachable.
         */
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable runnable = runnableRef.get();
            final TaskNode node = nodeRef.get();
            // Unlinks before running so the list lets go of the Runnable; on an already detached
            // node unlink changes nothing.
            if (node != null) {
                node.unlink();
            }
            // If the Runnable has been collected, the task does nothing.
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    static class TaskNode {

        TaskNode next;
        TaskNode prev;
        /**
         * Every node shares the owner's lock, so linking and unlinking anywhere in the list happen
         * one at a time.
         */
        Lock lock;

        final WeakTask task;
        final Runnable runnable;

        public TaskNode(Lock lock, Runnable task) {
            this.runnable = task;
            this.lock = lock;
            // The wrapper is built once per node, so unlink hands removeCallbacks the same object
            // the Handler queued.
            this.task = new WeakTask(new WeakReference<Runnable>(task), new WeakReference<TaskNode>(this));
        }

        /**
         * Splices this node out, clears its own links, and returns its wrapper so the caller can
         * remove it from the Handler queue.
         */
        public WeakTask unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return task;
        }

        /**
         * Inserts node directly after this one; on the sentinel, posting A then B gives the order
         * head, B, A.
         */
        public void linkAfter(TaskNode node) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

    }

}
