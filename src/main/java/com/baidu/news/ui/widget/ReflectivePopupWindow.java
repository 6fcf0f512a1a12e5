/*
 * A PopupWindow whose update() takes its own path only on API 24. There it reads the hidden decor
 * view and window manager fields by reflection, recomputes the window animation and flags with
 * hidden PopupWindow methods, and calls updateViewLayout only if either changed. On any other API
 * level, or when the popup is not showing, the content view is null, or a field cannot be read, it
 * falls back to PopupWindow.update(). Reflection looks at the superclass of the runtime class,
 * which is PopupWindow only for instances of this exact class. Each helper prints and swallows
 * reflection errors and turns accessibility off again in finally.
 */
package com.baidu.news.ui.widget;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 这是一个利用反射调用私有方法的popupwindow，只针对原生android 7.0
 */
public class ReflectivePopupWindow extends PopupWindow {
    public ReflectivePopupWindow() {
        super();
    }

    public ReflectivePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void update() {
        int sdkInt = Build.VERSION.SDK_INT;
        // VERSION_CODES.N is API 24, so 7.1 and every other level take the normal update.
        if (sdkInt != Build.VERSION_CODES.N)
        {
            super.update();
            return;
        }

        View contentView = getContentView();
        if (!isShowing() || null == contentView)
        {
            super.update();
            return;
        }

        final View view = getDecorView();
        if (null == view)
        {
            super.update();
            return;
        }

        final WindowManager windowManager = getWindowManager();
        if (null == windowManager)
        {
            super.update();
            return;
        }

        // Only the window animation and flags are recomputed; other layout params stay as they
        // are.
        boolean needUpdate = false;

        // The decor view's params are changed in place, and the same object is passed to
        // updateViewLayout.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();

        // If reflection fails this is 0, which replaces any non-zero current animation.
        int animationResource = callComputeAnimationResource();
        if (animationResource != layoutParams.windowAnimations)
        {
            layoutParams.windowAnimations = animationResource;
            needUpdate = true;
        }
        // callComputeFlags returns 0 when reflection fails, and that 0 then replaces any non-zero
        // current flags.
        int flags = callComputeFlags(layoutParams.flags);
        if (flags != layoutParams.flags)
        {
            layoutParams.flags = flags;
            needUpdate = true;
        }
        if (needUpdate)
        {
            // Layout direction is recomputed from the anchor before the new params are pushed to
            // the window manager.
            callSetLayoutDirectionFromAnchor();
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    /**
     * 调用setLayoutDirectionFromAnchor()方法
     */
    private void callSetLayoutDirectionFromAnchor() {
        Method method = null;
        try {
            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones, so a deeper subclass makes this lookup fail.
            method = getClass().getSuperclass().getDeclaredMethod("setLayoutDirectionFromAnchor");
            method.setAccessible(true);
            method.invoke(this);
        } catch (NoSuchMethodException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (method != null) {
                method.setAccessible(false);
            }
        }

    }

    /**
     * 调用computeFlags()方法
     */
    private int callComputeFlags(int flags) {
        Method method = null;
        try {
            method = getClass().getSuperclass().getDeclaredMethod("computeFlags", int.class);
            method.setAccessible(true);
            // invoke returns a boxed Integer, which the cast unboxes.
            return (Integer) method.invoke(this, flags);
        } catch (NoSuchMethodException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (method != null) {
                method.setAccessible(false);
            }
        }
        // Reached only after one of the caught exceptions.
        return 0;
    }

    /**
     * 调用computeAnimationResource()方法
     */
    private int callComputeAnimationResource() {
        int animationResource = 0;
        Method method = null;
        try {
            method = getClass().getSuperclass().getDeclaredMethod("computeAnimationResource");
            method.setAccessible(true);
            animationResource = (Integer) method.invoke(this);
        } catch (NoSuchMethodException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (method != null) {
                method.setAccessible(false);
            }
        }
        return animationResource;
    }

    /**
     * 获取mWindowManager属性
     */
    private WindowManager getWindowManager() {
        WindowManager windowManager = null;
        Field field = null;
        try {
            // If the field is missing or unreadable, this returns null, and update() then falls
            // back to super.update().
            field = getClass().getSuperclass().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            windowManager = (WindowManager) field.get(this);
        } catch (NoSuchFieldException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (null != field) {
                field.setAccessible(false);
            }
        }
        return windowManager;
    }

    /**
     * 获取mDecorView属性
     */
    private View getDecorView() {
        View decorView = null;
        Field field = null;
        try{
            // Same lookup pattern as the window manager field; a null result also sends update()
            // to super.update().
            field = getClass().getSuperclass().getDeclaredField("mDecorView");
            field.setAccessible(true);
            decorView = (View) field.get(this);
        }
        catch (NoSuchFieldException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (field != null) {
                field.setAccessible(false);
            }
        }
        return decorView;
    }
}
