/*
 * Turns accelerometer readings into one of four device orientations and notifies a callback only
 * when the orientation changes. startListen stores the callback and registers for sensor events.
 * Each event is turned into a tilt angle in degrees and mapped to up, right, down or left. That
 * result is compared with lastRotation so repeated readings in the same quadrant stay silent.
 * stopListen unregisters the listener.
 */
package com.veldeno.compass.camera.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.veldeno.compass.camera.storage.Logger;

public class AccelerometerSensorOrientationListener implements SensorEventListener{
	
	public static final int ORIENTATION_UP = 0;
	
	public static final int ORIENTATION_RIGHT = 1;
	
	public static final int ORIENTATION_DOWN = 2;
	
	public static final int ORIENTATION_LEFT = 3;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Context mContext;
	private OrinentationCallback mCallback;
	private static final int DATA_X = SensorManager.DATA_X;
	private static final int DATA_Y = SensorManager.DATA_Y;
	private static final int DATA_Z = SensorManager.DATA_Z;
	
	/**
	 * Last reported rotation in degrees: 0, -90, 180 or 90. It starts at 0, so a first upright
	 * reading sends no callback.
	 */
	private int lastRotation = 0; 
	
	
	public AccelerometerSensorOrientationListener(Context context){
		mContext = context;
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	public void startListen(OrinentationCallback callback){
		this.mCallback = callback;
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void stopListen(){
		mSensorManager.unregisterListener(this);
	}
	

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = -event.values[DATA_X], y = -event.values[DATA_Y], z = -event.values[DATA_Z];
		float magnitude = x * x + y * y;
		int orientation = -1;  
		// An angle is computed only when the squared in-plane component is at least a quarter of z
		// squared. When the device lies near flat, orientation stays -1 and matches no branch
		// below.
		if (4 * magnitude >= z * z) {  
		        float oneEightyOverPi = 57.29577957855f;  
		        // Example: negated x = 0 and y = -9.8 give atan2(9.8, 0) = 90 degrees, so
		        // orientation = 90 - 90 = 0, which is up.
		        float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;  //反正切函数  
		     orientation = 90 - Math.round(angle);  
		        // Folds the value into 0 to 359, e.g. -30 becomes 330.
		        while (orientation >= 360) {  
		          orientation -= 360;  
		        }  
		        while (orientation < 0) {  
		          orientation += 360;  
		        }  
		 }  
		// The bounds are exclusive, so exactly 45, 135, 225, 315 or 0 matches nothing and the last
		// reported orientation stands.
		if(orientation > 45 && orientation < 135 ){
			//向右旋转
			if(lastRotation != -90){
				if(mCallback != null){
					mCallback.onOrientationChanged(ORIENTATION_RIGHT);
				}
				Logger.log_i("右横");
				lastRotation = -90;
			}
		}else if(orientation > 135 && orientation < 225){
			//向后旋转
			if(lastRotation != 180){
				if(mCallback != null){
					mCallback.onOrientationChanged(ORIENTATION_DOWN);
				}
				Logger.log_i("倒竖");
				lastRotation = 180;
			}
			
		}else if(orientation > 225 && orientation < 315){
			//向左旋转
			if(lastRotation != 90){
				if(mCallback != null){
					mCallback.onOrientationChanged(ORIENTATION_LEFT);
				}
				Logger.log_i("左横");
				lastRotation = 90;
			}
		}else if((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)){
			//向前旋转
			if(lastRotation != 0){
				if(mCallback != null){
					mCallback.onOrientationChanged(ORIENTATION_UP);
				}
				Logger.log_i("正竖");
				lastRotation = 0;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	public interface OrinentationCallback{
		
		/**
		 * Receives one of the ORIENTATION_ constants, only when it differs from the previous
		 * report.
		 */
		void onOrientationChanged(int orientation);
		
	}
	

}
