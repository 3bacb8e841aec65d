/*
 * Tests the FloatView singleton, which appears once XXSDK login succeeds. login() runs init and
 * login against StandInServer and keeps the button view. The tests cover three things: the start
 * position and the shrink timer; dragging, snapping and menu placement; and what a click does for
 * each XxBaseInfo.gXinxinLogo value. Touches go to the button itself. Window positions are read
 * from the popup root's WindowManager.LayoutParams. close() destroys the float view after each
 * test.
 */
package com.zennolio.gamesdk.floatView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zennolio.game.sdk.IXXSDKListener;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The float button after the verified login. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
	private Activity activity;
	private ImageButton button;
	private final FloatView floatView = FloatView.getInstance();

	@Before
	public void login() throws Exception {
		StandInServer.start();
		// An empty logo value gives the FloatMenu on click; the last two tests set another value
		// before clicking.
		XxBaseInfo.gXinxinLogo = "";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SPUtils.put(activity, "quick_run_flag", "install"); // channel privacy agreed before
		XXSDK.getInstance().init(activity, new IXXSDKListener() {
			public void onResult(int code, String msg) {
			}

			public void onLoginResult(String param) {
			}
		});
		idle(300);
		XXSDK.getInstance().login();
		// Polls for up to 250 passes, since the float button shows only after the asynchronous
		// login.
		for (int i = 0; i < 250 && !floatView.isShowing(); i++) {
			idle(20);
		}
		assertTrue("float button shown after login", floatView.isShowing());
		button = (ImageButton) floatView.getContentView().findViewById(res("id", "img_floatwindows"));
	}

	@After
	public void close() {
		// Destroys the singleton's window so that no showing float view carries into the next
		// test.
		floatView.onDestroyFloatView();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsTopLeftShrinksAfterThreeSecondsAndGrowsOnTouch() throws Exception {
		long start = SystemClock.uptimeMillis();
		assertEquals(0, params(floatView).x); // XINXIN_FLOATVIEW left|top
		assertEquals(0, params(floatView).y);
		assertEquals(res("drawable", "xinxin_toolbar_normalbtn"), background());
		assertEquals(View.VISIBLE, floatView.getContentView()
				.findViewById(res("id", "xinxin_red_dot_float")).getVisibility()); // gift switch on
		for (int i = 0; i < 250 && background() != res("drawable", "xinxin_toolbar_normalbtn_left"); i++) {
			idle(20);
		}
		assertEquals(res("drawable", "xinxin_toolbar_normalbtn_left"), background());
		// Each idle pass advances the looper clock by the same 20 ms it sleeps, so this uptime
		// difference tracks the real wait.
		assertTrue(SystemClock.uptimeMillis() - start > 2000);

		// A touch restores the full-size drawable.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(res("drawable", "xinxin_toolbar_normalbtn"), background());
	}

	@Test
	public void dragSnapsRightAndMenuOpensOnTheRight() throws Exception {
		// The button follows the finger: moving from (10,10) to (60,20) puts x at 50. On release
		// it snaps to the right edge, at screen width minus button width, and keeps y = 70 - 10 =
		// 60.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 60, 20);
		assertEquals(50, params(floatView).x); // follows the finger
		touch(MotionEvent.ACTION_MOVE, 210, 70);
		touch(MotionEvent.ACTION_UP, 210, 70);
		int screenWidth = (int) XxUtils.getScreenWidth(activity);
		assertEquals(screenWidth - floatView.getContentView().getWidth(), params(floatView).x);
		assertEquals(60, params(floatView).y);
		// A release after a move must not open the menu.
		assertFalse("a drag is no click", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof FloatMenu);

		// a tap without a move stays a click: the menu opens on the right, left of the button
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 10, 10);
		idle(100);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu instanceof FloatMenu);
		assertTrue(menu.isShowing());
		// On the right side, the menu opens at a smaller x than the button.
		assertTrue(params(menu).x < params(floatView).x);
	}

	@Test
	public void menuAccountOpensUserCentreAndHideHidesTheButton() throws Exception {
		// With the button on the left, the menu opens to its right. Choosing the account item
		// closes the menu and opens the user centre.
		button.performClick();
		idle(100);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu instanceof FloatMenu);
		assertTrue("left menu opens right of the button", params(menu).x > params(floatView).x);
		menu.getContentView().findViewById(res("id", "xinxin_float_menu_account")).performClick();
		idle(100);
		assertFalse(menu.isShowing());
		assertTrue(activity.getFragmentManager().findFragmentByTag("userCenterDialog") instanceof UserCenterDialog);
		// the closed menu (10025) lets the button be dragged again
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 10, 110);
		touch(MotionEvent.ACTION_UP, 10, 110);
		// The vertical drag moves y from 0 by 110 - 10 = 100.
		assertEquals(100, params(floatView).y);

		button.performClick();
		idle(100);
		// The same PopupWindow object is shown again, so FloatMenu is reused across clicks.
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(res("id", "xinxin_float_menu_hide")).performClick();
		idle(100);
		assertFalse(menu.isShowing());
		// Hide hides the button's content view rather than dismissing the float window.
		assertEquals(View.GONE, floatView.getContentView().getVisibility());
	}

	@Test
	public void qijiLogoOpensUserCentreDirectly() throws Exception {
		// With "qiji" a click opens the user centre directly and no FloatMenu is created.
		XxBaseInfo.gXinxinLogo = "qiji";
		button.performClick();
		idle(100);
		assertTrue(activity.getFragmentManager().findFragmentByTag("userCenterDialog") instanceof UserCenterDialog);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof FloatMenu);
	}

	@Test
	public void redpacketLogoOpensTheWebPage() throws Exception {
		// With "redpacket" a click starts XxWebActivity_redpacket. Building that activity from the
		// intent shows that its first content child is a WebView loading MIXED_SDK_URL.
		XxBaseInfo.gXinxinLogo = "redpacket";
		XxBaseInfo.MIXED_SDK_URL = "http://api.xinxin.example/h5/index";
		button.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(XxWebActivity_redpacket.class.getName(), intent.getComponent().getClassName());
		Activity web = Robolectric.buildActivity(XxWebActivity_redpacket.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(XxBaseInfo.MIXED_SDK_URL, shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Resolves a resource id by type and name through XxUtils.addRInfo.
	 */
	private int res(String type, String name) {
		return XxUtils.addRInfo(activity, type, name);
	}

	/**
	 * The resource id the background drawable was created from, so drawables are compared by id.
	 */
	private int background() {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	/**
	 * The popup's window position is read from the root view's layout params, which are
	 * WindowManager.LayoutParams.
	 */
	private static WindowManager.LayoutParams params(PopupWindow popup) {
		return (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
	}

	/**
	 * Builds an event with down time 0, the current looper time and meta state 0. After dispatch,
	 * the looper is drained so any posted position updates apply.
	 */
	private void touch(int action, float x, float y) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void idle(long ms) throws InterruptedException {
		ShadowLooper.idleMainLooper();
		Thread.sleep(ms); // the shrink timer runs in real time, posted work on the looper clock
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}
}
