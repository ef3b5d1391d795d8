/*
 * Demo screen that drives FusionSDK by hand: it initializes the SDK when created, then maps eight
 * buttons to init, login, logout, a test payment, role data submission, exit and two extension
 * methods, and it passes activity results on to the SDK. Every SDK outcome arrives at one static
 * listener that reports it as a toast. The static helpers and the listener reach a Context only
 * through the static instance field, so onCreate has to set that field before any callback or tip
 * can run.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import com.welbelix.common.utils.tool.CommonLog;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.ulugames.euros.google.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDemoMainActivity extends AppCompatActivity {
    /**
     * Incremented on each submit press; being static, it keeps counting across activity instances
     * in the same process.
     */
    private static int curNum=0;
    /**
     * Static so that showTip and the static listener class, which hold no activity reference of
     * their own, can show toasts and call the SDK; onCreate overwrites it with the newest
     * activity.
     */
    private static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before the SDK init call because init callbacks toast through this field.
        instance =this;

        // Runs on every onCreate, so the SDK is initialized without pressing the init button,
        // which only repeats this same call.
        mkFusionSDKInit(instance);

        final Button initButton =(Button) findViewById(R.id.btn_init);
        final Button loginButton = (Button) findViewById(R.id.btn_login);
        final Button logoutButton = (Button) findViewById(R.id.btn_logout);
        final Button paygoogleButton = (Button) findViewById(R.id.btn_google_pay);
        final Button submitButton = (Button) findViewById(R.id.btn_submit);
        final Button exitButton = (Button) findViewById(R.id.btn_exit);
        final Button bbsButton=(Button)findViewById(R.id.btn_bbs);
        final Button serviceButton=(Button) findViewById(R.id.btn_service);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mkFusionSDKLogin(instance);
            }
        });

        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mkFusionSDKInit(SDKDemoMainActivity.this);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mkFusionLogout(SDKDemoMainActivity.this);
            }
        });

        paygoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mkFusionPay(SDKDemoMainActivity.this);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mkFusionSubmit();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mkFusionExit();
            }
        });

        bbsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Extension methods are chosen by name string with an empty parameter; their
                // results come back to onCallExtMethodResult, which ignores them.
                mkExtendMethod(instance, "openForum","");
            }

        });

        serviceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mkExtendMethod(instance,"openCustomerserivce","");
            }
        });
    }

    /**
     * The SDK gets the result before the superclass does, so any screens it launched, such as
     * login or payment, can finish their flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //在当前Activity中不做业务处理，直接调用FusionSDK.getInstance().onActivityResult()
        FusionSDK.getInstance().onActivityResult(instance, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //==============================================================================================
    private static void showTip(String tip) {
        Toast.makeText(instance, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one line from the prefix and the error fields, e.g. prefix "X", code 3, message "m"
     * gives "X：type=<desc of type>,errCode=3,errMsg=m".
     */
    private static void showErrTip(String startTip, int type, int errCode, String errMsg) {
        String tip = startTip + "：type=" + FusionErrType.getErrorDesc(type)+",errCode="+errCode+",errMsg="+errMsg;
        showTip(tip);
    }
    //==============================================================================================
    private void mkFusionSDKInit(Activity activity) {
        FsInitParams initParams = new FsInitParams();
        // Debug log level makes the SDK's CommonLog output verbose during the demo.
        initParams.logLevel = CommonLog.LV_DEBUG;
        FusionSDK.getInstance().init(activity, initParams, new MKFusionSDKListener());
    }

    private void mkFusionSDKLogin(Activity activity) {
        FusionSDK.getInstance().login(activity);
    }

    private void mkFusionLogout(Activity activity) {
        FusionSDK.getInstance().logout(activity);
    }

    private void mkFusionPay(Activity activity) {
        FsPayParams payParams = new FsPayParams();
        //透传参数
        payParams.setCpExt("ext");
        //合作商订单号
        payParams.setCpOrderId(String.valueOf(MkUtil.now()));
        //商品ID
        payParams.setGoodsId("1");
        //商品名
        payParams.setGoodsName("星河测试商品");
        //商品描述
        payParams.setGoodsDesc("这是星河测试商品");

        //支付金额
        payParams.setPayMoney(0.01);
        // The goods id depends on the store build: for package com.ulugames.euros.google it
        // becomes "18010318", for the onestore package "18010321", and any other package keeps
        // "1".
        if ((activity.getPackageName().equals("com.ulugames.euros.onestore"))) {
            payParams.setGoodsId("18010321");
        }
        if ((activity.getPackageName().equals("com.ulugames.euros.google"))) {
            payParams.setGoodsId("18010318");
        }

        FusionSDK.getInstance().pay(activity, payParams);
    }

    private void mkFusionSubmit(){

        // The keys are fixed literals. If a put throws, the exception is only logged and the
        // object is still submitted holding whatever keys were added before the failure.
        JSONObject jsObject = new JSONObject();

        try {
            jsObject.put("roleID", "1");          //角色ID
            jsObject.put("roleName", "test");        //角色名称
            jsObject.put("roleLevel", 20);       //角色等级
            jsObject.put("serverID", 1);             //区服ID
            jsObject.put("serverName", "S1");   //区服名
            jsObject.put("vipLevel", 8);
            jsObject.put("familyName", "");
            jsObject.put("coinNum", 0);
            jsObject.put("extras","");
            jsObject.put("roleCategory", "");   //角色门派
            jsObject.put("payMoney", "60");       //当前支付金额
        } catch (JSONException ex) {
            MkLog.e(ex.getMessage(), ex);
        }

        curNum++;
        switch (curNum){
        }

        // Always reports the event as "startGame", whichever button press number this is.
        FusionSDK.getInstance().submitGameData(instance, "startGame", jsObject.toString());
    }

    private void mkFusionExit() {
        FusionSDK.getInstance().exit(instance);
    }

    private void mkExtendMethod(Activity activity, String method,String param){
        FusionSDK.getInstance().callExtMethod(activity,method,param);
    }


    /**
     * Declared static, so it holds no reference to the enclosing activity and shows tips through
     * the static instance instead.
     */
    private static class MKFusionSDKListener implements FusionSDKListener {

        @Override
        public void onInitSuccess(String msg) {
            showTip("调用init函数成功,msg:" + msg);
        }

        @Override
        public void onInitFailed(int type, int errCode, String errMsg) {
            showErrTip("(>_<)调用Init函数失败", type, errCode, errMsg);
        }

        @Override
        public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
            showTip("调用login函数成功,platformName=" + platformName + "\r\n,LoginUserInfo=" + loginUserInfo.toString());
        }

        @Override
        public void onLoginFailed(String platformName, int type, int errCode, String errMsg) {
            showErrTip("(>_<)调用login函数失败,platformName=" + platformName, type, errCode, errMsg);
        }

        @Override
        public void onLogoutSuccess() {
            // 在onLogoutSuccess调用SDK的登录接口
            FusionSDK.getInstance().login(instance);
        }

        /**
         * A failed logout produces no tip and no retry.
         */
        @Override
        public void onLogoutFailed(int type, int errCode, String errMsg) {

        }

        @Override
        public void onPaySuccess() {

            // Uses MkUtil's tip helper rather than the local showTip, but passes the same static
            // activity.
            MkUtil.showTip(instance,"onPaySuccess支付成功");
        }

        @Override
        public void onPayFailed(int type, int errCode, String errMsg) {
            // Only the message is shown here; type and code are dropped, unlike init and login
            // failures, which go through showErrTip.
            MkUtil.showTip(instance,errMsg);
        }

        /**
         * Nothing happens on exit success; the activity is not finished here.
         */
        @Override
        public void onExitSuccess() {

        }

        @Override
        public void onCallExtMethodResult(String method, boolean success, Object... args) {
        }

        @Override
        public void onExtendResult(int code, String msg) {
        }
    }
}
