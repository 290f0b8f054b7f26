/*
 * Shares files with other apps by content URI. attachFile puts the URI and grant flags on an
 * intent, and the provider methods open, describe and type the file named by the URI path. Insert,
 * delete and update are refused.
 */
package com.uzmap.pkg.uzapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/** 应用的 ContentProvider：以 content 地址把私有目录中的文件提供给其他应用 */
public class DataProvider extends ContentProvider {

	public static void attachFile(Context context, Intent intent, String mimeType, File file, boolean writable) {
		intent.setDataAndType(getUri(context, file), mimeType);
		// Read access is always granted; write access is added only when writable is true.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| (writable ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0));
	}

	/** 文件的地址：content://&lt;包名&gt;.dataprovider/&lt;绝对路径&gt; */
	public static Uri getUri(Context context, File file) {
		// Example: a file with absolute path /a/b/c.txt gets the URI path /a/b/c.txt under the
		// package's dataprovider authority.
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".dataprovider")
				.path(file.getAbsolutePath()).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI path is the absolute file path set by getUri; parseMode turns "r", "w" or "rw"
		// into open flags.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		// Nothing is set up ahead of time; each call works on the file named by its URI.
		return true;
	}

	/** 接收的应用查询文件名与大小（OpenableColumns） */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = new File(uri.getPath());
		MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		// The projection is ignored and one row is always returned. A missing file gives length 0.
		cursor.addRow(new Object[]{file.getName(), file.length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		// The type comes from the extension in the URI text, and unknown extensions fall back to
		// application/octet-stream.
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
