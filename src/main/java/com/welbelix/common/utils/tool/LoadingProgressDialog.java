/*
 * Keeps at most one progress dialog on screen through a lazily created shared instance. Each show
 * call first dismisses the current dialog and then shows a new one bound to the given context.
 * That context must be an Activity because it is cast.
 */
package com.welbelix.common.utils.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingProgressDialog {

    private ProgressDialog dialog = null;
    private Activity partenActivity = null;
    private static LoadingProgressDialog instance = null;

    public static LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String message) {
        partenActivity = (Activity) context;
        disProgressDialog();
        dialog = ProgressDialog.show(context, null, message);
    }

    public void showProgressDialog(Context context) {
        partenActivity = (Activity) context;
        disProgressDialog();
        String loadingTip = "页面加载中，请稍后..";
        dialog = ProgressDialog.show(context, null, loadingTip);
    }

    /**
     * Dismisses only while the stored activity is alive and the dialog is showing. Any exception
     * is swallowed, and the reference is cleared in every case, so a later show starts from
     * nothing.
     */
    public void disProgressDialog() {
        try {
            if (partenActivity != null && partenActivity.isFinishing() == false && dialog != null
                    && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
            dialog = null;
        }
    }
}
