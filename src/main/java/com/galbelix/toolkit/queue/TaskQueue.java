/*
 * Runs tasks one at a time from a first-in first-out list: runNext polls and starts the first
 * pending task, and each task bound by enqueue calls setDone, which drives advance to start the
 * next task or finish the queue. A state field gates these calls, and a shared Progress object is
 * recomputed on every step and reported to the Listener. Only tasks that have not started stay in
 * the list, because the running task has already been polled out.
 */
package com.galbelix.toolkit.queue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * A queue of tasks run one after another; a task marked as done advances the queue to the next one.
 */
public class TaskQueue {
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_DONE = 3;
	
	/**
	 * runNext accepts IDLE or DONE and finish moves RUNNING or PAUSED to DONE; nothing here sets
	 * IDLE again.
	 */
	private int state = STATE_IDLE;
	
	private int lastId = -1;
	
	private Progress progress = new Progress();
	private Listener listener = null;
	private final Queue<QueueTask> tasks = new LinkedList<TaskQueue.QueueTask>();
	
	public void setListener(Listener l) {
		listener = l;
	}
	
	/**
	 * Rejects null and any task whose id matches a pending one, so ids within the list stay
	 * unique; ids of tasks already started are not checked.
	 */
	public boolean enqueue(QueueTask task) {
		if (task != null) {
			// Check duplication
			for (QueueTask t : tasks) {
				if (t.getId() == task.getId()) return false;
			}
			
			// Bind task to the queue
			task.setQueue(this);
			
			// Offer the new task
			return tasks.add(task);
		}
		return false;
	}
	
	public boolean removeTask(QueueTask task) {
		return task != null ? removeById(task.getId()) : false;
	}
	
	public boolean removeById(int id) {
		for (QueueTask task : tasks) {
			if (task.getId() == id) {
				return tasks.remove(task);
			}
		}
		
		return false;
	}
	
	public void clear() {
		// Only pending tasks are stopped; the running task was polled out earlier and is left
		// alone.
		for (QueueTask t : tasks) t.stop();
		tasks.clear();
	}
	
	public QueueTask getTaskById(int id) {
		for (QueueTask task : tasks) {
			if (task.getId() == id) return task;
		}
		return null;
	}
	
	public Progress getProgress() {
		return progress;
	}
	
	public int nextId() {
		++lastId;
		return lastId;
	}
	
	/**
	 * total includes the task about to start, so three pending tasks give total 3, completed 0 and
	 * remaining 3. State becomes RUNNING before start, so a task that calls setDone inside start
	 * already advances the queue, before onQueueStarted fires.
	 */
	public void runNext() {
		if (state == STATE_IDLE || state == STATE_DONE) {
			if (hasPending()) {
				state = STATE_RUNNING;
				
				progress.total = tasks.size();
				progress.completed = 0;
				progress.remaining = tasks.size();
				tasks.poll().start();
				
				if (listener != null) {
					listener.onQueueStarted(this);
					listener.onTaskUpdated(this, null);
				}
			} else {
				// The queue does not have pending tasks to process
				progress.reset();
				
				if (listener != null) listener.onQueueFinished(this);
			}
		}
	}
	
	/**
	 * pause only changes state; while paused, advance ignores setDone, so the next task does not
	 * start, and resume does not start it either.
	 */
	public void pause() {
		if (state == STATE_RUNNING) state = STATE_PAUSED;
	}
	
	public void resume() {
		if (state == STATE_PAUSED) state = STATE_RUNNING;
	}
	
	public void finish() {
		if (state == STATE_RUNNING || state == STATE_PAUSED) {
			state = STATE_DONE;
			if (listener != null) listener.onQueueFinished(this);
		}
	}
	
	public boolean isActive() {
		return state != STATE_IDLE;
	}
	
	public boolean isRunning() {
		return state == STATE_RUNNING;
	}
	
	public boolean isPaused() {
		return state == STATE_PAUSED;
	}
	
	public boolean isDone() {
		return state == STATE_DONE;
	}
	
	public boolean hasPending() {
		return tasks.size() > 0;
	}
	
	public void advance() {
		if (isRunning()) {
			// Poll one item
			if (hasPending()) tasks.poll().start();
			else finish();
			
			// Update important data
			// The task just started is still to be done, so it counts as remaining.
			progress.remaining = tasks.size() + (isRunning() ? 1 : 0);
			// Continuing the three-task case: after the first is done one task is left pending
			// after the poll, so remaining is 2 and completed is 1; after the last, finish sets
			// DONE, remaining is 0 and completed is 3.
			progress.updateCompleted();
		}
	}
	
	public void notifyTaskUpdate(QueueTask task) {
		if (listener != null) listener.onTaskUpdated(this, task);
	}
	
	public static interface Listener {
		public void onQueueStarted(TaskQueue owner);
		public void onTaskUpdated(TaskQueue owner, QueueTask task);
		public void onQueueFinished(TaskQueue owner);
	}
	
	/**
	 * Subclass should implement abstract methods declared in the parent, and run/stop behaviors must configured
	 * by subclass. The most important property is done, because setting it moves the queue to the next position.
	 */
	public static abstract class QueueTask extends TaskBase {
		
		private int id = 0;
		private boolean done = false;
		private TaskQueue queue = null;
		
		public void setId(int queueId) {
			id = queueId;
		}
		
		public int getId() {
			return id;
		}
		
		public boolean isDone() {
			return done;
		}
		
		public void setQueue(TaskQueue owner) {
			queue = owner;
		}
		
		public TaskQueue getQueue() {
			return queue;
		}
		
		/**
		 * Every call, with true or false, advances a bound queue; the update is sent after advance
		 * so the listener sees the recomputed progress.
		 */
		public void setDone(boolean d) {
			done = d;
			
			if (queue != null) {
				queue.advance();
				// Notify task updated
				queue.notifyTaskUpdate(this);
			}
		}

	}
	
	public static abstract class TaskBase {
		
		public abstract void start();
		public abstract void stop();
		
	}
	
	public static class Progress {
		
		public int total = 0;
		public int completed = 0;
		public int remaining = 0;
		
		public void updateCompleted() {
			completed = total - remaining;
		}
		
		public void reset() {
			total = 0;
			completed = 0;
			remaining = 0;
		}
	}

}
