/*
 * Base for bottom-anchored input dialogs: subclasses supply the layout and the view to focus. The
 * base sizes the window, raises the keyboard once the view is laid out, and dismisses the dialog
 * when the keyboard goes away.
 */
package com.baidu.news.ui.common.input;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.news.R;

public abstract class BaseInputDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindow();
        View view = inflater.inflate(getLayoutId(), container, false);
        view.setFocusableInTouchMode(true);
        View inputView = findContentView(view);
        // Posted so the keyboard request runs after the current layout pass, once the view is
        // attached.
        view.post(new ShowKeyboardRunnable(this, view, inputView));
        KeyboardHelper.addKeyboardListener(view, new DialogKeyboardCallback(this));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is the normal dialog style; the theme resource supplies the look.
        setStyle(0, R.style.InputDialog);
    }

    private void setupWindow() {
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        // The host activity's window is told not to resize while the dialog's window does, so only
        // the dialog moves up with the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public abstract int getLayoutId();

    public abstract View findContentView(View contentView);

}
