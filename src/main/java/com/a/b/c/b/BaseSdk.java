/*
 * Wraps a platform SDK behind a fixed call sequence: subclasses supply init, getParams, login,
 * logout, pay and exit, while the public *SDK methods log, check state and forward to them. One
 * SDKState field decides what isInited, isInvokeLogin and isLogined report. It is moved forward by
 * loginSDK, initSucc and loginSucc. A login asked for before initialization finishes is held in
 * the loginAfterInit flag and run again once initSucc is called. The success and failure helpers
 * report outcomes to XXSDK.getInstance().onResult with a fixed code and message.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXSDKTools;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.statistics.util.Util;

public abstract class BaseSdk
{
	/**
	 * In this class only loginSDK (StateLogin), initSucc (StateInited) and loginSucc
	 * (StateLogined) assign it; every check compares ordinals, so the enum's declaration order
	 * carries meaning.
	 */
	protected SDKState state = SDKState.StateDefault;
	
	protected Activity activity;
	/**
	 * Set when loginSDK runs before initialization is done; initSucc clears it just before
	 * replaying the login.
	 */
	private boolean loginAfterInit;
	
	public BaseSdk()
	{
		// The context is read once at construction, so XXSDK must already hold its context when a
		// subclass is created.
		activity = XXSDK.getInstance().getContext();
	}

	private void parseSDKParams(XXSDKParams params)
	{
		Log.i("xinxin", "f get params");
		getParams(params);
	}
	
	public void initSDK(XXSDKParams params)
	{
		parseSDKParams(params);
		Log.i("xinxin", "f init sdk");
		init();
		// This is true here only if loginSDK was called before initSDK; the login then goes
		// through loginSDK's own state and network checks.
		if(loginAfterInit)
		{
			loginSDK();
		}
	}
	
	public boolean isInvokeLogin()
	{
		// True once a login has been started (StateLogin) or completed (StateLogined).
		return state.ordinal() >= SDKState.StateLogin.ordinal();
	}
	
	public void loginSDK()
	{
		Log.i("xinxin", "f login sdk");
		// Not yet initialized: the request is remembered and init() is started, and initSucc later
		// calls loginSDK again.
		if(!isInited())
		{
			loginAfterInit = true;
			init();
			return;
		}
		// Without a network the call returns silently, with state unchanged and no result
		// reported.
		if(!XXSDKTools.isNetworkAvailable(XXSDK.getInstance().getContext()))
		{
			return;
		}
		// State is set before login() so that isInvokeLogin already reports true while the
		// subclass's login runs.
		state = SDKState.StateLogin;
		login();
	}
	
	public void logoutSDK()
	{
		Log.i("xinxin", "f logout sdk");
		logout();
	}
	
	public void paySDK(XXPayParams params)
	{
		Log.i("xinxin", "f pay sdk");
		pay(params);
	}
	
	protected abstract void init();
	
	protected abstract void getParams(XXSDKParams params);
	
	protected abstract void login();
	
	protected abstract void logout();
	
	protected abstract void pay(XXPayParams params);
	
	protected abstract void exit();
	
	/**
	 * Ordinal order is the rule: for example StateLogin (3) >= StateInited (2), so an SDK that is
	 * logging in still counts as initialized; StateIniting is never assigned in this class.
	 */
	protected enum SDKState
	{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined
	}
	
	private boolean isInited()
	{
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}
	
	public boolean isLogined()
	{
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	protected void logoutSucc() {
		XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
	}
	
	protected void initSucc()
	{
		// State must reach StateInited before the replay below, or loginSDK would take its
		// not-initialized branch again.
		state = SDKState.StateInited;
		XXSDK.getInstance().onResult(XXCode.CODE_INIT_SUCCESS, "init success");
		Log.i("xinxin", "init success");
		if(loginAfterInit)
		{
			loginAfterInit = false;
			loginSDK();
		}
	}
	
	protected void paySucc()
	{
		XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
	}
	
	protected void payFail()
	{
		XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, "pay fail");
	}
	
	protected void payCancel()
	{
		XXSDK.getInstance().onResult(XXCode.CODE_PAY_CANCEL, "pay cancel");
	}
	
	protected void loginSucc()
	{
		// Only updates state; unlike the other helpers it reports nothing through onResult.
		state = SDKState.StateLogined;
	}
	
	protected void exitSucc()
	{
		XXSDK.getInstance().onResult(XXCode.CODE_EXIT_SUCCESS, "exit success");
	}
	
	
	protected String getThirdLoginParam(String openid, String accessToken)
	{
		// Builds the login JSON text from the two arguments plus the device uuid, agent_id and
		// site_id, all read through the XXSDK context.
		String param = "{" +
                      "\"userID\":\""+openid+"\"," +
                      "\"accessToken\":\""+accessToken+"\"," +
                      "\"uuid\":\""+Util.getDeviceParams(XXSDK.getInstance().getContext())+"\"," +
                      "\"agent_id\":\""+CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext())+"\"," +
                      "\"site_id\":\""+CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext())+"\"" +
                      "}";
		// the access token is kept out of the log
		Log.i("xinxin", "login param for user:" + openid);
		return param;
	}
	
	
}
