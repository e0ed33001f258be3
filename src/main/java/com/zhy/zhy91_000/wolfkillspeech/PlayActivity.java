/*
 * Runs a voice-moderated werewolf game on one screen. A night pass calls each role by
 * text-to-speech, asks for seat numbers in modal dialogs, and records kills, saves, checks and
 * swaps in fields; the day step then turns these into deaths and win checks. Each dialog blocks
 * its caller by running a nested Looper.loop(). A button click sends a message whose handler
 * throws, unwinding the loop, so the caller reads the choice from selectedIndex or
 * selectedIndices. Three buttons enforce the order: night, an optional sheriff election, then the
 * death report and vote. A win or the finish button hands the accumulated log to LogActivity.
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * All game state lives in fields shared by the dialog callbacks, the night pass and the day
 * buttons. Everything runs on the main thread, so a callback writes a field and the blocked caller
 * reads it once its nested loop unwinds.
 */
public class PlayActivity extends AppCompatActivity {

    /**
     * One flag per seat, where index equals seat number minus one; only killPlayer clears a flag.
     */
    private boolean[] alive;
    /**
     * Zero-based seats ticked in the most recent multi-choice dialog; askMultiChoice empties it
     * before showing.
     */
    private Vector<Integer> selectedIndices;
    /**
     * Speech queue for every announcement; onDestroy shuts it down.
     */
    private TextToSpeech tts;
    private Button playButton;
    private Button captainButton;
    private Button speakButton;
    /**
     * Role name per seat, empty until assigned; side is decided by substring, so any name
     * containing 狼 counts as a wolf.
     */
    private String[] playerRoles;
    /**
     * One-based number strings still offered when assigning roles; with a judge, each assigned
     * number is removed.
     */
    private Vector<String> pendingNumbers;
    /**
     * One-based number strings of living seats; killPlayer removes entries, and it is the source
     * of most target lists.
     */
    private Vector<String> aliveNumbers;
    /**
     * Numbers offered to the magician's swap; a seat leaves this list once swapped or once dead.
     */
    private Vector<String> wolfChoices;
    /**
     * Kept in step with deaths by killPlayer and trimmed by multi-choice mode 2.
     */
    private Vector<String> godChoices;
    /**
     * Seat count from the "sum" extra; it sizes every per-seat array and list.
     */
    private int playerCount;
    private int initialWolves;
    private int initialVillagers;
    /**
     * Result slot shared by the single-choice dialogs: a list position while the dialog is open,
     * then a zero-based seat after confirm, or -1 for cancel or nobody.
     */
    private int selectedIndex;
    /**
     * One-based night counter; several roles are introduced only when it is 1, and it rises after
     * the day vote is confirmed.
     */
    private int roundNumber;
    /**
     * Seat left out of the next mode-1 choice dialog, for example the wolf beauty as a wolf
     * target; that dialog resets it to -1.
     */
    private int targetIndex;
    // 守卫守的人的索引
    private int guardIndex;
    // 大野狼刀的人的索引
    private int wildWolfKillIndex;
    /**
     * Deaths announced at the last dawn; a value of 1 changes the sheriff's speaking-order prompt.
     */
    private int deathCount;
    // 狼美人charmedIndex所带走的人的索引
    // -1不带人
    private int charmedIndex;
    // 野孩子的偶像index
    private int wildChildIdolIndex;
    // 被魔术师交换身份的两个数字
    // 未交换时为-1
    private int magicSwapFirst;
    /**
     * Second seat of the magician's current swap; it is only read while magicSwapFirst is not -1.
     */
    private int magicSwapSecond;
    private int swapFirstAlive;
    private int swapSecondAlive;
    // 警长的index
    private int sheriffIndex;
    /**
     * Seat the witch saved tonight, or -1; runNightPhase resets it each night.
     */
    private int witchSaveIndex;
    /**
     * Seat the witch poisoned tonight, or -1.
     */
    private int witchPoisonIndex;
    /**
     * Seat the wolves killed tonight after the magician's swap, or -1 for no kill.
     */
    private int wolfKillIndex;
    /**
     * Each potion can be used once per game; witchChoice sets these flags and they are never
     * cleared.
     */
    private boolean antidoteUsed;
    private boolean poisonUsed;
    /**
     * Living god roles; it starts at 0 and each special role adds one when first announced on
     * night one.
     */
    private int specialRoleCount;
    /**
     * Living villagers; it starts at the plain villager count, and the wild child adds one.
     */
    private int villagerCount;
    private int wolfCount;
    /**
     * Wolf count right after the first-night announcements; the big wolf may kill only while
     * wolfCount still equals it.
     */
    private int wolfCountAtNight;
    /**
     * From the "mode" extra: true means wolves must kill every good player, false means killing
     * all gods or all villagers is enough.
     */
    private boolean goodSideWins;
    private boolean noJudge;
    /**
     * Answer of the last showConfirm dialog, read by the button handler right after the call
     * returns.
     */
    private boolean confirmed;
    /**
     * Pause in milliseconds after speech ends; dead-role calls wait between one and two times this
     * value.
     */
    private static int nightDelay = 3000;
    /**
     * Set in onCreate to a LoopHandler; each message it receives ends the innermost nested loop.
     */
    public static Handler handler;
    /**
     * The nested message loop that every dialog waits in, until LoopHandler ends it. LogActivity
     * waits in it too.
     */
    public static Runnable dialogLoop = new Runnable() {
        @Override
        public void run() {
            // Processes the main thread's queue inside the caller, so dialog clicks are still
            // delivered. It returns only through the RuntimeException thrown by LoopHandler, which
            // every caller catches.
            Looper.loop();
        }
    };
    /**
     * Plain-text record of night actions, deaths and results, passed to LogActivity.
     */
    private String gameLog;
    /**
     * Transcript box; every spoken line is appended here.
     */
    private EditText sayInput;
    private Bundle extras;
    /**
     * Seat voted out or self-exploded in the day. It lets the hunter and the white wolf king take
     * someone; it is reset at night.
     */
    private int selfExplodeIndex;
    /**
     * Setup keys such as "Seer", "Wolf1" or "Captain"; substring checks turn each role's step on
     * or off.
     */
    private String roleSetup;

    /**
     * Asks the role's player to reveal their seat, by screen or to the judge, then assigns the
     * role through a mode-0 dialog.
     */
    private void announceRole(String role) {
        if (noJudge) {
            speak("请" + role + "在屏幕上选择自己的号码并确认");
        } else {
            speak("请" + role + "向法官示意自己的号码");
        }
        askPlayerChoice(role, 0);
    }

    /**
     * Mode 0 picks from unassigned numbers with the first item preselected and no cancel. Mode 1
     * picks a living seat other than targetIndex and allows cancel. Any other mode shows nothing.
     * The call blocks until a button is clicked.
     */
    private void askPlayerChoice(final String role, final int mode) {
        String[] choice;
        // Works on a copy, so excluding a seat leaves aliveNumbers intact, and confirm maps the
        // position back through the same list.
        final Vector<String> candidates = new Vector<>(aliveNumbers);
        switch (mode) {
            case 0:
                choice = new String[pendingNumbers.size()];
                pendingNumbers.toArray(choice);
                // Matches the preselected item 0, so confirming without touching the list picks
                // the first number.
                selectedIndex = 0;
                break;
            case 1:
                // For example, targetIndex 2 removes "3"; at -1 it looks for "0", which is never
                // listed, so nothing is removed.
                candidates.remove("" + (targetIndex + 1));
                choice = candidates.toArray(new String[candidates.size()]);
                // Nothing is picked yet, and the exclusion is cleared so a later call doesn't
                // inherit it.
                selectedIndex = -1;
                targetIndex = -1;
                break;
            default:
                return;
        }
        Dialog dialog;
        DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        };
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (mode) {
                    case 0:
                        // Converts a list position to a seat: with pendingNumbers ["2","5","7"],
                        // position 1 gives "5" and seat 4.
                        int playerIndex = Integer.parseInt(pendingNumbers.elementAt(selectedIndex)) - 1;
                        playerRoles[playerIndex] = role;
                        // Without a judge the number stays listed, so later role dialogs still
                        // show every seat.
                        if (!noJudge) {
                            pendingNumbers.remove(selectedIndex);
                        }
                        // From here on the caller reads a zero-based seat instead of a list
                        // position.
                        selectedIndex = playerIndex;
                        break;
                    case 1:
                        // Position to seat through the filtered copy: candidates ["1","2","4"],
                        // position 2 gives seat 3.
                        selectedIndex = Integer.parseInt(candidates.elementAt(selectedIndex)) - 1;
                        break;
                    default:
                        return;
                }
                // Any message wakes LoopHandler, which throws and ends the nested loop this call
                // is waiting in.
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -1 is the shared "nobody" value that callers and killPlayer treat as no choice.
                selectedIndex = -1;
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
        switch (mode) {
            case 0:
                dialog = builder.setTitle("选择" + role + "的号码")
                        .setSingleChoiceItems(choice, 0, itemListener)
                        .setPositiveButton("确定", confirmListener).setCancelable(false).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case 1:
                dialog = builder.setTitle("选择" + role + "的号码")
                        .setSingleChoiceItems(choice, -1, itemListener)
                        .setPositiveButton("确定", confirmListener)
                        .setNegativeButton("取消", cancelListener).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                break;
            default:
                return;
        }
        try {
            // Blocks here until a button's message makes LoopHandler throw; the catch below is the
            // normal exit.
            dialogLoop.run();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // mode: 0 for pendingNumbers,
    //		 1 for wolfChoices, 2 for godChoices, 3 for aliveNumbers
    private void askMultiChoice(final String role, final int count, final int mode) {
        String[] choice;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Drops the ticks from the previous dialog, because the confirm check counts every
        // element.
        selectedIndices.removeAllElements();
        switch (mode) {
            case 0:
                choice = new String[pendingNumbers.size()];
                pendingNumbers.toArray(choice);
                break;
            case 1:
                choice = new String[wolfChoices.size()];
                wolfChoices.toArray(choice);
                break;
            case 2:
                choice = new String[godChoices.size()];
                godChoices.toArray(choice);
                break;
            case 3:
                choice = new String[aliveNumbers.size()];
                aliveNumbers.toArray(choice);
                break;
            default:
                return;
        }
        DialogInterface.OnMultiChoiceClickListener checkListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                switch (mode) {
                    case 0:
                        if (isChecked) {
                            // Stores zero-based seats. An untick removes by value, because
                            // removeElement takes the boxed Integer rather than a position.
                            selectedIndices.add(Integer.parseInt(pendingNumbers.elementAt(which)) - 1);
                        } else {
                            selectedIndices.removeElement(Integer.parseInt(pendingNumbers.elementAt(which)) - 1);
                        }
                        break;
                    case 1:
                        if (isChecked) {
                            selectedIndices.add(Integer.parseInt(wolfChoices.elementAt(which)) - 1);
                        } else {
                            selectedIndices.removeElement(Integer.parseInt(wolfChoices.elementAt(which)) - 1);
                        }
                        break;
                    case 2:
                        if (isChecked) {
                            selectedIndices.add(Integer.parseInt(godChoices.elementAt(which)) - 1);
                        } else {
                            selectedIndices.removeElement(Integer.parseInt(godChoices.elementAt(which)) - 1);
                        }
                        break;
                    case 3:
                        if (isChecked) {
                            selectedIndices.add(Integer.parseInt(aliveNumbers.elementAt(which)) - 1);
                        } else {
                            selectedIndices.removeElement(Integer.parseInt(aliveNumbers.elementAt(which)) - 1);
                        }
                        break;
                }
            }
        };
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm only accepts exactly count ticks; for the magician, one or three ticks
                // are rejected.
                if (selectedIndices.size() != count) {
                    // Clearing mShowing makes the automatic dismiss after this click do nothing,
                    // so the dialog stays open for another try. No message is sent, so the caller
                    // keeps waiting.
                    setShowing(dialog, false);
                    Toast.makeText(PlayActivity.this, "需要选择" + count + "个选项，请重新选择。", Toast.LENGTH_SHORT).show();
                } else {
                    setShowing(dialog, true);
                    for (int i = 0; i < selectedIndices.size(); i++) {
                        switch (mode) {
                            case 0:
                                // Mode 0 gives the role to every ticked seat, for example the
                                // plain wolves.
                                playerRoles[selectedIndices.elementAt(i)] = role;
                                if (!noJudge)
                                    pendingNumbers.removeElement(selectedIndices.elementAt(i) + 1 + "");
                                break;
                            case 1:
                                // A swapped seat is no longer offered to the magician in later
                                // nights.
                                wolfChoices.removeElement(selectedIndices.elementAt(i) + 1 + "");
                                break;
                            case 2:
                                godChoices.removeElement(selectedIndices.elementAt(i) + 1 + "");
                                break;
                        }
                    }
                    if (mode == 1) {
                        // The pair is kept in tick order: ticking 3 then 6 gives magicSwapFirst 2
                        // and magicSwapSecond 5.
                        magicSwapFirst = selectedIndices.elementAt(0);
                        magicSwapSecond = selectedIndices.elementAt(1);
                    }
                    if (mode == 3) {
                        swapFirstAlive = selectedIndices.elementAt(0);
                        swapSecondAlive = selectedIndices.elementAt(1);
                    }
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A wrong-count confirm may have cleared mShowing; restores it so cancel closes
                // the dialog too.
                setShowing(dialog, true);
                switch (mode) {
                    case 1:
                        // -1 marks a night with no swap; resolveMagicSwap and the log both test
                        // it.
                        magicSwapFirst = -1;
                        magicSwapSecond = -1;
                        break;
                }
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        };
        Dialog dialog;
        switch (mode) {
            case 0:
                // Mode 0 has no cancel button, so role assignment can't be skipped.
                dialog = builder.setTitle("选择" + role + "的号码").setMultiChoiceItems(choice, null, checkListener).setPositiveButton("确定", confirmListener).create();
                break;
            case 1:
                dialog = builder.setTitle("选择" + role + "的号码").setMultiChoiceItems(choice, null, checkListener).setPositiveButton("确定", confirmListener).setNegativeButton("取消", cancelListener).create();
                break;
            default:
                dialog = builder.create();
                break;
        }
        // Only the buttons can close the dialog, so each close sends exactly one message.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        try {
            dialogLoop.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // mShowing on the dialog's superclass decides whether the automatic dismiss after a button
    // click closes the dialog.
    private static void setShowing(DialogInterface dialog, boolean showing) {
        try {
            // Looks the field up on the direct superclass of the dialog's runtime class. Any
            // failure is printed and ignored, leaving the default dismiss behaviour.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-button notice that blocks the caller until it is acknowledged.
     */
    private void showNotice(String title, String message) {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message).setPositiveButton("好的",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Message msg = handler.obtainMessage();
                                handler.sendMessage(msg);
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        try {
            dialogLoop.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void speak(String message) {
        // QUEUE_ADD plays lines in order behind any unfinished speech. Only the spoken text has
        // the character swap; the transcript keeps the original.
        tts.speak(message.replace("警长","警涨"), TextToSpeech.QUEUE_ADD, null);
        sayInput.append(message + "\n");
    }

    /**
     * Blocking yes/no dialog; the answer lands in confirmed before the call returns.
     */
    private void showConfirm(String title, String message) {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message).setPositiveButton("好的",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmed = true;
                                Message msg = handler.obtainMessage();
                                handler.sendMessage(msg);
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmed = false;
                                Message msg = handler.obtainMessage();
                                handler.sendMessage(msg);
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        try {
            dialogLoop.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses an exact match, so a wild child renamed 野孩子狼 is no longer found as 野孩子. Returns -1 when
     * no seat holds the role.
     */
    private int indexOfRole(String role) {
        for (int index = 0; index < playerCount; index++) {
            if (playerRoles[index].equals(role)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Calls the roles in a fixed order: wild child, magician, wolves, seer, witch, hunter, guard,
     * idiot. Roles missing from roleSetup are skipped. Night one also introduces each role,
     * assigns seats and fills the roster.
     */
    private void runNightPhase(int roundNumber) {
        if (noJudge && roundNumber == 1) {
            speak("本局无法官，请大家按照屏幕和语音提示操作，注意选中的号码。");
            showNotice("提示", "本局无法官，请大家按照屏幕和语音提示操作，注意选中的号码。");
        }
        speak("天黑请闭眼");
        gameLog += "*****第  " + roundNumber + "  夜*****\n";
        // 每晚重置本夜的选择，-1即空事件
        witchSaveIndex = -1;
        witchPoisonIndex = -1;
        wolfKillIndex = -1;
        wildWolfKillIndex = -1;
        selfExplodeIndex = -1;
        selectedIndex = -1;
        targetIndex = -1;
        if (roleSetup.contains("Savage") && roundNumber == 1) {
            speak("野孩子请睁眼");
            announceRole("野孩子");
            speak("请野孩子崇拜一个人");
            // Repeats until a seat is confirmed; targetIndex must be set on each pass because the
            // dialog resets it, which keeps the child from choosing themself.
            do {
                targetIndex = indexOfRole("野孩子");
                askPlayerChoice("野孩子崇拜", 1);
            } while (selectedIndex == -1);
            wildChildIdolIndex = selectedIndex;
            gameLog += "野孩子崇拜了" + (wildChildIdolIndex + 1) + "号\n";
            // The wild child is not in the plain villager count but killPlayer counts it as a
            // villager, so it is added here.
            villagerCount++;
            speak("野孩子请闭眼");
            pause();
        }
        if (roleSetup.contains("Magic")) {
            speak("魔术师请睁眼");
            if (roundNumber == 1) {
                announceRole("魔术师");
                specialRoleCount++;
            }
            speak("请魔术师交换两个人的身份");
            askMultiChoice("魔术师交换", 2, 1);
            // A cancel leaves magicSwapFirst at -1, which means no swap tonight.
            if (magicSwapFirst != -1) {
                gameLog += "魔术师交换了" + (magicSwapFirst + 1) + "号和" + (magicSwapSecond + 1) + "号\n";
            } else {
                gameLog += "魔术师没有交换\n";
            }
            speak("魔术师请闭眼");
            pause();
        }
        speak("所有狼人请睁眼");
        if (roleSetup.contains("Wolf1") && roundNumber == 1) {
            announceRole("白狼王");
            // Special wolves are added on top of initialWolves as they are announced.
            wolfCount++;
        }
        if (roleSetup.contains("Wolf2") && roundNumber == 1) {
            announceRole("狼美人");
            wolfCount++;
        }
        if (isRoleAlive("狼美人")) {
            speak("请狼美人魅惑一个人");
            // Excludes last night's charmed seat, so the same player can't be charmed twice in a
            // row.
            targetIndex = charmedIndex;
            askPlayerChoice("狼美人魅惑", 1);
            gameLog += "狼美人魅惑了:" + (selectedIndex + 1) + "\n";
            // A cancel gives -1, which resolveMagicSwap passes through, so no one is charmed.
            charmedIndex = resolveMagicSwap(selectedIndex);
        }
        if (roleSetup.contains("Wolf3") && roundNumber == 1) {
            announceRole("大野狼");
            wolfCount++;
        }
        if (roundNumber == 1) {
            // Taken after all first-night wolf announcements, so any later drop in wolfCount means
            // a wolf has died.
            wolfCountAtNight = wolfCount;
        }
        // 选择普通狼队刀队只应在第一个晚上
        if (initialWolves != 0 && roundNumber == 1) {
            if (noJudge) {
                speak("请普通狼人在屏幕上选择自己的号码并确认");
            } else {
                speak("请普通狼人向法官示意自己的号码");
            }
            askMultiChoice("普通狼", initialWolves, 0);
        }
        speak("狼人请杀人");
        // 狼人不能刀狼美人
        targetIndex = indexOfRole("狼美人");
        askPlayerChoice("狼人要杀", 1);
        if (selectedIndex != -1)
            gameLog += "狼人刀了：" + (selectedIndex + 1) + "\n";
        else
            gameLog += "狼人空刀。\n";
        // The kill follows the swap: if the magician swapped 3 and 6 and the wolves choose 3,
        // wolfKillIndex becomes seat 6.
        wolfKillIndex = resolveMagicSwap(selectedIndex);
        if (roleSetup.contains("Wolf3")) {
            speak("请除大野狼外其他狼人闭眼");
            speak("大野狼请杀人");
            // Any wolf death since night one removes the big wolf's extra kill for the rest of the
            // game.
            if (wolfCount == wolfCountAtNight) {
                // 大野狼同样不能刀狼美人
                targetIndex = indexOfRole("狼美人");
                askPlayerChoice("大野狼要杀", 1);
                if (selectedIndex != -1)
                    gameLog += "大野狼刀了：" + (selectedIndex + 1) + "\n";
                else
                    gameLog += "大野狼空刀。\n";
                wildWolfKillIndex = resolveMagicSwap(selectedIndex);
            } else {
                showNotice("大野狼能力消失", "已经有狼人死亡。");
            }
            speak("大野狼请闭眼");
        } else {
            speak("狼人请闭眼");
        }
        pause();
        if (roleSetup.contains("Seer")) {
            speak("预言家请睁眼");
            if (roundNumber == 1) {
                announceRole("预言家");
                specialRoleCount++;
            }
            speak("请问预言家要确认谁的身份");
            // A dead role is still called aloud. With no judge the app waits 3 to 6 seconds;
            // otherwise the judge is shown the seat.
            if (isRoleAlive("预言家")) {
                // The seer has no skip; cancelling just reopens the choice.
                do {
                    askPlayerChoice("预言家要查验", 1);
                } while (selectedIndex == -1);
                int swapCheckedIndex = resolveMagicSwap(selectedIndex);
                // The check reads the swapped seat, and any role containing 狼, including a
                // converted wild child, reads as wolf.
                showNotice("玩家" + (swapCheckedIndex + 1) + "的身份为", playerRoles[swapCheckedIndex].contains("狼") ? "狼人" : "好人");
                gameLog += "预言家验了：" + (swapCheckedIndex + 1) + " 为 " + (playerRoles[swapCheckedIndex].contains("狼") ? "狼人" : "好人") + "\n";
            } else {
                if (noJudge) {
                    waitWhileSpeaking((int) (nightDelay * Math.random() + nightDelay));
                } else {
                    showNotice("玩家" + (indexOfRole("预言家") + 1) + "的身份为", "预言家");
                }
            }
            speak("预言家请闭眼");
            pause();
        }
        if (roleSetup.contains("Witch")) {
            speak("女巫请睁眼");
            if (roundNumber == 1) {
                announceRole("女巫");
                specialRoleCount++;
            }
            speak("昨天晚上死的是这个人，你要不要救？要不要使用毒药？");
            if (isRoleAlive("女巫")) {
                // With both potions spent there is nothing to choose, so only a notice is shown.
                if (poisonUsed && antidoteUsed) {
                    showNotice("女巫", "女巫双药均已使用。");
                } else {
                    witchChoice();
                }
            } else {
                if (noJudge) {
                    waitWhileSpeaking((int) (nightDelay * Math.random() + nightDelay));
                } else {
                    showNotice("玩家" + (indexOfRole("女巫") + 1) + "的身份为", "女巫");
                }
            }
            speak("女巫请闭眼");
        }
        // Runs whether or not a witch is in play.
        pause();
        if (roleSetup.contains("Hunter")) {
            speak("猎人请睁眼");
            if (roundNumber == 1) {
                announceRole("猎人");
                specialRoleCount++;
            }
            speak("如果昨天晚上你死了，你的开枪情况是这个");
            if (isRoleAlive("猎人")) {
                // 女巫毒猎人时猎人不能开枪
                showNotice("猎人的开枪情况为：", poisonUsed && witchPoisonIndex != -1 && playerRoles[witchPoisonIndex].contains("猎人") ? "不能开枪" : "可以开枪");
            } else {
                if (noJudge) {
                    waitWhileSpeaking((int) (nightDelay * Math.random() + nightDelay));
                } else {
                    showNotice("玩家" + (indexOfRole("猎人") + 1) + "的身份为", "猎人");
                }
            }
            speak("猎人请闭眼");
            pause();
        }
        if (roleSetup.contains("Guard")) {
            speak("守卫请睁眼");
            if (roundNumber == 1) {
                announceRole("守卫");
                specialRoleCount++;
            }
            speak("守卫请问你要守护谁？");
            if (isRoleAlive("守卫")) {
                // Excludes last night's guarded seat, so the same player can't be guarded twice in
                // a row.
                targetIndex = guardIndex;
                askPlayerChoice("守卫守护", 1);
                guardIndex = resolveMagicSwap(selectedIndex);
                if (guardIndex != -1) {
                    gameLog += "守卫守了：" + (guardIndex + 1) + "\n";
                } else {
                    gameLog += "守卫空守\n";
                }
            } else {
                // 守卫死了，今晚没人被守
                guardIndex = -1;
                if (noJudge) {
                    waitWhileSpeaking((int) (nightDelay * Math.random() + nightDelay));
                } else {
                    showNotice("玩家" + (indexOfRole("守卫") + 1) + "的身份为", "守卫");
                }
            }
            speak("守卫请闭眼");
            pause();
        }
        if (roleSetup.contains("Fool") && roundNumber == 1) {
            speak("白痴请睁眼");
            announceRole("白痴");
            specialRoleCount++;
            speak("白痴请闭眼");
            pause();
        }
        // After the first night, seats with no role become plain villagers and the full roster
        // goes to the log. This only happens when villagers are in the setup.
        if (roundNumber == 1 && initialVillagers != 0) {
            for (int index = 0; index < playerCount; index++) {
                if (playerRoles[index].length() == 0) {
                    playerRoles[index] = "普通村民";
                }
                gameLog += "玩家 " + (index + 1) + ": " + playerRoles[index] + "\n";
            }
            pendingNumbers.removeAllElements();
        }
        speak("天亮了");
    }

    /**
     * Polls every 100 ms until speech finishes, then sleeps for duration. The main thread is
     * blocked the whole time.
     */
    private void waitWhileSpeaking(int duration) {
        try {
            while (tts.isSpeaking()) {
                Thread.sleep(100);
            }
            Thread.sleep(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when no seat holds the role, because indexOfRole then returns -1.
     */
    private boolean isRoleAlive(String role) {
        int index = indexOfRole(role);
        return index >= 0 && index < alive.length && alive[index];
    }

    /**
     * Removes the seat from every target list, updates the side counts and checks for a win. It
     * then runs the chain effects in order: wild child conversion, wolf beauty's charm, hunter's
     * shot, white wolf king's take and sheriff badge hand-over. Each chained death recurses
     * through this method.
     */
    private void killPlayer(int index) {
        // -1 is the shared "nobody" value, so a skipped shot, charm or vote kills no one. A player
        // already dead isn't killed again, and nobody dies after a result has ended the game.
        if (index == -1 || !alive[index] || isFinishing()) {
            return;
        } else {
            aliveNumbers.removeElement("" + (index + 1));
            wolfChoices.removeElement("" + (index + 1));
            godChoices.removeElement("" + (index + 1));
            alive[index] = false;
        }
        // The checks run in this order, so 野孩子狼 matches 狼 first and counts as a wolf.
        if (playerRoles[index].contains("狼")) {
            wolfCount--;
        } else if (playerRoles[index].contains("村民") || playerRoles[index].contains("野孩子")) {
            villagerCount--;
        } else {
            specialRoleCount--;
        }
        checkWinner();
        // A result finishes this activity, and no chained death follows it.
        if (isFinishing()) {
            return;
        }
        //考虑偶像死的情况，野孩子还活着才变狼
        if (wildChildIdolIndex == index && isRoleAlive("野孩子")) {
            gameLog += "野孩子的崇拜对象死亡，野孩子变成狼人\n";
            // The new name contains 狼, so seer checks and death counting treat the child as a
            // wolf. indexOfRole no longer finds 野孩子, so the conversion happens once.
            playerRoles[indexOfRole("野孩子")] = "野孩子狼";
            villagerCount--;
            wolfCount++;
        }
        //考虑狼美人的死带人情况
        if (index == indexOfRole("狼美人")) {
            speak("狼美人带走了" + (charmedIndex + 1) + "号");
            gameLog += "狼美人带走了" + (charmedIndex + 1) + "号\n";
            // 递归
            killPlayer(charmedIndex);
        }

        //猎人被狼刀或被投出时开枪，被毒则不开枪
        if (index == indexOfRole("猎人")) {
            // The hunter shoots only when he is this night's wolf or big wolf target or the day's
            // vote or explode target. A poisoned hunter matches none.
            if (wolfKillIndex == index || wildWolfKillIndex == index || selfExplodeIndex == index) {
                askPlayerChoice("猎人开枪带走", 1);
                if (selectedIndex != -1) {
                    gameLog += "猎人开枪带走了" + (selectedIndex + 1) + "号\n";
                }
                // 死猎人会带人的也只有那几种情况而不是所有情况
                killPlayer(selectedIndex);
            }
        }

        if (index == indexOfRole("白狼王")) {
            // The white wolf king only takes someone when he is the day's vote or explode target;
            // a night death takes no one.
            if (selfExplodeIndex == index) {
                askPlayerChoice("白狼王带走", 1);
                if (selectedIndex != -1) {
                    gameLog += "白狼王翻牌带走了" + (selectedIndex + 1) + "号\n";
                }
                // 死白朗王会带人的也只有那几种情况而不是所有情况
                killPlayer(selectedIndex);
            }
        }
        if (index == sheriffIndex && !isFinishing()) {
            speak("请移交警徽");
            askPlayerChoice("警徽", 1);
            // A cancel stores -1, so no sheriff remains and later days use the clock order.
            sheriffIndex = selectedIndex;
            if (selectedIndex != -1) {
                gameLog += (selectedIndex + 1) + "号玩家当选警长\n";
            } else {
                gameLog += "警长撕掉了警徽\n";
            }
        }

    }

    /**
     * Builds last night's death list from the kills, the witch's save and poison, and the guard,
     * announces it in seat order, and kills each seat. deathCount is set for the day's prompt.
     */
    private void settleDeaths() {
        List<Integer> totalDeaths = new ArrayList<>();
        // 如果女巫没救且刀真人或者女巫救的和守守的同时都为刀人 那刀人的人死亡
        if (wolfKillIndex != -1 && ((witchSaveIndex != wolfKillIndex && guardIndex != wolfKillIndex) || (witchSaveIndex == wolfKillIndex && guardIndex == wolfKillIndex))) {
            // For example, wolves kill 4, the witch saves 4 and the guard guards 4: both
            // protections cancel and 4 dies. A save alone or a guard alone keeps 4 alive.
            totalDeaths.add(wolfKillIndex);
        }
        // The same rule for the wild wolf's kill, written as an equality: the target dies when
        // both or neither of witch and guard chose it. A target both kills chose is listed once.
        if (wildWolfKillIndex != -1 && !totalDeaths.contains(wildWolfKillIndex) && (witchSaveIndex == wildWolfKillIndex) == (guardIndex == wildWolfKillIndex)) {
            totalDeaths.add(wildWolfKillIndex);
        }
        // 女巫毒的人
        if (witchPoisonIndex != -1) {
            if (!totalDeaths.contains(witchPoisonIndex)) {
                totalDeaths.add(witchPoisonIndex);
            }
        }
        // Sorted so numbers are announced from lowest seat up.
        Collections.sort(totalDeaths);
        speak("昨晚死亡情况为：");
        gameLog += "昨晚死亡情况为：\n";
        if (totalDeaths.size() == 0) {
            speak("平安夜");
            gameLog += "平安夜\n";
        } else {
            for (int i = 0; i < totalDeaths.size(); i++) {
                speak((totalDeaths.get(i) + 1) + "号   ");
                gameLog += (totalDeaths.get(i) + 1) + "号  ";
            }
            gameLog += "\n";
            // Killing starts only after every number is announced. If one death ends the game, the
            // later killPlayer calls return because the activity is finishing.
            for (int i = 0; i < totalDeaths.size(); i++) {
                killPlayer(totalDeaths.get(i));
            }
        }
        // 0 for a peaceful night, which matters for the sheriff prompt that follows.
        deathCount = totalDeaths.size();
        gameLog += "还剩：" + wolfCount + "狼" + specialRoleCount + "神" + villagerCount + "民\n";
    }

    private void checkWinner() {
        boolean hasWinner = true;
        // 屠城：神和民都死亡
        if (goodSideWins && specialRoleCount == 0 && villagerCount == 0) {
            speak("好人全部死亡，狼人获胜。");
            gameLog += "好人全部死亡，狼人获胜。\n";
            showNotice("游戏结束", "狼人获胜");
        }
        // 屠边：神全部死亡
        else if (!goodSideWins && specialRoleCount == 0) {
            speak("神全部死亡，狼人获胜。");
            gameLog += "神全部死亡，狼人获胜。\n";
            showNotice("游戏结束", "狼人获胜");
        }
        // 屠边：平民全部死亡
        else if (!goodSideWins && villagerCount == 0) {
            speak("平民全部死亡，狼人获胜。");
            gameLog += "平民全部死亡，狼人获胜。\n";
            showNotice("游戏结束", "狼人获胜");
        }
        // 狼人能力计算复杂，尽量放在后面
        else if (wolfCount - (isRoleAlive("女巫") && !poisonUsed ? 1 : 0) - (isRoleAlive("猎人") ? 1 : 0) // 首先排除女巫毒药以及猎人的枪
                > (isRoleAlive("女巫") && !antidoteUsed ? 1 : 0) // 女巫解药保留
                + villagerCount + specialRoleCount // 其次是村民和神
                && !isRoleAlive("守卫")) // 最后守卫不活
        {
            // Reached when living wolves, less one for each threat still able to kill (the witch's
            // unused poison, a living hunter), outnumber the good players plus one for an unused
            // antidote, with no living guard. Example: 3 wolves, witch and hunter dead, 1 villager
            // and 1 god gives 3 > 2, so the wolves win.
            speak("狼人数大于好人数，狼人获胜。");
            gameLog += "狼人数大于好人数，狼人获胜。\n";
            showNotice("游戏结束", "狼人获胜");
        } else if (wolfCount == 0) {
            speak("狼人全部死亡，好人获胜。");
            gameLog += "狼人全部死亡，好人获胜。\n";
            showNotice("游戏结束", "好人获胜");
        } else {
            hasWinner = false;
        }
        // The result notice has already blocked until acknowledged; then the log goes to
        // LogActivity and finish() makes isFinishing() true for killPlayer.
        if (hasWinner) {
            Intent intent = new Intent();
            intent.setClass(PlayActivity.this, LogActivity.class);
            intent.putExtra("log", gameLog);
            startActivity(intent);
            finish();
        }
    }

    private void pause() {
        waitWhileSpeaking(nightDelay);
    }

    /**
     * Offers a save for each of tonight's kill targets while the antidote remains, and a poison
     * for every living seat while the poison remains. One choice per night; cancel uses nothing.
     */
    private void witchChoice() {
        final Vector<String> choices = new Vector<>();
        if (!antidoteUsed) {
            if (wolfKillIndex != -1) {
                choices.add("救 " + (wolfKillIndex + 1) + " 号");
            }
            if (wildWolfKillIndex != -1) {
                choices.add("救 " + (wildWolfKillIndex + 1) + " 号");
            }
        }
        if (!poisonUsed) {
            for (String number : aliveNumbers) {
                choices.add("毒 " + number + " 号");
            }
        }
        String[] choice = choices.toArray(new String[choices.size()]);
        selectedIndex = -1;
        targetIndex = -1;

        DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        };
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the seat back from the option text: "救 5 号" strips to "5", giving seat 4.
                String element = choices.elementAt(selectedIndex);
                if (element.contains("救")) {
                    witchSaveIndex = Integer.parseInt(element.replace("救", "").replace("号", "").trim()) - 1;
                    antidoteUsed = true;
                } else {
                    witchPoisonIndex = Integer.parseInt(element.replace("毒", "").replace("号", "").trim()) - 1;
                    poisonUsed = true;
                }
                gameLog += "女巫决定 " + element + "。\n";
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = -1;
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
        Dialog dialog = builder.setTitle("选择女巫的决定").setSingleChoiceItems(choice, -1, itemListener)
                .setPositiveButton("确定", confirmListener).setNegativeButton("取消", cancelListener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        try {
            dialogLoop.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void announceClock() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Picks the first speaker by the clock: at 21:34, (21+34) % 8 living seats = 7 gives the
        // eighth living number, and an even minute means clockwise.
        speak("现在的时间为" + hour + "点" + minute + "分，从" + aliveNumbers.elementAt((hour + minute) % aliveNumbers.size()) + "号玩家" + (minute % 2 == 0 ? "顺时针" : "逆时针") + "发言。");
    }

    // 被魔术师交换的两个号码互相替换
    public int resolveMagicSwap(int target) {
        //首先判断魔术师是否发功
        if (magicSwapFirst != -1) {
            if (target == magicSwapFirst) {
                gameLog += "魔术师将" + (target + 1) + "号换成了" + (magicSwapSecond + 1) + "号\n";
                target = magicSwapSecond;
            } else if (target == magicSwapSecond) {
                gameLog += "魔术师将" + (target + 1) + "号换成了" + (magicSwapFirst + 1) + "号\n";
                target = magicSwapFirst;
            }
        }
        return target;
    }


    @Override
    public void onAttachedToWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine when the activity is destroyed.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        extras = getIntent().getExtras();
        // Every extra below is read from this bundle.
        assert extras != null;
        initialVillagers = extras.getInt("villager");
        roleSetup = extras.getString("else");
        playerCount = extras.getInt("sum");
        initialWolves = extras.getInt("wolf");
        goodSideWins = extras.getBoolean("mode");
        noJudge = extras.getBoolean("nojudge");

        alive = new boolean[playerCount];
        playerRoles = new String[playerCount];
        pendingNumbers = new Vector<>();
        aliveNumbers = new Vector<>();
        wolfChoices = new Vector<>();
        godChoices = new Vector<>();
        roundNumber = 1;
        antidoteUsed = false;
        poisonUsed = false;
        charmedIndex = -1;
        guardIndex = -1;
        magicSwapFirst = -1;
        magicSwapSecond = -1;
        swapFirstAlive = -1;
        swapSecondAlive = -1;
        sheriffIndex = -1;
        deathCount = 0;
        specialRoleCount = 0;
        // Counts start from the plain roles only; special roles are added as they are announced on
        // night one.
        villagerCount = initialVillagers;
        wolfCount = initialWolves;
        wildChildIdolIndex = -1;
        gameLog = "";
        // Numbers 1..playerCount are kept as strings in every list, so removeElement by string
        // finds the same entry in each.
        for (int i = 0; i < playerCount; i++) {
            pendingNumbers.add("" + (i + 1));
            aliveNumbers.add("" + (i + 1));
            wolfChoices.add("" + (i + 1));
            godChoices.add("" + (i + 1));
            playerRoles[i] = "";
            alive[i] = true;
        }
        selectedIndex = -1;
        selectedIndices = new Vector<>();

        // Replaces the static handler, so dialog messages go to a LoopHandler made for this
        // activity.
        handler = new LoopHandler();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PlayActivity.this, SpeachActivity.class);
                startActivity(intent);
            }
        });
        sayInput = findViewById(R.id.editTextSay);
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The Chinese locale is set only once the engine reports SUCCESS.
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
        tts.setSpeechRate(1.2f);
        playButton = findViewById(R.id.buttonPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play disables itself until the day vote re-enables it. Night one with "Captain"
                // goes to the election; otherwise it goes straight to speaking.
                playButton.setEnabled(false);
                if (roleSetup.contains("Captain") && roundNumber == 1) {
                    captainButton.setEnabled(true);
                } else {
                    speakButton.setEnabled(true);
                }
                runNightPhase(roundNumber);
            }
        });

        captainButton = findViewById(R.id.buttonCaptainSpeak);
        captainButton.setEnabled(false);
        captainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text switches between two states: starting the election and ending
                // it.
                if (captainButton.getText().toString().contains("竞选警长")) {
                    captainButton.setEnabled(false);
                    speak("我数 三 二 一 开始竞选 警长");
                    // Countdown delays are measured from the click: 3 s, 4.5 s, 6 s, then the
                    // clock speech at 10 s, when the button is re-enabled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            speak("三");
                        }
                    }, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            speak("二");
                        }
                    }, 4500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            speak("一");
                            speak("请举手");
                        }
                    }, 6000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            announceClock();
                            captainButton.setEnabled(true);
                            Toast.makeText(PlayActivity.this, "请点击右下角图标进入发言计时。", Toast.LENGTH_LONG).show();
                        }
                    }, 10000);
                    // The text changes at once, so the next click takes the ending branch.
                    captainButton.setText("竞选结束");
                } else {
                    showConfirm("竞选警长", "竞选警长结束了吗？");
                    // confirmed is valid here because showConfirm blocked until it was answered.
                    if (confirmed) {
                        askPlayerChoice("警长", 1);
                        if (selectedIndex != -1) {
                            gameLog += (selectedIndex + 1) + "号玩家当选警长\n";
                        }
                        sheriffIndex = selectedIndex;
                        captainButton.setEnabled(false);
                        speakButton.setEnabled(true);
                    }
                }
            }
        });
        speakButton = findViewById(R.id.buttonSpeak);
        speakButton.setEnabled(false);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speakButton.getText().toString().contains("开始发言")) {
                    // The first click reports last night's deaths, then sets the speaking order.
                    settleDeaths();
                    if (sheriffIndex != -1) {
                        if (deathCount == 1) {
                            speak("请警长决定从死者的左边或右边开始发言");
                        } else {
                            speak("请警长决定从警长的左边或右边开始发言");
                        }
                    } else {
                        announceClock();
                    }
                    speakButton.setText("发言结束");
                    Toast.makeText(PlayActivity.this, "请点击右下角图标进入发言计时。", Toast.LENGTH_LONG).show();
                } else {
                    showConfirm("全体发言", "全体发言结束了吗？");
                    if (confirmed) {
                        speakButton.setText("开始发言");
                        // Single-seat day vote or self-explode; cancel means no one leaves.
                        askPlayerChoice("投票或自爆", 1);
                        // Kept so killPlayer lets a voted-out hunter or white wolf king take
                        // someone.
                        selfExplodeIndex = selectedIndex;
                        if (selfExplodeIndex != -1) {
                            gameLog += (selectedIndex + 1) + "号玩家死亡\n";
                            killPlayer(selfExplodeIndex);
                        }
                        speakButton.setEnabled(false);
                        playButton.setEnabled(true);
                        // The round advances only after a confirmed vote; the next night's resets
                        // happen in runNightPhase.
                        roundNumber++;
                    }
                }
            }
        });
        findViewById(R.id.buttonLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PlayActivity.this, LogActivity.class);
                intent.putExtra("log", gameLog);
                startActivity(intent);
            }
        });
        findViewById(R.id.buttonFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm("结束本局", "要结束本局吗？");
                if (confirmed) {
                    Intent intent = new Intent();
                    intent.setClass(PlayActivity.this, LogActivity.class);
                    intent.putExtra("log", gameLog);
                    // Adds the feedback flag when the millisecond timestamp is even.
                    if (new Date().getTime() % 2 == 0) {
                        intent.putExtra("feedback", true);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    // 抛出异常以跳出对话框等待时的 Looper.loop()
    static class LoopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any message, whatever it holds, unwinds the innermost Looper.loop() to the dialog
            // method that started it.
            throw new RuntimeException();
        }
    }

}
