package com.huawei.hmf.tasks.a;

import android.os.Looper;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class j_2 {

    // Throws with the given message when called on the main thread.
    public static void t626Uu6mvAB9xKS(String str) {
        // Threads without a looper get null here, so only the main thread throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(str);
        }
    }

    // Returns the task's result, or wraps its exception when it did not succeed.
    public static Object oE99IhiD(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        // Any unsuccessful completion ends here, with whatever getException returns as the cause.
        throw new ExecutionException(task.getException());
    }

    // Runs the callable on the executor and exposes its outcome as a task.
    public final Task ej7g9KJ(Executor executor, final Callable callable) {
        final TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        try {
            executor.execute(new Runnable() {
                public final void run() {
                    try {
                        taskCompletionSource.setResult(callable.call());
                    } catch (Exception e) {
                        // Callable failures complete the task instead of escaping on the executor
                        // thread.
                        taskCompletionSource.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // If the executor refuses or throws, the task fails rather than the caller.
            taskCompletionSource.setException(e);
        }
        return taskCompletionSource.getTask();
    }

    // Releases its latch once the task completes in any way.
    public static final class a_2<TResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TResult> {

        /**
         * One count: the first callback of any kind releases waiters; extra calls do nothing.
         */
        public final CountDownLatch ej7g9KJ = new CountDownLatch(1);

        public final void onCanceled() {
            this.ej7g9KJ.countDown();
        }

        public final void onFailure(Exception exc) {
            this.ej7g9KJ.countDown();
        }

        public final void onSuccess(Object obj) {
            this.ej7g9KJ.countDown();
        }
    }
}
