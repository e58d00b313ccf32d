/*
 * Dagger module that binds the JDK ExecutorService, ThreadGroup and UncaughtExceptionHandler types
 * to the library's Default implementations, each as a component-wide singleton, passing them
 * through unchanged with no init call.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.thread.DefaultExecutorService;
import com.lormevo.pebble.api.thread.DefaultThreadGroup;
import com.lormevo.pebble.api.thread.DefaultUncaughtExceptionHandler;

import dagger.Provides;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

@dagger.Module
public class ThreadModule {

	@Inject
	public ThreadModule() {		
	}

	@Provides @Singleton
	public ExecutorService provideExecutorService(final DefaultExecutorService executorService) {
		return executorService;
	}

	@Provides @Singleton
	public ThreadGroup provideThreadGroup(final DefaultThreadGroup threadGroup) {
		return threadGroup;
	}

	@Provides @Singleton
	public UncaughtExceptionHandler provideUncaughtExceptionHandler(final DefaultUncaughtExceptionHandler uncaughtExceptionHandler) {
		return uncaughtExceptionHandler;
	}

}
