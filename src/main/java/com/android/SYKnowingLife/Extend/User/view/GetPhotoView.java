/*
 * Bottom popup built from get_photo_view. The constructor inflates the layout, exposes the camera
 * and storage rows as public fields for callers to wire up, and makes cancel dismiss the popup.
 * show anchors it to the activity's decor view at the bottom, so the context passed in must be an
 * Activity.
 */
package com.android.SYKnowingLife.Extend.User.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

/**
 * 从底部弹出的选图窗口：拍照、从相册选择、取消。调用者给前两项设置点击事件。
 */
public class GetPhotoView extends PopupWindow {

	public View getPhotoByCamera;
	public View getPhotoByStorage;
	private Context mContext;

	public GetPhotoView(Context context, String cameraText, String storageText) {
		// Full width, content height and focusable (last argument true), so the popup takes
		// touches and key presses while it is shown.
		super(LayoutInflater.from(context).inflate(R.layout.get_photo_view, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mContext = context;
		View view = getContentView();
		getPhotoByCamera = view.findViewById(R.id.get_photo_by_camera);
		getPhotoByStorage = view.findViewById(R.id.get_photo_by_storage);
		((TextView) getPhotoByCamera).setText(cameraText);
		((TextView) getPhotoByStorage).setText(storageText);
		view.findViewById(R.id.get_photo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A transparent background is set because PopupWindow needs a background for outside
		// touches to dismiss it on older platform versions.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void show() {
		// The cast throws ClassCastException if the constructor's context is not an Activity.
		showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
