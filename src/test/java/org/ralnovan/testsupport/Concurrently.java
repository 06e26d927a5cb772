/*
 * Takes each task's single-thread result as the expected value, then runs every task on its own
 * pool thread in a loop of 20000 calls. Each loop stops at the first result that differs. The
 * final assert calls each task once more and compares it with what its thread returned, so a
 * mismatch shows the odd value. Tasks must not return null, since equals is called on the first
 * result.
 */
package org.ralnovan.testsupport;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs each task on its own thread many times at once, and checks that every call gives what the
 * task gave when it ran alone.
 */
public final class Concurrently {

	public static void assertSameResults(final Callable... tasks) throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(tasks.length);
		try {
			List<Future> results = new ArrayList<Future>();
			for (final Callable task : tasks) {
				final Object alone = task.call();
				results.add(pool.submit(() -> {
					for (int i = 0; i < 20000; i++) {
						Object now = task.call();
						if (!alone.equals(now))
							return now;
					}
					return alone;
				}));
			}
			for (int i = 0; i < tasks.length; i++)
				assertEquals(tasks[i].call(), results.get(i).get());
		} finally {
			pool.shutdown();
		}
	}
}
