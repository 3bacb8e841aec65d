package com.zennolio.gamesdk.floatView;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Touch handler of the float button: down stops the shrink timer (10023) and restores a small
 * button (10021); move drags the popup; up snaps it to the nearer side (10026 left, 10022 right).
 * A tap without a move is not consumed, so the button's click still runs.
 */
public class FloatViewOntouch implements View.OnTouchListener {

	private static FloatViewOntouch mInstance;
	private Context mContext;
	private Handler mHandler;
	private PopupWindow mFloatView;
	/** Popup position (left, top) as last shown or dragged */
	public int mScreenX;
	public int mScreenY;
	private float mDownRawX;
	private float mDownRawY;
	private int mDownX;
	private int mDownY;
	private boolean mIsMove;
	private boolean mIsPopShow;
	private boolean mIsFloatSmall;
	private boolean mIsTimeGet;
	private boolean mIsStartTimer;

	public static synchronized FloatViewOntouch getInstance() {
		if (mInstance == null) {
			mInstance = new FloatViewOntouch();
		}
		return mInstance;
	}

	public void setTwFloatViewOntouch(Context context, Handler handler, PopupWindow floatView) {
		mContext = context;
		mHandler = handler;
		mFloatView = floatView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsMove = false;
				mDownRawX = event.getRawX();
				mDownRawY = event.getRawY();
				mDownX = mScreenX;
				mDownY = mScreenY;
				mHandler.sendEmptyMessage(10023);
				if (mIsFloatSmall) {
					mHandler.sendEmptyMessage(10021);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - mDownRawX);
				int dy = (int) (event.getRawY() - mDownRawY);
				int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
				// 菜单打开时不拖动, 小于 slop 的抖动仍算点击
				if (!mIsPopShow && (mIsMove || Math.abs(dx) > slop || Math.abs(dy) > slop)) {
					mIsMove = true;
					mScreenX = mDownX + dx;
					mScreenY = mDownY + dy;
					mFloatView.update(mScreenX, mScreenY, -1, -1);
				}
				return mIsMove;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				floatViewToGo();
				return mIsMove;
			default:
				break;
		}
		return false;
	}

	/**
	 * Moves the popup to the side its centre is nearer to and tells FloatView the side.
	 */
	public void floatViewToGo() {
		int width = mFloatView.getContentView().getWidth();
		int screenWidth = (int) XxUtils.getScreenWidth(mContext);
		int what;
		if (mScreenX + width / 2 < screenWidth / 2) {
			mScreenX = 0;
			what = 10026;
		} else {
			mScreenX = screenWidth - width;
			what = 10022;
		}
		mFloatView.update(mScreenX, mScreenY, -1, -1);
		mHandler.sendEmptyMessage(what);
	}

	public void setIsPopShow(boolean isPopShow) {
		mIsPopShow = isPopShow;
	}

	public void setIsFloatSmall(boolean isFloatSmall) {
		mIsFloatSmall = isFloatSmall;
	}

	public void setIsTimeGet(boolean isTimeGet) {
		mIsTimeGet = isTimeGet;
	}

	public void setIsStartTimer(boolean isStartTimer) {
		mIsStartTimer = isStartTimer;
	}

	public void setmScreenX(int screenX) {
		mScreenX = screenX;
	}

	public void setmScreenY(int screenY) {
		mScreenY = screenY;
	}

	/**
	 * The button is gone: the next startFloatView begins at the meta-data position again.
	 */
	public void onDestroy() {
		mScreenX = 0;
		mScreenY = 0;
		mIsMove = false;
		mIsPopShow = false;
		mIsFloatSmall = false;
		mIsTimeGet = false;
		mIsStartTimer = false;
	}
}
