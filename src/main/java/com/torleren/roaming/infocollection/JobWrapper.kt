/*
 * Passes a coroutine Job between threads. setJob stores the job under the lock and wakes any
 * waiters. getJob waits at most 100 ms when no job is set yet, then returns whatever is stored,
 * which may still be null.
 */
package com.torleren.roaming.infocollection

import android.util.Log
import kotlinx.coroutines.Job

internal class JobWrapper() {
    @Volatile
    private var job: Job? = null
    private val lock = Object()

    fun getJob(): Job? {
        synchronized(lock) {
            if (job == null) {
                try {
                    lock.wait(MAX_WAIT_TIME)
                } catch (thr: Throwable) {
                    Log.e("ScopeDomain", "job get : ", thr)
                }
            }
        }
        return job
    }

    fun setJob(job: Job?) {
        synchronized(lock) {
            this.job = job
            lock.notifyAll()
        }
    }

    companion object {
        private const val MAX_WAIT_TIME = 100L
    }
}
