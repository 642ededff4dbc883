/*
 * Singleton IBus that forwards unregister, post and postSticky to the default RxBus, and adds
 * typed subscribe and subscribeSticky methods that pass a callback to it; the register override
 * has an empty body.
 */
package com.veldeno.compass.blankj;

import com.blankj.rxbus.RxBus;

public class RxBusImpl implements IBus {
    private RxBusImpl() {

    }

    @Override
    public void register(Object subscriber) {

    }

    @Override
    public void unregister(Object subscriber) {
        RxBus.getDefault().unregister(subscriber);
    }

    @Override
    public void post(AbsEvent event) {
        RxBus.getDefault().post(event);
    }

    @Override
    public void postSticky(AbsEvent event) {
        RxBus.getDefault().postSticky(event);
    }

    /**
     * The callback is attached to sub, the same object a later unregister call is given.
     */
    public <T extends AbsEvent> void subscribe(Object sub, RxBus.Callback<T> tCallback) {
        RxBus.getDefault().subscribe(sub, tCallback);
    }

    public <T extends AbsEvent> void subscribeSticky(Object sub, RxBus.Callback<T> tCallback) {
        RxBus.getDefault().subscribeSticky(sub, tCallback);
    }

    /**
     * The JVM initialises Holder on first access, so the instance is built once, on the first get
     * call, with no explicit locking.
     */
    public static RxBusImpl get() {
        return RxBusImpl.Holder.instance;
    }


    /**
     * 静态内部类持有单例，首次访问时才初始化
     */
    private static class Holder {
        private static final RxBusImpl instance = new RxBusImpl();
    }
}
