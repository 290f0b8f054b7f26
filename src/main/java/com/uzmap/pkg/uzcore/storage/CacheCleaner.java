/*
 * Measures and deletes files under per-widget cache folders; Task runs the deletion on a new
 * thread with an optional subfolder and age limit.
 */
package com.uzmap.pkg.uzcore.storage;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;

/** widget 缓存目录的大小与清理 */
public class CacheCleaner {

	/** 应用的缓存目录（含 web view 的缓存）中没有任何数据 */
	public static boolean isCacheEmpty() {
		return sizeOf(UZCoreUtil.getContext().getCacheDir()) == 0;
	}

	public static long getCacheSize(String widgetId) {
		return sizeOf(new File(StoragePaths.get().getCachePath(widgetId)));
	}

	/** 文件或目录下所有文件的字节数 */
	public static long sizeOf(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for plain files, so the recursion ends with their length.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/** 删除 file 中修改时间不晚于 before 的文件，以及由此变空的目录 */
	public static void delete(File file, long before) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, before);
			}
		}
		// A directory is removed only once it is empty after its children were handled, and a file
		// only if it was modified no later than the cutoff.
		if (children != null ? file.list().length == 0 : file.lastModified() <= before) {
			file.delete();
		}
	}

	/** 在后台清理缓存，完成后调用 onFinished */
	public abstract static class Task {

		private String folder;
		private float days = -1;

		public Task(String widgetId) {
			folder = StoragePaths.get().getCachePath(widgetId);
		}

		/** type：缓存下的子目录，为空时清理整个缓存；timeThreshold：只清理早于此天数的文件，小于 0 时全部清理 */
		public void configure(String type, float timeThreshold) {
			if (type != null && !type.isEmpty()) {
				// Example: type img turns .../uzmap/<id>/ into .../uzmap/<id>/img/.
				folder += type + "/";
			}
			days = timeThreshold;
		}

		public void start() {
			// Example: days 1 gives a cutoff of now minus 86,400,000 ms; a negative value uses
			// Long.MAX_VALUE and so deletes every file.
			final long before = days < 0 ? Long.MAX_VALUE
					: System.currentTimeMillis() - (long) (days * 24 * 3600 * 1000L);
			new Thread(new Runnable() {
				@Override
				public void run() {
					delete(new File(folder), before);
					// onFinished runs on the background thread, not on the UI thread.
					onFinished();
				}
			}).start();
		}

		public abstract void onFinished();
	}
}
