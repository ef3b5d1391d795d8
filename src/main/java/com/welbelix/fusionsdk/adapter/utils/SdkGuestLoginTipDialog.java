/*
 * Shows a guest-login notice that cannot be cancelled, built from layout resources that
 * ReflectResource looks up by name, with a checkbox and cancel and agree buttons. The checkbox
 * stores today's date, or an empty string, through SdkUtils. At construction, a stored date is
 * refreshed to today and the box is pre-checked. Cancel only closes the dialog; agree closes it
 * and then calls the listener's onAgree. Callers construct it and then call show.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * 游客登录用户提示窗口
 */
public class SdkGuestLoginTipDialog {
	private Dialog loginTipDialog;
	private ReflectResource resource;
	private CheckBox contentCheckBox1;
	
	public SdkGuestLoginTipDialog(final Activity activity, final ILoginTipDialogOnClickListener onClickListener) {
		this.loginTipDialog = new Dialog(activity);
		this.resource = ReflectResource.getInstance(activity.getResources(), activity.getPackageName());

        View view = this.resource.getResApkLayoutView(activity, "sdk_dialog_guestlogin_tip_layout");
        // The views are found by resource name at runtime, so the layout must define these names
        // with matching view types.
        contentCheckBox1 = (CheckBox)view.findViewById(this.resource.getResApkWidgetViewID("questlogin_tip_dialog_date_ck"));
		TextView cancelTextView = (TextView)view.findViewById(this.resource.getResApkWidgetViewID("questlogin_tip_dialog_cancel"));
		TextView agreeTextView = (TextView)view.findViewById(this.resource.getResApkWidgetViewID("questlogin_tip_dialog_agree"));

        setBackground(this.contentCheckBox1,this.resource.getCheckStatusDrawable("sdk_radio_sdk2", "sdk_radio_sdk1"));
		setBackground(cancelTextView, this.resource.getResApkDrawable("sdk_guest_login_button_bg1"));
		setBackground(agreeTextView, this.resource.getResApkDrawable("sdk_guest_login_button_bg1"));
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		this.loginTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		// Back presses and outside touches cannot close the dialog, so only the two buttons
		// dismiss it.
		this.loginTipDialog.setCanceledOnTouchOutside(false);
		this.loginTipDialog.setCancelable(false);
		this.loginTipDialog.setContentView(view);
		
		// A transparent window background with no dimming leaves only the layout's own drawables
		// visible over the activity.
		this.loginTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.loginTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		Window window = this.loginTipDialog.getWindow(); 
        WindowManager.LayoutParams wl = window.getAttributes();  
        // Sizes are given in dp and converted, so 360 dp at density 3.0 becomes 1080 px.
        wl.width = PixValue.dip.valueOf(360);  
        wl.height = PixValue.dip.valueOf(240);
        
        this.contentCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SdkUtils.setGuestLoginTipTag(activity, SdkUtils.getCurrentDay());
				}else{
					SdkUtils.setGuestLoginTipTag(activity, "");
				}
			}
		});
        
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		agreeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(onClickListener != null){
					onClickListener.onAgree();
				}
			}
		});
		
		// This runs after the checkbox listener is attached, so if setChecked(true) changes the
		// box's state, the listener also writes today's date.
		String localDay = SdkUtils.getGuestLoginTipTag(activity);
		if(!TextUtils.isEmpty(localDay)){
			SdkUtils.setGuestLoginTipTag(activity, SdkUtils.getCurrentDay());
			contentCheckBox1.setChecked(true);
		}
	}

	@SuppressWarnings("deprecation")
	private static void  setBackground(View view,Drawable drawable){
		try{
			// setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(drawable);
			}else{
				view.setBackgroundDrawable(drawable);
			}
		}catch(Throwable e){
			MkLog.e("set background failed(Throwable): ",e);
		}
	}

	public void dismiss() {
		try {
			// The isShowing check makes repeated calls harmless, and any exception is logged
			// instead of thrown.
			if (this.loginTipDialog != null && this.loginTipDialog.isShowing()) {
				this.loginTipDialog.dismiss();
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void show() {
		// Shows the dialog only when it is not already visible, so calling show twice opens one
		// dialog.
		if (this.loginTipDialog != null && !this.loginTipDialog.isShowing()) {
			this.loginTipDialog.show();
		}
	}
	
	public interface ILoginTipDialogOnClickListener {
		public void onAgree();
	}
}
