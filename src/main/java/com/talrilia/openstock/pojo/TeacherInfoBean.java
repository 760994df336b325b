/*
 * Response bean whose teacher_info JSON object Gson maps into TeacherInfo, renaming each fld_ key
 * to a Java field through @SerializedName.
 */
package com.talrilia.openstock.pojo;

import com.google.gson.annotations.SerializedName;

public class TeacherInfoBean extends RootPojo {
	private static final long serialVersionUID = -4196510702056693391L;
	@SerializedName("teacher_info")
	public TeacherInfo teacherInfo;

	/**
	 * 教师详细信息
	 */
	public static class TeacherInfo extends RootPojo {
		/**
		 * TeacherInfo also extends RootPojo, so a code or desc key inside teacher_info lands on it
		 * as well.
		 */
		private static final long serialVersionUID = -112802317425828016L;

		/**
		 * 教师id
		 */
		@SerializedName("fld_hexunid")
		public String userid;
		@SerializedName("fld_TalriliaAccount")
		public String account;
		/**
		 * targetName comes from fld_realname while realName comes from fld_user_realName; the Java
		 * names do not follow the keys, so a rename must keep its annotation.
		 */
		@SerializedName("fld_realname")
		public String targetName;
		@SerializedName("fld_user_realName")
		public String realName;
		@SerializedName("fld_type")
		public String category;
		@SerializedName("fld_agencyname")
		public String agencyName;
		@SerializedName("fld_usermemo")
		public String targetInfo;
		@SerializedName("fld_JobCode")
		public String jobCode;
		@SerializedName("fld_Sex")
		public String sex;
		@SerializedName("fld_AreasOfExpertise")
		public String areasOfExpertise;
		/**
		 * instruction is read from fld_intro.
		 */
		@SerializedName("fld_intro")
		public String instruction;
		@SerializedName("fld_TelCode")
		public String telCode;
		@SerializedName("fld_TelPhone")
		public String telPhone;
		@SerializedName("fld_Mobile")
		public String mobile;
		@SerializedName("fld_Duty")
		public String duty;
		@SerializedName("fld_DeptName")
		public String deptName;
		@SerializedName("fld_Province")
		public String province;
		@SerializedName("fld_City")
		public String city;
		@SerializedName("fld_Street")
		public String street;
	}
}
