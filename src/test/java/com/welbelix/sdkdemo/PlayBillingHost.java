package com.welbelix.sdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import standin.billing.PlayBillingStandIn;

/**
 * The host's part of Google Play billing under Robolectric: installs the Play billing stand-in as the
 * service bound for IabHelper's bind intent and makes the package manager resolve that intent.
 */
public final class PlayBillingHost {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String VENDING_PACKAGE = "com.android.vending";
    public static final String SERVICE_CLASS = "com.android.vending.billing.InAppBillingService";

    private PlayBillingHost() {
    }

    public static PlayBillingStandIn install(Application app) {
        PlayBillingStandIn standIn = new PlayBillingStandIn(app);
        Intent bindIntent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        ComponentName component = new ComponentName(VENDING_PACKAGE, SERVICE_CLASS);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, standIn);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = VENDING_PACKAGE;
        resolveInfo.serviceInfo.name = SERVICE_CLASS;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bindIntent, resolveInfo);
        return standIn;
    }
}
