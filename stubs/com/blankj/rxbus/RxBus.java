// Stand-in for com.blankj:rxbus, which no registry serves. Events go to the callbacks whose type
// argument the event is an instance of, always later on the main thread; a sticky event is kept per
// class and handed to later sticky subscriptions.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        add(subscriber, callback);
    }

    public <T> void subscribeSticky(Object subscriber, Callback<T> callback) {
        Subscription s = add(subscriber, callback);
        Object sticky;
        synchronized (this) {
            sticky = stickyEvents.get(s.type);
        }
        if (sticky != null) {
            deliver(s, sticky);
        }
    }

    public void post(Object event) {
        List<Subscription> copy;
        synchronized (this) {
            copy = new ArrayList<>(subscriptions);
        }
        for (Subscription s : copy) {
            if (s.type.isInstance(event)) {
                deliver(s, event);
            }
        }
    }

    public void postSticky(Object event) {
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    private synchronized Subscription add(Object subscriber, Callback<?> callback) {
        Subscription s = new Subscription(subscriber, callback, eventType(callback));
        subscriptions.add(s);
        return s;
    }

    private void deliver(final Subscription s, final Object event) {
        main.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                synchronized (RxBus.this) {
                    if (!subscriptions.contains(s)) {
                        return;
                    }
                }
                ((Callback<Object>) s.callback).onEvent(event);
            }
        });
    }

    /** The T of the callback's class, e.g. Foo for {@code new Callback<Foo>() {...}}. */
    private static Class<?> eventType(Callback<?> callback) {
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return Object.class;
    }

    private static final class Subscription {
        final Object subscriber;
        final Callback<?> callback;
        final Class<?> type;

        Subscription(Object subscriber, Callback<?> callback, Class<?> type) {
            this.subscriber = subscriber;
            this.callback = callback;
            this.type = type;
        }
    }
}
