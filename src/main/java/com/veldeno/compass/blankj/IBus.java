/*
 * Event bus contract for registering subscribers and posting tagged AbsEvent events, normally or
 * sticky.
 */
package com.veldeno.compass.blankj;

public interface IBus {
    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(AbsEvent event);

    void postSticky(AbsEvent event);


    abstract class AbsEvent {
        public abstract int getTag();
    }
}
