/*
 * Singleton popup window holding the floating button. startFloatView binds it to an Activity,
 * inflates the layout, wires the shared touch handler and the FloatMenuOnClick listener to one
 * main-looper Handler, shows it at the manifest-configured edge and starts a countdown. The
 * Handler receives message codes from those collaborators to hide or show the button, switch
 * sides, and restart or cancel the countdown, which after about three seconds shrinks the button
 * into a partly off-screen icon. EventBus string events toggle the red dot, and onDestroyFloatView
 * undoes the setup.
 */
package com.zennolio.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.OnlineChatUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.TurnHideSensorUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow
{
	private Activity mContext;
	private static FloatView mInstance;
	private FloatMenuOnClick mFloatViewOnClick;
	private View mFloatLayout;
	private View mParentView;
	private ImageButton mFloatView;
	private ImageView mFloatRedDot;
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * These codes serve both as side positions passed to the click listener and as Handler message
	 * codes.
	 */
	private final int POSITIONLEFT = 10026;
	private final int POSITIONRIGHT = 10022;
	private int mPosition = POSITIONLEFT;
	private boolean mIsFloatViewSmall;
	private boolean mIsPopMenuShow;
	private int mCnt;
	private boolean isPopInRight = false;
	/**
	 * Bound to the main looper, so messages from the touch and click handlers are processed on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@SuppressLint("NewApi")
        public void handleMessage(Message message)
		{
			switch (message.what)
			{
			// Hides the whole layout and closes any open menu.
			case 10002:
				mFloatLayout.setVisibility(View.GONE);
				mFloatViewOnClick.setPopToHint(true);
				break;
			case 10017:
				// The countdown restarts only when the button is not already small.
				if (!mIsFloatViewSmall)

					startTimer();
				mFloatLayout.setVisibility(View.VISIBLE);
				mFloatViewOnClick.setPopToHint(false);
				FloatViewOntouch.getInstance().setIsPopShow(false);
				break;
			case 10020:
				mIsPopMenuShow = true;
				FloatViewOntouch.getInstance().setIsPopShow(true);
				cancelTimer();
				break;
			case POSITIONRIGHT:
				isPopInRight = true;
				mFloatViewOnClick.setPosition(POSITIONRIGHT);
				startTimer();
				break;
			case 10023:
				cancelTimer();
				break;
			case 10024:
				FloatViewOntouch.getInstance().setIsPopShow(false);
				break;
			// Restores the full-size button; on the right side the window moves to x = screen
			// width - content width so the button touches the right edge.
			case 10021:
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setFloatNormal();
						mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot"));
						if (isPopInRight) {
							update((int) XxUtils.getScreenWidth(mContext) - getContentView().getWidth(),
									FloatViewOntouch.getInstance().mScreenY, -1, -1);
						}
					}
				});

				mIsFloatViewSmall = false;
				FloatViewOntouch.getInstance().setIsFloatSmall(false);
				startTimer();
				break;
			case 10025:
				mIsPopMenuShow = false;
				FloatViewOntouch.getInstance().setIsPopShow(false);
				startTimer();
				break;
			case POSITIONLEFT:
				isPopInRight = false;
				mFloatViewOnClick.setPosition(POSITIONLEFT);
				startTimer();
				break;
			default:
				break;
			}
			// While the menu flag is set, every message ends with the countdown cancelled, so the
			// startTimer calls above have no effect until 10025 clears the flag.
			if (mIsPopMenuShow)
				cancelTimer();
		}
	};
	private boolean mIsFirLogin = true;

	/**
	 * Created without a context; mContext is assigned later by startFloatView.
	 */
	public static synchronized FloatView getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new FloatView();
		}
		return mInstance;
	}

	private void initView()
	{


		// Registration lets onEventMainThread receive string events; onDestroyFloatView
		// unregisters.
		EventBus.getDefault().register(this);

		mFloatLayout = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
		mFloatView = (ImageButton) mFloatLayout.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
		setFloatNormal();
		mFloatRedDot = (ImageView) mFloatLayout.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_float"));
		// The decor view's first child is the anchor passed to showAtLocation.
		mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);

		mFloatViewOnClick = new FloatMenuOnClick(mContext, mHandler, mFloatView, mParentView);

		//是否展示遗留标记小红点功能
		if (DataUtil.getInstance().GIFT_RED_TIP_SWITCH() == 1 || OnlineChatUtils.unread) {
			// The dot is shown when the gift switch equals 1 or there is an unread chat message.
			mFloatRedDot.setVisibility(View.VISIBLE);
		}

		FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
		mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
		mFloatView.setOnClickListener(mFloatViewOnClick);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mFloatLayout);
		fitPopupWindowOverStatusBar(FloatView.this, true);
		showPop();

		// When the HIDEFLOAT preference is set and the sensor is supported, the callback's flag is
		// passed to setHideShow, so true hides the button.
		if ((boolean) SPUtils.get(mContext, "HIDEFLOAT", false) && TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
			TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {

				@Override
				public void onReverseUp(boolean up) {
					setHideShow(up);
				}
			});
		}

	}

	/**
	 * With the login activity switch on, the button is resized to 55 dp and loads the remote event
	 * icon, falling back to a drawable on error; otherwise a background drawable is used.
	 */
	private void setFloatNormal() {
		String normalBtnName = "xinxin_toolbar_normalbtn";
		if ("mori".equals(XxBaseInfo.gXinxinLogo) && XxBaseInfo.SDK_ENTER_BY_URL) {
			normalBtnName = "redpacket_xinxin_toolbar_normalbtn";
		}

		if (DataUtil.getInstance().LOGIN_ACTIVITY_SWITCH()) {
			FrameLayout.LayoutParams layoutParams =new  FrameLayout.LayoutParams(XxUtils.dip2px(mContext, 55), XxUtils.dip2px(mContext, 55));
			mFloatView.setLayoutParams(layoutParams);
			Glide.with(mContext)
					.load(DataUtil.getInstance().getLoginConfig().getEventInfo().getIcon())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.fitCenter()
					.error(XxUtils.addRInfo("drawable", "xinxin_redpacket_icon"))
					.into(mFloatView);
		} else {
			mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", normalBtnName));
		}
	}


	/**
	 * Small variant at 35 dp; the left-facing drawable is used unless the logo is rural and the
	 * button sits on the right.
	 */
	private void setFloatNormalSmall(boolean isPopInRight) {

		String normalBtnName = "xinxin_toolbar_normalbtn_left";

		if ("mori".equals(XxBaseInfo.gXinxinLogo) && XxBaseInfo.SDK_ENTER_BY_URL) {
			normalBtnName = "redpacket_xinxin_toolbar_normalbtn_left";
		} else if ("rural".equals(XxBaseInfo.gXinxinLogo)) {
			if (isPopInRight) {
				normalBtnName = "xinxin_toolbar_normalbtn_right";
			}

		}

		if (DataUtil.getInstance().LOGIN_ACTIVITY_SWITCH()) {
			FrameLayout.LayoutParams layoutParams =new  FrameLayout.LayoutParams(XxUtils.dip2px(mContext, 35), XxUtils.dip2px(mContext, 35));
			mFloatView.setLayoutParams(layoutParams);
			Glide.with(mContext)
					.load(DataUtil.getInstance().getLoginConfig().getEventInfo().getIcon())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.fitCenter()
					.error(XxUtils.addRInfo("drawable", normalBtnName))
					.into(mFloatView);
		} else {
			mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", normalBtnName));
		}
	}


	/**
	 * Ticks every 100ms from 0. At tick 28 (about 2.8s) the touch handler is flagged small, and at
	 * tick 30 (about 3.0s) the button shrinks. Any earlier timer is cancelled first, so each call
	 * restarts the countdown. The first call after start skips setIsStartTimer(true).
	 */
	@SuppressLint("NewApi")
	private void startTimer()
	{
		FloatViewOntouch.getInstance().setIsFloatSmall(false);
		mCnt = 0;
		if (mTimer != null)
		{
			mTimer.cancel();
		}

		if (!mIsFirLogin){
			FloatViewOntouch.getInstance().setIsStartTimer(true);
		}else{
			mIsFirLogin = false;
		}

		mTimer = new Timer();
		mTimerTask = new TimerTask()
		{

			@Override
			public void run()
			{
				mCnt++;
				if (mCnt == 28)
				{
					FloatViewOntouch.getInstance().setIsTimeGet(true);
					FloatViewOntouch.getInstance().setIsFloatSmall(true);
				}
				if (mCnt >= 30)
				{
					FloatViewOntouch.getInstance().setIsTimeGet(false);
					mFloatView.post(new Runnable()
					{
						public void run()
						{

							setFloatNormalSmall(isPopInRight);
							mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot_small"));
							if (isPopInRight) {
								// The x position keeps only part of the button on screen: with a
								// 162 px wide content and a 1080 px screen, rural gives 1080 - 40
								// = 1040 (40 px visible), others 1080 - 80 = 1000.
								getContentView().measure(0, 0);
								int width;
								if ("rural".equals(XxBaseInfo.gXinxinLogo)) {
									width = (int) XxUtils.getScreenWidth(mContext) - getContentView().getWidth() * 40 / 162;
								} else {
									width = (int) XxUtils.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162;
								}
								update(width
										, FloatViewOntouch.getInstance().mScreenY, -1, -1);
							}
						}
					});
					cancelTimer();
				}
			}
		};
		// The first tick runs immediately, so mCnt reaches 1 at 0 ms, 28 at about 2.7 s and 30 at
		// about 2.9 s.
		mTimer.schedule(mTimerTask, 0, 100);
	}

	/**
	 * Resets mCnt so the next startTimer counts from zero.
	 */
	private void cancelTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mCnt = 0;
	}

	/**
	 * Only on Lollipop and later in landscape, sets PopupWindow's private mLayoutInScreen field by
	 * reflection; if the field is missing or inaccessible the stack trace is printed and the
	 * window keeps its default layout.
	 */
	public void fitPopupWindowOverStatusBar(PopupWindow mPopupWindow, boolean needFullScreen)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&& XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
		{
			try
			{
				Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
				mLayoutInScreen.setAccessible(needFullScreen);
				mLayoutInScreen.set(mPopupWindow, needFullScreen);
			} catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dot stays visible while a chat message is unread.
	 */
	public void hideRedDot()
	{
		if (mFloatRedDot != null && !OnlineChatUtils.unread)
		{
			mFloatRedDot.setVisibility(View.GONE);
		}
	}


	/**
	 * Does nothing when startFloatView never ran. Dismissal is posted to the UI thread, and both
	 * this object and the listener go back to the left position for the next start.
	 */
	public void onDestroyFloatView()
	{
		if (mContext != null)
		{
			if (mFloatViewOnClick != null)
			{
				mFloatViewOnClick.destroy();
			}
			if (isShowing())
			{
				try
				{
					mContext.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							dismiss();
						}
					});
				} catch (Exception e)
				{

					e.printStackTrace();
				}
			}
			if (mFloatViewOnClick != null)
			{
				mFloatViewOnClick.setPosition(POSITIONLEFT);
			}
			mPosition = POSITIONLEFT;
			FloatViewOntouch.getInstance().setIsPopShow(false);
			FloatViewOntouch.getInstance().onDestroy();
			EventBus.getDefault().unregister(this);
			cancelTimer();
		}
	}

	/**
	 * EventBus delivers String events here on the main thread; only the online chat status event
	 * toggles the dot.
	 */
	public void onEventMainThread(String eventName) {
		if (eventName != null) {
			if (eventName.equals(OnlineChatUtils.ONLINE_CHAT_STATUS_EVENT)) {
				if (OnlineChatUtils.unread) {
					mFloatRedDot.setVisibility(View.VISIBLE);
				} else {
					mFloatRedDot.setVisibility(View.GONE);
				}
			}
		}
	}

	public void resumePop()
	{
		if (mFloatViewOnClick != null)
		{
			mFloatViewOnClick.resumePop();
		}
	}

	/**
	 * Hiding also closes any open menu; showing only restores visibility.
	 */
	public void setHideShow(boolean hide) {
		if (hide) {
			mFloatLayout.setVisibility(View.GONE);
			mFloatViewOnClick.setPopToHint(false);
		} else {
			mFloatLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showPop()
	{
		// Shows only once the parent view is known and the window is not already up.
		if (mParentView != null && !isShowing()) {
			//从manifests中获取的
			// xinxin_floatview
			// left:左侧;、
			// right:右侧;
			// top:顶部;
			// center:中部;
			// bottom:底部
			int xPosition = 0;
			int yPosition = 0;


			// Substring checks: "center" puts y at half the screen height, "bottom" at full
			// height, otherwise top; "right" puts x at the screen width and marks the right side.
			// The same coordinates are copied into the touch handler.
			String sInfo = XXHttpUtils.getStringFromMateData(mContext, XXCode.XINXIN_FLOATVIEW);
			//如果含有center标识则显示在中部，如果含有bottom标识则显示在底部默认顶部
			if (sInfo.contains("center")) {
				yPosition = (int) XxUtils.getScreenHeight(mContext) / 2;
				FloatViewOntouch.getInstance().setmScreenY((int) XxUtils.getScreenHeight(mContext) / 2);
			}else if(sInfo.contains("bottom")){
				yPosition = (int) XxUtils.getScreenHeight(mContext);
				FloatViewOntouch.getInstance().setmScreenY((int) XxUtils.getScreenHeight(mContext));
			}

			if (sInfo.contains("right")) {
				xPosition = (int) XxUtils.getScreenWidth(mContext);
				FloatViewOntouch.getInstance().setmScreenX((int) XxUtils.getScreenWidth(mContext));
				isPopInRight = true;
			}

			showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, xPosition, yPosition);

		}




	}

	/**
	 * Re-initializes whenever the singleton is not showing, rebuilding the layout and listeners;
	 * the countdown starts after initView has created the views it uses.
	 */
	public void startFloatView(Activity context)
	{
		if ((null == mInstance) || (!mInstance.isShowing()))
		{
			this.mContext = context;
			initView();
			startTimer();
		}

	}

}
