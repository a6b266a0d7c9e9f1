// Stand-in for the Parse SDK's bundled Bolts Task: only its background executor is used.
package com.parse.boltsinternal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<TResult> {
	public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();
}
