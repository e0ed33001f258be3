/*
 * Renders the given layout into an ARGB bitmap, writes it as a PNG into the public Pictures
 * folder, asks the media scanner to index it, then starts WeChat's launch activity. A failed write
 * shows a toast and stops before WeChat is opened. If WeChat is missing, the saved image stays
 * behind.
 */
package com.evvolor.minipay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 微信不能直接转账，把收款码存到相册，再打开微信从扫一扫的相册里选取
 */
public class QrPayHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void startWechatPay(Activity activity, ViewGroup qaLayout) {
        Bitmap bitmap = Bitmap.createBitmap(qaLayout.getWidth(), qaLayout.getHeight(), Bitmap.Config.ARGB_8888);
        qaLayout.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Naming by the current millisecond gives each press its own file; ZhiActivityTest expects
        // two files after two presses.
        File file = new File(dir, "wechat_pay_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(activity, "收款码保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 让相册能找到这张图
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            Toast.makeText(activity, "收款码已保存到相册，但没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "收款码已保存到相册，请在微信扫一扫中从相册选取", Toast.LENGTH_LONG).show();
        activity.startActivity(intent);
    }
}
