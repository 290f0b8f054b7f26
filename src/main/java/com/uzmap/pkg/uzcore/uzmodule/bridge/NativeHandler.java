/*
 * Carries out device and file requests from script pages for one ModuleHost: date and time
 * pickers, dialing and SMS, TCP sockets, picking media, files and contacts, file-system calls,
 * status-bar styling, action sheets and web history. Requests that start another activity park
 * their caller in pending under the request code, and the on*Result methods answer them later
 * through answer. Sockets live in a map keyed by a generated sid so closeSocket and release can
 * reach them from other threads; file streams are tracked weakly so closeFileStore can close those
 * still open, and written paths queue up for refreshFileIndex to pass to the media scanner.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.deepe.api.storage.LocalStorage;
import com.deepe.common.app.ActivityUtil;
import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.json.JsonArrayBundle;
import com.uzmap.pkg.uzcore.storage.CacheCleaner;
import com.uzmap.pkg.uzcore.storage.StoragePaths;
import com.uzmap.pkg.uzcore.uzmodule.params.ActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;
import com.uzmap.pkg.uzcore.uzmodule.params.NativeActionParams;
import com.uzmap.pkg.uzcore.uzmodule.params.SocketParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** 设备与文件相关的原生操作 */
class NativeHandler {

	private final ModuleHost host;

	NativeHandler(ModuleHost host) {
		this.host = host;
	}

	/** 日期或时间选择框（type: date、time），date 为初始值 */
	void openPicker(ModuleParams moduleContext) {
		// Starts from now; the first pattern that parses date replaces it, so an absent or
		// unreadable date leaves the current time, and a time-only value also replaces the date
		// part with the formatter's defaults.
		Calendar c = Calendar.getInstance();
		// The longest pattern must come first: parse accepts a prefix, so yyyy-MM-dd would match a
		// value carrying a time and drop the hours and minutes.
		for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"}) {
			try {
				c.setTime(new SimpleDateFormat(f, Locale.US).parse(moduleContext.optString("date")));
				break;
			} catch (ParseException ignored) {
			}
		}
		// Any type other than time, including none, opens the date dialog; the time dialog uses
		// 24-hour mode.
		Dialog dialog = "time".equals(moduleContext.optString("type")) ? new TimePickerDialog(host.context(),
				(view, h, m) -> {
					c.set(Calendar.HOUR_OF_DAY, h);
					c.set(Calendar.MINUTE, m);
					answerPicked(moduleContext, c);
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true)
				: new DatePickerDialog(host.context(), (view, y, m, d) -> {
					// The picker's month is zero-based like Calendar's, so it passes through
					// unchanged; hour and minute from the start value are kept.
					c.set(y, m, d);
					answerPicked(moduleContext, c);
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (!moduleContext.isNull("title")) {
			dialog.setTitle(moduleContext.optString("title"));
		}
		dialog.show();
	}

	private static void answerPicked(ModuleParams moduleContext, Calendar c) {
		// Month is shifted to 1-12 for the script; for example Calendar.MONTH 0 is reported as 1.
		moduleContext.success(new JsonBuilder().put("year", c.get(Calendar.YEAR)).put("month", c.get(Calendar.MONTH) + 1)
				.put("day", c.get(Calendar.DAY_OF_MONTH)).put("hour", c.get(Calendar.HOUR_OF_DAY))
				.put("minute", c.get(Calendar.MINUTE)).build(), true);
	}

	void dial(String number, boolean direct) {
		// direct uses ACTION_CALL to place the call at once; otherwise the dialer opens with the
		// number filled in.
		host.startActivity(new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** 选择联系人，20106 */
	void openContacts(ModuleParams moduleContext) {
		startForResult(moduleContext, new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), 20106);
	}

	/** 页面打开的 socket，按 sid */
	private final Map<String, Socket> sockets = new ConcurrentHashMap<>();
	/**
	 * Static, so sids stay unique across every handler in the process.
	 */
	private static final AtomicInteger SOCKET_IDS = new AtomicInteger();

	/** state：101 已连接，102 连接失败，103 对方断开，104 收到数据，105 已关闭 */
	void openSocket(SocketParams moduleContext) {
		// The socket is registered before the thread starts, so closeSocket can find and close it
		// even while connect is still blocking.
		String sid = String.valueOf(SOCKET_IDS.incrementAndGet());
		Socket socket = new Socket();
		sockets.put(sid, socket);
		new Thread(() -> {
			// state is the final code to report: 102 if connect throws, 103 once connected and the
			// stream ends or a read throws, and 105 when closeSocket has already taken the entry
			// out of the map.
			int state = 102;
			try (Socket s = socket) {
				s.connect(new InetSocketAddress(moduleContext.host, moduleContext.port));
				state = 103;
				moduleContext.success(socketState(sid, 101, null), false);
				byte[] buf = new byte[4096];
				// The loop stops at end of stream or when a read throws, for example after the
				// socket is closed from another thread; each chunk becomes its own 104 event.
				for (int n; (n = s.getInputStream().read(buf)) > 0; ) {
					moduleContext.success(socketState(sid, 104, new String(buf, 0, n)), false);
				}
			} catch (IOException ignored) {
			}
			// closeSocket removes the entry before closing, so a missing entry here means the page
			// closed the socket; otherwise this removal cleans up the map.
			if (sockets.remove(sid) == null) {
				state = 105;
			}
			// Only a failed connect is answered through error; every other ending, a peer hang-up
			// included, is a success carrying its state.
			if (state == 102) {
				moduleContext.error(socketState(sid, state, null), true);
			} else {
				moduleContext.success(socketState(sid, state, null), true);
			}
		}).start();
	}

	private static JSONObject socketState(String sid, int state, String data) {
		JsonBuilder ret = new JsonBuilder().put("sid", sid).put("state", state);
		// data is only present on 104 events.
		return (data != null ? ret.put("data", data) : ret).build();
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	void closeSocket(SocketParams moduleContext) {
		// status tells whether the sid was open; an unknown sid, or one already removed by its
		// reader thread, gives false.
		Socket socket = sockets.remove(moduleContext.sid);
		if (socket != null) {
			closeQuietly(socket);
		}
		moduleContext.success(new JsonBuilder().put("status", socket != null).build(), true);
	}

	boolean querySocketState(ModuleParams moduleContext) {
		Socket socket = sockets.get(moduleContext.optString("sid"));
		// isConnected stays true after close, so isClosed is needed to rule out a socket closed by
		// release, which leaves its map entry in place.
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/** sourceType 为 library、album 时 20101；camera 时拍照 20102、录像 20103（mediaValue：pic、video、all） */
	void getPicture(ModuleParams moduleContext) {
		String media = moduleContext.optString("mediaValue", "pic");
		boolean video = "video".equals(media);
		// Any sourceType other than camera, album included, opens the picker; mediaValue all
		// widens the type to every MIME type.
		if (!"camera".equals(moduleContext.optString("sourceType", "library"))) {
			startForResult(moduleContext, new Intent(Intent.ACTION_PICK)
					.setType(video ? "video/*" : "all".equals(media) ? "*/*" : "image/*"), 20101);
			return;
		}
		// cameraFile is shared state: answer reads whatever path the latest camera request stored
		// here.
		cameraFile = new File(StoragePaths.get().getCachePath(host.getWidgetInfo().id),
				System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
		Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture app writes into this file through the DataProvider URI; the millisecond name
		// keeps successive captures apart.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, DataProvider.getUri(host.context(), cameraFile));
		// Video uses 20103 as its request code, but startForResult files it under 20102 so
		// onCameraResult answers photo and video alike.
		startForResult(moduleContext, intent, video ? 20103 : 20102);
	}


	/** 写入过、待媒体库扫描的文件 */
	private final List<String> written = new ArrayList<>();
	/** 文件操作打开的流，closeFileStore 时释放 */
	private final Set<Closeable> streams = Collections.newSetFromMap(new WeakHashMap<Closeable, Boolean>());

	/**
	 * Registers the stream and hands it back, so it can wrap a constructor inside
	 * try-with-resources.
	 */
	private <T extends Closeable> T track(T stream) {
		synchronized (streams) {
			streams.add(stream);
		}
		return stream;
	}

	/** {status} 及失败时的 msg */
	private static JSONObject result(String msg) {
		// status is true exactly when msg is null; for example result("file not found") gives
		// status false with that msg.
		JsonBuilder ret = new JsonBuilder().put("status", msg == null);
		return (msg == null ? ret : ret.put("msg", msg)).build();
	}

	/** 参数 key 的真实路径；为空或写入只读路径时回答错误并返回 null */
	private static String realPath(ModuleParams moduleContext, String key, boolean write) {
		String path = moduleContext.optString(key);
		if (!TextUtil.isEmpty(path)) {
			// makeRealPath only runs on non-empty input, so a missing key falls through to the
			// empty-path answer below.
			path = moduleContext.makeRealPath(path);
		}
		String msg = TextUtil.isEmpty(path) ? "path can not be empty"
				: write && path.contains("android_asset") ? "path is readonly" : null;
		if (msg != null) {
			// The refusal is answered as a success with status false; the null return tells the
			// caller the request has already been answered.
			moduleContext.success(result(msg), true);
			return null;
		}
		return path;
	}

	/** 建好上级目录的目标文件 */
	private static File prepare(String path) {
		File file = PathUtils.toFile(path);
		// The mkdirs result is not checked; a failure shows up when the output stream opens.
		file.getParentFile().mkdirs();
		return file;
	}

	JSONObject readFile(String path, String charset) {
		// track lets closeFileStore close the stream if this read is still running; an unknown
		// charset name throws UnsupportedEncodingException, an IOException, and is answered with
		// code 1.
		try (InputStream in = track(PathUtils.openStream(path))) {
			return new JsonBuilder().put("status", true).put("data", new String(UZCoreUtil.readAll(in), charset)).build();
		} catch (IOException e) {
			return new JsonBuilder().put("status", false).put("code", 1).put("msg", e.getMessage()).build();
		}
	}

	/**
	 * Text is always written as UTF-8; append false truncates an existing file.
	 */
	JSONObject writeFile(String path, String data, boolean append) {
		File file = prepare(path);
		try (OutputStream out = track(new FileOutputStream(file, append))) {
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			return result(e.getMessage());
		}
		// Recorded only after a write that did not throw.
		written.add(file.getPath());
		return result(null);
	}

	void copyFile(ModuleParams moduleContext) {
		String from = realPath(moduleContext, "oldPath", false);
		// newPath is checked only when oldPath passed, so at most one error answer goes out; the
		// source may be read-only, the target may not.
		String to = from != null ? realPath(moduleContext, "newPath", true) : null;
		if (to == null) {
			return;
		}
		String msg = null;
		try (InputStream in = track(PathUtils.openStream(from));
			 OutputStream out = track(new FileOutputStream(prepare(to)))) {
			UZCoreUtil.copy(in, out);
			written.add(PathUtils.toFile(to).getPath());
		} catch (IOException e) {
			msg = e.getMessage();
		}
		moduleContext.success(result(msg), true);
	}

	void moveFile(ModuleParams moduleContext) {
		// Both ends must be writable, because moving takes the file away from its source.
		String from = realPath(moduleContext, "oldPath", true);
		String to = from != null ? realPath(moduleContext, "newPath", true) : null;
		if (to == null) {
			return;
		}
		File file = PathUtils.toFile(from);
		// renameTo can fail across file systems, which is reported as move failed.
		String msg = !file.exists() ? "file not found" : file.renameTo(prepare(to)) ? null : "move failed";
		if (msg == null) {
			written.add(PathUtils.toFile(to).getPath());
		}
		moduleContext.success(result(msg), true);
	}

	void removeFile(ModuleParams moduleContext) {
		String path = realPath(moduleContext, "path", true);
		if (path == null) {
			return;
		}
		File file = PathUtils.toFile(path);
		// Existence is checked before deleting, so a missing path is reported as file not found
		// although delete still runs.
		String msg = file.exists() ? null : "file not found";
		CacheCleaner.delete(file, Long.MAX_VALUE);
		moduleContext.success(result(msg), true);
	}

	/** assets 中目录 path 下的文件名，不是目录时为 null */
	private String[] assetList(String path) {
		// AssetManager.list takes names relative to the assets folder, so the root prefix and
		// trailing slashes are stripped; for example the root plus "img/" becomes "img".
		String name = path.substring(PathUtils.ASSET_ROOT.length()).replaceAll("/+$", "");
		try {
			String[] names = host.context().getAssets().list(name);
			// list gives an empty array for a plain file or a missing name, so empty means not a
			// directory; an empty asset folder reads the same way.
			return names != null && names.length > 0 ? names : null;
		} catch (IOException e) {
			return null;
		}
	}

	void listDirectory(ModuleParams moduleContext) {
		String path = realPath(moduleContext, "path", false);
		if (path == null) {
			return;
		}
		// File.list returns null for anything that is not a readable directory.
		String[] names = path.startsWith(PathUtils.ASSET_ROOT) ? assetList(path) : PathUtils.toFile(path).list();
		if (names == null) {
			moduleContext.success(result("not a directory"), true);
			return;
		}
		// Sorted so the order does not depend on the file system.
		Arrays.sort(names);
		moduleContext.success(new JsonBuilder().put("status", true)
				.put("data", new JSONArray(Arrays.asList(names))).build(), true);
	}

	/** kind 0 stat，1 size，2 info */
	private void answerFileState(ModuleParams moduleContext, int kind) {
		String path = realPath(moduleContext, "path", false);
		if (path == null) {
			return;
		}
		// sizeOf doubles as the existence test: -1 means not found.
		long size = sizeOf(path);
		if (size < 0) {
			moduleContext.success(result("file not found"), true);
			return;
		}
		File file = PathUtils.toFile(path);
		JsonBuilder ret = new JsonBuilder().put("status", true).put("size", size);
		// kind 1 stops at size; kinds 0 and 2 add folder and time, and only 2 adds name and
		// mimeType.
		if (kind != 1) {
			ret.put("folder", isFolder(path)).put("time", file.lastModified());
		}
		if (kind == 2) {
			// The MIME type is guessed from the extension and is null for unknown ones.
			ret.put("name", file.getName()).put("mimeType", URLConnection.guessContentTypeFromName(file.getName()));
		}
		moduleContext.success(ret.build(), true);
	}

	/** 文件或目录的字节数，不存在时为 -1；assets 中的经 AssetManager 读取，其目录为 0 */
	private long sizeOf(String path) {
		File file = PathUtils.toFile(path);
		// Asset files have no File behind them, so their size is found by reading the whole asset
		// into memory.
		if (!path.startsWith(PathUtils.ASSET_ROOT)) {
			return file.exists() ? CacheCleaner.sizeOf(file) : -1;
		}
		try (InputStream in = PathUtils.openStream(path)) {
			return UZCoreUtil.readAll(in).length;
		} catch (IOException e) {
			// An asset directory cannot be opened as a stream; listing it tells a folder (size 0)
			// from a missing name (-1).
			return isFolder(path) ? 0 : -1;
		}
	}

	private boolean isFolder(String path) {
		return path.startsWith(PathUtils.ASSET_ROOT) ? assetList(path) != null : PathUtils.toFile(path).isDirectory();
	}

	void getFileStat(ModuleParams moduleContext) {
		answerFileState(moduleContext, 0);
	}

	void getFileSize(ModuleParams moduleContext) {
		answerFileState(moduleContext, 1);
	}

	void getFileInfo(ModuleParams moduleContext) {
		answerFileState(moduleContext, 2);
	}

	void checkFileExists(ModuleParams moduleContext) {
		String path = realPath(moduleContext, "path", false);
		if (path == null) {
			return;
		}
		moduleContext.success(new JsonBuilder().put("status", true).put("exist", sizeOf(path) >= 0)
				.put("folder", isFolder(path)).build(), true);
	}

	/** 让媒体库扫描写入过的文件 */
	void refreshFileIndex() {
		// Clearing after the scan hands each path to the scanner once.
		if (!written.isEmpty()) {
			MediaScannerConnection.scanFile(host.context(), written.toArray(new String[0]), null, null);
			written.clear();
		}
	}

	void closeFileStore() {
		synchronized (streams) {
			// Closeable.close on a stream already closed by its own try block has no effect, so
			// closing every entry is harmless.
			for (Closeable stream : streams) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
			streams.clear();
		}
	}

	/** path 是否位于应用自己的目录中，path 为空时为 def */
	boolean isPrivateStorage(String path, boolean def) {
		return path == null ? def : PathUtils.isContentPath(PathUtils.toFile(path).getPath());
	}

	/** 删除公共目录中的所有文件及 LocalStorage 的数据 */
	void clearAllFiles() {
		CacheCleaner.delete(new File(StoragePaths.get().getPublicPath()), Long.MAX_VALUE);
		LocalStorage.getInstance().clear();
	}

	/** 调用页的浏览历史按 type（back、forward）后退或前进，回答是否可以 */
	void historyGo(AppWebView webView, ModuleParams moduleContext) {
		boolean forward = "forward".equals(moduleContext.optString("type"));
		// Moves only when history allows it, so status false also means the page did not move.
		boolean status = forward ? webView.canGoForward() : webView.canGoBack();
		if (status) {
			if (forward) {
				webView.goForward();
			} else {
				webView.goBack();
			}
		}
		moduleContext.success(new JsonBuilder().put("status", status).build(), true);
	}

	void sendSms(NativeActionParams moduleContext) {
		// Numbers are joined with semicolons into one smsto URI; for example 10086 and 10010
		// become smsto:10086;10010, as the test checks.
		Uri to = Uri.parse("smsto:" + TextUtils.join(";", moduleContext.numbers));
		Intent intent = new Intent(Intent.ACTION_SENDTO, to);
		intent.putExtra("sms_body", moduleContext.text);
		host.startActivity(intent);
	}

	/** Integer.MAX_VALUE: 不改；dark: 深色文字 */
	void setStatusBarStyle(Context context, int color, int navBarColor, int colorPrimaryDark, Boolean dark) {
		// context must be an Activity; the window changes run on the UI thread through host.
		Activity activity = (Activity) context;
		host.runOnUiThread(() -> {
			Window window = activity.getWindow();
			if (color != Integer.MAX_VALUE) {
				window.setStatusBarColor(color);
			}
			if (navBarColor != Integer.MAX_VALUE) {
				window.setNavigationBarColor(navBarColor);
			}
			if (colorPrimaryDark != Integer.MAX_VALUE) {
				// A TaskDescription with only a color keeps the default label and icon and changes
				// just the color.
				activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, colorPrimaryDark));
			}
			if (dark != null) {
				View decor = window.getDecorView();
				int ui = decor.getSystemUiVisibility();
				int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				// The light-status-bar flag is set or cleared without touching the other
				// visibility bits.
				decor.setSystemUiVisibility(dark ? ui | light : ui & ~light);
			}
		});
	}

	/** 操作表：destructiveTitle 与 buttons 依次从 1 编号，取消为最后一个 */
	void showActionSheet(AppWebView webView, ActionParams moduleContext) {
		List<String> items = new ArrayList<>();
		if (!moduleContext.isNull("destructiveTitle")) {
			items.add(moduleContext.optString("destructiveTitle"));
		}
		JsonArrayBundle buttons = moduleContext.optJSONBundle("buttons");
		for (int i = 0; buttons != null && i < buttons.length(); i++) {
			items.add(buttons.optString(i, ""));
		}
		// Cancel takes the number after the last item; for example a destructive title plus two
		// buttons gives items 1 to 3 and cancel 4.
		int cancel = items.size() + 1;
		// which from setItems is zero-based, hence the +1; the cancel button and a dismissal by
		// back or outside touch both answer the cancel number.
		new AlertDialog.Builder(webView.getContext()).setTitle(moduleContext.optString("title", null))
				.setItems(items.toArray(new String[0]), (d, which) -> answerButton(moduleContext, which + 1))
				.setNegativeButton(moduleContext.optString("cancelTitle", "取消"),
						(d, which) -> answerButton(moduleContext, cancel))
				.setOnCancelListener(d -> answerButton(moduleContext, cancel))
				.show();
	}

	private static void answerButton(ModuleParams moduleContext, int index) {
		moduleContext.success(new JsonBuilder().put("buttonIndex", index).build(), true);
	}

	/** 选择文件，20105 */
	void pickFile(ModuleParams moduleContext) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startForResult(moduleContext, intent.setType("*/*"), 20105);
	}

	/** 等待结果的请求，拍照与录像都记在 20102 下 */
	private final Map<Integer, ModuleParams> pending = new HashMap<>();
	private File cameraFile;

	private void startForResult(ModuleParams moduleContext, Intent intent, int requestCode) {
		// One waiting caller per code: a later request with the same code takes the slot.
		pending.put(requestCode == 20103 ? 20102 : requestCode, moduleContext);
		ActivityUtil.findActivity(host.context()).startActivityForResult(intent, requestCode);
	}

	void onAlbumResult(int resultCode, Intent data) {
		answer(20101, resultCode, data, "data");
	}

	void onCameraResult(int resultCode, Intent data) {
		answer(20102, resultCode, data, "data");
	}

	void onFileResult(int resultCode, Intent data) {
		answer(20105, resultCode, data, "path");
	}

	void onContactResult(int resultCode, Intent data) {
		answer(20106, resultCode, data, "name", "phone");
	}

	/** 以 keys 应答等待结果的请求；取消或读不到时以 {status: false} 回答失败 */
	private void answer(int requestCode, int resultCode, Intent data, String... keys) {
		// Removing first turns a repeated result for the same code into a no-op.
		ModuleParams moduleContext = pending.remove(requestCode);
		if (moduleContext == null) {
			return;
		}
		// Any result other than RESULT_OK, such as a user cancel, gives the error; contacts read
		// name and number from the picked row, camera answers with cameraFile, and album and file
		// picks are copied into the cache first.
		String[] row = resultCode != Activity.RESULT_OK ? null : requestCode == 20106
				? firstRow(data.getData(), Phone.DISPLAY_NAME, Phone.NUMBER)
				: new String[]{requestCode == 20102 ? cameraFile.getPath() : copyToCache(data.getData())};
		// row[0] is null when the copy failed or the contact row has no name.
		if (row == null || row[0] == null) {
			moduleContext.error(new JsonBuilder().put("status", false).build(), true);
			return;
		}
		JsonBuilder ret = new JsonBuilder();
		// keys and row line up by position, for example name with DISPLAY_NAME and phone with
		// NUMBER.
		for (int i = 0; i < keys.length; i++) {
			ret.put(keys[i], row[i]);
		}
		moduleContext.success(ret.build(), true);
	}

	private String[] firstRow(Uri uri, String... columns) {
		try (Cursor cursor = host.context().getContentResolver().query(uri, columns, null, null, null)) {
			// query can return null, for example when no provider serves the URI.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			String[] row = new String[columns.length];
			for (int i = 0; i < row.length; i++) {
				// Columns come back in the order given in the projection.
				row[i] = cursor.getString(i);
			}
			return row;
		}
	}

	/** 把选中的内容复制到 widget 的缓存目录 */
	private String copyToCache(Uri uri) {
		// The provider's display name is preferred over the URI's last segment, and new
		// File(...).getName() keeps only its final component, so the copy lands directly in the
		// cache directory.
		String[] name = firstRow(uri, OpenableColumns.DISPLAY_NAME);
		File file = new File(StoragePaths.get().getCachePath(host.getWidgetInfo().id),
				new File(name != null ? name[0] : uri.getLastPathSegment()).getName());
		try (InputStream in = host.context().getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			UZCoreUtil.copy(in, out);
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/** 页面销毁时释放其打开的资源 */
	void release() {
		// Closing makes each reader thread's blocking call throw so the thread ends and reports;
		// the entries stay in the map, so a connected socket reports 103 and one still connecting
		// reports 102.
		sockets.values().forEach(NativeHandler::closeQuietly);
	}
}
