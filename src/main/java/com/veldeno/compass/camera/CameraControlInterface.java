/*
 * Opens camera 0 and starts its preview on a SurfaceView, first choosing preview and picture
 * sizes, JPEG output and display rotation. getInstance hands out one shared object, so mCamera and
 * mParameters are shared by every caller. Calls go doOpenCamera, then doStartPreView: the latter
 * reads the parameters into mParameters, the private helpers change them and resize the view to
 * the preview's aspect ratio, and then the preview starts.
 */
package com.veldeno.compass.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veldeno.compass.view.DeviceInfo;

import java.io.IOException;
import java.util.List;

public class CameraControlInterface implements Camera.PreviewCallback {
    private  Camera mCamera;
    private Camera.Parameters mParameters;


    /**
     * Created on the first call; synchronized so that concurrent first calls cannot create two
     * instances.
     */
    public static synchronized CameraControlInterface getInstance() {
        if(mInstance == null) {
            mInstance = new CameraControlInterface();
        }
        return mInstance;
    }

    private static CameraControlInterface mInstance;


    private CameraControlInterface() {

    }

    /**
     * Opens only when no camera is held, so repeat calls keep the same one. An open failure is
     * only printed and leaves mCamera null, and doStartPreView then does nothing.
     */
    public void  doOpenCamera() {
        try {
            if(mCamera == null) {
                mCamera = Camera.open(0);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public  void doStopCamera() {

    }


    /**
     * Expects doOpenCamera to have run and the surface to exist; does nothing when no camera is
     * open. Parameters are read here and written back in setCameraParameter, then the preview
     * starts.
     */
    public void doStartPreView(Activity activity, SurfaceView mSurfaceView, SurfaceHolder mSurfaceHolder) {
        if(mCamera != null) {
            mParameters = mCamera.getParameters();//获取相机参数
            mCamera.setPreviewCallback(this);
            try {
                // An IOException here is only printed; configuration and startPreview still
                // follow.
                mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
            } catch (IOException e) {
                e.printStackTrace();
            }
            setCameraDisplayOrientation(activity,mCamera,0);
            // Screen width and height come from DeviceInfo and drive both the preview size search
            // and the view resize.
            setCameraParameter(mSurfaceView,DeviceInfo.getScreenWidth(activity),DeviceInfo.getScreenHight(activity));
            mCamera.startPreview();
        }

    }

    public void doTakePicture() {

    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * Sets the sizes and format on mParameters, resizes the view, then commits everything in one
     * setParameters call. If the camera rejects the set, only the preview size is put back to its
     * value on entry and the commit is retried outside any try, so a second rejection propagates
     * out of doStartPreView.
     */
    private void setCameraParameter(SurfaceView mSurfaceView,int mScreenW,int mScreenH) {
        // Read before any change, so the fallback can restore the camera's own preview size.
        Camera.Size defaultPreviewSize = mParameters.getPreviewSize();


        if (mParameters.getSupportedPreviewSizes() != null) {
            // Height and width are passed swapped, so a portrait 1080x1920 screen searches for a
            // 1920x1080 preview size.
            setSupportedPreviewSizes(mParameters,mScreenH ,mScreenW );
        }
        if (mParameters.getSupportedPictureSizes() != null) {
            setSupportedPictureSize(mParameters);
        }

        if((mParameters.getSupportedPictureFormats() != null) && mParameters.getSupportedPictureFormats().contains(ImageFormat.JPEG)) {
            mParameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
        }


        calculateCameraView(mSurfaceView,mScreenW,mScreenH);



        try {
            mCamera.setParameters(mParameters);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            if (defaultPreviewSize == null) {
                defaultPreviewSize = mParameters.getSupportedPreviewSizes().get(0);
            }
            mParameters.setPreviewSize(defaultPreviewSize.width,
                    defaultPreviewSize.height);
            calculateCameraView(mSurfaceView,mScreenW,mScreenH);
            // 重新设置 parameters
            mCamera.setParameters(mParameters);


        }


    }

    /**
     * Takes an exact width and height match first, keeping the last one if there are duplicates.
     * Otherwise it takes the size with the largest width + height, and ties keep the earlier size
     * because the comparison is strict. Example: with no exact match, 1280x720 (sum 2000) loses to
     * 1920x1080 (sum 3000).
     */
    private void setSupportedPreviewSizes(Camera.Parameters mParameters,int default_width,
                                          int default_height) {
        List<Camera.Size> supported_size_list = mParameters.getSupportedPreviewSizes();

        if (supported_size_list == null) {
            return;
        }

        Camera.Size selected_size = null;

        // 先从默认大小中找
        for (Camera.Size iter : supported_size_list) {
            if(iter.width == default_width && iter.height == default_height) {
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
     * Largest width + height wins, with the first size kept on ties; e.g. 4000x3000 (7000) beats
     * 3264x2448 (5712).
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
	 * Keeps the screen height in landscape and derives the width, or keeps the screen width in
	 * portrait and derives the height. It returns early only when both dimensions are 0 or no
	 * preview size is set.
	 */
	private void calculateCameraView(SurfaceView mSurfaceView,int mScreenW,int mScreenH) {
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

        // A 1920x1080 preview gives about 1.778. A portrait 1080x1920 screen then gets h =
        // (int)(1080 × 1.778) = 1920, a 1080x1920 view; a landscape 1920x1080 screen gets w =
        // 1920, h = 1080.
        double camera_ratio = camera_width / camera_height;
        if (screen_width > screen_height) {
            int w = (int)(screen_height * camera_ratio);
            int h = (int)screen_height;
            mSurfaceView.getLayoutParams().width = w;
            mSurfaceView.getLayoutParams().height = h;

            mSurfaceView.getHolder().setFixedSize(w, h);
        } else {
            int h = (int) (screen_width * camera_ratio);
            mSurfaceView.getLayoutParams().width = (int)screen_width;
            mSurfaceView.getLayoutParams().height = h;

            mSurfaceView.getHolder().setFixedSize((int)screen_width, h);
        }
    }

    /**
     * Combines the screen rotation in degrees with the sensor's mounting angle; a failure from
     * setDisplayOrientation is only printed.
     */
    private void setCameraDisplayOrientation(Activity activity, android.hardware.Camera camera, int camId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;

        switch (rotation) {
            case Surface.ROTATION_0: degree = 0; break;
            case Surface.ROTATION_90: degree = 90; break;
            case Surface.ROTATION_180: degree = 180; break;
            case Surface.ROTATION_270: degree = 270; break;
        }
        int mDisplayOrientation = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            mDisplayOrientation = (info.orientation + degree) % 360;
            mDisplayOrientation = (360 - mDisplayOrientation) % 360;
        } else {  // back-facing
            // Example: a sensor at 90 gives (90 − 0 + 360) % 360 = 90 with the screen at 0, and 0
            // with the screen at 90. Adding 360 keeps the result non-negative.
            mDisplayOrientation = (info.orientation - degree + 360) % 360;
        }
        try {
            camera.setDisplayOrientation(mDisplayOrientation);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
