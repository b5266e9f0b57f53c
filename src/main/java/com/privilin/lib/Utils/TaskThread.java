/*
 * Runs one AsyncTask's doInBackground on its own thread. Unless stop has cleared its running flag,
 * it then stores the result, sets the final status and calls onResult on each listener while
 * holding the task's lock.
 */
package com.privilin.lib.Utils;

import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;

import java.util.Iterator;

final class TaskThread extends Thread {
    boolean running;
    private AsyncTask task;

    TaskThread(AsyncTask task) {
        this.running = false;
        this.task = task;
    }

    public final void run() {
        TaskResult result;
        try {
            result = this.task.doInBackground(this.task.param);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a failed result with the task-exception code, so listeners
            // still get onResult.
            result = new TaskResult();
            result.success = false;
            result.code = ErrorCodes.CODE_TASK_EXCEPTION;
            result.message = ErrorMessages.MESSAGE_TASK_EXCEPTION;
        }
        synchronized (this.task) {
            // stop has cleared the flag: the result is dropped, the status stays Stop and no
            // listener gets onResult.
            if (!running) {
                return;
            } else {
                task.setResult(result);
                if (result.success) {
                    this.task.status = AsyncTask.EStatus.OptSuccess;
                } else {
                    this.task.status = AsyncTask.EStatus.OptFailed;
                }
                try {
                    for (Iterator<TaskListener> i = this.task.listeners.iterator(); i.hasNext(); ) {
                        TaskListener l = i.next();
                        try {
                            l.onResult(this.task, this.task.result);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.running = false;
    }

    /**
     * running is set before super.start, so stop can cancel delivery even before run begins; while
     * the flag is true, a repeat call is ignored.
     */
    public final void start() {
        if (!this.running) {
            this.running = true;
            super.start();
        }
    }
}
