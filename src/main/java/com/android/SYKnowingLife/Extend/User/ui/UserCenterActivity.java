/*
 * Profile screen that shows the locally stored user and sends one request per edit: name, nickname
 * and sex through PostSysUserInfo, adding a company through the organ request, a password change,
 * and an avatar upload. Every edit except the password change succeeds into the last branch of
 * onSuccess, which fetches the user info again. That response is saved together with the locally
 * kept password, shown again and broadcast. A successful password change instead writes
 * newPassword, kept from when the request was sent, into the stored user. Avatar images come back
 * from the camera or gallery through onActivityResult and are shrunk before upload.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebInterface;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.view.GetPhotoView;
import com.android.SYKnowingLife.Extend.User.view.ShowImageView;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;

/**
 * 个人资料：头像（拍照或相册）、真实姓名、昵称、性别、单位、修改密码。每次修改成功后重新获取用户信息、
 * 保存到本地并发送 "changInfoCenter"。从头像提醒进入（fromType = "userheadurl"）时直接弹出选图窗口。
 */
public class UserCenterActivity extends BaseActivity {

	/** PostSysUserInfo 的修改类型 */
	private static final int TYPE_NAME = 1;
	private static final int TYPE_NICK_NAME = 2;
	private static final int TYPE_SEX = 3;
	/** PostSysUserOrgan 的操作：1 添加单位 */
	private static final int ORGAN_ADD = 1;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
	 * photo from a gallery pick.
	 */
	private static final int PHOTO_CAMERA = 1;
	private static final int PHOTO_STORAGE = 2;
	/**
	 * Index 2 is the label shown for an empty sex and the default choice in the sex dialog.
	 */
	private static final String[] SEXES = { "男", "女", "保密" };

	private ImageView ivHead;
	private TextView tvUserName, tvName, tvNickName, tvPhone, tvSex, tvCompany, tvGrade;
	/**
	 * Set just before the password request is sent and read when it succeeds; the response itself
	 * is not used to get the password.
	 */
	private String newPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.user_center_layout);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "个人资料", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		ivHead = (ImageView) view.findViewById(R.id.user_center_head);
		tvUserName = (TextView) view.findViewById(R.id.user_center_user_name);
		tvName = (TextView) view.findViewById(R.id.user_center_name);
		tvNickName = (TextView) view.findViewById(R.id.user_center_nick_name);
		tvPhone = (TextView) view.findViewById(R.id.user_center_phone);
		tvSex = (TextView) view.findViewById(R.id.user_center_sex);
		tvCompany = (TextView) view.findViewById(R.id.user_center_company);
		tvGrade = (TextView) view.findViewById(R.id.user_center_grade);
		// Name, nickname, sex, company, avatar and the password row react to clicks; user name,
		// phone and grade are display only.
		for (View v : new View[] { ivHead, tvName, tvNickName, tvSex, tvCompany,
				view.findViewById(R.id.user_center_modify_password) })
			v.setOnClickListener(this);
		showUser();
		// Opening with fromType "userheadurl" shows the photo chooser as soon as the profile has
		// been filled in.
		if ("userheadurl".equals(getIntent().getStringExtra("fromType"))) {
			showPhotoChooser();
		}
	}

	/**
	 * Reads the stored user on every call, so calling it after insertOrUpdateUserInfo shows the
	 * new values. Null text fields show as empty, and an empty sex shows the third SEXES entry.
	 */
	private void showUser() {
		MciUser user = UserUtil.getInstance().getUserInfo();
		new ShowImageView(this).setPicture(ivHead, user.getFHeadURL(), R.drawable.icon_user_h2);
		tvUserName.setText("用户名：" + user.getFUserName());
		tvName.setText("真实姓名：" + (user.getFName() == null ? "" : user.getFName()));
		tvNickName.setText("昵称：" + (user.getFNickName() == null ? "" : user.getFNickName()));
		tvPhone.setText("手机号：" + (user.getFMobiPhone() == null ? "" : user.getFMobiPhone()));
		tvSex.setText("性别：" + (TextUtils.isEmpty(user.getFSex()) ? SEXES[2] : user.getFSex()));
		// Companies are joined with "、" using each item's toString, so two organs A and B show as
		// "A、B".
		tvCompany.setText("单位：" + (user.getLOrgan() == null ? "" : TextUtils.join("、", user.getLOrgan())));
		tvGrade.setText("等级：" + (user.getOUserGrade() == null ? "" : user.getOUserGrade().getFName()) + "  积分："
				+ user.getFScore());
	}

	@Override
	public void onClick(View v) {
		// Fetched on every click so that the input dialogs start from the stored values.
		MciUser user = UserUtil.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.user_center_head:
			showPhotoChooser();
			break;
		case R.id.user_center_name:
			showInputDialog("真实姓名", user.getFName(), TYPE_NAME);
			break;
		case R.id.user_center_nick_name:
			showInputDialog("昵称", user.getFNickName(), TYPE_NICK_NAME);
			break;
		case R.id.user_center_company:
			// Type 0 marks adding a company in showInputDialog. The field starts empty because
			// each confirm adds a new company instead of editing one.
			showInputDialog("添加单位", "", 0);
			break;
		case R.id.user_center_sex:
			new AlertDialog.Builder(this).setTitle("性别").setSingleChoiceItems(SEXES,
					SharedPreferencesUtil.getIntValueByKey("SelectSexIndex", 2), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Sends the chosen label text rather than its index; for example,
							// which 1 posts the second entry.
							postUserInfo(TYPE_SEX, SEXES[which]);
						}
					}).show();
			break;
		case R.id.user_center_modify_password:
			showModifyPasswordDialog();
			break;
		}
	}

	/** 输入框对话框；type 为 0 时添加单位，否则修改对应的用户信息 */
	private void showInputDialog(String title, String value, final int type) {
		// The text is trimmed before the empty check, so whitespace alone counts as empty. The
		// dialog still closes when the input is rejected.
		final EditText editText = new EditText(this);
		editText.setText(value);
		new AlertDialog.Builder(this).setTitle(title).setView(editText).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editText.getText().toString().trim();
						if (text.isEmpty()) {
							ToastUtils.showMessage("内容不能为空");
						} else if (type == 0) {
							showDialogByStr("请稍候...");
							// Organ request values are ORGAN_ADD followed by the company name.
							KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_SYS_USER_ORGAN,
									UserWebParam.paraPostSysUserOrgan, new Object[] { ORGAN_ADD, text }, mWebService,
									mWebService);
						} else {
							postUserInfo(type, text);
						}
					}
				}).show();
	}

	/**
	 * type picks the field to change (1 name, 2 nickname, 3 sex) and value is its new text. The
	 * result comes back in onSuccess's last branch.
	 */
	private void postUserInfo(int type, String value) {
		showDialogByStr("请稍候...");
		KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_POST_SYS_USER_INFO,
				UserWebParam.paraPostSysUserInfo, new Object[] { type, value }, mWebService, mWebService);
	}

	private void showModifyPasswordDialog() {
		final View view = getLayoutInflater().inflate(R.layout.user_modify_password, null);
		new AlertDialog.Builder(this).setTitle("修改密码").setView(view).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The checks run in order and stop at the first failure: old password
						// present, new one present, at least 6 characters, both entries equal,
						// then StringUtils.checkPassword. For example, "abc12" fails on length
						// before the two entries are compared.
						String oldPass = ((EditText) view.findViewById(R.id.modify_password_old)).getText().toString();
						String pass = ((EditText) view.findViewById(R.id.modify_password_new)).getText().toString();
						String again = ((EditText) view.findViewById(R.id.modify_password_again)).getText().toString();
						if (oldPass.isEmpty()) {
							ToastUtils.showMessage("请输入原密码");
						} else if (pass.isEmpty()) {
							ToastUtils.showMessage(getString(R.string.main_fragment_app_center_modefy_et_new_pwd));
						} else if (pass.length() < 6) {
							ToastUtils.showMessage(getString(R.string.main_fragment_app_center_modefy_et_pwd_length));
						} else if (!pass.equals(again)) {
							ToastUtils.showMessage(getString(R.string.main_fragment_app_center_modefy_et_pwd_diff));
						} else if (!StringUtils.checkPassword(pass)) {
							ToastUtils.showMessage("密码只能是数字、字母、特殊字符,并且不能全数字或全字母!");
						} else {
							// Kept so that onSuccess can save it once the server accepts the
							// change.
							newPassword = pass;
							showDialogByStr("请稍候...");
							KLApplication.getInstance_2().doRequest(mContext,
									UserWebInterface.METHOD_POST_SYS_MODIFY_PASSWORD, UserWebParam.paraPostSysModifyPassword,
									new Object[] { oldPass, pass }, mWebService, mWebService);
						}
					}
				}).show();
	}

	/**
	 * Each choice dismisses the popup before launching the picker. The picker's result arrives in
	 * onActivityResult under PHOTO_CAMERA or PHOTO_STORAGE.
	 */
	private void showPhotoChooser() {
		final GetPhotoView getPhotoView = new GetPhotoView(this, getString(R.string.select_from_camera),
				getString(R.string.select_from_storage));
		getPhotoView.show();
		getPhotoView.getPhotoByCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoView.dismiss();
				// Without an output URI the camera app returns a small bitmap in the result extras
				// under "data", which onActivityResult reads.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_CAMERA);
			}
		});
		getPhotoView.getPhotoByStorage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoView.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_STORAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result Intent does nothing and shows no message.
		if (resultCode != RESULT_OK || data == null)
			return;
		Bitmap bitmap = null;
		// Any failure while reading (missing extras, an unopenable URI or an undecodable stream)
		// leaves bitmap null and ends in the failure toast below.
		try {
			if (requestCode == PHOTO_CAMERA) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == PHOTO_STORAGE) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap == null) {
			ToastUtils.showMessage("读取图片失败");
			return;
		}
		// 头像缩成最长边 200 像素再上传
		float scale = Math.min(1f, 200f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// For 800x600 the scale is 200/800 = 0.25, giving 200x150, while a 150x100 image keeps
		// scale 1. Math.max(1, ...) stops a side from truncating to 0: 2000x4 gives 200x1 instead
		// of 200x0.
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		showDialogByStr("正在上传头像...");
		// BitmapUtils converts the scaled bitmap to a string, which is sent as the only value of
		// the avatar request.
		KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_POST_SYS_USER_HEAD,
				UserWebParam.paraPostSysUserHead, new Object[] { BitmapUtils.bitmapToString(bitmap) }, mWebService,
				mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		if (mTag.equals(UserWebInterface.METHOD_GET_SYS_USER_INFO)) {
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, new TypeToken<MciUser>() {
				}.getType());
				MciUser user = (MciUser) response.getContent();
				// The locally kept password is copied onto the fetched user before it replaces the
				// stored record, so the stored record keeps the current password.
				user.setPassword(UserUtil.getInstance().getpassword());
				UserUtil.getInstance().insertOrUpdateUserInfo(user);
				showUser();
				// Broadcast after saving, so receivers that read the stored user see the new data.
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changInfoCenter"));
			}
		} else if (mTag.equals(UserWebInterface.METHOD_POST_SYS_MODIFY_PASSWORD)) {
			// Only the stored password changes here, and no fetch of the user info follows.
			MciUser user = UserUtil.getInstance().getUserInfo();
			user.setPassword(newPassword);
			UserUtil.getInstance().insertOrUpdateUserInfo(user);
			ToastUtils.showMessage("密码修改成功");
		} else {
			// Every other tag (the user info, company or avatar update) triggers a fresh fetch so
			// the screen and the local copy match the server.
			ToastUtils.showMessage("修改成功");
			KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_GET_SYS_USER_INFO,
					UserWebParam.paraGetSysUserInfo, null, mWebService, mWebService);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		// A null message shows no toast; nothing else is reset.
		if (errorMsg != null) {
			showToast(errorMsg);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}
}
