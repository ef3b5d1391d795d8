/*
 * Fixed-size popup that shows a block of text, such as the rule text from SdkPerActionDialog, in a
 * scrolling TextView. Only its close icon dismisses it, and that icon then calls the optional
 * listener. setContent may be called before or after show.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * 권한 구체적인 팝업
 */
public class SdkPerInfoDialog {
    private Dialog perInfoDialog;

    private ReflectResource resource;

    private TextView contentTextView;
    /**
     * 권한 구체적 팝업 조작 Listener
     */
    public interface IPerInfoDialogOnClickListener {
        void onClose();
    }

    public SdkPerInfoDialog(final Activity activity, final IPerInfoDialogOnClickListener onClickListener) {
        perInfoDialog = new Dialog(activity);
        resource = ReflectResource.getInstance(activity.getResources(),activity.getPackageName());
        View view = resource.getResApkLayoutView(activity,"sdk_dialog_permission_info_layout");
        contentTextView = (TextView) view.findViewById(resource.getResApkWidgetViewID("permission_info_dialog_content_tv"));
        ImageView closeImageView = (ImageView) view.findViewById(resource.getResApkWidgetViewID("permission_info_dialog_delete_im"));
        setBackground(closeImageView,resource.getResApkDrawable("sdk_delete_im"));
        // Lets text longer than the fixed-size view scroll inside the TextView.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        perInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        perInfoDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        // With back-key and outside-touch cancel both off, the close icon is the only way to
        // dismiss.
        perInfoDialog.setCancelable(false);
        perInfoDialog.setContentView(view);
        perInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        perInfoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = perInfoDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = PixValue.dip.valueOf(375);
        wl.height = PixValue.dip.valueOf(303);


        // The listener may be null, as SdkPerActionDialog passes; the dialog closes either way.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClose();
                }
            }
        });
    }


    /**
     * Same version split as in SdkPerActionDialog. A failure is logged so that construction
     * continues.
     */
    private static void setBackground(View view, Drawable drawable) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        } catch (Throwable e) {
            MkLog.e("set background failed(Throwable): ", e);
        }
    }


    /**
     * Null or empty content is ignored, so the view keeps whatever text it already had.
     */
    public void setContent(String content) {
        if (contentTextView != null && !TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
    }

    /**
     * Safe to call when the dialog is already hidden; exceptions are logged, not thrown.
     */
    public void dismiss() {
        try {
            if (perInfoDialog != null && perInfoDialog.isShowing()) {
                perInfoDialog.dismiss();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Calling show while the dialog is already visible has no effect.
     */
    public void show() {
        if (perInfoDialog != null && !perInfoDialog.isShowing()) {
            perInfoDialog.show();
        }
    }

}
