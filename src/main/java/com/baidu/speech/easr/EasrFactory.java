/*
 * Builds two dynamic proxies that route interface calls to static methods on easrJni and
 * easrNativeJni, looked up by the same name and parameter types. Each call renders its arguments
 * into a short log string and logs before and after the call at a per-method level. The target
 * runs under the EasrFactory class lock, so calls through either proxy run one at a time. When
 * DEBUG_SAVE_PCM is set, the shared debugOut stream is opened by a call whose name contains
 * "WakeUpInitial", written by "WakeUpDecode" and closed by "Free", so those calls must come in
 * that order.
 */
package com.baidu.speech.easr;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EasrFactory {

    /**
     * Static and non-final, and checked after every proxied call; while false, neither handler
     * does any file I/O.
     */
    static boolean DEBUG_SAVE_PCM = false;
    /**
     * Shared by both proxies and all threads; it stays null until the first WakeUpInitial-named
     * call with the flag set, and each such call replaces it with a new stream.
     */
    static DataOutputStream debugOut = null;

    // Proxy that logs each call and forwards it to the static native method of the same signature.
    public static EasrJniInterface makeEasrJni() {
        // The proxy class is defined in EasrNativeJniInterface's class loader, so EasrJniInterface
        // must be visible from that loader or proxy creation fails.
        EasrJniInterface fac = (EasrJniInterface) Proxy.newProxyInstance(EasrNativeJniInterface.class.getClassLoader(),
                new Class[] {EasrJniInterface.class }, new InvocationHandler() {

                    // Holds per-method log levels keyed by method name; any name not in the map
                    // logs at INFO.
                    HashMap<String, Level> levels = new HashMap<>();
                    Logger logger = Logger.getLogger("jni_easr");

                    {
                        // These seven setup and lifecycle calls log at WARNING; every other method
                        // of this interface logs at INFO.
                        levels.put("bdeasrSetParam", Level.WARNING);
                        levels.put("bdeasrSetSlot", Level.WARNING);
                        levels.put("bdeasrInitial", Level.WARNING);
                        levels.put("bdeasrBuildSlot", Level.WARNING);
                        levels.put("bdeasrStartRecognition", Level.WARNING);
                        levels.put("bdeasrStopRecognition", Level.WARNING);
                        levels.put("bdeasrExit", Level.WARNING);
                    }

                    @Override
                    public Object invoke(final Object proxy, final Method method, final Object[] args)
                            throws Throwable {
                        // Arrays are summarized by kind and length instead of contents, e.g. a
                        // 320-element short[] becomes "short-320".
                        StringBuilder param = new StringBuilder();
                        // Proxy passes null args for a zero-argument method, which leaves the
                        // parameter string empty.
                        if (args != null) {
                            for (Object o : args) {
                                if (o instanceof byte[]) {
                                    param.append("bytes-" + ((byte[]) o).length);
                                } else if (o instanceof short[]) {
                                    param.append("short-" + ((short[]) o).length);
                                } else if (o instanceof int[]) {
                                    int[] array = (int[]) o;
                                    param.append("int-" + array.length);
                                    param.append("-");
                                    // Int arrays also show at most their first 20 values, e.g.
                                    // {1,2,3} renders as "int-3-[1, 2, 3]".
                                    param.append(Arrays.toString(Arrays.copyOf(array, Math.min(array.length, 20))));
                                } else if (o instanceof byte[][]) {
                                    param.append("[");
                                    for (byte[] dim : (byte[][]) o) {
                                        boolean allEnd = true;
                                        // A row counts as empty when its first ten bytes (or all
                                        // of them, if shorter) are zero, and it prints as "-". Any
                                        // other row is decoded whole as UTF-8, including any
                                        // trailing zero bytes.
                                        for (int i = 0; i < Math.min(10, dim.length); i++) {
                                            if (dim[i] != 0) {
                                                allEnd = false;
                                                break;
                                            }
                                        }
                                        if (allEnd) {
                                            param.append("-,");
                                        } else {
                                            String item = new String(dim, "UTF-8");
                                            param.append(item + ",");
                                        }
                                    }
                                    param.append("]");
                                } else if (o instanceof String) {
                                    param.append("\"" + o + "\"");
                                } else {
                                    param.append("" + o);
                                }
                                param.append(", ");
                            }
                        }
                        // Removes the trailing ", " separator, e.g. "\"a\", 5, " becomes "\"a\",
                        // 5"; the length check leaves an empty builder alone.
                        if (param.length() > 2) {
                            param.delete(param.length() - 2, param.length());
                        }
                        // getMethod finds only public methods, so easrJni must declare a public
                        // method with this exact signature or NoSuchMethodException propagates.
                        // Invoking it with a null receiver requires that method to be static.
                        Method jniMethod = easrJni.class.getMethod(method.getName(), method.getParameterTypes());
                        Level level = levels.get(jniMethod.getName());
                        if (level == null) {
                            level = Level.INFO;
                        }
                        logger.log(level, "#" + Thread.currentThread().getId() +
                                " easrJni calling " + jniMethod.getName() + "(" + param + "):");
                        Object result;
                        // The handler in makeJni takes the same lock, so calls through both
                        // proxies are serialized. If the target throws, Method.invoke wraps the
                        // exception in InvocationTargetException, and the "called" log and the
                        // debug steps are skipped.
                        synchronized (EasrFactory.class) {
                            result = jniMethod.invoke(null, args);
                        }
                        logger.log(level, "#" + Thread.currentThread().getId() +
                                " easrJni called  " + jniMethod.getName() + "(" + param + "):" + result);

                        // Opens a file at a path relative to the working directory;
                        // FileOutputStream truncates any earlier capture.
                        if (DEBUG_SAVE_PCM && jniMethod.getName().contains("WakeUpInitial")) {
                            debugOut = new DataOutputStream(new FileOutputStream("sdcard/wp.pcm"));
                        }

                        if (DEBUG_SAVE_PCM && jniMethod.getName().contains("WakeUpDecode")) {
                            // Expects the samples in args[0] and a count in args[1], and writes
                            // the first length samples as big-endian 16-bit values, e.g. a count
                            // of 160 writes 320 bytes.
                            short[] r = (short[]) args[0];
                            Integer length = (Integer) args[1];
                            for (int i = 0; i < length; i++) {
                                debugOut.writeShort(r[i]);
                            }
                        }

                        // Any method name containing "Free" closes the shared stream.
                        if (DEBUG_SAVE_PCM && jniMethod.getName().contains("Free")) {
                            debugOut.close();
                        }

                        return result;
                    }
                });
        return fac;
    }

    /**
     * Builds the same logging proxy for EasrNativeJniInterface, forwarding to easrNativeJni. Only
     * WakeUpDecode logs at WARNING, and the log lines are written while a second lock is held.
     */
    public static EasrNativeJniInterface makeJni() {
        EasrNativeJniInterface fac = (EasrNativeJniInterface) Proxy.newProxyInstance(EasrNativeJniInterface.class.getClassLoader(),
                new Class[] {EasrNativeJniInterface.class }, new InvocationHandler() {

                    HashMap<String, Level> levels = new HashMap<String, Level>();
                    Logger logger = Logger.getLogger("jni_easr");

                    {
                        // WakeUpDecode is raised to WARNING; every other method of this interface
                        // logs at INFO.
                        levels.put("WakeUpDecode", Level.WARNING);
                    }

                    @Override
                    public Object invoke(final Object proxy, final Method method, final Object[] args)
                            throws Throwable {
                        StringBuilder param = new StringBuilder();
                        if (args != null) {
                            for (Object o : args) {
                                if (o instanceof byte[]) {
                                    param.append("bytes-" + ((byte[]) o).length);
                                } else if (o instanceof short[]) {
                                    param.append("short-" + ((short[]) o).length);
                                } else if (o instanceof int[]) {
                                    int[] array = (int[]) o;
                                    param.append("int-" + array.length);
                                    param.append("-");
                                    param.append(Arrays.toString(Arrays.copyOf(array, Math.min(array.length, 20))));
                                } else if (o instanceof byte[][]) {
                                    param.append("[");
                                    for (byte[] dim : (byte[][]) o) {
                                        boolean allEnd = true;
                                        for (int i = 0; i < Math.min(10, dim.length); i++) {
                                            if (dim[i] != 0) {
                                                allEnd = false;
                                                break;
                                            }
                                        }
                                        if (allEnd) {
                                            param.append("-,");
                                        } else {
                                            String item = new String(dim, "UTF-8");
                                            param.append(item + ",");
                                        }
                                    }
                                    param.append("]");
                                } else if (o instanceof String) {
                                    param.append("\"" + o + "\"");
                                } else {
                                    param.append("" + o);
                                }
                                param.append(", ");
                            }
                        }
                        if (param.length() > 2) {
                            param.delete(param.length() - 2, param.length());
                        }
                        // Resolved on easrNativeJni by exact name and parameter types, with the
                        // same public-and-static requirement as the other proxy.
                        Method jniMethod = easrNativeJni.class.getMethod(method.getName(), method.getParameterTypes());
                        Level level = levels.get(jniMethod.getName());
                        if (level == null) {
                            level = Level.INFO;
                        }
                        Object result;
                        // The outer lock keeps the "calling" and "called" lines of one call
                        // together for this proxy. This handler takes the easrNativeJni lock and
                        // then the EasrFactory lock; the other handler takes only the EasrFactory
                        // lock.
                        synchronized (easrNativeJni.class) {
                            logger.log(level, "#" + Thread.currentThread().getId() +
                                    " easrNativeJni calling " + jniMethod.getName() + "(" + param + "):");
                            synchronized (EasrFactory.class) {
                                result = jniMethod.invoke(null, args);
                            }
                            logger.log(level, "#" + Thread.currentThread().getId() +
                                    " easrNativeJni called  " + jniMethod.getName() + "(" + param + "):" + result);
                        }

                        // Same debug capture as the other proxy, sharing the same debugOut. A
                        // stream opened through one proxy can therefore be written or closed
                        // through the other.
                        if (DEBUG_SAVE_PCM && jniMethod.getName().contains("WakeUpInitial")) {
                            debugOut = new DataOutputStream(new FileOutputStream("sdcard/wp.pcm"));
                        }

                        if (DEBUG_SAVE_PCM && jniMethod.getName().contains("WakeUpDecode")) {
                            short[] r = (short[]) args[0];
                            Integer length = (Integer) args[1];
                            for (int i = 0; i < length; i++) {
                                debugOut.writeShort(r[i]);
                            }
                        }

                        if (DEBUG_SAVE_PCM && jniMethod.getName().contains("Free")) {
                            debugOut.close();
                        }

                        return result;
                    }
                });
        return fac;
    }

}
