/*
 * Rebuilds the cache's total size and per-file last-used times from the files on disk. It reads
 * and writes fields of the cache it is given directly, which package access allows.
 */
package com.selladex.loader.cache.disk;

import java.io.File;

/**
 * Sums the sizes of the files already in the cache directory and records their last-used times.
 */
class CacheSizeCalculator implements Runnable {

	private final SizeLimitedDiskCache cache;

	CacheSizeCalculator(SizeLimitedDiskCache cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		// Compound addition narrows every step to int, so a total past Integer.MAX_VALUE wraps
		// around.
		int size = 0;
		File[] cachedFiles = cache.getCacheDir().listFiles();
		// listFiles gives null when the directory is missing or unreadable; cacheSize then keeps
		// its old value.
		if (cachedFiles != null) {
			for (File cachedFile : cachedFiles) {
				size += cache.getFileSize(cachedFile);
				// Each file's modification time becomes its starting last-used time.
				cache.lastUsedTimes.put(cachedFile, cachedFile.lastModified());
			}
			cache.cacheSize.set(size);
		}
	}
}
