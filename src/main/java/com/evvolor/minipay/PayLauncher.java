/*
 * Opens ZhiActivity with the config carried as the Serializable pay_config extra, which is how
 * LogActivityTest reads it back.
 */
package com.evvolor.minipay;

import android.content.Context;
import android.content.Intent;

/**
 * 打开打赏页面
 */
public class PayLauncher {

    public static void launch(Context context, PayConfig config) {
        Intent intent = new Intent(context, ZhiActivity.class);
        // ZhiActivity.loadConfig reads it back
        intent.putExtra("pay_config", config);
        context.startActivity(intent);
    }
}
