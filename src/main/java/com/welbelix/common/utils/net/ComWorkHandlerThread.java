/*
 * Runs network requests on one background looper thread so that callers do not block.
 * startRequestData packs the URL, body, method, request type and callback into a Message.
 * WorkHandler unpacks it and calls ComNetUtil.postRequest or getRequest, so requests run one after
 * another in send order and callbacks fire on this background thread. The thread is a lazily
 * created singleton that destroyObj can stop.
 */
package com.welbelix.common.utils.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.inf.ComRequestCallback;

public class ComWorkHandlerThread extends HandlerThread {

	private static ComWorkHandlerThread mLwWorkHandlerThread;
	private WorkHandler mLwWorkHandler;

	private static final int mk_dismiss_load_dialog = 1;
	private final int mk_no_dismiss_load_dialog = -1;

	private ComWorkHandlerThread(String name) {
		super(name);
	}

	/**
	 * The thread is started before getLooper because getLooper waits for a started thread's
	 * looper, which binds the handler to a live queue.
	 */
	public static synchronized ComWorkHandlerThread getInstance() {
		if (mLwWorkHandlerThread == null) {
			mLwWorkHandlerThread = new ComWorkHandlerThread("work");
			mLwWorkHandlerThread.start();
			mLwWorkHandlerThread.mLwWorkHandler = new WorkHandler(
					mLwWorkHandlerThread.getLooper());
		}

		return mLwWorkHandlerThread;
	}

	/**
	 * Quits the running thread's looper once its queued requests are done and drops the
	 * reference; the next getInstance starts another thread.
	 */
	public static void destroyObj() {
		if (mLwWorkHandlerThread != null) {
			mLwWorkHandlerThread.quitSafely();
		}
		mLwWorkHandlerThread = null;
	}

	/**
	 * Recreates the handler on the singleton's looper if it is missing.
	 */
	private WorkHandler getWorkHandler(Context context) {
		if (mLwWorkHandler == null) {
			mLwWorkHandler = new WorkHandler(getInstance().getLooper());
		}
		return mLwWorkHandler;
	}

	public void startRequestData(Context context, String url, String parames,
			int requestMethod, ComRequestCallback requestCallback, int requestType) {
		WorkHandler mWorkHandler = getWorkHandler(context);

		// what carries the request type handed back to the callback, obj carries the callback, and
		// arg1 is compared with ComConstant.POST_REQUEST and GET_REQUEST.
		Message msg = Message.obtain();
		// The bundle keys must match the ones read in handleMessage.
		Bundle data = new Bundle();
		data.putString("parames", parames);
		data.putString("url_key", url);// 请求的地址
		msg.setData(data);
		msg.what = requestType;// 请求类型
		msg.obj = requestCallback;

		msg.arg1 = requestMethod;// 请求方式
		// 标志位：有 context 时为 mk_dismiss_load_dialog，否则为 mk_no_dismiss_load_dialog
		if (context != null) {
			msg.arg2 = mk_dismiss_load_dialog;
		} else {
			msg.arg2 = mk_no_dismiss_load_dialog;
		}

		mWorkHandler.sendMessage(msg);

	}

	public static class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String parames = data.getString("parames");

			// Only the two known methods are handled; any other arg1 value drops the message
			// without calling the callback.
			if (msg.arg1 == ComConstant.POST_REQUEST) {
				ComNetUtil.postRequest(data.getString("url_key"),
						(ComRequestCallback) msg.obj, msg.what,
						parames);
			} else if (msg.arg1 == ComConstant.GET_REQUEST) {
				ComNetUtil.getRequest(data.getString("url_key"),
						(ComRequestCallback) msg.obj,
						msg.what);
			}

			switch (msg.arg2) {
			case mk_dismiss_load_dialog:
				break;

			default:
				break;
			}
		}

	}
}
