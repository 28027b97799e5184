package com.bririmex.core

import com.google.common.util.concurrent.ThreadFactoryBuilder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object ASTask {

    const val NUMBER_THREADS = 10

    /**
     * Set by init; while it is null, runUI runs tasks directly on the calling thread instead of
     * the UI thread.
     */
    var activity: ASActivity? = null

    private var m_appExecutorService: ScheduledExecutorService? = null

    @JvmStatic
    fun destroy() {
        m_appExecutorService?.apply {
            if (!this.isShutdown) {
                shutdownNow()
            }
            // Clearing the field lets a later service() call build a fresh pool, so post still
            // works after destroy.
            m_appExecutorService = null
        }
    }

    @JvmStatic
    fun init(activity: ASActivity) {
        this.activity = activity
        service()
    }

    @JvmStatic
    @JvmOverloads
    fun post(r: Runnable, delayMillis: Int = 0) {
        try {
            // The delay is handed to the pool, so the task runs on a pool thread once it has
            // elapsed.
            service()!!.schedule(r, delayMillis.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            // If scheduling throws, the bug is reported and the task runs at once on the caller's
            // thread, ignoring the delay.
            ASCore.sendBug(e)
            try {
                r.run()
            } catch (e2: Exception) {
                ASCore.sendBug(e2)
            }
        }
    }

    @JvmStatic
    fun runUI(r: Runnable, delayMillis: Int) {
        // Waits on a pool thread for the delay, then hands r to the UI-thread overload.
        post(Runnable({ runUI(r) }), delayMillis)
    }

    // Lazily creates the shared scheduled thread pool.
    @Synchronized
    fun service(): ScheduledExecutorService? {
        // Synchronized, so concurrent first calls create only one pool.
        if (m_appExecutorService == null) {
            val namedThreadFactory = ThreadFactoryBuilder().setNameFormat("ASCoreHelper-%d").build()
            m_appExecutorService = Executors.newScheduledThreadPool(NUMBER_THREADS, namedThreadFactory)
        }
        return m_appExecutorService
    }

    @JvmStatic
    fun runUI(r: Runnable) {
        try {
            activity?.let {
                it.runOnUiThread(r)
                // Returns only after a successful hand-off; if runOnUiThread throws, execution
                // falls through and r runs on the current thread.
                return
            }
        } catch (e: Exception) {
            ASCore.sendBug(e)
        }
        r.run()
    }
}
