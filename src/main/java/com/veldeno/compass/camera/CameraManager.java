/*
 * Opens camera 0 for a preview on a SurfaceView sized from the screen dimensions given at
 * construction, and offers picture taking, autofocus, zoom and release. initCamera must run first:
 * it stores the view, opens the camera, reads mParameters, sets display and picture rotation, then
 * chooses sizes and starts the preview. mParameters is the shared working copy: the zoom setter
 * changes only it, and setCameraParameters pushes it to the camera.
 */
package com.veldeno.compass.camera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.veldeno.compass.R;

import java.io.IOException;
import java.util.List;

public class CameraManager {


    private Camera mCamera;
    /**
     * Compared exactly against Build.MODEL in checkIsDontNeedPreview.
     */
    public static final String[] DONT_NEED_PREVIEW = {"GT-I9103", "A0001", "NX507J", "XM50h","LT26i"};
    private SurfaceView mSurfaceView;

    /**
     * When both stay 0, calculateCameraView leaves the view as it is.
     */
    private int mScreenW = 0;
    private int mScreenH = 0;

    private Camera.Parameters mParameters;

    private boolean isFocus = false;

    public CameraManager(int screenW, int screenH) {
        this.mScreenW = screenW;
        this.mScreenH = screenH;
    }

    /**
     * Returns true only once the preview has started. Any exception after the open, including a
     * second setParameters rejection, ends in the outer catch and returns false.
     */
    public boolean initCamera(Activity ctx, SurfaceView mSurfaceView, SurfaceHolder holder) {
        try {
            // 对相机支持情况等做异常处理
            if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) == false) {

                // Reached on devices without a flash, before the camera feature itself is checked;
                // each failure below shows this same message.
                Toast.makeText(ctx, R.string.not_support_led, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }

            if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) == false) {

                Toast.makeText(ctx, R.string.not_support_led, Toast.LENGTH_SHORT).show();
                return false;
            }

            this.mSurfaceView = mSurfaceView;
            // 打开摄像头
            try {
                // Reuses an already opened camera on repeat calls; an open failure is only printed
                // and is then caught by the null check below.
                if(mCamera == null) {
                    mCamera = Camera.open(0);
                }
            }
            catch (Exception openCameraException) {
                openCameraException.printStackTrace();
            }
            if (mCamera == null) {
                Toast.makeText(ctx, R.string.not_support_led, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }

            // Must come before setCameraDisplayOrientation, which writes rotation into mParameters
            // and commits it.
            mParameters = mCamera.getParameters();//获取相机参数

            mCamera.setPreviewCallback(previewCallback);

            mCamera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
            setCameraDisplayOrientation(ctx, mCamera, 0);

            // Runs before startPreview, so the preview size is set while no preview runs. If it
            // is rejected, setCameraParameter falls back to the original size.
            setCameraParameter(mScreenW, mScreenH);

            mCamera.startPreview();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }
    /**
     * Chooses the preview size, the largest picture size and JPEG on mParameters, resizes the
     * view, then commits once. On rejection, only the preview size is put back to the value read
     * on entry, and the retry runs outside any try, so a second rejection reaches initCamera's
     * catch.
     */
    private void setCameraParameter(int mScreenW, int mScreenH) {
        Camera.Size defaultPreviewSize = mParameters.getPreviewSize();


        if (mParameters.getSupportedPreviewSizes() != null) {
            // Height goes in as default_width, so a portrait 1080x1920 screen searches for a
            // 1920x1080 preview size.
            setSupportedPreviewSizes(mParameters, mScreenH, mScreenW);
        }
        if (mParameters.getSupportedPictureSizes() != null) {
            setSupportedPictureSize(mParameters);
        }

        if ((mParameters.getSupportedPictureFormats() != null) && mParameters.getSupportedPictureFormats().contains(ImageFormat.JPEG)) {
            mParameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
        }


        // Comes after the size choice because it reads the preview size back from mParameters.
        calculateCameraView(mScreenW, mScreenH);


        try {
            mCamera.setParameters(mParameters);
        } catch (Exception exception) {
            exception.printStackTrace();
            if (defaultPreviewSize == null) {
                defaultPreviewSize = mParameters.getSupportedPreviewSizes().get(0);
            }
            mParameters.setPreviewSize(defaultPreviewSize.width,
                    defaultPreviewSize.height);
            calculateCameraView(mScreenW, mScreenH);
            // 重新设置 parameters
            mCamera.setParameters(mParameters);


        }

    }

    /**
     * Only a JPEG callback is requested, with raw and postview passed as null; nothing happens
     * without an open camera, and exceptions are printed.
     */
    public void takePic(Camera.PictureCallback jpegCallBack) {
        try {
            if (mCamera != null)

                mCamera.takePicture(shutter,null, null, jpegCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
        //快门回调

        @Override
        public void onShutter() {

        }
    };

    public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        }
    };

    /**
     * Example: a back sensor at 90 on an upright screen gives (90 − 0 + 360) % 360 = 90. The
     * picture rotation is then set through onOrientationChanged.
     */
    private void setCameraDisplayOrientation(Activity activity, Camera camera, int camId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        int mDisplayOrientation = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            mDisplayOrientation = (info.orientation + degree) % 360;
            mDisplayOrientation = (360 - mDisplayOrientation) % 360;
        } else {  // back-facing
            mDisplayOrientation = (info.orientation - degree + 360) % 360;
        }
        try {
            camera.setDisplayOrientation(mDisplayOrientation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Passing 0 computes the picture rotation as if the device were upright, and it commits
        // mParameters before the sizes are chosen.
        onOrientationChanged(0);
    }

    /**
     * Rounds the device angle to the nearest multiple of 90, subtracts it from the sensor angle
     * (front) or adds it (back), and stores the result as the JPEG rotation. The setParameters
     * call here has no try of its own, so a rejection reaches initCamera's catch.
     */
    private void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(0, info);
        // Examples: 50 gives (50 + 45) / 90 * 90 = 90, 44 gives 0, and 359 gives 360, which the
        // later % 360 folds back.
        orientation = (orientation + 45) / 90 * 90;
        int rotation = 0;
        // With angle 0: a front sensor at 270 gives (270 − 0 + 360) % 360 = 270, and a back sensor
        // at 90 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {  // back-facing camera
            rotation = (info.orientation + orientation) % 360;
        }
        mParameters.setRotation(rotation);
        // Raw key and value, sent as they are by the next setParameters call.
        mParameters.set("orientation", "portrait");

        mCamera.setParameters(mParameters);

    }

    /**
     * Takes an exact match first, the last duplicate winning, else the largest width + height with
     * ties keeping the earlier size; e.g. 1920x1080 (3000) beats 1280x720 (2000).
     */
    private void setSupportedPreviewSizes(Camera.Parameters mParameters, int default_width,
                                          int default_height) {
        List<Camera.Size> supported_size_list = mParameters.getSupportedPreviewSizes();

        if (supported_size_list == null) {
            return;
        }

        Camera.Size selected_size = null;

        // 先从默认大小中找
        for (Camera.Size iter : supported_size_list) {
            if (iter.width == default_width && iter.height == default_height) {
                selected_size = iter;
            }
        }

        if (selected_size == null) {
            int approach = 0;
            // 找不到则取宽高之和最大的尺寸
            for (Camera.Size iter : supported_size_list) {
                if (approach < iter.height + iter.width
                        ) {
                    approach = iter.height + iter.width;
                    selected_size = iter;
                }

            }
        }

        if (selected_size == null) {
            selected_size = supported_size_list.get(0);
        }

        if (selected_size != null) {
            mParameters.setPreviewSize(selected_size.width, selected_size.height);

        }
    }


    /**
     * Largest width + height wins, the first on ties; e.g. 4000x3000 (7000) beats 3264x2448
     * (5712).
     */
    private void setSupportedPictureSize(Camera.Parameters mParameters) {
        List<Camera.Size> supported_size_list = mParameters.getSupportedPictureSizes();

        if (supported_size_list == null) {
            return;
        }

        int approach = 0;
        Camera.Size selected_size = null;
        //  最大的值
        for (Camera.Size iter : supported_size_list) {
            if (approach < iter.height + iter.width
                    ) {
                approach = iter.height + iter.width;
                selected_size = iter;
            }
        }

        if (selected_size == null) {
            selected_size = supported_size_list.get(0);
        }

        mParameters.setPictureSize(selected_size.width, selected_size.height);

    }

    /**
     * Uses mSurfaceView as stored by initCamera. A 1920x1080 preview has a ratio of about 1.778,
     * so a portrait 1080x1920 screen gets a 1080x1920 view and a landscape 1920x1080 screen gets a
     * 1920x1080 view.
     */
    private void calculateCameraView(int mScreenW, int mScreenH) {
        if (mScreenW == 0 && mScreenH == 0) {
            return;
        }
        Camera.Size size = mParameters.getPreviewSize();
        if (size == null) {
            return;
        }

        double screen_width = mScreenW;
        double screen_height = mScreenH;

        double camera_width = size.width;
        double camera_height = size.height;

        double camera_ratio = camera_width / camera_height;
        if (screen_width > screen_height) {
            int w = (int) (screen_height * camera_ratio);
            int h = (int) screen_height;
            mSurfaceView.getLayoutParams().width = w;
            mSurfaceView.getLayoutParams().height = h;

            mSurfaceView.getHolder().setFixedSize(w, h);
        } else {
            int h = (int) (screen_width * camera_ratio);
            mSurfaceView.getLayoutParams().width = (int) screen_width;
            mSurfaceView.getLayoutParams().height = h;

            mSurfaceView.getHolder().setFixedSize((int) screen_width, h);
        }
    }

    /**
     * Does nothing without an open camera; an exception from autoFocus is only printed.
     */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        try {
            if (mCamera == null) {
                return;
            }
            mCamera.autoFocus(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * 释放
     */
    public void releaseCamera() {

        // Each step has its own try, so a failing step does not skip the next; with no camera open
        // each call throws and is printed. Clearing mCamera lets a later initCamera open the
        // camera again, while mParameters keeps its last value.
        try {
            mCamera.setPreviewCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mCamera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCamera = null;
    }

    public void setPreviewDisplay(SurfaceHolder mSurfacHolder) throws IOException {
        // Unlike startPreview, there is no null check here.
        this.mCamera.setPreviewDisplay(mSurfacHolder);
    }

    public void startPreview() {
        if (mCamera == null) {
            return;
        }

        try {
            this.mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pushes mParameters, e.g. after setParametersZoom; does nothing without an open camera and
     * only prints a rejection.
     */
    public void setCameraParameters() {
        if (mCamera == null) {
            return;
        }

        try {

            this.mCamera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the cached mParameters; the zoom reaches the camera on the next
     * setCameraParameters.
     */
    public void setParametersZoom(int zoom) {
        try {

            if (null != mParameters) {
                mParameters.setZoom(zoom);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getParametersMaxZoom() {
        // This method and the two below read the cached parameters, giving 0, 0 and false before
        // initCamera has read any.
        return null == mParameters ? 0 : mParameters.getMaxZoom();
    }

    public int getCurParametersZoom() {
        return null == mParameters ? 0 : mParameters.getZoom();
    }

    public boolean isParametersZoomSupported() {
        return null == mParameters ? false : mParameters.isZoomSupported();
    }

    /**
     * 检测是否是不需要预览的
     */

    private boolean checkIsDontNeedPreview() {
        // Case-sensitive exact match against each entry; a null model gives false.
        boolean ret=false;
        String phoneModel = Build.MODEL;
        if (phoneModel != null) {
            for (int i = 0; i < DONT_NEED_PREVIEW.length; i++) {
                if (phoneModel.equals(DONT_NEED_PREVIEW[i])) {
                    ret=true;
                    break;
                }
            }
        }

        return ret;
    }

}
