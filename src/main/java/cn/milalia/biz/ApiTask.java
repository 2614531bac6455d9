/*
 * One-shot worker: start() runs execute() on the new thread, and any Throwable from it, including
 * Errors, goes to onFailure instead of ending the thread.
 */
package cn.milalia.biz;

/**
 * Runs one call of the service on its own thread; a failure of any kind goes to onFailure.
 */
abstract class ApiTask extends Thread {

	ApiTask(String taskId) {
		super(taskId);
	}

	@Override
	public void run() {
		try {
			execute();
		} catch (Throwable t) {
			onFailure(t);
		}
	}

	protected abstract void execute() throws Throwable;

	protected abstract void onFailure(Throwable t);

}
