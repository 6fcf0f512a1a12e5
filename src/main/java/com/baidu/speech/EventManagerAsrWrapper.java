/*
 * Forwards speech events to an EventManagerAsr that is created on "asr.start" and dropped once it
 * sends "asr.exit", so each session runs on a new instance. Listeners are kept in a list so they
 * can be attached to every new instance, each behind a closable wrapper. Unregistering closes that
 * wrapper, which silences the listener on the live instance. All three entry points must be called
 * on the main thread.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Looper;
import android.util.AndroidRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * asr退出后丢弃旧实例，下次启动时重新创建
 */
public class EventManagerAsrWrapper implements EventManager {

    EventManager proxy;
    /** 目的是删除旧实例后可以从这里找到上次的listener实例进行重建 */
    private final ArrayList<EventListener> listeners =new ArrayList<EventListener>();

    /**
     * Maps each caller listener to the wrapper attached to the current proxy; re-attaching on a
     * new session replaces the entry.
     */
    private final HashMap<EventListener, ClosableEventListener> proxyListeners =new HashMap<EventListener,ClosableEventListener>();
    private Context context;

    class ClosableEventListener implements EventListener {

        private final EventListener listener;

        /**
         * Volatile so that a close on the main thread is seen by whichever thread delivers events.
         */
        private volatile boolean closed;

        public ClosableEventListener(EventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            if(!closed){
                listener.onEvent(name, params, data,offset,length);
            }
        }

        public void close() {
            closed=true;
        }

        /**
         * Delegates to the wrapped listener, but equals is not overridden, so two wrappers of one
         * listener are still unequal.
         */
        @Override
        public int hashCode() {
            return listener.hashCode();
        }

    }

    public EventManagerAsrWrapper(Context context) {
        this.context = context;
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new AndroidRuntimeException("bad thread, need main thread, "+name+", "+params);
        }

        // A new proxy is built only by "asr.start"; while no proxy exists, any other event is
        // dropped.
        if ("asr.start".equals(name) && proxy == null) {
            proxy = new EventManagerAsr(context);

            // 监听旧的listeners，进行重建
            for (final EventListener l : listeners) {
                ClosableEventListener c = new ClosableEventListener(l);
                proxyListeners.put(l,c);
                proxy.registerListener(c);
            }

            // 自定义监听“exit”，进行“自毁”
            proxy.registerListener(new EventListener() {
                @Override
                public void onEvent(String name, String params, byte[] data, int offset, int length) {
                    if("asr.exit".equals(name)){
                        // 删除旧引用
                        proxy=null;
                    }
                }
            });
        }

        if (proxy != null) {
            // Events are queued through the message pool rather than sent directly to the proxy.
            EventManagerMessagePool.offer(proxy, name, params,data,offset,length);
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        if(Looper.getMainLooper()!=Looper.myLooper()){
            throw new AndroidRuntimeException("bad thread, need main thread");
        }

        listeners.add(listener);
        // With no active proxy, the listener is only stored and gets attached on the next
        // "asr.start".
        if (proxy != null) {
            ClosableEventListener c = new ClosableEventListener(listener);
            proxyListeners.put(listener,c);
            proxy.registerListener(c);
        }
    }


    @Override
    public void unregisterListener(EventListener listener) {
        if(Looper.getMainLooper()!=Looper.myLooper()){
            throw new AndroidRuntimeException("bad thread, need main thread");
        }
        Iterator<EventListener> iterator =listeners.iterator();
        boolean find =false;
        // Removes only the first equal entry, so a listener registered twice stays once in the
        // list.
        while(iterator.hasNext() && !find){
            EventListener item =iterator.next();
            if (item.equals(listener)) {
                iterator.remove();
                find=true;
            }
        }
        // Closing the wrapper stops delivery, because the proxy itself is never told to unregister
        // it.
        ClosableEventListener c  =proxyListeners.remove(listener);
        if(c!=null){
            c.close();
        }
    }

}
