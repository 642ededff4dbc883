package com.veldeno.compass.pay;

import com.veldeno.compass.blankj.IBus;

/**
 * Posted when the user's VIP state changes; the screens that show ads follow it.
 */
public class VIPMessageEvent extends IBus.AbsEvent {
    public static final int TAG = 1;
    private final boolean vip;

    public VIPMessageEvent(boolean vip) {
        this.vip = vip;
    }

    public boolean isVIP() {
        return vip;
    }

    @Override
    public int getTag() {
        return TAG;
    }
}
