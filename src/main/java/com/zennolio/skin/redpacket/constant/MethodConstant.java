package com.zennolio.skin.redpacket.constant;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class MethodConstant {

	/**
	 * URL mode of the "mori" skin: the float button opens XxBaseInfo.MIXED_SDK_URL.
	 */
	public static boolean MORI_SDK_URL() {
		return "mori".equals(XxBaseInfo.gXinxinLogo) && XxBaseInfo.SDK_ENTER_BY_URL;
	}
}
