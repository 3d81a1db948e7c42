/*
 * Process-wide coroutine scope reached through INSTANCE. Each call to getCoroutineContext builds a
 * new context: a debug name, the dispatcher from ScopeDomainKt.getCPU, a logging exception handler
 * and a fresh SupervisorJob.
 */
package com.torleren.roaming.infocollection;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class AppScope implements CoroutineScope {
    private static final String TAG = "AppScope";

    public static final AppScope INSTANCE = new AppScope();

    private AppScope() {}

    @Override
    public CoroutineContext getCoroutineContext() {
        return new CoroutineName(TAG)
                .plus(ScopeDomainKt.getCPU(Dispatchers.INSTANCE))
                .plus(ScopeDomainKt.getLoggingExceptionHandler())
                .plus(SupervisorKt.SupervisorJob(null));
    }
}
