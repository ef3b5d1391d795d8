/*
 * Builds and runs a consent dialog from reflected layout resources: a master checkbox and four
 * item checkboxes. The first two items are required and the last two are optional push consents.
 * Each item change is saved with SdkUtils.setSdkPermissionTag and recorded in permissionStateMap,
 * and the agree button passes that map to the listener. The master and item boxes drive each other
 * through one shared listener, and the two link texts open SdkPerInfoDialog with rule text read
 * from assets.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 권한 다이얼로그
 */
public class SdkPerActionDialog {
    private Dialog permissionDialog;
    private Activity mActivity;

    /**
     * Holds the four item boxes in order. The master box only ever checks or clears this list, and
     * updateTitleCheckBox inspects it.
     */
    private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    private CheckBox titleCheckBox,contentCheckBox1,contentCheckBox2,contentCheckBox3,contentCheckBox4;

    private TextView actionButton;

    /**
     * Keys are game_rule, account_info, agree_push and night_push. An entry exists only after that
     * box has fired a change event, and the same map object is handed to onAgree.
     */
    private Map<String, Boolean> permissionStateMap = new HashMap<String, Boolean>();

    private String useRule = "";
    private String accountRule= "";

    private ReflectResource resource;

    /**
     * 권한 인터페이스
     */
    public interface IPerDialogOnClickListener {
        void onAgree(Map<String, Boolean> permissionState);
    }

    public SdkPerActionDialog(final Activity activity, final IPerDialogOnClickListener dialogOnClickListener) {
        mActivity = activity;
        permissionDialog = new Dialog(activity);
        resource = ReflectResource.getInstance(activity.getResources(),activity.getPackageName());
        View view = resource.getResApkLayoutView(activity,"sdk_dialog_permission_layout");
        LinearLayout titleLinearLayout = (LinearLayout) view.findViewById(resource.getResApkWidgetViewID("permission_dialog_title_ly"));
        LinearLayout bottomLinearLayout = (LinearLayout) view.findViewById(resource.getResApkWidgetViewID("permission_dialog_bottom_ly"));

        titleCheckBox=(CheckBox)view.findViewById(resource.getResApkWidgetViewID("permission_dialog_title_ck"));
        contentCheckBox1=(CheckBox)view.findViewById(resource.getResApkWidgetViewID("permission_dialog_content_ck1"));
        contentCheckBox2=(CheckBox)view.findViewById(resource.getResApkWidgetViewID("permission_dialog_content_ck2"));
        contentCheckBox3=(CheckBox)view.findViewById(resource.getResApkWidgetViewID("permission_dialog_content_ck3"));
        contentCheckBox4=(CheckBox)view.findViewById(resource.getResApkWidgetViewID("permission_dialog_content_ck4"));


        TextView linkTextView1 = (TextView) view.findViewById(resource.getResApkWidgetViewID("permission_dialog_content_link1"));
        TextView linkTextView2 = (TextView) view.findViewById(resource.getResApkWidgetViewID("permission_dialog_content_link2"));
        actionButton = (TextView) view.findViewById(resource.getResApkWidgetViewID("permission_dialog_agree_btn"));

        setBackground(titleLinearLayout,resource.getResApkDrawable("sdk_bg2"));
        setBackground(bottomLinearLayout,resource.getResApkDrawable("sdk_bg2"));
        setBackground(actionButton,resource.getResApkDrawable("sdk_btn"));
        setBackground(titleCheckBox,resource.getCheckStatusDrawable("sdk_radio_sdk2","sdk_radio_sdk1"));
        setBackground(contentCheckBox1,resource.getCheckStatusDrawable("sdk_radio_sdk2","sdk_radio_sdk1"));
        setBackground(contentCheckBox2,resource.getCheckStatusDrawable("sdk_radio_sdk2","sdk_radio_sdk1"));
        setBackground(contentCheckBox3,resource.getCheckStatusDrawable("sdk_radio_sdk2","sdk_radio_sdk1"));
        setBackground(contentCheckBox4,resource.getCheckStatusDrawable("sdk_radio_sdk2","sdk_radio_sdk1"));

        linkTextView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkTextView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        // Adding to the list before the listeners are attached means the master box can reach
        // every item box as soon as the first event fires.
        checkBoxes.add(contentCheckBox1);
        checkBoxes.add(contentCheckBox2);
        checkBoxes.add(contentCheckBox3);
        checkBoxes.add(contentCheckBox4);

        titleCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        contentCheckBox1.setOnCheckedChangeListener(checkedChangeListener);
        contentCheckBox2.setOnCheckedChangeListener(checkedChangeListener);
        contentCheckBox3.setOnCheckedChangeListener(checkedChangeListener);
        contentCheckBox4.setOnCheckedChangeListener(checkedChangeListener);

        // Not cancelable by the back key or an outside touch, so the dialog closes only through
        // the agree button.
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.setContentView(view);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = permissionDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = PixValue.dip.valueOf(360);
        wl.height = PixValue.dip.valueOf(288);

        // The dialog is dismissed before onAgree, and the listener receives the live map rather
        // than a snapshot.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogOnClickListener != null) {
                    dialogOnClickListener.onAgree(permissionStateMap);
                }
            }
        });

        // Rule texts are read once here as UTF-8 assets. The link taps read these fields at click
        // time, so they see the null that dismiss writes.
        useRule = FileUtils.getFileInfo4Assets(activity, "sdk_use_rule.txt", "utf-8");
        accountRule = FileUtils.getFileInfo4Assets(activity, "sdk_account_rule.txt", "utf-8");
        linkTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(activity,useRule);
            }
        });
        linkTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(activity,accountRule);
            }
        });
        // If the layout leaves the master box unchecked, this checks all four items through
        // setCheckBoxesState. The dialog therefore opens with every consent checked, the map is
        // full of true values and the agree button is enabled.
        titleCheckBox.setChecked(true);
    }

    /**
     * Each branch compares against a fresh resource ID lookup, and the branches are independent
     * ifs. Only the two required items update the button and may show the tip.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView.getId()==resource.getResApkWidgetViewID("permission_dialog_title_ck")){
                // During the cascade from the master box, checking item 1 with the others still
                // clear sets the master to false. That re-enters here with false, which is a no-op
                // because not all items are checked. Checking item 4 sets it back to true, and the
                // items are already checked, so no further events fire.
                setCheckBoxesState(isChecked);
            }
            if(buttonView.getId()==resource.getResApkWidgetViewID("permission_dialog_content_ck1")){
                SdkUtils.setSdkPermissionTag(mActivity, "game_rule", isChecked);
                updateTitleCheckBox(isChecked);
                permissionStateMap.put("game_rule", isChecked);
                setActionButtonBg(actionButton);
                showRunTip(isChecked);
            }
            if(buttonView.getId()==resource.getResApkWidgetViewID("permission_dialog_content_ck2")){
                SdkUtils.setSdkPermissionTag(mActivity, "account_info", isChecked);
                updateTitleCheckBox(isChecked);
                permissionStateMap.put("account_info", isChecked);
                setActionButtonBg(actionButton);
                showRunTip(isChecked);
            }
            if(buttonView.getId()==resource.getResApkWidgetViewID("permission_dialog_content_ck3")){
                // The optional push consents are saved and recorded but never change the agree
                // button's state.
                SdkUtils.setSdkPermissionTag(mActivity,"agree_push", isChecked);
                updateTitleCheckBox(isChecked);
                permissionStateMap.put("agree_push", isChecked);
            }
            if(buttonView.getId()==resource.getResApkWidgetViewID("permission_dialog_content_ck4")){
                SdkUtils.setSdkPermissionTag(mActivity, "night_push", isChecked);
                updateTitleCheckBox(isChecked);
                permissionStateMap.put("night_push", isChecked);
            }
        }
    };

    /**
     * Shows the Korean consent reminder whenever a required box is cleared; clearing both at once
     * shows it twice.
     */
    private void showRunTip(boolean isChecked){
        if(!isChecked){
            MkUtil.showTip(mActivity,"게임 이용약관과 개인정보 수집 및 이용에 대해 동의 바랍니다.");
        }
    }

    /**
     * The button is clickable only while both required boxes are checked. The enabled style uses
     * sdk_btn with grey text and the disabled style uses sdk_btn2 with black text.
     */
    private void setActionButtonBg(TextView view){
        if(contentCheckBox1.isChecked() && contentCheckBox2.isChecked()){
            setBackground(view,resource.getResApkDrawable("sdk_btn"));
            view.setTextColor(Color.parseColor("#B2B2B2"));
            view.setClickable(true);
        }else{
            setBackground(view,resource.getResApkDrawable("sdk_btn2"));
            view.setTextColor(Color.BLACK);
            view.setClickable(false);
        }
    }

    private void showInfoDialog(Activity activity,String content){
        SdkPerInfoDialog perInfoDialog=new SdkPerInfoDialog(activity,null);
        perInfoDialog.setContent(content);
        perInfoDialog.show();
    }

    /**
     * When checked, every item box is checked. When cleared, the items are cleared only if all
     * four were checked, so the master dropping because a single item was cleared leaves the other
     * items alone.
     */
    private void setCheckBoxesState(boolean state){
        if(state){
            for(int i=0;i<checkBoxes.size();i++){
                checkBoxes.get(i).setChecked(state);
            }
        }else{
            boolean isAllChecked=true;
            for(int i=0;i<checkBoxes.size();i++){
                if(!checkBoxes.get(i).isChecked()){
                    isAllChecked=false;
                }
            }
            if(isAllChecked){
                for(int i=0;i<checkBoxes.size();i++){
                    checkBoxes.get(i).setChecked(false);
                }
            }
        }
    }

    /**
     * The master follows the items. A cleared item always clears it, and a checked item checks it
     * only when all four are checked, for example three of four checked leaves it false.
     */
    private void updateTitleCheckBox(boolean state){
        if(state){
            boolean isAllChecked=true;
            for(int i=0;i<checkBoxes.size();i++){
                if(!checkBoxes.get(i).isChecked()){
                    isAllChecked=false;
                }
            }
            titleCheckBox.setChecked(isAllChecked);
        }else{
            titleCheckBox.setChecked(false);
        }
    }


    /**
     * Picks setBackground from Jelly Bean on and setBackgroundDrawable before it. Any Throwable is
     * logged, so a missing drawable does not abort the constructor.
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
     * Also nulls both rule texts, so a link tapped afterwards passes null, which
     * SdkPerInfoDialog.setContent ignores.
     */
    public void dismiss() {
        try {
            useRule=null;
            accountRule=null;
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless.
     */
    public void show() {
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

}
