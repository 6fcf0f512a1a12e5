/*
 * Builds and shows a cancelable tip dialog from its own layout, keeping references to four of its
 * views. The constructor inflates the layout, wires up dismissal, then colors the views for the
 * current reader view mode. The static helper creates it with the tts_dialog style and shows it
 * right away.
 */
package com.baidu.news.tts;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.videoplayer.R;
import com.baidu.news.player.ReaderSettingsProvider;

public class TTSTipsDialog extends Dialog {
	
	private TextView tipsText;
	private ImageView tipsImage;
	private LinearLayout rootLayout;
	private View divider;

	public TTSTipsDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.Layouts.tts_tips_dialog_layout, null);
		tipsImage = (ImageView)v.findViewById(R.Ids.tts_tips_dialog_image);
		tipsText = (TextView)v.findViewById(R.Ids.tts_tips_dialog_text);
		rootLayout = (LinearLayout) v.findViewById(R.Ids.tts_tips_dialog_root);
		divider = v.findViewById(R.Ids.tts_tips_dialog_line);
		setContentView(v);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The text view doubles as a close button; tapping it dismisses the dialog, alongside back
		// and outside touches.
		v.findViewById(R.Ids.tts_tips_dialog_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Must run after the four fields are assigned, since it uses each of them; it runs once,
		// so a mode change while the dialog is open is not picked up.
		applyTheme();
	}
	
	private void applyTheme() {
		// Any mode other than LIGHT gets the night drawables and colors.
		if(ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
			rootLayout.setBackgroundResource(R.Drawables.tts_tips_dialog_radio);
			tipsImage.setImageResource(R.Drawables.tts_tips_dialog_pic);
			tipsImage.setBackgroundResource(R.Drawables.tts_tips_dialog_top_radio);
			divider.setBackgroundColor(ResourceUtil.getColor(R.Colors.color_eeeeee));
			tipsText.setTextColor(ResourceUtil.getColor(R.Colors.color_333333));
			tipsText.setBackgroundResource(R.Drawables.tts_tips_dialog_bottom_radio);
		} else {
			rootLayout.setBackgroundResource(R.Drawables.tts_tips_dialog_radio_night);
			tipsImage.setImageResource(R.Drawables.tts_tips_dialog_pic_night);
			tipsImage.setBackgroundResource(R.Drawables.tts_tips_dialog_top_radio_night);
			divider.setBackgroundColor(ResourceUtil.getColor(R.Colors.color_303030));
			tipsText.setTextColor(ResourceUtil.getColor(R.Colors.color_666666));
			tipsText.setBackgroundResource(R.Drawables.tts_tips_dialog_bottom_radio_night);
		}
	}
	
	public static TTSTipsDialog showTTSTipsDialog(Context context) {
		// The shown dialog is returned so the caller can dismiss it later.
		TTSTipsDialog d = new TTSTipsDialog(context, com.baidu.news.R.style.tts_dialog);
		d.show();
		return d;
	}
}
