/*
 * Receives the teacher profile requested by InfoSettingActivity. On success with a non-null
 * teacherInfo, each profile field is copied into the UserInfoStore singleton, and then
 * loadUserInfo tells the activity to redraw. The store must therefore be filled before that call.
 * Errors reach onFailure only while isActive() holds.
 */
package com.talrilia.openstock;

import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.pojo.TeacherInfoBean;
import com.talrilia.openstock.request.RequestCallback;
import com.talrilia.openstock.user.UserInfoStore;

class TeacherInfoCallback extends RequestCallback<TeacherInfoBean> {

    final InfoSettingActivity activity;

    TeacherInfoCallback(InfoSettingActivity activity) {
	super();
	this.activity = activity;
    }

    @Override
    public void onFailure() {
	if (isActive()) {
	}
    }

    @Override
    public void onError(RootPojo dataWrapper, Throwable error) {
	if (isActive()) {
	    onFailure();
	}
    }

    @Override
    public void onSuccess(TeacherInfoBean data) {
	// A reply that is null or lacks teacherInfo leaves the store and the screen unchanged.
	if (data != null && data.teacherInfo != null) {
	    TeacherInfoBean.TeacherInfo info = data.teacherInfo;
	    saveTeacherInfo(info);
	    activity.loadUserInfo();
	}
    }

    /**
     * Several server names differ from the store's: agencyName goes to company, duty to job post,
     * deptName to department, targetName to target and areasOfExpertise to skill.
     */
    private void saveTeacherInfo(TeacherInfoBean.TeacherInfo info) {
	UserInfoStore.getInstance().setAccount(info.account);
	UserInfoStore.getInstance().setRealName(info.realName);
	UserInfoStore.getInstance().setSex(info.sex);
	UserInfoStore.getInstance().setInstruction(info.instruction);
	UserInfoStore.getInstance().setMobile(info.mobile);
	UserInfoStore.getInstance().setCompany(info.agencyName);
	UserInfoStore.getInstance().setJobCode(info.jobCode);
	UserInfoStore.getInstance().setJobPost(info.duty);
	UserInfoStore.getInstance().setDepartment(info.deptName);
	UserInfoStore.getInstance().setTelephone(info.telPhone);
	UserInfoStore.getInstance().setProvince(info.province);
	UserInfoStore.getInstance().setCity(info.city);
	UserInfoStore.getInstance().setStreet(info.street);
	UserInfoStore.getInstance().setTarget(info.targetName);
	UserInfoStore.getInstance().setCategory(info.category);
	UserInfoStore.getInstance().setSkill(info.areasOfExpertise);
	UserInfoStore.getInstance().setTargetInfo(info.targetInfo);
    }
}
