package com.teltarex.task;

/**
 * 应用内使用的异步任务。
 * 直接沿用系统的 AsyncTask：doInBackground 在线程池中运行，onPostExecute 回到主线程，
 * cancel(true) 中断任务；静态的 THREAD_POOL_EXECUTOR 供 executeOnExecutor 使用。
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
