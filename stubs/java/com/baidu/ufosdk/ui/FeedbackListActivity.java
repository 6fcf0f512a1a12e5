// Stand-in for the user feedback SDK: the list of the user's feedback threads. The stand-in keeps
// one thread for the client id; its row shows the last text (or invites one) and opens it.
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.ufosdk.UfoSDK;

import java.util.List;

public class FeedbackListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView row = new TextView(this);
        row.setTextSize(16f);
        row.setPadding(24, 24, 24, 24);
        setContentView(row);
        if (UfoSDK.clientid.length() == 0) {
            row.setText("网络不给力，请检查网络");
            return;
        }
        List<String> thread = FeedbackLoadTask.load(this, UfoSDK.clientid);
        row.setText(thread.isEmpty() ? "写反馈" : "我的反馈：" + thread.get(thread.size() - 1));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UfoSDK.getFeedbackListIntent(FeedbackListActivity.this));
                finish();
            }
        });
    }
}
