/*
 * Checks loader building blocks under Robolectric: the factory methods that choose disk and memory
 * caches and build the task executor, eviction in the size-limited disk cache, and the
 * pull-to-refresh indicator's hide and show animation. The eviction test uses write to create
 * files with chosen sizes and modification times. It then hands the directory to BytesCache, so
 * the limit and every file size are counted in bytes. The indicator test runs the main looper
 * forward so each animation can finish before the final visibility is checked.
 */
package com.selladex.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndicatorLayout;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selladex.loader.cache.disk.SizeLimitedDiskCache;
import com.selladex.loader.core.ComponentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoaderPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measures each entry as its length in bytes, so the limit passed to the constructor is a byte
     * count; the int cast would truncate lengths above Integer.MAX_VALUE, far beyond the test
     * files.
     */
    static class BytesCache extends SizeLimitedDiskCache {
        BytesCache(File dir, int limit) {
            super(dir, limit);
        }

        @Override
        protected int getFileSize(File file) {
            return (int) file.length();
        }
    }

    private static File write(File dir, String name, int size, long lastUsed) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Set only after the stream is closed, because writing the bytes resets the modification
        // time to the current time; the result of setLastModified is not checked.
        file.setLastModified(lastUsed);
        return file;
    }

    @Test
    public void factoriesPickTheCacheByLimit() throws Exception {
        // A positive size limit yields TotalSizeLimitedDiscCache and a limit of 0 yields
        // UnlimitedDiscCache; the last argument is 0 in both calls.
        assertTrue(ComponentFactory.createDiskCache(context, ComponentFactory.createFileNameGenerator(), 1024, 0)
                instanceof TotalSizeLimitedDiscCache);
        assertTrue(ComponentFactory.createDiskCache(context, ComponentFactory.createFileNameGenerator(), 0, 0)
                instanceof UnlimitedDiscCache);
        // A memory size of 0 still produces an LruMemoryCache.
        assertTrue(ComponentFactory.createMemoryCache(0) instanceof LruMemoryCache);
        File dir = context.getCacheDir();
        // The reserve cache is checked only through the "uil-images" directory it leaves inside
        // the given directory.
        ComponentFactory.createReserveDiskCache(dir);
        assertTrue(new File(dir, "uil-images").isDirectory());
        // Builds an executor with one thread and LIFO queueing; the latch proves that a submitted
        // task actually runs within five seconds.
        Executor executor = ComponentFactory.createExecutor(1, Thread.NORM_PRIORITY, QueueProcessingType.LIFO);
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void sizeLimitedCacheEvictsTheLeastRecentlyUsed() throws Exception {
        File dir = new File(context.getCacheDir(), "limited");
        dir.mkdirs();
        // Trace: "old" holds 40 bytes with time 1000 and "recent" holds 40 bytes with time 5000,
        // under a 100-byte limit; adding 30 bytes would reach 110, so the oldest file must go,
        // leaving 70.
        File old = write(dir, "old", 40, 1000);
        File recent = write(dir, "recent", 40, 5000);
        BytesCache cache = new BytesCache(dir, 100);
        Thread.sleep(300);
        // Takes the current clock time, far after 1000 and 5000, so this file ranks as the most
        // recently used.
        File added = write(dir, "added", 30, System.currentTimeMillis());
        cache.put("added", added);
        assertFalse(old.exists());
        assertTrue(recent.exists() && added.exists());
    }

    @Test
    public void pullIndicatorSlidesInAndOut() {
        IndicatorLayout indicator = new IndicatorLayout(context, PullToRefreshBase.Mode.PULL_FROM_END);
        // hide() makes isVisible false at once, but the view keeps its visibility until the
        // animation ends; one second of main-looper time lets it end, after which it is GONE.
        indicator.hide();
        assertFalse(indicator.isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, indicator.getVisibility());
        indicator.show();
        assertTrue(indicator.isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}
