/*
 * Keeps a single shared list of storage volume paths that report as mounted, in the order
 * SDCardUtils returns them. The first entry is treated as device storage and any second entry as a
 * removable card. The list is filled when the instance is built and refilled by scanSDCard. Once
 * registSDCardReceiver has registered the receiver, it calls scanSDCard after each media eject or
 * mount event, after first telling the callback the new state. Pair registSDCardReceiver with
 * unregistSDCardReceiver, since both use the stored context.
 */
package com.veldeno.compass.camera.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StatFs;

import java.util.ArrayList;

public class SDCardMgr {

	public Context mContext;
	private ArrayList<String> mountedVolumePaths;
	private static SDCardMgr mInstance;
	
	/**
	 * Creates the instance on first use. The context passed on later calls is ignored, so the
	 * first caller's context is the one kept for registering the receiver.
	 */
	public static SDCardMgr getInstance(Context context){
		if(mInstance==null){
			mInstance = new SDCardMgr(context);
		}
		return mInstance;
	}
	
	private SDCardMgr(Context context){
		this.mContext = context;
		mountedVolumePaths = new ArrayList<String>();
		scanSDCard(context);
	}
	
	/**
	 * 扫描当前可以使用的存储空间
	 * @param context
	 */
	public void scanSDCard(Context context){
		// Cleared first so that a rescan drops volumes that are no longer mounted. If the path
		// query returns null, the list stays empty.
		mountedVolumePaths.clear();
		String volumePaths[] = SDCardUtils.getVolumePaths(context);
		if(volumePaths == null){
			return;
		}
	    for (int i = 0; i < volumePaths.length; i++) {
	          if (SDCardUtils.checkMounted(context, volumePaths[i])) {
	              mountedVolumePaths.add(volumePaths[i]);
	          }
	     }
	}
	
	/**
	 * 判断该地址是否是可移动存储卡
	 * @param path
	 * @return
	 */
	public boolean isMoveableStorage(String path){
		if(mountedVolumePaths == null){
			return false;
		}
		for(int i = 0 ; i < mountedVolumePaths.size() ; i++ ){
			if(mountedVolumePaths.get(i).equals(path)){
				// Index 0 is taken as built-in storage, so only a match at a later index counts as
				// removable. A path that is not in the list returns false.
				return i > 0;
			}
		}
		return false;
	}
	
	/**
	 * 是否有第二张可以移动存储
	 * @return
	 */
	public boolean isHasMoveableSdCard(){
		return mountedVolumePaths.size() > 1;
	}
	
	/**
	 * 返回第一存储空间路径
	 */
	public String getDeviceStoragePath(){
		if(mountedVolumePaths !=  null && mountedVolumePaths.size() > 0){
			return mountedVolumePaths.get(0);
		}
		// With no mounted volume found, falls back to the primary external storage directory.
		return SDCardUtils.getInnerSDCardPath();
	}
	
	/**
	 * 返回外接移动存储空间路径
	 * @return
	 */
	public String getSdCardStoragePath(){
		if(mountedVolumePaths !=  null && mountedVolumePaths.size() > 1){
			return mountedVolumePaths.get(1);
		}
		return null;
	}
	
	private BroadcastReceiver SDCardReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				Logger.log_i("SD卡已拔出");
				if(mCallBack != null){
					mCallBack.onSDCardStateChanged(false);
				}
			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				Logger.log_i("SD卡挂载");
				if (mCallBack != null) {
					mCallBack.onSDCardStateChanged(true);
				}
			}
			// The rescan runs after the callback, so a callback that reads paths still sees the
			// list as it was before this event.
			scanSDCard(context);
		}
	};
	public SDCardStateChangeCallBack mCallBack;
	
	public void registSDCardReceiver(SDCardStateChangeCallBack callBack){
		this.mCallBack = callBack;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mContext.registerReceiver(SDCardReceiver, intentFilter);
	}
	
	
	public void unregistSDCardReceiver(){
		mContext.unregisterReceiver(SDCardReceiver);
	}
	
	
	/**
	 * 获取SD卡可用空间
	 * @param path
	 * @return
	 */
	public static long getAvailableMemorySize(String path){
		StatFs statFs = new StatFs(path);
		// The block count is cast to long before multiplying so a large card cannot overflow int.
		// The result is in kilobytes, e.g. 1000 blocks of 4096 bytes give 4000.
		return ((long)statFs.getAvailableBlocks() * statFs.getBlockSize()) / 1024L ;
	}
	
	
	
	/**
	 * 回调接口
	 *
	 */
	public interface SDCardStateChangeCallBack{
		
		void onSDCardStateChanged(boolean isMounted);
	}
	
}
