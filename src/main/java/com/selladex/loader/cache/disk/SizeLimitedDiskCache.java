/*
 * Keeps a disk cache under a byte limit by deleting the entry with the smallest recorded last-use
 * time until a new file fits. cacheSize is a running byte total shared by put, removeOldest and
 * clear. The constructor starts a separate thread running CacheSizeCalculator on this cache, so
 * put can run while that thread is still going. lastUsedTimes maps each tracked file to its
 * last-use time; put and get stamp both that map and the file's modification time. Subclasses
 * decide how a file's size is measured.
 */
package com.selladex.loader.cache.disk;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.selladex.loader.core.ComponentFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Disk cache limited by size (in bytes). If cache size exceeds limit then file with the most oldest last usage date is
 * deleted.
 */
public abstract class SizeLimitedDiskCache extends BaseDiscCache {
	/**
	 * Sentinel kept apart from 0, which removeOldest returns when the chosen file was already gone
	 * from disk.
	 */
	private static final int NOTHING_TO_REMOVE = -1;

	final AtomicInteger cacheSize;
	/**
	 * Synchronized wrapper; iterating its entry set still needs an explicit lock on the map, as
	 * removeOldest does.
	 */
	final Map<File, Long> lastUsedTimes = Collections.synchronizedMap(new HashMap<File, Long>());

	private final int sizeLimit;

	public SizeLimitedDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, int sizeLimit) {
		super(cacheDir, fileNameGenerator);
		this.sizeLimit = sizeLimit;
		cacheSize = new AtomicInteger();
		calculateCacheSizeAsync();
	}

	public SizeLimitedDiskCache(File cacheDir, int sizeLimit) {
		this(cacheDir, ComponentFactory.createFileNameGenerator(), sizeLimit);
	}

	private void calculateCacheSizeAsync() {
		new Thread(new CacheSizeCalculator(this)).start();
	}

	@Override
	public void put(String key, File file) {
		int fileSize = getFileSize(file);
		int curCacheSize = cacheSize.get();
		// Example: limit 100, total 90, new file 20: evicting a 15-byte file leaves 75, and 75 +
		// 20 = 95 stops the loop. A freed size of 0 loops again, but that entry is already
		// removed.
		while (curCacheSize + fileSize > sizeLimit) {
			int freedSize = removeOldest();
			if (freedSize == NOTHING_TO_REMOVE) break; // cache is empty (have nothing to delete)
			curCacheSize = cacheSize.addAndGet(-freedSize);
		}
		// Added even after the break, so the total can end up above the limit when nothing is left
		// to evict.
		cacheSize.addAndGet(fileSize);

		Long currentTime = System.currentTimeMillis();
		// Stamps the file on disk too, not only the in-memory map.
		file.setLastModified(currentTime);
		lastUsedTimes.put(file, currentTime);
	}

	@Override
	public File get(String key) {
		File file = super.get(key);
		Long currentTime = System.currentTimeMillis();
		// Reads also count as use, so frequently read files survive eviction longer.
		file.setLastModified(currentTime);
		lastUsedTimes.put(file, currentTime);
		return file;
	}

	@Override
	public void clear() {
		lastUsedTimes.clear();
		// Resets the tracking before the base class empties the directory.
		cacheSize.set(0);
		super.clear();
	}

	/** @return Size of removed data */
	private int removeOldest() {
		File oldestUsedFile = null;
		if (lastUsedTimes.isEmpty()) {
			return NOTHING_TO_REMOVE;
		}
		Set<Map.Entry<File, Long>> entries = lastUsedTimes.entrySet();
		// Manual lock so no other thread changes the map during the scan; the emptiness check
		// above runs outside it.
		synchronized (lastUsedTimes) {
			Long oldestValue = null;
			for (Map.Entry<File, Long> entry : entries) {
				if (oldestUsedFile == null) {
					oldestUsedFile = entry.getKey();
					oldestValue = entry.getValue();
				} else {
					Long lastValueUsage = entry.getValue();
					if (lastValueUsage < oldestValue) {
						oldestUsedFile = entry.getKey();
						oldestValue = lastValueUsage;
					}
				}
			}
		}

		int fileSize = 0;
		if (oldestUsedFile != null) {
			// A file deleted outside the cache is dropped from tracking and frees 0 bytes;
			// otherwise its size is measured before deletion.
			if (oldestUsedFile.exists()) {
				fileSize = getFileSize(oldestUsedFile);
				if (oldestUsedFile.delete()) {
					lastUsedTimes.remove(oldestUsedFile);
				}
			} else {
				lastUsedTimes.remove(oldestUsedFile);
			}
		}
		return fileSize;
	}

	/**
	 * Package-level accessor for the directory inherited from the base class.
	 */
	File getCacheDir() {
		return cacheDir;
	}

	/** Returns file size in bytes */
	protected abstract int getFileSize(File file);
}
