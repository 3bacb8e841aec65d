/*
 * Handles taps on the floating button: after a report call, it either opens a web activity or a
 * user-center dialog for certain logo values, or toggles a popup menu beside the button on the
 * side given by the current position code. The owner sets that code through setPosition (10026 for
 * left, 10022 for right). Opening a menu sends message 10020 through the shared Handler so the
 * owner can stop its shrink countdown. Menus are created lazily, once per side, and reused;
 * resumePop, setPopToHint and destroy close them.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

import java.util.Timer;
import java.util.TimerTask;

public class FloatMenuOnClick implements View.OnClickListener {

	private boolean mIsPopShow = false;
	/**
	 * Starts at 10026, the value the owner calls POSITIONLEFT, so taps open the left menu until
	 * setPosition changes it.
	 */
	private int mPosition = 10026;
	private Context mContext;
	private FloatMenu mViewLeft;
	private FloatMenu mViewRight;
	private Handler mHandler;
	private View mParentView;
	private ImageButton mFloatView;
	private int[] v_XY;
	private DialogFragment userCenterDialog;

	/**
	 * Created by resumePop and cancelled by destroy or by the next resumePop.
	 */
	private Timer ResumeTimer;
	private TimerTask mTimerTask;

	public FloatMenuOnClick(Context context, Handler handler,
			ImageButton floatView, View parentView) {
		mContext = context;
		mHandler = handler;
		mFloatView = floatView;
		mParentView = parentView;
	}

	// Screen position of the float button, corrected for the notch in portrait mode
	private void getPoint() {
		v_XY = new int[2];
		mFloatView.getLocationOnScreen(v_XY);
		// Read from manifest meta-data; the status bar height is subtracted only when the device
		// has a notch and the app does not declare notch support, e.g. y 120 with an 80 px bar
		// becomes 40.
		boolean notch_support = XXHttpUtils.getBooleanFromMateData(mContext,"android.notch_support");
		if (XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			if (NotchUtils.hasNotch(mContext)&& !notch_support) {
				v_XY[1] = v_XY[1] - NotchUtils.getStatusBarHeight(mContext);
			}
		}
	}

	/**
	 * Called from the owner's teardown: dismisses whichever menus are showing and stops the
	 * pending resume task.
	 */
	public void destroy() {
		if ((mViewLeft != null) && (mViewLeft.isShowing())) {
			mViewLeft.dismiss();
		}
		if ((mViewRight != null) && (mViewRight.isShowing())) {
			mViewRight.dismiss();
		}

		if (ResumeTimer != null) {
			ResumeTimer.cancel();
			ResumeTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Sent on every tap, before any branch can return.
		LogReportUtils.getDefault().onIntervalReport("150");
		// When this is true the tap always opens the web activity, and neither a menu nor a
		// handler message follows.
		if (MethodConstant.MORI_SDK_URL()) {
			XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, "");
			return;
		}

		// For these logo values the tap shows the user-center dialog instead of a menu; no handler
		// message is sent. The cast requires the context to be an Activity.
		switch (XxBaseInfo.gXinxinLogo) {
			case "qiji":
			case "rural":
			case "maoxian":
			case "female":
			case "shiqi":
				if (userCenterDialog == null) {
					userCenterDialog = new UserCenterDialog();
				}
				// The dialog instance is kept across taps, and these checks add it only when it is
				// not attached, visible, being removed or already tagged, so repeated taps do not
				// stack copies. commitAllowingStateLoss commits even after the activity has saved
				// its state.
				if (!userCenterDialog.isAdded() && !userCenterDialog.isVisible()
						&& !userCenterDialog.isRemoving()
						&& userCenterDialog.getTag() == null) {
					((Activity) mContext).getFragmentManager().beginTransaction().add(userCenterDialog, "userCenterDialog")
							.commitAllowingStateLoss();
				}
				return;
			case "redpacket":
				XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, "");
				return;
		}

		getPoint();

		// Obtained before the switch and always sent at the end; when a showing menu is dismissed,
		// or the position is neither code, it goes out with what still 0.
		Message localMessage = mHandler.obtainMessage();
			switch (mPosition) {
				case 10026:
					if (mViewLeft == null) {
						mViewLeft = new FloatMenu(mContext, mHandler, mFloatView, FloatMenu.LEFT);

					}
					if ((mViewLeft == null) || (!mViewLeft.isShowing())) {
						int[] loc = new int[2];
						mFloatView.getLocationOnScreen(loc);
						int floatx = loc[0];
						int floaty = loc[1];

						// 55 dp matches the full-size button set by the owner.
						final int size = XxUtils.dip2px(mContext, 55);
						// From Android O the menu drops down from the button: x offset 55 - 26 =
						// 29 dp, y offset about -53.7 dp, lifting it back level with the button.
						// Earlier versions place it absolutely on the decor view at the button's
						// screen position plus 29 dp across and about 1 dp down.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							int hor = size - XxUtils.dip2px(mContext, 26);
							int vert = size + XxUtils.dip2px(mContext,-1.3f);
							mViewLeft.showAsDropDown(mFloatView, hor, -vert);
						}else {
							int hor = size - XxUtils.dip2px(mContext, 26);
							int vert = 0 - XxUtils.dip2px(mContext, -1);
							mViewLeft.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, floatx + hor, floaty + vert);
						}
						mViewLeft.setOnlineChatTip();
						// The owner handles 10020 by marking the menu as shown and cancelling its
						// shrink timer.
						localMessage.obj = true;
						localMessage.what = 10020;
					} else {
						mViewLeft.dismiss();
					}
					break;
				case 10022:
					if (mViewRight == null) {
						mViewRight = new FloatMenu(mContext, mHandler,mFloatView, FloatMenu.RIGHT);
					}
					if ((mViewRight == null) || (!mViewRight.isShowing())) {
						int[] loc = new int[2];
						mFloatView.getLocationOnScreen(loc);
						int floatx = loc[0];
						int floaty = loc[1];

						final int size = XxUtils.dip2px(mContext, 55);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							int hor = size - XxUtils.dip2px(mContext, 26);
							int vert = size + XxUtils.dip2px(mContext,-1.3f);
							// The right menu opens leftwards: an x offset of -menuWidth + 24 dp
							// puts it to the left of the button, so its width must be known first.
							int menuWidth =mViewRight.getView().getWidth();
							if(menuWidth==0){
								// Menu not measured yet: show it off-screen, then reopen once its width is known
								mViewRight.getView().post(new Runnable() {
									@Override
									public void run() {
										Log.e("xinxin",mViewRight.getView().getWidth()+"fuck");
										mViewRight.dismiss();
										// Re-entering onClick repeats the report call and logo
										// checks and sends another handler message; this time the
										// width is non-zero.
										mFloatView.performClick();

									}
								});
								mViewRight.showAsDropDown(mFloatView, 10000, 10000);
							}else{
								mViewRight.showAsDropDown(mFloatView, -menuWidth+XxUtils.dip2px(mContext,24), -vert);
							}
						}else {
							int hor = size - XxUtils.dip2px(mContext, 24);
							int vert = 0 - XxUtils.dip2px(mContext, -0.5f);
							// Before Android O the menu is placed with right gravity, 31 dp in
							// from the right edge of the screen, level with the button.
							mViewRight.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, hor, floaty + vert);
						}
						mViewRight.setOnlineChatTip();
						localMessage.obj = true;
						localMessage.what = 10020;
					} else {
						mViewRight.dismiss();
					}
					break;
				default:
					break;
			}
		mHandler.sendMessage(localMessage);
	}

	/**
	 * Closes both menus, shows the button, and 100 ms later posts floatViewToGo to the button's UI
	 * thread, since the Timer runs on its own thread.
	 */
	public void resumePop() {
		if (mFloatView != null) {
			if ((mViewRight != null) && mViewRight.isShowing()) {
				mViewRight.dismiss();
			}
			if ((mViewLeft != null) && (mViewLeft.isShowing())) {
				mViewLeft.dismiss();
			}
			mFloatView.setVisibility(View.VISIBLE);

			if (ResumeTimer != null) {
				ResumeTimer.cancel();
			}
			ResumeTimer = new Timer();
			mTimerTask = new TimerTask() {// 隐藏悬浮窗

				@Override
				public void run() {
					mFloatView.post(new Runnable() {
						public void run() {
							FloatViewOntouch.getInstance().floatViewToGo();
						}
					});
					cancel();
				}
			};
			ResumeTimer.schedule(mTimerTask, 100);
		}
	}

	/**
	 * Both menus are dismissed whatever the flag is; the owner passes true when hiding the button
	 * and false when showing it.
	 */
	public void setPopToHint(boolean hint) {
		if (hint) {
			mIsPopShow = false;
		}
		if ((mViewLeft != null) && (mViewLeft.isShowing())) {
			mViewLeft.dismiss();
		}
		if ((mViewRight != null) && (mViewRight.isShowing())) {
			mViewRight.dismiss();
		}
	}

	/**
	 * Only 10026 and 10022 lead to a menu in onClick; any other value makes taps send an empty
	 * message.
	 */
	public void setPosition(int position) {
		mPosition = position;
	}

}
