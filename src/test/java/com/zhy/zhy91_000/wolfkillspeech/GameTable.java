/*
 * Drives PlayActivity's dialogs from a queue of expected titles and answers. seat must run before
 * each test: it empties the shared queue, sets the static nightDelay to zero by reflection, and
 * installs a dialogLoop that PlayActivity runs while a dialog waits. Tests queue answers in the
 * order the dialogs will show, act, then call assertAllAnswered to prove each answer was used.
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The players at the table: they fill in the launcher and answer each dialog as it shows.
 * Under Robolectric the dialogs' nested Looper.loop() can't wait, so this runs the main looper's
 * tasks in its place and answers the latest dialog whenever the looper is idle.
 */
class GameTable {

    interface Answer {
        void on(AlertDialog dialog);
    }

    /**
     * Static and shared by every test in the run, holding pairs of expected title and Answer; seat
     * clears it.
     */
    private static final Deque<Object[]> answers = new ArrayDeque<>();

    static void seat() throws Exception {
        answers.clear();
        Field nightDelay = PlayActivity.class.getDeclaredField("nightDelay");
        nightDelay.setAccessible(true);
        // Passing null as the target works only because the field is static.
        nightDelay.set(null, 0);
        PlayActivity.dialogLoop = new Runnable() {
            @Override
            public void run() {
                ShadowLooper looper = shadowOf(Looper.getMainLooper());
                // The loop never returns normally. It leaves only by throwing: either the rethrown
                // LoopHandler exception that ends the wait, or an AssertionError after 1000 steps
                // or on a wrong or missing answer.
                for (int step = 0; step < 1000; step++) {
                    if (!looper.isIdle()) {
                        try {
                            looper.runOneTask();
                        } catch (RuntimeException e) {
                            // LoopHandler's exception passes on to the waiting dialog's catch; any
                            // other is a crash, which the app's catch would hide
                            if (!e.getStackTrace()[0].getClassName().endsWith("LoopHandler")) {
                                throw new AssertionError("crashed while a dialog waits", e);
                            }
                            throw e;
                        }
                        continue;
                    }
                    // The looper is idle, so the dialog just shown is waiting. Its title must
                    // equal the next queued one, which fails fast when dialogs come in another
                    // order.
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    String title = String.valueOf(shadowOf(dialog).getTitle());
                    Object[] next = answers.poll();
                    if (next == null) {
                        throw new AssertionError("nobody answers " + title);
                    }
                    assertEquals(next[0], title);
                    ((Answer) next[1]).on(dialog);
                }
                throw new AssertionError("the dialog's wait never ended");
            }
        };
    }

    static void answer(String title, Answer answer) {
        answers.add(new Object[]{title, answer});
    }

    static void assertAllAnswered() {
        assertTrue("unasked: " + answers.size(), answers.isEmpty());
    }

    /** Taps the items with these labels, then 确定. */
    static Answer pick(final String... labels) {
        return new Answer() {
            @Override
            public void on(AlertDialog dialog) {
                // Each label is found by comparing the string form of the items from position 0
                // upward, and the items are clicked in the given order.
                ListView list = dialog.getListView();
                for (String label : labels) {
                    int position = 0;
                    while (!label.equals(String.valueOf(list.getItemAtPosition(position)))) {
                        position++;
                    }
                    list.performItemClick(null, position, position);
                }
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        };
    }

    static Answer press(final int button) {
        return new Answer() {
            @Override
            public void on(AlertDialog dialog) {
                dialog.getButton(button).performClick();
            }
        };
    }

    /** Fills in the launcher, ticks the boxes with these labels and presses 开始. */
    static Intent board(String villagers, String wolves, String... ticked) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.editTextVillager)).setText(villagers);
        ((EditText) main.findViewById(R.id.editTextWolf)).setText(wolves);
        for (String label : ticked) {
            ArrayList<View> found = new ArrayList<>();
            // Check boxes are found by their visible text anywhere in the window and the first
            // match is clicked, so a label shared by two views ticks only the first.
            main.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            ((CheckBox) found.get(0)).performClick();
        }
        main.findViewById(R.id.buttonStart).performClick();
        // Null when MainActivity refused the board and started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    static PlayActivity startGame(String villagers, String wolves, String... ticked) {
        // The board's intent is handed to a real PlayActivity, so a refused board gives a null
        // intent here.
        return Robolectric.buildActivity(PlayActivity.class, board(villagers, wolves, ticked)).setup().get();
    }

    static String transcript(PlayActivity play) {
        return ((EditText) play.findViewById(R.id.editTextSay)).getText().toString();
    }

    /** The game log as the log button hands it to LogActivity. */
    static String log(PlayActivity play) {
        play.findViewById(R.id.buttonLog).performClick();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("log");
    }
}
