package com.veldeno.compass.sharelocation;

/**
 * An app that takes a share: its name and icon, and the package and activity that receive it.
 */
public class ShareTarget {
	public final String label;
	public final int iconRes;
	public final String activityClass;
	public final String packageName;

	public ShareTarget(String label, int iconRes, String activityClass, String packageName) {
		this.label = label;
		this.iconRes = iconRes;
		this.activityClass = activityClass;
		this.packageName = packageName;
	}
}
