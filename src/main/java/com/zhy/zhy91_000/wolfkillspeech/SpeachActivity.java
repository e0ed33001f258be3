/*
 * Shows how long the current speaker has talked as mm:ss. The time is counted from startTime on
 * the elapsed-realtime clock and redrawn by a Runnable that reposts itself on the main Handler.
 * Pressing the next button restarts the count, and onDestroy removes the pending tick so it stops
 * reposting.
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * 发言计时
 */
public class SpeachActivity extends AppCompatActivity {

    private TextView timeText;
    private long startTime;
    private Handler handler = new Handler();
    // 每秒刷新一次当前发言者用的时间
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // Example: elapsed 65300 ms shows 01:05, and the next tick is posted 700 ms later,
            // just as the count reaches 66 s.
            timeText.setText(String.format(Locale.CHINA, "%02d:%02d", elapsed / 60000, elapsed / 1000 % 60));
            // 对齐到下一个整秒
            handler.postDelayed(this, 1000 - elapsed % 1000);
        }
    };

    private void startTiming() {
        // Removing the pending tick first keeps only one chain running after a restart.
        handler.removeCallbacks(tick);
        startTime = SystemClock.elapsedRealtime();
        tick.run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speach);
        timeText = findViewById(R.id.textViewTime);
        startTiming();
        findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下一位玩家从零开始计时
                startTiming();
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
