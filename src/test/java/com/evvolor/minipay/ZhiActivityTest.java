/*
 * Robolectric tests for the tip page, with a config passed through PayLauncher into ZhiActivity.
 * They check that the page switches between the WeChat and Alipay views on background taps, and
 * what the pay button does with and without each app installed. Installing an app means
 * registering a launcher activity in the shadow package manager, so getLaunchIntentForPackage
 * starts returning an intent. An empty account must make opening the page throw.
 */
package com.evvolor.minipay;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ZhiActivityTest {

    /**
     * The image ids come from the game app's R, the same ids the config is built with, so
     * assertPage can compare the created-from resource id.
     */
    private static final int ALIPAY_IMAGE = com.zhy.zhy91_000.wolfkillspeech.R.mipmap.zhifubao;
    private static final int WECHAT_IMAGE = com.zhy.zhy91_000.wolfkillspeech.R.mipmap.wechat;

    /** ZhiActivity as PayLauncher opens it, with a config built as LogActivity builds one. */
    private static ZhiActivity open(String account) {
        // The intent started from this plain activity is replayed into a real ZhiActivity; idling
        // the looper runs whatever the page posted during setup.
        Activity log = Robolectric.buildActivity(Activity.class).setup().get();
        PayLauncher.launch(log, new PayConfig.PayConfigBuilder(account, ALIPAY_IMAGE, WECHAT_IMAGE).build());
        ZhiActivity zhi = Robolectric.buildActivity(ZhiActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
        shadowMainLooper().idle();
        return zhi;
    }

    private static void install(Context context, String packageName) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        // A MAIN/LAUNCHER filter on any component of the package is what makes a launch intent
        // resolve; the class name itself is arbitrary.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    private static void assertPage(ZhiActivity zhi, int title, int tip, int image) {
        assertEquals(zhi.getString(title), ((TextView) zhi.findViewById(R.id.zhi_title)).getText().toString());
        assertEquals(zhi.getString(tip), ((TextView) zhi.findViewById(R.id.zhi_summery)).getText().toString());
        assertEquals(image, shadowOf(((ImageView) zhi.findViewById(R.id.qa_image_view)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingTheBackgroundSwitchesWechatAndAlipay() {
        ZhiActivity zhi = open("pay@mail.example");
        assertPage(zhi, R.string.wei_zhi_title, R.string.wei_zhi_tip, WECHAT_IMAGE);
        // The page starts on WeChat. One tap switches to Alipay with a solid blue background, and
        // the second tap returns to WeChat with the common_bg drawable.
        zhi.findViewById(R.id.zhi_bg).performClick();
        assertPage(zhi, R.string.ali_zhi_title, R.string.ali_zhi_tip, ALIPAY_IMAGE);
        assertEquals(zhi.getResources().getColor(R.color.common_blue),
                ((ColorDrawable) zhi.findViewById(R.id.zhi_bg).getBackground()).getColor());
        zhi.findViewById(R.id.zhi_bg).performClick();
        assertPage(zhi, R.string.wei_zhi_title, R.string.wei_zhi_tip, WECHAT_IMAGE);
        assertEquals(R.drawable.common_bg, shadowOf(zhi.findViewById(R.id.zhi_bg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void payButtonSavesTheQrForWechatAndCopiesTheAccountForAlipay() {
        ZhiActivity zhi = open("pay@mail.example");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Without WeChat the QR image is still saved and a toast shown, but nothing starts.
        zhi.findViewById(R.id.zhi_btn).performClick();
        assertEquals("收款码已保存到相册，但没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(zhi).getNextStartedActivity());

        install(zhi, "com.tencent.mm");
        zhi.findViewById(R.id.zhi_btn).performClick();
        assertEquals("com.tencent.mm", shadowOf(zhi).getNextStartedActivity().getComponent().getPackageName());
        File[] saved = pictures.listFiles();
        // There are two files, one from each press, since saving comes before the install check.
        assertEquals(2, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // Switches to the Alipay page; the account reaches the clipboard even while Alipay is
        // missing.
        zhi.findViewById(R.id.zhi_bg).performClick();
        zhi.findViewById(R.id.zhi_btn).performClick();
        assertEquals("支付宝账号已复制，但没有安装支付宝", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) zhi.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pay@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        install(zhi, "com.eg.android.AlipayGphone");
        zhi.findViewById(R.id.zhi_btn).performClick();
        assertEquals("com.eg.android.AlipayGphone", shadowOf(zhi).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void configWithoutAccountIsRefused() {
        // The test only needs open to throw IllegalStateException with this message; fail() runs
        // if it returns.
        try {
            open("");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("MiniPay Config illegal!!!", e.getMessage());
        }
    }
}
