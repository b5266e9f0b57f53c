/*
 * Runs one background job at a time and reports to listeners. execute stores the parameter, marks
 * the task Running and calls each listener's onStart on the caller's thread. It then starts a
 * TaskThread that runs doInBackground away from that thread; the worker stores the result, sets
 * OptSuccess or OptFailed and calls onResult. stop tells the worker to drop its result, interrupts
 * it, returns the status to Stop and calls onStop. addListener, removeListener, clearListeners and
 * stop lock the task object, as does the worker while it delivers.
 */
package com.privilin.lib.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AsyncTask {

    public enum EStatus
    {
      Stop, Running, OptSuccess, OptFailed;
    }

    /**
     * Shared with TaskThread, which walks this list inside synchronized(task) to deliver onResult.
     */
    ArrayList<TaskListener> listeners = new ArrayList<TaskListener>();
    protected Object param;

    protected TaskResult result;

    /**
     * Volatile so that a status written by the worker thread is seen by isRunning on other
     * threads.
     */
    protected volatile EStatus status;

    /**
     * The thread of the current run; execute replaces it on each start and stop sets it to null.
     */
    private TaskThread worker;

    protected Context context;

    public AsyncTask(Context context) {
        this.status = EStatus.Stop;
        this.context = context;
    }

    /**
     * Runs on the worker thread with the value passed to execute; TaskThread turns a thrown
     * exception into a failed TaskResult.
     */
    protected abstract TaskResult doInBackground(Object paramObj);

    /**
     * ***** protected *****
     */

    protected final void setResult(TaskResult taskResult) {
        this.result = taskResult;
    }

    /**
     * ***** public *****
     */

    /**
     * 添加任务结果监听器
     */
    public final synchronized void addListener(TaskListener l) {
        if (l != null) {
            if (!(listeners.contains(l))) {
                listeners.add(l);
            }
        }
    }

    /**
     * 执行任务
     */
    public final boolean execute(Object param) {
        // Only a Running task refuses a new start and returns false; Stop, OptSuccess and
        // OptFailed all allow another run.
        if (isRunning()) {
            return false;
        }
        this.param = param;
        // Clears the last run's result, so getResult returns null until the new worker delivers
        // one.
        this.result = null;
        this.status = EStatus.Running;
        try {
            for (Iterator<TaskListener> i = this.listeners.iterator(); i.hasNext(); ) {
                TaskListener l = i.next();
                try {
                    l.onStart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked again because an onStart listener may call stop, which sets the status to Stop;
        // then no worker starts, yet true is still returned.
        if (this.status == EStatus.Running) {
            this.worker = new TaskThread(this);
            this.worker.start();
        }

        return true;
    }

    /**
     * 移除任务结果监听器
     */
    public final synchronized void removeListener(TaskListener l) {
        if (l != null)
            this.listeners.remove(l);
    }

    public final Object getParam() {
        return this.param;
    }

    /**
     * Returns the same field as getParam and getRequestParam.
     */
    public final Object getRequestData() {
        return this.param;
    }

    public final Object getRequestParam() {
        return this.param;
    }

    /**
     * request and sendRequest just call execute.
     */
    public final boolean request(Object param) {
        return execute(param);
    }

    public final boolean sendRequest(Object param) {
        return execute(param);
    }

    public final void setListener(TaskListener l) {
        addListener(l);
    }

    /**
     * Only removes the listeners; the worker keeps running and still sets OptSuccess or OptFailed
     * when it ends.
     */
    public final void cancel() {
        clearListeners();
    }

    public final TaskResult getResult() {
        return this.result;
    }

    public final EStatus getStatus() {
        return this.status;
    }

    /**
     * 清除所有事件监听
     */
    public final synchronized void clearListeners() {
        this.listeners.clear();
    }

    /**
     * 判断异步线程是否定在执行
     */
    public final boolean isRunning() {
        return this.status == EStatus.Running;
    }

    /**
     * 停止
     */
    public final synchronized void stop() {
        if (this.worker != null) {
            // The worker checks this flag while holding the same task lock, so once it is cleared
            // the worker drops its result.
            this.worker.running = false;
            try {
                if (this.worker.isAlive()) {
                    this.worker.interrupt();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.worker = null;
        }
        // onStop fires only when the status actually changes, so calling stop again, or on a task
        // never started, notifies no one.
        if (this.status != EStatus.Stop) {
            this.status = EStatus.Stop;
            try {
                for (Iterator<TaskListener> i = this.listeners.iterator(); i.hasNext(); ) {
                    TaskListener l = i.next();
                    try {
                        l.onStop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
