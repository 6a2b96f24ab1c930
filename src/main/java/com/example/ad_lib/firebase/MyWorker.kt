/*
 * Runs as the background job that MyFirebaseMessagingService queues for data messages. doWork only
 * writes one debug log line under TAG and returns success, so WorkManager never retries it.
 */
package com.example.ad_lib.firebase

import decoder.StringDecoder
import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // 执行WorkManager任务的逻辑
        Log.d(TAG,  StringDecoder.decode(""+"",  "")  )
        return Result.success()
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode(""+"",  "") 
    }
}
