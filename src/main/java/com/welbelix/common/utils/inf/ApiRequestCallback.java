/*
 * Base class for API request callbacks: it shows a loading dialog, turns the raw response into a
 * parsed map for subclasses through onApiRequestCallback, and runs a reconnect prompt on network
 * failure. The two-argument constructor posts a show message to a main-looper handler.
 * onRequestCallback posts the dismiss message, then does all parsing and reporting on the UI
 * thread of the given Activity. The reconnect mode comes from the ComInitParams held by
 * ComLocalSaveHelper, and the dialog buttons call this object's ApiNetworkErrCallback methods,
 * which subclasses implement.
 */
package com.welbelix.common.utils.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.constant.ComStateCode;
import com.welbelix.common.utils.entity.ComInitParams;
import com.welbelix.common.utils.helper.ComLocalSaveHelper;
import com.welbelix.common.utils.tool.CommonLog;
import com.welbelix.common.utils.tool.CommonUtils;
import com.welbelix.common.utils.tool.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * API请求实现类
 * 
 */
public abstract class ApiRequestCallback implements ComRequestCallback, ApiNetworkErrCallback {
	private Activity context = null;
	/**
	 * Null when built without a loading tip, in which case no dialog is shown or dismissed.
	 */
	private Handler dialogHandler = null;

	public ApiRequestCallback(Activity context) {
		this.context = context;
	}

	public ApiRequestCallback(Activity context, String loadingTip) {
		this.context = context;
		initWaitingDialogHandler(context, loadingTip);
	}

	/** 初始化正在请求数据提示框 */
	private void initWaitingDialogHandler(final Activity context, final String loadingTip) {
		// Show (0) and dismiss (1) both go through this main-looper handler, so they run in the
		// order posted and the dismiss can't overtake the show even when the response arrives at
		// once.
		this.dialogHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					LoadingProgressDialog.getInstance().showProgressDialog(context, loadingTip);
				}
				if (msg.what == 1 && context != null) { // 准备消除请求数据提示框
					// Dismissal is skipped once the Activity is finishing.
					if (context != null && !context.isFinishing()) {
						LoadingProgressDialog.getInstance().disProgressDialog();
					}
				}
			}
		};
		if (this.dialogHandler != null)
			this.dialogHandler.sendEmptyMessage(0);
	}

	/***************************************************************************************************
	 * 请求完成的回调函数, 子类<b>不要</b>处理此函数
	 */
	@Override
	public boolean onRequestCallback(final int requestType, final boolean isNetworkSucc, final String result) {
		if (this.dialogHandler != null)
			this.dialogHandler.sendEmptyMessage(1);

		// The work is posted to the UI thread, so this method returns false at once, before any
		// subclass callback runs.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean handled = false;
				try {
					if (isNetworkSucc) {
						CommonLog.e("---------onRequestCallback--------------");
						CommonLog.d("requestType=" + requestType + " 返回内容:\n" + result);
						CommonLog.e("---------onRequestCallback--------------");
						
						Map<String, Object> mapForJson = CommonUtils.getMap4RequestResponseJsonStr(result);
						if (mapForJson != null) {
							//请求成功
							int code = (Integer)mapForJson.get("errorCode");
							String msg = (String)mapForJson.get("errorMsg");
							handled = true;
							onApiRequestCallback(code, msg, mapForJson);
						} else {
							handled = true;
							onApiRequestCallback(ComStateCode.FS_API_REQUEST_ERROR, "API请求发生服务器错误！请联系GM解决", null);
						}
					} else {
						String strErrTip = getApiErrorTip(requestType, result);
						CommonLog.e("发送API请求数据失败, 网络连接出错!" + strErrTip);
						if(context != null){
							CommonUtils.showTip(context, "发送API请求数据失败, 网络连接出错!");
						}
						doApiNetworkErrCallback(context, ApiRequestCallback.this);
					}
				} catch (Exception ex) {
					CommonLog.e("onRequestCallback Exception:" + ex.getMessage(), ex);

					// handled keeps an exception thrown inside the subclass's own
					// onApiRequestCallback from causing a second report.
					if (!handled) {
						onApiRequestCallback(ComStateCode.FS_API_REQUEST_ERROR, ex.getMessage(), null);
					}
				}
			}
		});
		return false;
	}

	private String getApiErrorTip(int requestType, String result) {
		return "API请求错误 [  requestType=" + requestType + ", result=" + result + "]";
	}

	/** 发送API请求前,需要初始化的数据 */
	public abstract HashMap<String, Object> getDataMap() throws JSONException;

	/**
	 * 请求响应的回调接口
	 * @param code 响应码
	 * @param msg 响应消息
	 * @param result 服务器端返回的的响应内容,已转换成Map, 如果解析失败或处理过程中发生异常,将为null!
	 */
	public abstract void onApiRequestCallback(int code, String msg, Map<String, Object> result);

	/***************************************************************************************************
	 * ApiNetworkErrCallback 网络错误回调实现块
	 */
	/**
	 * 执行网络错误回调补偿机制
	 */
	private void doApiNetworkErrCallback(final Activity context, final ApiNetworkErrCallback callback) {
		ComInitParams fsInitParams = ComLocalSaveHelper.getInstance().getInitParams();
		if (fsInitParams == null) {
			fsInitParams = new ComInitParams();
		}
		// NONE calls the cancel callback directly with no dialog; OKCANCEL shows OK and Cancel;
		// ONLYOK shows only OK; any other value does nothing.
		if (fsInitParams.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_NONE) {
			callback.onNetworkErrCancelCallback();
		} else if (fsInitParams.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_OKCANCEL) {
			newNetworkConnDialog(context, callback)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onNetworkErrCancelCallback();
						}
					})
					.show();
		} else if (fsInitParams.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_ONLYOK) {
			newNetworkConnDialog(context, callback)
					.show();
		}
		
	}


	/**
	 * Builds the shared prompt whose OK button calls onNetworkErrOkCallback; it is not cancelable,
	 * so the user has to press a button.
	 */
	private AlertDialog.Builder newNetworkConnDialog(Activity context,	final ApiNetworkErrCallback callback) {
		return new AlertDialog.Builder(context)
		.setTitle("网络连接失败")
		.setMessage("请检查网络后重试")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onNetworkErrOkCallback();
			}
		})
		.setCancelable(false);
	}

}
