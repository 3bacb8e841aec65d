package com.zennolio.gamesdk.utils;

/**
 * Online chat state: unread messages keep the float button's red dot on. After changing unread,
 * post ONLINE_CHAT_STATUS_EVENT on EventBus so the float button follows it.
 */
public class OnlineChatUtils {

	public static final String ONLINE_CHAT_STATUS_EVENT = "online_chat_status_event";

	public static boolean unread = false;
}
