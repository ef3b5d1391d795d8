/*
 * Holds the fusion SDK's runtime state in one shared object: the game's listener, the extra login
 * and pay maps, the account ID, name and tokens, the channel name, the channel init callback, the
 * last login result, the logout flag, the current order and the last submitted role. getInstance
 * creates the object on first use, and every caller that goes through it then reads and writes the
 * same fields. Setters store the given reference as is, without checks. Until its setter runs, a
 * getter returns null, or 0 for accountID.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.Map;

/**
 * 融合SDK运行时保存的数据
 */
public class UsLocalSaveHelper {

    /**
     * Created by getInstance on its first call and never cleared in this class.
     */
    private static UsLocalSaveHelper instance;

    /**
     * The game's callbacks; results are delivered to whatever listener is stored here, and it can
     * be replaced at any time, as Host.recordListener does.
     */
    private FusionSDKListener usListener;
    /**
     * Raw Maps: key and value types are not checked here, and usPayExts has a setter but no
     * getter.
     */
    private Map usLoginExts;
    private Map usPayExts;
    private String sdkAdapterUid;
    /**
     * Stays 0 until setAccountID runs; FusionRequestManager.notifyPay sends this value as userId.
     */
    private int accountID;
    private String accountName;
    private String accessToken;
    private String fusionToken;
    private String channelName;
    private IAdapterHelperCallback adapterHelperCallback;
    private ApiLoginAccount sdkUserLoginRet;
    private boolean logoutState;
    private FsOrderInfo usOrderInfo;
    private GameRoleInfo usGameRoleInfo;

    /**
     * The first call builds the instance, and later calls return that same one.
     */
    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public Map getUsLoginExts() {
        return usLoginExts;
    }

    public void setUsLoginExts(Map usLoginExts) {
        this.usLoginExts = usLoginExts;
    }

    public void setUsPayExts(Map usPayExts) {
        this.usPayExts = usPayExts;
    }

    public String getSdkAdapterUid() {
        return sdkAdapterUid;
    }

    public void setSdkAdapterUid(String sdkAdapterUid) {
        this.sdkAdapterUid = sdkAdapterUid;
    }

    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setFusionToken(String fusionToken) {
        this.fusionToken = fusionToken;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public IAdapterHelperCallback getAdapterHelperCallback() {
        return adapterHelperCallback;
    }

    public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
        this.adapterHelperCallback = adapterHelperCallback;
    }

    public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
        this.sdkUserLoginRet = sdkUserLoginRet;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    public FsOrderInfo getUsOrderInfo() {
        return usOrderInfo;
    }

    public void setUsOrderInfo(FsOrderInfo usOrderInfo) {
        this.usOrderInfo = usOrderInfo;
    }

    public GameRoleInfo getUsGameRoleInfo() {
        return usGameRoleInfo;
    }

    public void setUsGameRoleInfo(GameRoleInfo usGameRoleInfo) {
        this.usGameRoleInfo = usGameRoleInfo;
    }
}
