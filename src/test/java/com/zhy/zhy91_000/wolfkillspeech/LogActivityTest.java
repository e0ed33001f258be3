/*
 * Robolectric tests for LogActivity. It shows the log passed in the log extra and shares the
 * edited text only to messaging apps. When the feedback extra is true, it asks a feedback question
 * whose three buttons open the tip page, do nothing, or start an email. GameTable.seat installs
 * the dialog loop so the feedback dialog shown during setup can be answered.
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcelable;
import android.widget.EditText;

import com.evvolor.minipay.PayConfig;
import com.evvolor.minipay.ZhiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashSet;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Before
    public void seat() throws Exception {
        GameTable.seat();
    }

    /**
     * Installs a package with a display label and an activity that accepts ACTION_SEND of
     * text/plain in the default category, so it appears when sharing plain text is queried.
     */
    private static void installSharer(String packageName, String label) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        packageManager.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(share, filter);
    }

    private static LogActivity open(Intent intent) {
        // Pointing the intent at LogActivity lets each test build it from extras alone.
        intent.setClass(RuntimeEnvironment.getApplication(), LogActivity.class);
        return Robolectric.buildActivity(LogActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheLogAndSharesItToTheNamedMessagingAppsOnly() throws Exception {
        LogActivity log = open(new Intent().putExtra("log", "狼人刀了：4\n"));
        EditText results = log.findViewById(R.id.editTextResults);
        assertEquals("狼人刀了：4\n", results.getText().toString());
        log.findViewById(R.id.buttonShare).performClick();
        // With no sharing app installed, tapping share starts nothing.
        assertNull(shadowOf(log).getNextStartedActivity());

        installSharer("com.tencent.mm", "微信");
        installSharer("com.tencent.mobileqq", "QQ");
        // The notes package also accepts text but must be left out of the chooser.
        installSharer("com.example.notes", "便签");
        // The text is edited after opening, so the shared text is read from the field at tap time,
        // not from the extra.
        results.setText("改过的复盘");
        log.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // One messaging intent rides as the chooser's main intent and the other as its only
        // initial intent; the set comparison ignores which is which.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        Intent second = (Intent) others[0];
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mm", "com.tencent.mobileqq")),
                new HashSet<>(Arrays.asList(first.getPackage(), second.getPackage())));
        assertEquals("改过的复盘", first.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("改过的复盘", second.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachFeedbackButtonEndsTheDialogsWait() {
        // Answers are queued before open because the feedback dialog appears and waits during
        // activity setup.
        GameTable.answer("本局体验如何？", GameTable.press(BUTTON_POSITIVE));
        LogActivity log = open(new Intent().putExtra("log", "").putExtra("feedback", true));
        Intent tip = shadowOf(log).getNextStartedActivity();
        assertEquals(ZhiActivity.class.getName(), tip.getComponent().getClassName());
        // The positive answer opens the tip page with a config holding the game's wechat and
        // zhifubao images.
        PayConfig config = (PayConfig) tip.getSerializableExtra("pay_config");
        assertEquals(R.mipmap.wechat, config.getWechatImage());
        assertEquals(R.mipmap.zhifubao, config.getAlipayImage());
        assertEquals("YOUR_ALIPAY_ACCOUNT", config.getAccount());

        GameTable.answer("本局体验如何？", GameTable.press(BUTTON_NEUTRAL));
        log = open(new Intent().putExtra("log", "").putExtra("feedback", true));
        // The neutral button closes the question without starting anything.
        assertNull(shadowOf(log).getNextStartedActivity());

        GameTable.answer("本局体验如何？", GameTable.press(BUTTON_NEGATIVE));
        log = open(new Intent().putExtra("log", "").putExtra("feedback", true));
        Intent mail = shadowOf(log).getNextStartedActivity();
        // The negative button starts a mailto intent.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        GameTable.assertAllAnswered();
    }
}
