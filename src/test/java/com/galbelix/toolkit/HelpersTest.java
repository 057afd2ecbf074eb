/*
 * Robolectric tests of the toolkit helpers. They cover task-queue ordering, the activity stack,
 * cache directories and file helpers, the digest and cipher helpers, resource lookup by name, call
 * confirmation and the device id, and sharing. Activities come from Robolectric per test. The
 * stack test clears the shared singleton first because activities from other tests may still be on
 * it. The queue test reaches the controller's private queue by reflection, since the controller
 * exposes only its callback.
 */
package com.galbelix.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galbelix.toolkit.activity.ActivityStack;
import com.galbelix.toolkit.activity.CachePaths;
import com.galbelix.toolkit.queue.TaskQueue;
import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.share.ShareManager;
import com.galbelix.toolkit.task.QueueController;
import com.galbelix.toolkit.util.DeviceInfo;
import com.galbelix.toolkit.util.DigestUtil;
import com.galbelix.toolkit.util.PhoneUtils;
import com.galbelix.toolkit.util.StorageUtils;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.widget.RichDialog;
import com.solvalor.wifi.R;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The application context, used by the tests that need no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A task that only records its start and stop in a shared log and never finishes by itself.
     * The test marks it done to move the queue on, which makes the order of events fully visible.
     */
    static class StepTask extends TaskQueue.QueueTask {
        final List<String> log;

        StepTask(List<String> log, int id) {
            this.log = log;
            setId(id);
        }

        @Override
        public void start() {
            log.add("start " + getId());
        }

        @Override
        public void stop() {
            log.add("stop " + getId());
        }
    }

    @Test
    public void queueRunsTasksOneAfterAnother() {
        List<String> log = new ArrayList<>();
        // The instance initializer of this anonymous subclass sets the callback before any task is
        // queued, so queue events land in the same log as task events.
        QueueController controller = new QueueController(context) {
            {
                callback = new Callback() {
                    @Override
                    public void onStart() {
                        log.add("queue started");
                    }

                    @Override
                    public void onStop() {
                        log.add("queue stopped");
                    }

                    @Override
                    public void onProgress(TaskQueue.QueueTask task, TaskQueue.Progress progress) {
                        log.add("progress " + progress.completed + "/" + progress.total);
                    }
                };
            }
        };
        TaskQueue queue = queueOf(controller);
        StepTask first = new StepTask(log, queue.nextId());
        StepTask second = new StepTask(log, queue.nextId());
        assertTrue(queue.enqueue(first));
        assertTrue(queue.enqueue(second));
        // A third task that reuses the first task's id is refused, so the queue allows only one
        // task per id.
        assertFalse(queue.enqueue(new StepTask(log, first.getId())));
        // Only the first task starts here. Marking the first task done starts the second, and
        // marking the second done ends the queue.
        queue.runNext();
        first.setDone(true);
        second.setDone(true);
        assertTrue(queue.isDone());
        // Expected trace: "start 0" comes before "queue started", and progress is reported as
        // completed/total after each step. "queue stopped" is logged before the final "progress
        // 2/2", so a listener cannot rely on the last progress event arriving before the stop
        // event.
        assertEquals(List.of("start 0", "queue started", "progress 0/2", "start 1", "progress 1/2", "queue stopped",
                "progress 2/2"), log);
    }

    /**
     * The lookup depends on the field name "queue" in QueueController. A rename or a type change
     * turns into an AssertionError, so the test fails instead of throwing a checked exception.
     */
    private static TaskQueue queueOf(QueueController controller) {
        try {
            java.lang.reflect.Field field = QueueController.class.getDeclaredField("queue");
            field.setAccessible(true);
            return (TaskQueue) field.get(controller);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void activityStackTracksAndFinishesActivities() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack stack = ActivityStack.getInstance();
        // Clearing the singleton first makes currentActivity depend only on the pushes below.
        stack.finishAll();
        stack.push(first);
        stack.push(second);
        assertEquals(second, stack.currentActivity());
        // Finishing the top activity also removes it, so the earlier one becomes current. After
        // finishAll the stack is empty and currentActivity returns null.
        stack.finishActivity(second);
        assertTrue(second.isFinishing());
        assertEquals(first, stack.currentActivity());
        stack.finishAll();
        assertTrue(first.isFinishing());
        assertNull(stack.currentActivity());
    }

    @Test
    public void storageAndTextFiles() {
        // Only the release code yields a directory, and its path ends in a slash so file names can
        // be appended directly. Code 1 yields null.
        String dir = CachePaths.getReleaseDir(context, CachePaths.RELEASE_CODE);
        assertTrue(dir.endsWith("/"));
        assertNull(CachePaths.getReleaseDir(context, 1));
        StorageUtils.makeDirs(dir);
        assertTrue(StringUtils.writeTextFile("héllo", dir + "a.txt"));
        assertEquals("héllo", StringUtils.readFileText(context, dir + "a.txt"));
        assertTrue(StorageUtils.isFileReadableIn(dir, "a.txt"));
        StorageUtils.renameFile(dir + "a.txt", dir + "b.txt");
        // The directory holds only the renamed file. Its size is 6 because "héllo" has five
        // characters but "é" takes two bytes, which holds only if the text is written as UTF-8.
        assertEquals(6, StorageUtils.getSize(dir));
        StorageUtils.deleteRecursively(dir);
        assertFalse(new File(dir).exists());
        assertEquals("c.txt", StringUtils.getFileName("a/b/c.txt"));
        // Reads a bundled asset, so the test depends on that file being in the test assets.
        assertTrue(StringUtils.readAssetText(context, "About/Rules.txt").startsWith("1. Points"));
        // 1536 bytes is 1536 / 1024 = 1.5 kilobytes, shown with two decimals as "1.50KB".
        assertEquals("1.50KB", StorageUtils.formatSize(1536));
    }

    @Test
    public void everyCipherRoundTrips() {
        // The digest is expected in uppercase hex, 32 characters long.
        assertEquals("5EB63BBBE01EEED093CB22BB8F5ACDC3", DigestUtil.md5("hello world"));
        assertEquals("hello", DigestUtil.base64Decode(DigestUtil.base64Encode("hello")));
        // The same 24-character key serves both the triple-DES and the AES round trip.
        String key = "012345678901234567890123";
        assertEquals("hello", DigestUtil.tripleDesDecrypt(DigestUtil.tripleDesEncrypt("hello", key), key));
        assertEquals("hello", DigestUtil.aesDecrypt(DigestUtil.aesEncrypt("hello", key), key));
        // Encrypting twice with the same input and key must give the same text, so DES output is
        // deterministic before it is decrypted back.
        String des = DigestUtil.desEncrypt("hello", "k3y");
        assertEquals(des, DigestUtil.desEncrypt("hello", "k3y"));
        assertEquals("hello", DigestUtil.desDecrypt(des, "k3y"));
    }

    @Test
    public void resourcesAreFoundByName() {
        assertEquals(R.layout.ft_rich_dialog, ResourceUtils.getLayoutRes(context, "ft_rich_dialog"));
        assertEquals(R.id.ft_action_title_text, ResourceUtils.getIdRes(context, "ft_action_title_text"));
        // An unknown name gives 0 instead of throwing.
        assertEquals(0, ResourceUtils.getIdRes(context, "no_such_id"));
        assertEquals(context.getString(R.string.ft_dialog_title_warning),
                ResourceUtils.getStringValue(context, "ft_dialog_title_warning"));
        assertArrayEquals(R.styleable.FtAlphabetView, ResourceUtils.getResIdArray(context, "styleable", "FtAlphabetView"));
        assertTrue(ResourceUtils.getDimensionPixelSize(context, "ft_rich_options_menu_width") > 0);
    }

    @Test
    public void phoneCallsAskFirstAndDeviceIdComesFromTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty number with confirmation does not dial. It opens a RichDialog whose message
        // reports an invalid number.
        PhoneUtils.callWithConfirmation(activity, "", true);
        RichDialog empty = (RichDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ft_dialog_message_invalid_phone_number), empty.getConfig().message);
        // A valid number opens a confirmation dialog whose message is formatted with that number.
        PhoneUtils.callWithConfirmation(activity, "10086", true);
        assertEquals(activity.getString(R.string.ft_dialog_message_dial_format, "10086"),
                ((RichDialog) ShadowDialog.getLatestDialog()).getConfig().message);
        // dial starts an ACTION_DIAL intent without asking, so the user still has to press call in
        // the dialer.
        PhoneUtils.dial(activity, "10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // The id is planted on the shadow telephony service, so DeviceInfo must read it from the
        // system TelephonyManager.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", DeviceInfo.getDeviceId(context));
    }

    @Test
    public void shareGoesThroughTheShareService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.ShareContent content = new ShareManager.ShareContent();
        content.title = "Come online";
        content.text = "http://127.0.0.1/app";
        new ShareManager(activity).share(activity, content);
        // The last entry of the service's shared list is the title that was passed in. The
        // wxHandler config carries the text as its content URL and has toCircle set.
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        assertEquals("Come online", service.shared.get(service.shared.size() - 1));
        assertTrue(service.getConfig().wxHandler.toCircle);
        assertEquals("http://127.0.0.1/app", service.getConfig().wxHandler.contentUrl);
    }
}
