/*
 * Bridges a TaskQueue to a Callback: the constructor builds a fresh queue with this object as its
 * listener, and each queue event is forwarded. Start and stop reach the callback only while the
 * Context passes ContextValidator, while progress updates are always forwarded with the queue's
 * shared Progress.
 */
package com.galbelix.toolkit.task;

import android.content.Context;

import com.galbelix.toolkit.common.ContextValidator;
import com.galbelix.toolkit.queue.TaskQueue;
import com.galbelix.toolkit.queue.TaskQueue.Listener;
import com.galbelix.toolkit.queue.TaskQueue.Progress;
import com.galbelix.toolkit.queue.TaskQueue.QueueTask;

public class QueueController implements Listener {
	
	protected Context context = null;
	protected TaskQueue queue = null;
	
	protected Callback callback = null;
	
	public QueueController(Context ctx) {
		context = ctx;
		resetQueue();
	}

	@Override
	public void onQueueStarted(TaskQueue owner) {
		if (ContextValidator.isValid(context) && callback != null)
			callback.onStart();
	}

	@Override
	public void onTaskUpdated(TaskQueue owner, QueueTask task) {
		// task is null for the update sent right after the queue starts.
		if (callback != null)
			callback.onProgress(task, owner.getProgress());
	}

	@Override
	public void onQueueFinished(TaskQueue owner) {
		if (ContextValidator.isValid(context) && callback != null)
			callback.onStop();
	}
	
	private void resetQueue() {
		queue = new TaskQueue();
		queue.setListener(this);
	}
	
	protected static final int CODE_0 = 0;
	protected static final int CODE_1 = 1;
	protected static final int CODE_2 = 2;
	protected static final int CODE_3 = 3;
	protected static final int CODE_4 = 4;
	protected static final int CODE_5 = 5;
	protected static final int CODE_6 = 6;
	
	public static interface Callback {
		
		public void onStart();
		public void onStop();
		public void onProgress(QueueTask task, Progress progress);
		
	}

}
