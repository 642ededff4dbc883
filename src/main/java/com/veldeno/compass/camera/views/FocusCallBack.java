/*
 * Receives tap-to-focus events: the start point, success or failure, then completion.
 */
package com.veldeno.compass.camera.views;

public interface FocusCallBack {

    void onFocusStart(float x, float y);

    void onFocusSuccess();

    void onFocusFailed();

    void onFocusComplete();
}
