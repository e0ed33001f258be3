/*
 * Copies the given account to the clipboard as plain text, then starts Alipay's launch activity.
 * The copy comes first, so the account is on the clipboard even when the package has no launch
 * intent and only a short toast is shown.
 */
package com.evvolor.minipay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 复制支付宝账号，再打开支付宝转账
 */
public class AccountCopier {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static void startAlipay(Activity activity, String account) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("account", account));
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE);
        if (intent == null) {
            Toast.makeText(activity, "支付宝账号已复制，但没有安装支付宝", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "支付宝账号已复制，请在支付宝中转账", Toast.LENGTH_LONG).show();
        activity.startActivity(intent);
    }
}
