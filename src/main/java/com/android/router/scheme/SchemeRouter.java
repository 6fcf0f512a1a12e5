/*
 * Turns calls on annotated interfaces into activity launches. createProxy wraps an interface with
 * SchemeInvocationHandler. For each Route call, buildIntent makes an ACTION_VIEW Intent from the
 * URI and its query parameters. bindParameters then adds ExtraParam values as extras and
 * BundleParam values to one Bundle, and openTarget starts the activity only if one resolves. The
 * only state is the Context given at construction.
 */
package com.android.router.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.router.util.RouterLog;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 通过动态代理，把接口上声明的scheme路由转换为Intent并打开
 */
public final class SchemeRouter {

    /**
     * Used both to query the package manager and to start the activity; its type decides whether
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    private Context context;

    public SchemeRouter(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T> T createProxy(Class<T> apiClass) {
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class[]{apiClass},
                new SchemeInvocationHandler(this));
    }

    Intent buildIntent(String urlSchemeString) {
        // A null or empty URL fails with NullPointerException before any parsing.
        if (TextUtils.isEmpty(urlSchemeString)) {
            throw new NullPointerException("Exception:url can not be empty!!!");
        }
        Uri uri = Uri.parse(urlSchemeString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Set<String> queryParams = uri.getQueryParameterNames();
        for (String it : queryParams) {
            String value = uri.getQueryParameter(it);
            putExtraValue(intent, it, value);
        }
        return intent;
    }

    /**
     * The two arrays are read in parallel, so paramValues needs one value per parameter. Only the
     * first annotation of each parameter counts, and parameters without annotations are skipped.
     * Extras are added after the query ones, so a matching key replaces the query value, e.g.
     * "?nid=1" with an ExtraParam "nid" of "5" leaves "5".
     */
    void bindParameters(Intent intent, Annotation[][] paramAnnotationArrays,
                        Object[] paramValues) {
        Bundle bundle = new Bundle();
        for (int i = 0, size = paramAnnotationArrays.length; i < size; i++) {
            Annotation[] paramAnnotationArray = paramAnnotationArrays[i];
            if (paramAnnotationArray == null || paramAnnotationArray.length <= 0) {
                continue;
            }
            Annotation it = paramAnnotationArray[0];
            if (it instanceof ExtraParam) {
                ExtraParam extraParam = (ExtraParam) it;
                putExtraValue(intent, extraParam.key(), paramValues[i]);
                RouterLog.log("router_" + extraParam.key() + "：" + paramValues[i]);
            } else if (it instanceof BundleParam) {
                // A value that is not Parcelable fails this cast with ClassCastException; null is
                // stored as null.
                bundle.putParcelable(((BundleParam) it).key(), (Parcelable) paramValues[i]);
            }
        }
        // Runs on every call, even when no parameter was bound.
        openTarget(intent, bundle);
    }

    /**
     * 打开目标Activity
     */
    private void openTarget(Intent intent, Bundle bundle) {
        // The Bundle is attached only if a BundleParam was bound, so an empty one is never sent.
        if (!bundle.isEmpty()) {
            intent.putExtra("bundle", bundle);
        }
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        RouterLog.log("router_realOpenTarget:" + intent.toString());
        // When no activity resolves, the method returns quietly instead of letting startActivity
        // throw ActivityNotFoundException.
        List<ResolveInfo> results = context.getPackageManager().queryIntentActivities(intent, 0);
        if (results == null || results.isEmpty()) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Chooses the Intent overload from the runtime type, and the first matching branch wins. A
     * null value matches no branch and adds no extra.
     */
    private void putExtraValue(Intent intent, String key, Object value) {
        if (value instanceof Short) {
            // Boxed values are unboxed so the primitive overload stores them, e.g. an Integer 5 is
            // read back with getIntExtra.
            intent.putExtra(key, (short) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (float) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (double) value);
        } else if (value instanceof String) {
            // String is tested before CharSequence so plain strings are read back with
            // getStringExtra.
            intent.putExtra(key, (String) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) value);
        } else if (value instanceof Parcelable) {
            // Parcelable is tested before Serializable, so a type implementing both is written as
            // Parcelable.
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value != null && value.getClass().isArray()) {
            if (int[].class.isInstance(value)) {
                intent.putExtra(key, (int[]) value);
            } else if (long[].class.isInstance(value)) {
                intent.putExtra(key, (long[]) value);
            } else if (double[].class.isInstance(value)) {
                intent.putExtra(key, (double[]) value);
            } else if (short[].class.isInstance(value)) {
                intent.putExtra(key, (short[]) value);
            } else if (float[].class.isInstance(value)) {
                intent.putExtra(key, (float[]) value);
            } else if (String[].class.isInstance(value)) {
                intent.putExtra(key, (String[]) value);
            } else if (CharSequence[].class.isInstance(value)) {
                intent.putExtra(key, (CharSequence[]) value);
            } else if (Parcelable[].class.isInstance(value)) {
                intent.putExtra(key, (Parcelable[]) value);
            }
        } else if (value instanceof ArrayList<?>) {
            ArrayList<?> arrayList = (ArrayList<?>) value;
            if (!arrayList.isEmpty()) {
                if (arrayList.get(0) instanceof Integer) {
                    @SuppressWarnings("unchecked") ArrayList<Integer> arr = (ArrayList<Integer>) value;
                    intent.putExtra(key, arr);
                } else if (arrayList.get(0) instanceof String) {
                    @SuppressWarnings("unchecked") ArrayList<String> arr = (ArrayList<String>) value;
                    intent.putExtra(key, arr);
                } else if (arrayList.get(0) instanceof CharSequence) {
                    @SuppressWarnings("unchecked") ArrayList<CharSequence> arr = (ArrayList<CharSequence>) value;
                    intent.putExtra(key, arr);
                } else if (arrayList.get(0) instanceof Parcelable) {
                    @SuppressWarnings("unchecked") ArrayList<Parcelable> arr = (ArrayList<Parcelable>) value;
                    intent.putExtra(key, arr);
                }
            }
        }
    }
}
