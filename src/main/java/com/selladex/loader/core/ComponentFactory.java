/*
 * Static factory methods that build the loader's default components: a task executor, a file name
 * generator, disk caches, an LRU memory cache, and the downloader, decoder and displayer. Disk
 * cache choice depends on which limit is positive. The only shared state is the static pool
 * counter in PoolThreadFactory, which numbers every executor's threads across the process.
 */
package com.selladex.loader.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Contains components factories
 */
public class ComponentFactory {

	public static Executor createExecutor(int threadPoolSize, int threadPriority, QueueProcessingType tasksProcessingOrder) {
		// LIFO runs the most recently queued task first; any other value falls back to FIFO.
		boolean lifo = tasksProcessingOrder == QueueProcessingType.LIFO;
		BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
		// Core and maximum are equal, so the pool stays at a fixed size; with an unbounded queue
		// no extra threads are ever added, and the zero keep-alive has no effect.
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
				createThreadFactory(threadPriority));
	}

	public static FileNameGenerator createFileNameGenerator() {
		return new HashCodeFileNameGenerator();
	}

	/** Default is {@link UnlimitedDiscCache} */
	public static DiscCacheAware createDiskCache(Context context, FileNameGenerator fileNameGenerator,
			int diskCacheSize, int diskCacheFileCount) {
		BaseDiscCache diskCache;
		// The byte limit takes precedence over the file count; when both are 0 or negative the
		// cache is unlimited and uses the general cache directory instead of the app-specific one.
		if (diskCacheSize > 0) {
			File individualCacheDir = StorageUtils.getIndividualCacheDirectory(context);
			diskCache = new TotalSizeLimitedDiscCache(individualCacheDir, fileNameGenerator, diskCacheSize);
		} else if (diskCacheFileCount > 0) {
			File individualCacheDir = StorageUtils.getIndividualCacheDirectory(context);
			diskCache = new FileCountLimitedDiscCache(individualCacheDir, fileNameGenerator, diskCacheFileCount);
		} else {
			File cacheDir = StorageUtils.getCacheDirectory(context);
			diskCache = new UnlimitedDiscCache(cacheDir, fileNameGenerator);
		}
		return diskCache;
	}

	/** Creates a disk cache limited to 2 MB in the "uil-images" subfolder, or in the given folder if that can't be made */
	public static DiscCacheAware createReserveDiskCache(File cacheDir) {
		// Uses a subfolder of the given directory; if it is missing and mkdir fails, the given
		// directory itself is used.
		File reserveCacheDir = new File(cacheDir, "uil-images");
		if (!reserveCacheDir.exists()) {
			if (!reserveCacheDir.mkdir()) {
				reserveCacheDir = cacheDir;
			}
		}
		// 2 * 1024 * 1024 = 2,097,152 bytes.
		return new TotalSizeLimitedDiscCache(reserveCacheDir, 2 * 1024 * 1024);
	}

	public static MemoryCacheAware<String, Bitmap> createMemoryCache(int memoryCacheSize) {
		// 0 means one eighth of the maximum heap; a 64 MB heap gives 8 MB. Any other value,
		// including a negative one, is passed through unchanged.
		if (memoryCacheSize == 0) {
			memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		}
		return new LruMemoryCache(memoryCacheSize);
	}

	public static ImageDownloader createImageDownloader(Context context) {
		return new BaseImageDownloader(context);
	}

	public static ImageDecoder createImageDecoder(boolean loggingEnabled) {
		return new BaseImageDecoder(loggingEnabled);
	}

	public static BitmapDisplayer createImageDisplayer() {
		return new SimpleBitmapDisplayer();
	}

	private static ThreadFactory createThreadFactory(int threadPriority) {
		return new PoolThreadFactory(threadPriority);
	}

	private static class PoolThreadFactory implements ThreadFactory {
		/**
		 * Static, so each factory instance gets the next pool number, giving names like
		 * uil-pool-2-thread-1.
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);

		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int priority;

		PoolThreadFactory(int threadPriority) {
			priority = threadPriority;
			SecurityManager s = System.getSecurityManager();
			// Uses the security manager's thread group when one is installed, otherwise the
			// caller's group.
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			namePrefix = "uil-pool-" + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			// A stack size of 0 asks for the platform default.
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			// New threads copy the creating thread's daemon flag, so it is cleared explicitly and
			// pool threads keep the process running.
			if (t.isDaemon()) t.setDaemon(false);
			// Priorities outside Thread.MIN_PRIORITY to MAX_PRIORITY throw
			// IllegalArgumentException here.
			t.setPriority(priority);
			return t;
		}
	}
}
