/*
 * Shows a game log passed in the "log" extra in an editable text field. The share button sends
 * that text only to a fixed set of messaging apps through a chooser. When the "feedback" extra is
 * true, a dialog that cannot be cancelled asks for a tip, a skip or a complaint email. Each of its
 * buttons sends a message through the static messageHandler, which is set to a
 * PlayActivity.LoopHandler just before the dialog shows. onCreate then calls
 * PlayActivity.dialogLoop.run().
 */
package com.zhy.zhy91_000.wolfkillspeech;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvolor.minipay.PayConfig;
import com.evvolor.minipay.PayLauncher;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);


        // Declared final so the click listener can read it; the text is read at click time, so any
        // user edits are shared.
        final EditText resultsText = this.findViewById(R.id.editTextResults);
        resultsText.setText(this.getIntent().getStringExtra("log"));

        Button shareButton = this.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                PackageManager pm = LogActivity.this.getPackageManager();
                // This first intent is only used to ask which activities accept a plain-text send.
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!activityList.isEmpty())
                {
                    List<Intent> shareIntents = new ArrayList<>();
                    for (ResolveInfo app : activityList)
                    {
                        // A fresh intent for each app, pinned to its package and class, makes each
                        // chooser entry open exactly that activity.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        ActivityInfo activity = app.activityInfo;
                        shareIntent.putExtra(Intent.EXTRA_TEXT, resultsText.getText().toString());
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "狼人杀复盘信息");
                        shareIntent.setPackage(activity.packageName);
                        shareIntent.setClassName(activity.packageName, activity.name);

                        // Labels must match exactly; an app whose label differs, for example in
                        // another language, is left out.
                        String appLabel = activity.applicationInfo.loadLabel(pm).toString();
                        // Only offer a fixed set of messaging apps
                        if (appLabel.equals("微信") || appLabel.equals("WeChat") || appLabel.equals("LINE") || appLabel.equals("QQ") || appLabel.equals("Messenger"))
                            shareIntents.add(shareIntent);
                    }
                    // If no app matched, the click does nothing and gives no message.
                    if (shareIntents.size() > 0)
                    {
                        // The first matched intent becomes the chooser's main target and the rest
                        // become extra entries; three matches give one main intent plus two
                        // initial intents.
                        Intent choose = Intent.createChooser(shareIntents.remove(0), "选择分享");
                        if (choose != null)
                        {
                            choose.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));
                            try
                            {
                                LogActivity.this.startActivity(choose);
                            } catch (ActivityNotFoundException e)
                            {
                                Toast.makeText(LogActivity.this, "找不到该分享应用组件", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // Defaults to false, so the dialog appears only when the caller asks for it.
        boolean canShowDialog = this.getIntent().getBooleanExtra("feedback", false);
        if (canShowDialog)
        {
            Dialog dialog = new AlertDialog.Builder(this).setTitle("本局体验如何？").setMessage("请您帮助小助手做的更好").setPositiveButton("去打赏", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Toast.makeText(LogActivity.this, "感谢老爷打赏，\u10e6( \u00b4\uff65\u1d17\uff65` )比心", Toast.LENGTH_LONG).show();
                    // Only the account and two mipmap images are set, so ZhiActivity falls back to
                    // its default tip strings.
                    PayConfig config = new PayConfig.PayConfigBuilder
                            ("YOUR_ALIPAY_ACCOUNT", R.mipmap.zhifubao, R.mipmap.wechat).build();
                    PayLauncher.launch(LogActivity.this, config);

                    // messageHandler is PlayActivity's LoopHandler, set before the dialog is shown:
                    // its message ends the nested loop below.
                    Message msg = messageHandler.obtainMessage();
                    messageHandler.sendMessage(msg);
                }
            }).setNeutralButton("算了下次", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Skipping only sends the message and opens nothing.
                    Message msg = messageHandler.obtainMessage();
                    messageHandler.sendMessage(msg);
                }
            }).setNegativeButton("去吐槽", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a mailto URI limits the targets to email apps.
                    i.setData(Uri.parse("mailto:support@mail.example"));
                    i.putExtra(Intent.EXTRA_SUBJECT, "狼人杀面杀语音小法官问题反馈");
                    i.putExtra(Intent.EXTRA_TEXT, "我有以下几点建议：\n");
                    LogActivity.this.startActivity(i);

                    Message msg = messageHandler.obtainMessage();
                    messageHandler.sendMessage(msg);
                }
            }).create();
            // With both cancel paths off, only the three buttons can close the dialog, and each of
            // them sends the message.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Assigned before show(), because the button handlers read it when clicked; each
            // feedback dialog replaces the handler left by an earlier one.
            messageHandler = new PlayActivity.LoopHandler();
            dialog.show();

            // Run a nested message loop while the dialog is showing
            try {
                // Exceptions from the loop are printed and swallowed, so onCreate still returns
                // normally.
                PlayActivity.dialogLoop.run();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static Handler messageHandler;
}
