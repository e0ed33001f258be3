/*
 * Checks that the app's launch intent opens MainActivity and that an empty board is refused with a
 * toast. It also checks that a ticked board reaches PlayActivity with the expected counts, role
 * tags and flags.
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsTheBoardAndRefusesOneWithNoSeat() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zhy.zhy91_000.wolfkillspeech");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.buttonStart).performClick();
        // Both fields are blank and read as zero, and no role is ticked, so sum is zero.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请至少设置一名玩家", ShadowToast.getTextOfLatestToast());

        Intent intent = GameTable.board("3", "", "预言家", "狼美人", "警长竞选", "屠城");
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("villager", -1));
        assertEquals(0, intent.getIntExtra("wolf", -1));
        // 两个特殊角色各占一座，警长不占
        assertEquals(5, intent.getIntExtra("sum", -1));
        String roles = intent.getStringExtra("else");
        // The tags come from the ticked boxes; unticked roles such as Witch and Wolf1 must be
        // absent.
        assertTrue(roles, roles.contains("Seer") && roles.contains("Wolf2") && roles.contains("Captain"));
        assertFalse(roles, roles.contains("Witch") || roles.contains("Wolf1"));
        // 屠城 is the mode box, since mode arrives true, while nojudge stays false because it was
        // not ticked.
        assertTrue(intent.getBooleanExtra("mode", false));
        assertFalse(intent.getBooleanExtra("nojudge", true));
    }
}
