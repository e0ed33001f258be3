/*
 * Reads the villager and wolf counts and the ticked role boxes, then starts PlayActivity with the
 * counts, the total seats, a space-separated role string and two mode flags. Each ticked box in
 * layoutRoles adds its tag to the string and one seat, while the captain box only appends Captain.
 * If the total is zero, a toast is shown and nothing starts.
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 设置板子并开始游戏
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Trimming first means a field of only spaces also reads as zero.
     */
    private int readCount(int id) {
        // 没填的人数按0算
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.buttonStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int villager = readCount(R.id.editTextVillager);
                int wolf = readCount(R.id.editTextWolf);
                int sum = villager + wolf;
                // PlayActivity用contains()检查勾选的角色，每个特殊角色占一个座位
                String roleSetup = "";
                ViewGroup roles = findViewById(R.id.layoutRoles);
                // Every child of layoutRoles is cast to CheckBox, so that layout must hold only
                // check boxes.
                for (int i = 0; i < roles.getChildCount(); i++) {
                    CheckBox role = (CheckBox) roles.getChildAt(i);
                    if (role.isChecked()) {
                        roleSetup += role.getTag() + " ";
                        sum++;
                    }
                }
                // 警长不占座位
                if (((CheckBox) findViewById(R.id.checkBoxCaptain)).isChecked()) {
                    // Captain has no trailing space because it is appended last. Example:
                    // villagers 3, wolves blank, Seer and Wolf2 ticked plus the captain box gives
                    // sum 5 and a string holding Seer, Wolf2 and Captain.
                    roleSetup += "Captain";
                }
                if (sum == 0) {
                    Toast.makeText(MainActivity.this, "请至少设置一名玩家", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, PlayActivity.class);
                intent.putExtra("villager", villager);
                intent.putExtra("wolf", wolf);
                intent.putExtra("sum", sum);
                intent.putExtra("else", roleSetup);
                intent.putExtra("mode", ((CheckBox) findViewById(R.id.checkBoxMode)).isChecked());
                intent.putExtra("nojudge", ((CheckBox) findViewById(R.id.checkBoxNoJudge)).isChecked());
                startActivity(intent);
            }
        });
    }
}
