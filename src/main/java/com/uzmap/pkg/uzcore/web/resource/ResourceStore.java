/*
 * Returns null instead of throwing IOException when a file is missing or unreadable, so callers
 * tell absence apart from content by null alone.
 */
package com.uzmap.pkg.uzcore.web.resource;

import android.util.Base64;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.storage.StoragePaths;
import com.uzmap.pkg.uzcore.widget.WidgetRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** widget 资源的读取：外部（更新目录）与内部（应用 assets） */
public class ResourceStore {

	private static final String WIDGET = "widget/";

	public interface StoreReader {

		byte[] readExternal(String path);

		byte[] readInternal(String path);
	}

	/** path 为 assets 下的路径（widget/index.html）；加密的读取者解码 Base64 */
	public static StoreReader getReader(final boolean encrypted) {
		return new StoreReader() {
			@Override
			public byte[] readExternal(String path) {
				// Only widget/ paths map to the update directory: widget/html/a.html becomes the
				// main widget's update path followed by html/a.html.
				if (!path.startsWith(WIDGET)) {
					return null;
				}
				// Each call reparses the main widget's config.xml just to get its id.
				File file = new File(StoragePaths.get().getUpdatePath(WidgetRegistry.getMainWidget().id)
						+ path.substring(WIDGET.length()));
				try {
					return file.isFile() ? decode(new FileInputStream(file)) : null;
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			public byte[] readInternal(String path) {
				try {
					return decode(UZCoreUtil.getContext().getAssets().open(path));
				} catch (IOException e) {
					return null;
				}
			}

			private byte[] decode(InputStream in) throws IOException {
				// try-with-resources closes the stream even when reading or decoding fails.
				try (InputStream input = in) {
					byte[] bytes = UZCoreUtil.readAll(input);
					return encrypted ? Base64.decode(bytes, Base64.DEFAULT) : bytes;
				}
			}
		};
	}
}
