/*
 * Reacts to TeacherInfoFragment's top bar. The right button opens SettingActivity through the
 * fragment, with the fragment's activity as context, and the left button does nothing.
 */
package com.talrilia.openstock.teacher.tab;

import android.content.Intent;

import com.talrilia.openstock.teacher.SettingActivity;
import com.talrilia.openstock.teacher.widget.TopBar;

class TeacherInfoTopBarListener implements TopBar.TopBarClickListener {
	final TeacherInfoFragment fragment;
	
	TeacherInfoTopBarListener(TeacherInfoFragment fragment){
		this.fragment = fragment;
	}

	public void onLeftClick() {
	}
	
	public void onRightClick() {
		Intent intent = new Intent(fragment.getActivity(),SettingActivity.class);
		fragment.startActivity(intent);
	}

}
