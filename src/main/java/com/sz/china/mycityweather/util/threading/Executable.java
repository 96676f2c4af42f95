/*
 * Base class for work run off the UI thread: subclasses return a result from execute() and may
 * call updateProgress to report to the single listener ThreadHelper installs.
 */
package com.sz.china.mycityweather.util.threading;

/**
 * 可执行接口，需要在非UI线程执行一些耗时的逻辑的时候,实现它的子类，并使用 {@link ThreadHelper#executeWithCallback(Executable, NotifyListener)} 调用
 */
public abstract class Executable<T> {

	/**
	 * @return 执行结果
	 * @throws Exception
	 *             抛出执行过程中出现的任何异常
	 */
	public abstract T execute() throws Exception;

	/**
	 * Does nothing when no listener is set.
	 */
	public void updateProgress(int progress) {
		if (onProgressChangedListener != null) {
			onProgressChangedListener.onProgressChanged(progress);
		}
	}

	private ProgressChangedListener onProgressChangedListener;

	public interface ProgressChangedListener {
		public void onProgressChanged(int progress);
	}

	public void setOnProgressChangedListener(ProgressChangedListener onProgressChangedListener) {
		this.onProgressChangedListener = onProgressChangedListener;
	}
}
