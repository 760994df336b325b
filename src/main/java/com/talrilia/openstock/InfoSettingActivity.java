/*
 * Profile screen that fills text views from UserInfoStore and the portrait from UserSession, and
 * loads teacher details from the server. Tapping a row leads to the photo dialog or to edit
 * screens. Request codes link the steps: 1001 is gallery and 1002 is camera, both sent to
 * ClipActivity as 1003, whose clipped file is uploaded. Codes 1004 and 1005 return from the
 * introduction and mobile editors and refresh their rows from UserInfoStore. Only RESULT_OK
 * results are handled.
 */
package com.talrilia.openstock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.customui.TitleBar;
import com.talrilia.openstock.imgclip.ClipActivity;
import com.talrilia.openstock.pojo.HeaderBean;
import com.talrilia.openstock.pojo.TeacherInfoBean;
import com.talrilia.openstock.request.HttpRequest;
import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.request.http.AuthUtil;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.user.UserInfoStore;
import com.talrilia.openstock.util.DeviceUtils;
import com.talrilia.openstock.util.DialogUtil;
import com.talrilia.openstock.util.FileUtil;
import com.talrilia.openstock.util.StringUtils;
import com.talrilia.openstock.util.ToastUtil;
import com.view.inject.ViewId;

import java.io.File;
import java.util.HashMap;

public class InfoSettingActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewId(id = R.id.rlt_header)
	private RelativeLayout headerLayout;

	@ViewId(id = R.id.iv_header)
	private ImageView headerView;

	@ViewId(id = R.id.rlt_introduction)
	private RelativeLayout introductionLayout;

	@ViewId(id = R.id.rlt_mobile)
	private RelativeLayout mobileLayout;

	@ViewId(id = R.id.tv_name)
	private TextView nameView;

	@ViewId(id = R.id.tv_account)
	private TextView accountView;

	@ViewId(id = R.id.tv_sex)
	private TextView sexView;

	@ViewId(id = R.id.tv_introduction)
	private TextView introductionView;

	@ViewId(id = R.id.tv_mobile)
	private TextView mobileView;

	@ViewId(id = R.id.tv_company)
	private TextView companyView;

	@ViewId(id = R.id.tv_code)
	private TextView codeView;

	@ViewId(id = R.id.tv_post)
	private TextView postView;
	
	@ViewId(id = R.id.tv_department)
	private TextView departmentView;

	@ViewId(id = R.id.tv_phone)
	private TextView phoneView;
	@ViewId(id = R.id.tv_county)
	private TextView countyView;
	@ViewId(id = R.id.tv_street)
	private TextView streetView;
	@ViewId(id = R.id.tv_target)
	private TextView targetView;
	@ViewId(id = R.id.tv_category)
	private TextView categoryView;
	@ViewId(id = R.id.tv_skill)
	private TextView skillView;
	@ViewId(id = R.id.tv_target_instr)
	private TextView targetInstrView;
	private TitleBar titleBar;
	/**
	 * Clip result path, set in handlePickResult for code 1003 just before uploadHeadPic reads it.
	 */
	private String pendingImagePath;

	// 拍照图片路径
	private String cameraImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_setting);
		titleBar = new TitleBar(this, "账号设置", 2);
		// Listeners are bound after setContentView because the layouts are injected @ViewId fields
		// and are null before it.
		bindClickListeners();
		loadUserInfo();
		// Local data is shown first; the network response is handled later by TeacherInfoCallback.
		loadTeacherInfo();

	}

	private void bindClickListeners() {
		headerLayout.setOnClickListener(this);
		introductionLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);

	}

	/**
	 * 显示用户信息
	 */
	final void loadUserInfo() {
		String phoneNo = UserInfoStore.getInstance().getMobile();
		// 显示手机号码

		if (!StringUtils.isEmpty(phoneNo)) {
			mobileView.setText(phoneNo);
		}

		// The portrait URL comes from the session user, while the other fields come from
		// UserInfoStore.
		String headUrl = UserSession.getInstance().getUser().getPortrait();

		if (!StringUtils.isEmpty(headUrl)) {
			// 显示头像
			forceDownloadPhotoPictue(headUrl, headerView);
		}

		String introduction = UserInfoStore.getInstance().getInstruction();

		if (!StringUtils.isEmpty(introduction)) {
			introductionView.setText(introduction);
		}
		
		String realName = UserInfoStore.getInstance().getRealName();

		if (!StringUtils.isEmpty(realName)) {
			nameView.setText(realName);
		}
		
		String account = UserInfoStore.getInstance().getAccount();

		if (!StringUtils.isEmpty(account)) {
			accountView.setText(account);
		}
		
		String sex = UserInfoStore.getInstance().getSex();

		if (!StringUtils.isEmpty(sex)) {
			sexView.setText(sex);
		}
		
		String company = UserInfoStore.getInstance().getCompany();

		if (!StringUtils.isEmpty(company)) {
			companyView.setText(company);
		}
		
		String code = UserInfoStore.getInstance().getJobCode();

		if (!StringUtils.isEmpty(code)) {
			codeView.setText(code);
		}
		
		String post = UserInfoStore.getInstance().getJobPost();

		if (!StringUtils.isEmpty(post)) {
			postView.setText(post);
		}
		
		String department = UserInfoStore.getInstance().getDepartment();

		if (!StringUtils.isEmpty(department)) {
			departmentView.setText(department);
		}
		
		String telephone = UserInfoStore.getInstance().getTelephone();

		if (!StringUtils.isEmpty(telephone)) {
			phoneView.setText(telephone);
		}
		
		String provinceName = UserInfoStore.getInstance().getProvince();
		String cityName = UserInfoStore.getInstance().getCity();

		// Province and city are joined with a hyphen, for example "Zhejiang" and "Hangzhou" give
		// "Zhejiang-Hangzhou"; with one of them empty only the other is shown, and with both empty
		// the view is untouched.
		if (!StringUtils.isEmpty(provinceName) && !StringUtils.isEmpty(cityName)) {
			countyView.setText(provinceName + "-" + cityName);
		} else if (!StringUtils.isEmpty(provinceName)){
			countyView.setText(provinceName);
		} else if (!StringUtils.isEmpty(cityName)){
			countyView.setText(cityName);
		}
		
		String street = UserInfoStore.getInstance().getStreet();

		if (!StringUtils.isEmpty(street)) {
			streetView.setText(street);
		}
		
		String target = UserInfoStore.getInstance().getTarget();

		if (!StringUtils.isEmpty(target)) {
			targetView.setText(target);
		}
		
		String category = UserInfoStore.getInstance().getCategory();

		if (!StringUtils.isEmpty(category)) {
			categoryView.setText(category);
		}
		
		String skill = UserInfoStore.getInstance().getSkill();

		if (!StringUtils.isEmpty(skill)) {
			skillView.setText(skill);
		}
		
		String targetInfo = UserInfoStore.getInstance().getTargetInfo();

		if (!StringUtils.isEmpty(targetInfo)) {
			targetInstrView.setText(targetInfo);
		}
		

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rlt_header:
			showHeadMenu();
			break;

		case R.id.rlt_introduction:
			// The request codes match the 1004 and 1005 cases in onActivityResult, which refresh
			// these rows when the editor returns RESULT_OK.
			this.moveNextActivity(InstructionModifyActivity.class, 1004);
			break;

		case R.id.rlt_mobile:
			this.moveNextActivity(MobileModifyActivity.class, 1005);
			break;

		default:
			break;

		}

	}

	public void loadTeacherInfo() {
		HashMap<String, String> map = new HashMap<String, String>();

		String uid = UserSession.getInstance().getUser().getUserId();
		map.put("uid", uid);
		// The signature is AuthUtil.sign over the uid followed by a fixed suffix string, so it
		// changes with the user.
		map.put("validCode",
				AuthUtil.sign(uid + "YOUR_VALID_CODE_SALT"));

		HttpRequest.create(UrlConstants.teacherInfoByTidUrl, map).send(
				TeacherInfoBean.class, new TeacherInfoCallback(this));
	}

	private void showHeadMenu() {
		// The three ids are the dialog's clickable items, and HeadPhotoDialogListener gets the
		// clicks; openCamera and openGallery are package-private so classes in this package can
		// start them.
		DialogUtil.showCustom(this, R.layout.dialog_head_menu, new int[] {
				R.id.head_set_photo, R.id.head_set_file,
				R.id.popup_text_cancle }, new HeadPhotoDialogListener(this));
	}

	final void openCamera() {
		String photoDir = FileUtil.getPhotoDir();
		File dirFile = new File(photoDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// A fixed file name means each capture overwrites the previous temporary photo.
		File file = new File(photoDir, "headpic_temp.jpg");
		cameraImagePath = file.getAbsolutePath();

		Uri imageUri = Uri.fromFile(file);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// With EXTRA_OUTPUT the camera writes the full image to this file, which is why the 1002
		// result uses cameraImagePath instead of the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 1002);

	}

	final void openGallery() {
		// ACTION_GET_CONTENT with CATEGORY_OPENABLE returns a content Uri that can be opened as a
		// stream; handlePickResult turns it into a file path.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(
				Intent.createChooser(intent, "选择图片"),
				1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 1001:
			case 1002:
			case 1003:
				handlePickResult(requestCode, data);
				break;

			case 1004:
				// The edit screens return no data here, so the row is refreshed by reading
				// UserInfoStore again.
				introductionView.setText(UserInfoStore.getInstance()
						.getInstruction());
				break;
			case 1005:
				mobileView.setText(UserInfoStore.getInstance().getMobile());
				break;

			default:
				break;

			}
		}
	}

	/**
	 * 选择图片结果
	 */
	private void handlePickResult(int requestCode, Intent data) {

		String headImagePath = null;

		// The three checks are independent, but each request code matches only one, so exactly one
		// branch runs per call.
		if (requestCode == 1002) {
			Intent newIntent = new Intent(InfoSettingActivity.this,
					ClipActivity.class);
			newIntent.putExtra(ClipActivity.EXTRA_IMAGE_PATH, cameraImagePath);
			startActivityForResult(newIntent, 1003);
		}

		if (requestCode == 1001) {
			// 空判断处理
			if (data == null) {
				return;
			}
			// 根据ContentProvider获得选择图片的绝对路径
			Uri uri = data.getData();
			if (uri != null) {
				// FileUtil.getPath resolves the content Uri to a path for ClipActivity; the result
				// is not checked before it is passed on.
				headImagePath = FileUtil.getPath(this, uri);
				Intent newIntent = new Intent(InfoSettingActivity.this,
						ClipActivity.class);
				newIntent.putExtra(ClipActivity.EXTRA_IMAGE_PATH, headImagePath);
				startActivityForResult(newIntent, 1003);
			} else {
				ToastUtil.show("加载头像失败");
			}
		}

		if (requestCode == 1003) {
			
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Upload starts only when ClipActivity reports success, and then it reads the
					// output path from EXTRA_RESULT_PATH.
					if (bundle.getBoolean(ClipActivity.EXTRA_SUCCESS, false)) {
						pendingImagePath = bundle
								.getString(ClipActivity.EXTRA_RESULT_PATH);
						uploadHeadPic();
					}
				}
			}
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadHeadPic() {

		// 无网络，提示异常，并返回
		if (!DeviceUtils.isNetworkAvailable()) {
			ToastUtil.showNoNetwork();
			return;
		}

		// The dialog is shown before the path check, so the empty-path branch below has to dismiss
		// it again.
		showDialog("正在上传头像");

		// 发送请求，上传图片文件
		String uid = UserSession.getInstance().getUser().getUserId();
		HashMap<String, String> map = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(UrlConstants.logoUploadUrl,
				map);
		if (StringUtils.isEmpty(pendingImagePath)) {
			dismissProgressDialog();
			ToastUtil.show("图片不可用");
			return;
		}
		// The clipped file is compressed and encoded into a string that goes inline in the form
		// field.
		String encodedImage = FileUtil.compressImage(pendingImagePath, 70, 96,
				96);

		String type = "jpg";
		String width = "5011";
		// Pipe-separated fields in fixed order; for uid "42" the value is "42|jpg|5011|" followed
		// by the encoded image.
		String postStr = uid + "|" + type + "|" + width + "|" + encodedImage;

		request.addParam("postStr", postStr);

		// HeaderUpdateCallback gets this activity, and the simple class name is passed to send
		// along with the result type.
		request.send(HeaderBean.class, HeaderBean.class.getSimpleName(),
				new HeaderUpdateCallback(this));
	}
}
