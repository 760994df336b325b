/*
 * Push settings response: Gson reads the set_info object into PushSetting, whose flags map the
 * ring, shake and push keys to music, vibration and notice.
 */
package com.talrilia.openstock.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 推送设置实体bean
 * 
 */
public class PushSettingBean extends RootPojo {

	private static final long serialVersionUID = 4432225804102678897L;
	@SerializedName("set_info")
	public PushSetting pushSetting;

	public static class PushSetting extends RootPojo {
		private static final long serialVersionUID = 4396987804505351969L;
		/**
		 * An absent key leaves its flag false.
		 */
		@SerializedName("ring")
		public boolean pushMusic;
		@SerializedName("shake")
		public boolean pushVibration;
		@SerializedName("push")
		public boolean pushNotice;
	}
}
