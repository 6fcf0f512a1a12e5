// Stand-in for the user feedback SDK: the screen that writes a feedback text. An empty (blank)
// text is refused; else the text is handed to FeedbackSendTask and the screen closes with
// result 20, on which the feedback screen sends it.
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FeedbackInputActivity extends Activity {
    EditText input;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setHint("请描述你遇到的问题");
        send = new Button(this);
        send.setText("发送");
        layout.addView(input);
        layout.addView(send);
        setContentView(layout);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(getApplicationContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                FeedbackSendTask.text = text;
                setResult(20);
                finish();
            }
        });
    }
}
