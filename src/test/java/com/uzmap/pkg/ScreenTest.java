/*
 * Checks screen-level api calls. These cover alert and action-sheet dialogs and date and time
 * pickers. They also cover toasts and the in-app notification bar, window flags and orientation,
 * the launcher badge and theme, and a floating ball over the activity. Each test launches the app,
 * and most read answers as callbacks with id 1 through cb.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.uzmap.pkg.uzcore.WindowController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

	private static String cb(String ret, boolean del) {
		// del is the trailing flag; one-shot answers such as dialog presses end with true.
		return "api.callback(1," + ret + ",null," + del + ");";
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	@Test
	public void alertActionSheetAndPickersAnswerThePress() {
		Page root = Page.launch();
		root.call(65, "{\"cbId\":1,\"msg\":\"M\",\"buttons\":[\"a\",\"b\"],\"style\":{\"bg\":\"#fff\"}}");
		assertEquals("M", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With buttons a and b, the negative button answers buttonIndex 2.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(cb("{\"buttonIndex\":2}", true), root.lastScript());

		root.call(132, "{\"cbId\":1,\"destructiveTitle\":\"del\",\"buttons\":[\"x\",\"y\"]}");
		// The destructive title takes the first row, so item 2 among del, x and y answers
		// buttonIndex 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(cb("{\"buttonIndex\":3}", true), root.lastScript());

		root.call(62, "{\"cbId\":1,\"type\":\"date\",\"date\":\"2020-05-06\"}");
		press(AlertDialog.BUTTON_POSITIVE);
		// The month is reported as 5 for May, not as a zero-based 4.
		assertTrue(root.lastScript().contains("{\"year\":2020,\"month\":5,\"day\":6,"));
		root.call(62, "{\"cbId\":1,\"type\":\"time\",\"date\":\"12:30\"}");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(root.lastScript().contains("\"hour\":12,\"minute\":30}"));
	}

	@Test
	public void toastAndNotificationBar() {
		Page root = Page.launch();
		root.call(67, "{\"msg\":\"hi\",\"location\":\"top\",\"duration\":3000}");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		// location top maps to TOP combined with CENTER_HORIZONTAL.
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());

		ViewGroup layer = WindowController.get(root.activity).getCurrentStack().getContainer();
		// The bar is added as the last child of the current stack's container. With a cbId, a
		// click answers type click and keeps the callback.
		root.call(68, "{\"cbId\":1,\"preventDefault\":true,\"iconPath\":\"widget://a.png\"}");
		View bar = layer.getChildAt(layer.getChildCount() - 1);
		bar.performClick();
		assertEquals(cb("{\"type\":\"click\"}", false), root.lastScript());
		// Advancing the looper by 5 s lets the bar's timed removal run.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertNull(bar.getParent());
		// Opened without options, the bar detaches as soon as it is clicked.
		root.call(68, "{}");
		bar = layer.getChildAt(layer.getChildCount() - 1);
		bar.performClick();
		assertNull(bar.getParent());
	}

	@Test
	public void windowFlagsOrientationAndBadge() {
		Page root = Page.launch();
		View decor = root.activity.getWindow().getDecorView();
		root.call(57, "{\"color\":\"#f00\",\"style\":\"dark\"}");
		// Style dark sets the LIGHT_STATUS_BAR flag.
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

		root.call(58, "{\"fullScreen\":true,\"optNav\":true}");
		assertTrue(has(root, LayoutParams.FLAG_FULLSCREEN));
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		// Calling again with empty options clears fullscreen.
		root.call(58, "{}");
		assertFalse(has(root, LayoutParams.FLAG_FULLSCREEN));
		root.call(72, "{}");
		assertTrue(has(root, LayoutParams.FLAG_FULLSCREEN));
		root.call(73, "{}");
		assertFalse(has(root, LayoutParams.FLAG_FULLSCREEN));

		root.call(71, "{\"orientation\":\"landscape_left\"}");
		// landscape_left requests orientation 0, SCREEN_ORIENTATION_LANDSCAPE.
		assertEquals(0, root.activity.getRequestedOrientation());
		root.call(74, "{\"keepOn\":true}");
		assertTrue(has(root, LayoutParams.FLAG_KEEP_SCREEN_ON));
		root.call(88, "{\"secure\":true}");
		assertTrue(has(root, LayoutParams.FLAG_SECURE));
		// secure is cleared when the option is omitted.
		root.call(88, "{}");
		assertFalse(has(root, LayoutParams.FLAG_SECURE));

		root.call(89, "{\"badge\":5}");
		Intent badge = shadowOf(root.activity.getApplication()).getBroadcastIntents().get(0);
		// The badge count goes out as a broadcast on the application.
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(5, badge.getIntExtra("badge_count", -1));
		// The theme answer is a JSON string, light by default and dark under the night qualifier.
		assertEquals("\"light\"", root.call(119, "{}"));
	}

	@Test
	@Config(qualifiers = "night")
	public void darkTheme() {
		assertEquals("\"dark\"", Page.launch().call(119, "{}"));
	}

	@Test
	public void floatWindowOverTheActivity() {
		Page root = Page.launch();
		ViewGroup decor = (ViewGroup) root.activity.getWindow().getDecorView();
		root.call(133, "{\"cbId\":1}");
		// Call 133 adds the ball as the last child of the activity's decor view.
		View ball = decor.getChildAt(decor.getChildCount() - 1);
		assertTrue(ball.isShown());
		ball.performClick();
		assertEquals(cb("{\"type\":\"click\"}", false), root.lastScript());
		root.call(134, "{}");
		// Call 134 hides the ball with GONE without removing it, so call 135 can show it again.
		assertEquals(View.GONE, ball.getVisibility());
		root.call(135, "{\"outOfBounds\":10,\"scale\":2}");
		assertTrue(ball.isShown());
		float dp = root.activity.getResources().getDisplayMetrics().density;
		// The checks convert dips to pixels with the current density and allow a 1 px tolerance.
		assertEquals(10 * dp, ball.getTranslationX(), 1);
		assertEquals(32 * dp, ball.getLayoutParams().width, 1);
		root.call(136, "{}");
		// Call 136 detaches the ball from the decor.
		assertNull(ball.getParent());
	}

	private static boolean has(Page root, int flag) {
		return (root.activity.getWindow().getAttributes().flags & flag) != 0;
	}
}
