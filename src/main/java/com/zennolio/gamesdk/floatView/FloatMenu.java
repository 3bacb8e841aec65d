/*
 * Popup shown beside the float button with an account entry and a hide entry, mirrored when it
 * sits on the right side. It reports back only through the Handler it is given, using fixed
 * message numbers.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.utils.OnlineChatUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Menu beside the float button: account (user centre) and hide. Closing it sends 10025.
 */
public class FloatMenu extends PopupWindow {

	/**
	 * Values for the side argument; only RIGHT changes the layout.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private Context mContext;
	private Handler mHandler;
	private View mView;
	private View mChatTip;

	public FloatMenu(Context context, Handler handler, ImageButton floatView, int side) {
		super(context);
		mContext = context;
		mHandler = handler;
		mView = LayoutInflater.from(context).inflate(XxUtils.addRInfo(context, "layout", "xinxin_float_menu"), null, false);
		if (side == RIGHT) {
			// 右侧菜单: 条目从右往左排, 留白在悬浮球一侧
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		mChatTip = mView.findViewById(XxUtils.addRInfo(context, "id", "xinxin_float_menu_chat_tip"));
		mView.findViewById(XxUtils.addRInfo(context, "id", "xinxin_float_menu_account")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first fires the dismiss listener, so 10025 is queued before the user
				// centre is added. The cast needs the menu to be built with an Activity context,
				// and commitAllowingStateLoss lets the dialog be added even after the Activity has
				// saved its state.
				dismiss();
				((Activity) mContext).getFragmentManager().beginTransaction().add(new UserCenterDialog(), "userCenterDialog")
						.commitAllowingStateLoss();
			}
		});
		mView.findViewById(XxUtils.addRInfo(context, "id", "xinxin_float_menu_hide")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss fires the dismiss listener, so 10025 is queued ahead of 10002.
				dismiss();
				mHandler.sendEmptyMessage(10002);
			}
		});
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 与悬浮球同高, 菜单横在球旁
		setHeight(floatView.getHeight());
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mHandler.sendEmptyMessage(10025);
			}
		});
	}

	public View getView() {
		return mView;
	}

	public void setOnlineChatTip() {
		// Reads the static unread flag at the moment of the call, so it must be called again
		// whenever that flag changes.
		mChatTip.setVisibility(OnlineChatUtils.unread ? View.VISIBLE : View.GONE);
	}
}
