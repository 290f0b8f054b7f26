/*
 * Reads the device maker and model from android.os.Build into a small immutable value.
 */
package com.uzmap.pkg.uzcore.device.info;

import android.os.Build;

public class DeviceIdentity {

	public static class Info {
		private final String vendor;
		private final String model;

		Info(String vendor, String model) {
			this.vendor = vendor;
			this.model = model;
		}

		public String getVendor() {
			return vendor;
		}

		public String getModel() {
			return model;
		}
	}

	/**
	 * Builds a new Info on each call.
	 */
	public static Info get() {
		return new Info(Build.MANUFACTURER, Build.MODEL);
	}
}
