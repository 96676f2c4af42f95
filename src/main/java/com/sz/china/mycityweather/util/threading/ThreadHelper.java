/*
 * Runs Executable tasks on a shared pool of eight threads and reports to a NotifyListener. A
 * UINotifyListener, or no listener, takes the UI path: the worker posts pre-execute, progress and
 * post-execute messages to a main-looper Handler, so those callbacks run on the main thread in
 * that order. Any other listener is called directly on the worker thread. In both paths a thrown
 * exception becomes the result and goes to onError; anything else, including null, goes to
 * onSucceed.
 */
package com.sz.china.mycityweather.util.threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
	/**
	 * At most eight tasks run at once; further tasks wait in the pool's queue.
	 */
	static ExecutorService services = Executors.newFixedThreadPool(8);


	private static final int MSG_PRE_EXECUTE = 0x1;
	private static final int MSG_POST_EXECUTE = 0x2;
	private static final int MSG_UPDATE_PROGRESS = 0x3;

	/**
	 * Message payload pairing the listener with the result, exception or progress value.
	 */
	private static class CallbackHolder {
		public NotifyListener listener;
		public Object data;
	}

	/**
	 * 在线程池中执行executable，并通过listener回调结果
	 *
	 * @param executable
	 *            可执行对象，需要在非UI线程执行一些耗时的逻辑
	 * @param listener
	 *            回调对象,会在不同线程回调onSucceed和onError,不能更新UI,
	 *            如果一定要更新UI，则listener必须是UINotifyListener
	 */
	@SuppressWarnings("rawtypes")
	public static void executeWithCallback(final Executable executable, final NotifyListener listener) {
		// A null executable is ignored and no callback fires.
		if (executable == null) {
			return;
		}
		if (listener == null) {
			executeWithCallbackUI(executable, null);
		} else {
			if (listener instanceof UINotifyListener) {
				executeWithCallbackUI(executable, listener);
			} else {
				executeWithCallbackInThread(executable, listener);
			}
		}
	}

	@SuppressWarnings({ "rawtypes" })
	private static void executeWithCallbackInThread(final Executable executable, final NotifyListener listener) {
		services.execute(new Runnable() {

			@Override
			public void run() {
				// Progress goes straight to the listener on whichever thread calls updateProgress.
				executable.setOnProgressChangedListener(new Executable.ProgressChangedListener() {
					@Override
					public void onProgressChanged(int progress) {
						if (listener != null) {
							listener.onProgress(progress);
						}
					}
				});
				if (listener != null){
					listener.onPreExecute();
				}
				Object result = null;
				try {
					result = executable.execute();
				} catch (Exception e) {
					e.printStackTrace();
					result = e;
				}
				if (listener != null) {
					// A result that is itself an Exception, returned rather than thrown, also goes
					// to onError.
					if (result != null && result instanceof Exception) {
						listener.onError(result);
					} else {
						listener.onSucceed(result);
					}
				}
			}
		});
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void executeWithCallbackUI(final Executable executable, final NotifyListener listener) {
		services.execute(new Runnable() {

			@Override
			public void run() {
				// 执行开始的时候
				CallbackHolder holder = new CallbackHolder();
				holder.listener = listener;
				Message msg = new Message();
				msg.obj = holder;
				msg.what = MSG_PRE_EXECUTE;
				handler.sendMessage(msg);
				
				// 执行中的时候
				CallbackHolder ui = new CallbackHolder();
				ui.listener = listener;
				// The post-execute message is created before execution so its holder can receive
				// either the result or the exception.
				Message postExecuteMsg = new Message();
				postExecuteMsg.obj = ui;
				try {
					executable.setOnProgressChangedListener(new Executable.ProgressChangedListener() {
						
						@Override
						public void onProgressChanged(int progress) {
							CallbackHolder progressHolder = new CallbackHolder();
							progressHolder.listener=listener;
							progressHolder.data=progress;
							Message progressMsg = new Message();
							progressMsg.what = MSG_UPDATE_PROGRESS;
							progressMsg.obj = progressHolder;
							handler.sendMessage(progressMsg);
						}
					});
					// Progress messages are queued as they occur, so the handler sees them after
					// the pre-execute message and before the post-execute message sent from this
					// thread.
					Object result = executable.execute();
					ui.data = result;
				} catch (Exception e) {
					e.printStackTrace();
					ui.data = e;
				}
				// 执行结束的时候
				postExecuteMsg.what = MSG_POST_EXECUTE;
				handler.sendMessage(postExecuteMsg);
			}
		});
	}

	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			CallbackHolder holder = (CallbackHolder) msg.obj;
			NotifyListener listener = holder.listener;
			switch (msg.what) {
			case MSG_PRE_EXECUTE:
				if (listener != null) {
					listener.onPreExecute();
				}
				break;
			case MSG_UPDATE_PROGRESS:
				if (listener != null) {
					// The int progress was boxed into data and is unboxed here.
					listener.onProgress((Integer) holder.data);
				}
				break;
			case MSG_POST_EXECUTE:
				if (listener != null) {
					if (holder.data != null && holder.data instanceof Exception) {
						// 如果是Exception的子类的话
						listener.onError(holder.data);
					} else {
						listener.onSucceed(holder.data);
					}
					// onPostExecute runs after the result callback whenever a listener is present.
					listener.onPostExecute();
				}
				break;
			}

		}
	};
}
