package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.uzmap.pkg.uzcore.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	private final Page root = Page.launch();
	private final ShadowActivity a = shadowOf(root.activity);

	private Uri file(String name) throws Exception {
		File file = new File(StoragePaths.get().getPublicPath(), name);
		// One byte "x" gives content reads and size checks a known value.
		return Uri.fromFile(Files.write(file.toPath(), "x".getBytes()).toFile());
	}

	private String started() {
		// toUri(0) flattens the intent so action, data and extras can be matched in one string.
		return a.getNextStartedActivity().toUri(0);
	}

	@Test
	public void appsPhoneAndSms() throws Exception {
		root.call(1, "{}");
		assertTrue(a.isTaskMovedToBack());
		String apk = file("a.apk").getPath();
		root.call(2, "{appUri:'fs://a.apk'}");
		Uri uri = a.getNextStartedActivity().getData();
		// The apk reaches the installer as the dataprovider content URI with the file path
		// appended.
		assertEquals("content://com.uzmap.pkg.dataprovider" + apk, uri.toString());
		assertEquals('x', root.activity.getContentResolver().openInputStream(uri).read());
		Cursor q = root.activity.getContentResolver().query(uri, null, null, null, null);
		assertTrue(q.moveToFirst());
		// The provider row gives display name and size, here a.apk and 1 byte, joined into a.apk1.
		assertEquals("a.apk1", q.getString(0) + q.getLong(1));
		root.call(2, "{cbId:1,appUri:'fs://b.apk'}");
		// An apk that does not exist is answered with an error message.
		assertTrue(root.lastScript().contains("\"apk not found\""));

		ComponentName c = new ComponentName("com.other", "com.other.A");
		// The other package gets a myapp scheme handler, a launcher entry and a video viewer, so
		// lookups by scheme, package and type can all resolve.
		IntentFilter s = new IntentFilter(Intent.ACTION_VIEW), m = new IntentFilter(Intent.ACTION_MAIN);
		s.addDataScheme("myapp");
		m.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(root.activity.getPackageManager()).addActivityIfNotPresent(c);
		for (IntentFilter f : new IntentFilter[]{s, m, new IntentFilter(Intent.ACTION_VIEW, "video/*")}) {
			shadowOf(root.activity.getPackageManager()).addIntentFilterForActivity(c, f);
		}
		assertTrue(Arrays.asList(root.activity.getPackageManager().getPackageInfo(root.activity.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.QUERY_ALL_PACKAGES"));
		// Sync calls return their value directly: true for the installed package, false for an
		// unknown one.
		assertEquals("truefalse", root.call(78, "{appBundle:'com.other',sync:true}")
				+ root.call(78, "{appBundle:'com.no',sync:true}"));
		root.call(84, "{uri:'myapp://x'}");
		assertTrue(started().startsWith("myapp://x"));
		// With an unresolvable scheme and androidPkg set, activity A of that package is expected
		// to start.
		root.call(84, "{uri:'no://x',androidPkg:'com.other'}");
		assertTrue(started().contains("component=com.other/.A"));
		root.call(93, "{packageName:'com.other'}");
		assertTrue(started().startsWith("package:com.other"));
		root.call(60, "{url:'fs://v.mp4'}");
		// The fs path is shared under public through a content URI with a video MIME type.
		assertTrue(started().matches("content:.*/public/v.mp4#.*video/\\*.*"));
		root.call(43, "{type:'tel',number:'10086'}");
		// type tel gives ACTION_CALL, and without it ACTION_DIAL, matching the direct flag of
		// dial.
		assertTrue(started().startsWith("tel:10086#Intent;action=android.intent.action.CALL;"));
		root.call(43, "{number:'10086'}");
		assertTrue(started().contains("action=android.intent.action.DIAL;"));
		root.call(40, "{numbers:['10086','10010'],text:'hi'}");
		assertTrue(started().matches("smsto:10086;10010#.*SENDTO;S.sms_body=hi.*"));

		shadowOf(root.activity.getSystemService(TelephonyManager.class)).setLine1Number("138");
		// The sync result comes back as a JSON string, hence the quotes.
		assertEquals("\"138\"", root.call(100, "{sync:true}"));
	}

	/**
	 * Runs a call that starts an activity for result, checks its request code, feeds back the
	 * result with data as the intent's URI and returns the callback script that followed.
	 */
	private String pick(int id, String json, int code, int result, Uri data) {
		root.call(id, json);
		ShadowActivity.IntentForResult r = a.getNextStartedActivityForResult();
		assertEquals(code, r.requestCode);
		a.receiveResult(r.intent, result, new Intent().setData(data));
		return root.lastScript();
	}

	@Test
	public void picksMediaFilesAndContacts() throws Exception {
		// Slashes are escaped because the path is embedded in JSON inside the callback script.
		String cache = StoragePaths.get().getCachePath("A6000000000001").replace("/", "\\/");
		// -1 is RESULT_OK; the picked file is expected to come back copied into the widget's cache
		// path.
		assertTrue(pick(45, "{cbId:1,sourceType:'album'}", 20101, -1, file("p.png"))
				.contains("(1,{\"data\":\"" + cache + "p.png\"},null"));
		// Video capture starts with request code 20103 but is answered like a photo, with a
		// generated .mp4 in the cache.
		assertTrue(pick(45, "{cbId:2,sourceType:'camera',mediaValue:'video'}", 20103, -1, null)
				.matches(".*2,.\"data\":\".*A6000000000001.+[0-9]+.mp4\"},null.*"));
		// Result 0 is a cancel, which gives the error callback with status false.
		assertEquals("api.callback(3,{\"status\":false},{},true);",
				pick(45, "{cbId:3,sourceType:'camera'}", 20102, 0, null));
		assertTrue(pick(87, "{cbId:4}", 20105, -1, file("f.txt")).contains("{\"path\":\"" + cache + "f.txt\"}"));

		Uri contact = Uri.parse("content://com.android.contacts/data/5");
		RoboCursor cursor = new RoboCursor();
		// The row order follows the projection: display name, then number.
		cursor.setResults(new Object[][]{{"Ann", "123"}});
		shadowOf(root.activity.getContentResolver()).setCursor(contact, cursor);
		assertTrue(pick(44, "{cbId:5}", 20106, -1, contact).contains("{\"name\":\"Ann\",\"phone\":\"123\"}"));
	}

	@Test
	public void checksAndRequestsPermissions() {
		shadowOf(root.activity.getApplication()).grantPermissions("android.permission.CAMERA");
		assertEquals("[{\"name\":\"camera\",\"granted\":true},{\"name\":\"contacts\",\"granted\":false}]",
				root.call(105, "{list:['camera','contacts']}"));
		// Grant results are fed back in the order of the permissions the page actually requested;
		// the answer lists contacts as granted and location as refused with never set, and x does
		// not appear.
		root.call(106, "{cbId:1,code:7,list:['contacts','location','x']}");
		root.activity.onRequestPermissionsResult(7, a.getLastRequestedPermission().requestedPermissions,
				new int[]{0, 0, -1});
		assertTrue(root.lastScript().contains("{\"code\":7,\"never\":true,\"list\":"
				+ "[{\"name\":\"contacts\",\"granted\":true},{\"name\":\"location\",\"granted\":false}]}"));
	}
}
