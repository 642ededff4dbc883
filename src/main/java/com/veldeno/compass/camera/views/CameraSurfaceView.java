/*
 * Shows a camera preview on this surface and turns touches into camera actions through a
 * CameraManager sized to the screen. The surface callbacks drive the camera's life: surfaceCreated
 * opens the camera on this holder and surfaceDestroyed releases it. A touch down stores the tap
 * point, and a two-finger spread or pinch steps the zoom. A click starts autofocus, but only after
 * setOnFouseView has registered the click listener. The focus result goes to the FocusCallBack,
 * and a handler message one second later reports that focusing is complete.
 */
package com.veldeno.compass.camera.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.veldeno.compass.camera.CameraControlInterface;
import com.veldeno.compass.camera.CameraManager;
import com.veldeno.compass.camera.storage.Logger;
import com.veldeno.compass.view.DeviceInfo;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Message code for the focus handler; handleMessage matches on it, and onClick removes any
     * pending copy before a new focus.
     */
    private static final int FOCUS_MSG = 0b00000000;
    /**
     * Delay in milliseconds between an autofocus result and onFocusComplete.
     */
    private static final int FINISH_FOCUS_SHOW_TIME = 1000;
    private CameraManager cameraManager;
    private SurfaceHolder mSurfaceHolder;
    private Context mContext;
    private FocusCallBack mFocusCallBack;
    /**
     * Position of the last ACTION_DOWN in view pixels, which onClick passes on as the focus point;
     * it is allocated on the first down and reused after that.
     */
    private Point onClickPoint;
    /**
     * Finger distance at the last zoom step, or when the second finger landed; each move is
     * measured against it.
     */
    private float oldDist;

    private CameraControlInterface mCameraInterface;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
        // The context is cast to Activity for the screen size, so inflating this view with a
        // non-Activity context throws ClassCastException here.
        cameraManager = new CameraManager(DeviceInfo.getScreenWidth((Activity) mContext), DeviceInfo.getScreenHight((Activity) mContext));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only once the surface exists, so the preview has a holder to draw
        // into.
        cameraManager.initCamera((Activity) mContext, this, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.log_i("surfaceChanged...");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log_i("surfaceDestroyed...");
        // Pairs with initCamera in surfaceCreated; each new surface opens the camera again.
        cameraManager.releaseCamera();
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without zoom support only the down point is recorded; the gesture still reaches super,
        // so a tap reaches onClick and focuses.
        if (!cameraManager.isParametersZoomSupported() && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }

        // masked so that a second finger's ACTION_POINTER_DOWN is recognised
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (onClickPoint == null) {
                    onClickPoint = new Point();
                }
                onClickPoint.set((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.log_i("ACTION_POINTER_DOWN");
                // Sets the pinch baseline when the second finger lands, so the first move is
                // compared against this distance.
                oldDist = spacing(event);
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.log_i("ACTION_MOVE");
                int curZoom = getCurZoom(event);
                // Parameters are written only when the step changed, not on every move event.
                if (curZoom != lastZoom) {
                    cameraManager.setParametersZoom(curZoom);
                    cameraManager.setCameraParameters();
                    lastZoom = curZoom;
                }
                break;
        }
        // Passing every event to super keeps click detection working, which is how a tap reaches
        // onClick.
        return super.onTouchEvent(event);
    }

    /**
     * Zoom value last pushed to the camera; it starts at 0.
     */
    private int lastZoom;

    /**
     * 触碰两点间距离
     */
    private int spacing(MotionEvent event) {
        // -1 means fewer than two pointers, and getCurZoom then returns the zoom unchanged.
        int result = -1;
        int pointerCount = event.getPointerCount();
        if (pointerCount > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            // Distance between pointers 0 and 1, truncated to int; dx 30 and dy 40 give 50.
            result = (int) Math.sqrt(x * x + y * y);
        }
        return result;
    }

    /**
     * Turns the change in finger distance into a zoom step of 2, clamped to 0..max. Example:
     * oldDist 200, newDist 215, zoom 4, max 30 gives 15 > 10, so the zoom becomes 6 and oldDist
     * becomes 215.
     */
    private int getCurZoom(MotionEvent event) {
        float newDist = spacing(event);
        int curZoom = cameraManager.getCurParametersZoom();
        int maxZoom = cameraManager.getParametersMaxZoom();
        if (newDist < 0) {
            return curZoom;
        }
        // The 10-pixel dead band stops small jitter from zooming. oldDist moves only when a step
        // is taken, so a slow spread adds up until it passes 10.
        if (newDist - oldDist > 10 && curZoom < maxZoom) {
            oldDist = newDist;
            curZoom += 2;
            curZoom = Math.min(curZoom, maxZoom);
        } else if (newDist - oldDist < -10 && curZoom > 0) {
            oldDist = newDist;
            curZoom -= 2;
            curZoom = Math.max(curZoom, 0);
        }
        return curZoom;
    }

    /**
     * Reports success or failure to mFocusCallBack, then schedules the completion message one
     * second later.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                mFocusCallBack.onFocusSuccess();
            } else {
                mFocusCallBack.onFocusFailed();
            }
            mFocusHandler.sendEmptyMessageDelayed(FOCUS_MSG, FINISH_FOCUS_SHOW_TIME);
        }
    };

    /**
     * 完成聚焦动画
     */
    private Handler mFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FOCUS_MSG:
                    if (mFocusCallBack != null) {
                        mFocusCallBack.onFocusComplete();
                    }
                    break;
            }
        }
    };

    /**
     * Tap-to-focus works only after this call, because it is what registers the click listener.
     */
    public void setOnFouseView(FocusCallBack focusCallBack) {
        setOnClickListener(this);
        mFocusCallBack = focusCallBack;
    }

    public void startPreview() {
        try {

            // Any exception from starting the preview is printed and swallowed, so callers never
            // see it.
            cameraManager.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePic(Camera.PictureCallback jpeg) {
        cameraManager.takePic(jpeg);
    }


    @Override
    public void onClick(View v) {
        if (mFocusCallBack != null) {
            mFocusCallBack.onFocusStart(onClickPoint.x, onClickPoint.y);
        }
        // Drops a completion message still pending from an earlier focus, so it cannot end the new
        // focus display early.
        mFocusHandler.removeMessages(FOCUS_MSG);

        cameraManager.autoFocus(autoFocusCallback);
    }
}
