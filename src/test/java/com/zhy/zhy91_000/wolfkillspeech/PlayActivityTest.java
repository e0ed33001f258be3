/*
 * Plays short games in PlayActivity through GameTable. Each test queues the dialogs it expects, by
 * title and answer, in the order the game shows them. It then presses play, speak or another
 * button and checks the transcript, the log or the started activity. Seats are numbered in the
 * order roles are picked, and the seats left over become ordinary villagers. assertAllAnswered
 * after the action proves every queued dialog actually appeared.
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.zhy.zhy91_000.wolfkillspeech.GameTable.answer;
import static com.zhy.zhy91_000.wolfkillspeech.GameTable.assertAllAnswered;
import static com.zhy.zhy91_000.wolfkillspeech.GameTable.log;
import static com.zhy.zhy91_000.wolfkillspeech.GameTable.pick;
import static com.zhy.zhy91_000.wolfkillspeech.GameTable.press;
import static com.zhy.zhy91_000.wolfkillspeech.GameTable.startGame;
import static com.zhy.zhy91_000.wolfkillspeech.GameTable.transcript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Before
    public void seat() throws Exception {
        GameTable.seat();
    }

    @Test
    public void firstNightSeatsTheRolesAndLogsTheirChoices() {
        // Six seats: one villager, two wolves and three special roles. The picks put the magician
        // on 1, wolves on 2 and 3, the seer on 4 and the witch on 5, leaving 6 as a villager.
        PlayActivity play = startGame("1", "2", "魔术师", "预言家", "女巫");
        answer("选择魔术师的号码", pick("1"));
        answer("选择魔术师交换的号码", pick("4", "5"));
        // one wolf ticked of two: the toast, and the dialog stays for another try
        answer("选择普通狼的号码", pick("2"));
        answer("选择普通狼的号码", new GameTable.Answer() {
            @Override
            public void on(AlertDialog dialog) {
                assertEquals("需要选择2个选项，请重新选择。", ShadowToast.getTextOfLatestToast());
                assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
                pick("3").on(dialog);
            }
        });
        answer("选择狼人要杀的号码", pick("4"));
        answer("选择预言家的号码", pick("4"));
        answer("选择预言家要查验的号码", pick("2"));
        answer("玩家2的身份为", press(BUTTON_POSITIVE));
        answer("选择女巫的号码", pick("5"));
        // Because the magician swapped 4 and 5, the wolves' kill on 4 lands on 5, which is why the
        // witch's save names 5.
        answer("选择女巫的决定", pick("救 5 号"));
        play.findViewById(R.id.buttonPlay).performClick();
        // Every queued dialog was used by one play press, so the whole first night runs inside
        // that click.
        assertAllAnswered();

        assertTrue(transcript(play).endsWith("天亮了\n"));
        assertEquals("*****第  1  夜*****\n"
                + "魔术师交换了4号和5号\n"
                + "狼人刀了：4\n"
                + "魔术师将4号换成了5号\n"
                + "预言家验了：2 为 狼人\n"
                + "女巫决定 救 5 号。\n"
                + "玩家 1: 魔术师\n玩家 2: 普通狼\n玩家 3: 普通狼\n玩家 4: 预言家\n玩家 5: 女巫\n玩家 6: 普通村民\n",
                log(play));
        // 没有警长竞选，天亮后直接发言
        assertTrue(play.findViewById(R.id.buttonSpeak).isEnabled());
    }

    @Test
    public void magicianCancelGoesOnAndFinishOpensTheLog() {
        // Two seats: one wolf and the magician.
        PlayActivity play = startGame("", "1", "魔术师");
        answer("选择魔术师的号码", pick("1"));
        // 只选了一个就取消：没有交换，对话框也关掉
        answer("选择魔术师交换的号码", pick("2"));
        answer("选择魔术师交换的号码", press(BUTTON_NEGATIVE));
        answer("选择普通狼的号码", pick("2"));
        answer("选择狼人要杀的号码", press(BUTTON_NEGATIVE));
        play.findViewById(R.id.buttonPlay).performClick();
        assertAllAnswered();
        // Cancel must dismiss every dialog, including the half-picked swap.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        }
        assertTrue(transcript(play).endsWith("天亮了\n"));
        String log = log(play);
        assertEquals("*****第  1  夜*****\n魔术师没有交换\n狼人空刀。\n", log);

        // Finishing asks for confirmation, then hands the same log to LogActivity and finishes the
        // game.
        answer("结束本局", press(BUTTON_POSITIVE));
        play.findViewById(R.id.buttonFinish).performClick();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(log, intent.getStringExtra("log"));
        assertTrue(play.isFinishing());
    }

    @Test
    public void sheriffIsElectedAfterTheCountdown() {
        // Two seats plus the captain box, which adds no seat.
        PlayActivity play = startGame("1", "1", "警长竞选");
        answer("选择普通狼的号码", pick("1"));
        answer("选择狼人要杀的号码", pick("2"));
        play.findViewById(R.id.buttonPlay).performClick();
        Button captain = play.findViewById(R.id.buttonCaptainSpeak);
        // With captain election on, dawn enables only the captain button, not speaking.
        assertTrue(captain.isEnabled());
        assertFalse(play.findViewById(R.id.buttonSpeak).isEnabled());

        // The first tap starts a countdown, and the button stays disabled until the posted
        // countdown has run, which idleFor covers with 10 seconds on the shadow clock.
        captain.performClick();
        assertFalse(captain.isEnabled());
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertTrue(transcript(play).contains("三\n二\n一\n请举手\n现在的时间为"));
        assertTrue(captain.isEnabled());

        // The second tap runs the election: confirm, then pick player 2.
        answer("竞选警长", press(BUTTON_POSITIVE));
        answer("选择警长的号码", pick("2"));
        captain.performClick();
        assertAllAnswered();
        assertTrue(log(play).endsWith("2号玩家当选警长\n"));
        assertFalse(captain.isEnabled());
        assertTrue(play.findViewById(R.id.buttonSpeak).isEnabled());
    }

    @Test
    public void dawnSettlesSavedGuardedBothAndPoisoned() {
        // 女巫的决定、守卫守的号码（狼人刀4号），天亮时宣布的死亡
        String[][] nights = {
                {"救 4 号", "3", "平安夜"},
                {null, "4", "平安夜"},
                {"救 4 号", "4", "4号   "},
                {"毒 5 号", "4", "5号   "},
        };
        // Each row is a fresh six-seat game: wolf 1, witch 2, guard 3 and villagers 4 to 6, with
        // the wolves killing 4. A player both saved and guarded still dies, while a poison on 5
        // kills 5 and the guarded 4 lives.
        for (String[] night : nights) {
            PlayActivity play = startGame("3", "1", "女巫", "守卫");
            answer("选择普通狼的号码", pick("1"));
            answer("选择狼人要杀的号码", pick("4"));
            answer("选择女巫的号码", pick("2"));
            answer("选择女巫的决定", night[0] == null ? press(BUTTON_NEGATIVE) : pick(night[0]));
            answer("选择守卫的号码", pick("3"));
            answer("选择守卫守护的号码", pick(night[1]));
            play.findViewById(R.id.buttonPlay).performClick();
            play.findViewById(R.id.buttonSpeak).performClick();
            // Checked per row, since seat clears the queue only once before the test.
            assertAllAnswered();
            assertTrue(transcript(play), transcript(play).contains("昨晚死亡情况为：\n" + night[2] + "\n"));
        }
    }

    @Test
    public void deadGuardGuardsNobody() {
        // Five seats with 屠城 on: wolf 1, guard 2, villagers 3 to 5.
        PlayActivity play = startGame("3", "1", "守卫", "屠城");
        answer("选择普通狼的号码", pick("1"));
        answer("选择狼人要杀的号码", pick("2"));
        answer("选择守卫的号码", pick("2"));
        answer("选择守卫守护的号码", pick("3"));
        play.findViewById(R.id.buttonPlay).performClick();
        play.findViewById(R.id.buttonSpeak).performClick();
        // Day one is a speech round, then the vote is cancelled so nobody is voted out.
        answer("全体发言", press(BUTTON_POSITIVE));
        answer("选择投票或自爆的号码", press(BUTTON_NEGATIVE));
        play.findViewById(R.id.buttonSpeak).performClick();

        answer("选择狼人要杀的号码", pick("3"));
        // On night two no guard pick is asked; a dialog about player 2 is confirmed instead.
        answer("玩家2的身份为", press(BUTTON_POSITIVE));
        play.findViewById(R.id.buttonPlay).performClick();
        play.findViewById(R.id.buttonSpeak).performClick();
        assertAllAnswered();
        // 第一夜守卫被刀死，第二夜他上次守的3号不再受保护
        assertTrue(transcript(play), transcript(play).contains("昨晚死亡情况为：\n3号   \n"));
    }

    @Test
    public void votedOutHunterShootsTheLastWolfAndGoodWins() {
        // Four seats: wolf 1, hunter 2, villagers 3 and 4; the wolves cancel their kill.
        PlayActivity play = startGame("2", "1", "猎人", "屠城");
        answer("选择普通狼的号码", pick("1"));
        answer("选择狼人要杀的号码", press(BUTTON_NEGATIVE));
        answer("选择猎人的号码", pick("2"));
        answer("猎人的开枪情况为：", press(BUTTON_POSITIVE));
        play.findViewById(R.id.buttonPlay).performClick();
        Button speak = play.findViewById(R.id.buttonSpeak);
        speak.performClick();
        assertTrue(transcript(play).contains("平安夜"));
        // After a peaceful night the speak button is relabelled to end speeches.
        assertEquals("发言结束", speak.getText().toString());

        answer("全体发言", press(BUTTON_POSITIVE));
        // Voting out the hunter lets him shoot 1, the only wolf, which ends the game before the
        // log opens.
        answer("选择投票或自爆的号码", pick("2"));
        answer("选择猎人开枪带走的号码", pick("1"));
        answer("游戏结束", press(BUTTON_POSITIVE));
        speak.performClick();
        assertAllAnswered();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("log").endsWith("2号玩家死亡\n猎人开枪带走了1号\n狼人全部死亡，好人获胜。\n"));
        // The game-over confirmation starts LogActivity and finishes the game.
        assertTrue(play.isFinishing());
    }

    @Test
    public void sameTargetDiesOnceAndHunterKilledByBigWolfShoots() {
        // Six seats: big wolf 1, wolf 2, hunter 4, villagers 3, 5 and 6.
        PlayActivity play = startGame("3", "1", "大野狼", "猎人", "屠城");
        answer("选择大野狼的号码", pick("1"));
        answer("选择普通狼的号码", pick("2"));
        answer("选择狼人要杀的号码", pick("3"));
        // Both kills land on 3, and the log must list 3 only once.
        answer("选择大野狼要杀的号码", pick("3"));
        answer("选择猎人的号码", pick("4"));
        answer("猎人的开枪情况为：", press(BUTTON_POSITIVE));
        play.findViewById(R.id.buttonPlay).performClick();
        play.findViewById(R.id.buttonSpeak).performClick();
        answer("全体发言", press(BUTTON_POSITIVE));
        answer("选择投票或自爆的号码", press(BUTTON_NEGATIVE));
        play.findViewById(R.id.buttonSpeak).performClick();

        // Night two: the wolves kill 5 and the big wolf kills the hunter on 4, who still shoots 1.
        answer("选择狼人要杀的号码", pick("5"));
        answer("选择大野狼要杀的号码", pick("4"));
        answer("猎人的开枪情况为：", press(BUTTON_POSITIVE));
        answer("选择猎人开枪带走的号码", pick("1"));
        play.findViewById(R.id.buttonPlay).performClick();
        play.findViewById(R.id.buttonSpeak).performClick();
        assertAllAnswered();
        String log = log(play);
        // 2狼1神2民 counts the living: both wolves, the hunter, and villagers 5 and 6.
        assertTrue(log, log.contains("昨晚死亡情况为：\n3号  \n还剩：2狼1神2民\n"));
        assertTrue(log, log.contains("昨晚死亡情况为：\n4号  5号  \n猎人开枪带走了1号\n"));
    }

    @Test
    public void deadWildChildAndCharmedHunterStayDead() {
        // Six seats: wild child 1 worships 2, wolf beauty 2 charms 4, wolf 3, and the hunter on 4
        // is killed by the wolves.
        PlayActivity play = startGame("2", "1", "野孩子", "狼美人", "猎人", "屠城");
        answer("选择野孩子的号码", pick("1"));
        answer("选择野孩子崇拜的号码", pick("2"));
        answer("选择狼美人的号码", pick("2"));
        answer("选择狼美人魅惑的号码", pick("4"));
        answer("选择普通狼的号码", pick("3"));
        answer("选择狼人要杀的号码", pick("4"));
        answer("选择猎人的号码", pick("4"));
        answer("猎人的开枪情况为：", press(BUTTON_POSITIVE));
        play.findViewById(R.id.buttonPlay).performClick();
        // Queued after play because the hunter's shot on 1 is asked when speaking starts.
        answer("选择猎人开枪带走的号码", pick("1"));
        play.findViewById(R.id.buttonSpeak).performClick();
        answer("全体发言", press(BUTTON_POSITIVE));
        // Voting out 2 kills the wolf beauty, the wild child's idol.
        answer("选择投票或自爆的号码", pick("2"));
        play.findViewById(R.id.buttonSpeak).performClick();
        assertAllAnswered();
        // 野孩子已被猎人带走，不再变狼；狼美人带走的4号已死，猎人不再开枪
        assertTrue(log(play).endsWith("2号玩家死亡\n狼美人带走了4号\n"));
    }

    @Test
    public void gameEndsOnceWhenMoreDeathsFollowTheResult() {
        // 猎人是最后一个神，死时狼人获胜：不再开枪，4号也不再死一次
        PlayActivity play = startGame("1", "1", "大野狼", "猎人");
        // Four seats: big wolf 1, wolf 2, hunter 3, villager 4; the two kills take the hunter and
        // the villager.
        answer("选择大野狼的号码", pick("1"));
        answer("选择普通狼的号码", pick("2"));
        answer("选择狼人要杀的号码", pick("3"));
        answer("选择大野狼要杀的号码", pick("4"));
        answer("选择猎人的号码", pick("3"));
        answer("猎人的开枪情况为：", press(BUTTON_POSITIVE));
        play.findViewById(R.id.buttonPlay).performClick();
        answer("游戏结束", press(BUTTON_POSITIVE));
        play.findViewById(R.id.buttonSpeak).performClick();
        assertAllAnswered();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertTrue(intent.getStringExtra("log").endsWith("3号  4号  \n神全部死亡，狼人获胜。\n"));
        // A second start would mean the game ended twice.
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void speechTimerCountsAndStartsAgainForTheNext() {
        PlayActivity play = startGame("1", "1");
        // The floating button opens the speech timer, which is built from the started intent.
        play.findViewById(R.id.fab).performClick();
        SpeachActivity timer = Robolectric.buildActivity(SpeachActivity.class,
                shadowOf(play).getNextStartedActivity()).setup().get();
        TextView time = timer.findViewById(R.id.textViewTime);
        shadowMainLooper().idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", time.getText().toString());
        // Next resets the count to zero at once, and counting resumes from there.
        timer.findViewById(R.id.buttonNext).performClick();
        assertEquals("00:00", time.getText().toString());
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", time.getText().toString());
    }
}
