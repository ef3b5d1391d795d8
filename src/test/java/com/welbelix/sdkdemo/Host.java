package com.welbelix.sdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.Toast;

import com.welbelix.common.utils.net.ComWorkHandlerThread;
import com.welbelix.fusionsdk.adapter.utils.FileUtils;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.billing.PlayBillingStandIn;
import standin.server.ServerStandIn;

/**
 * The host's part of a run under Robolectric: the stand-in servers and the Play billing service up,
 * the demo launched as a phone launches it, and the main looper driven while the work goes on.
 */
final class Host {
    static ServerStandIn server;
    static PlayBillingStandIn billing;

    private Host() {
    }

    /** The config file shipped in the app's assets. */
    static String configText() {
        return FileUtils.getFileInfo4Assets(RuntimeEnvironment.getApplication(), FusionConfigParamsHelper.CONFIG_FILE, "utf-8");
    }

    static SDKDemoMainActivity start() throws Exception {
        return start(configText(), true);
    }

    /** Starts the demo with the given config text in place of the shipped one, with or without Play billing. */
    static SDKDemoMainActivity start(String config, boolean playBilling) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FusionConfigParamsHelper.getInstance().parseConfig(config);
        server = ServerStandIn.start(FusionConfigParamsHelper.getInstance().getApiKey());
        billing = playBilling ? PlayBillingHost.install(app) : null;
        // Robolectric ends background loopers between tests: the next request starts a new work thread.
        ComWorkHandlerThread.destroyObj();
        return Robolectric.buildActivity(SDKDemoMainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; toasts: " + toasts());
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    static void waitForToast(String part) throws InterruptedException {
        waitFor("toast containing " + part, () -> toastShown(part));
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
        }
        return texts;
    }

    /** The messages logged under a tag, e.g. by a stand-in. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static boolean toastShown(String part) {
        for (String text : toasts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Wraps the game's listener so a test sees each callback with its arguments; the demo's listener still gets it. */
    static List<String> recordListener() {
        final FusionSDKListener demo = UsLocalSaveHelper.getInstance().getUsListener();
        final List<String> calls = new ArrayList<>();
        UsLocalSaveHelper.getInstance().setUsListener((FusionSDKListener) Proxy.newProxyInstance(
                FusionSDKListener.class.getClassLoader(), new Class<?>[]{FusionSDKListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.invoke(demo, args);
                }));
        return calls;
    }
}
