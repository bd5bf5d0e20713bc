/*
 * Collects a text, up to MAX_IMAGES photos and the tags picked in SceneryTagManagerActivity, then
 * posts them as a new scenery entry. Photos come back from AlbumMultiSelectActivity and show in a
 * four-column grid, whose marker cell opens the picker again. Tags live in the static
 * SceneryTagManagerActivity.selTagList: this screen reads it on every resume and clears it after a
 * successful post or on back. Publishing turns each photo into a string and sends it with the text
 * and a copy of the tags. On success it requests a score update, broadcasts "scenery.refresh" and
 * closes.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AlbumGridImageAdapter;
import com.android.SYKnowingLife.Base.Views.AlbumMultiSelectActivity;
import com.android.SYKnowingLife.Base.Views.MyGrideView;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvSceneryList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.scenery.WebEntity.SceneryWebInterface;
import com.android.SYKnowingLife.Extend.Country.scenery.WebEntity.SceneryWebParams;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 发布乡间足迹：文字、最多9张图片、最多3个标签（在 SceneryTagManagerActivity 中选）
 */
public class SceneryPublishActivity extends BaseActivity {

	/** 发布乡间足迹的积分规则 */
	private static final int SCORE_RULE = 4;
	/**
	 * This limit goes to the picker, and once this many photos are chosen the add cell is not
	 * appended again.
	 */
	private static final int MAX_IMAGES = 9;
	private EditText etContent;
	private TextView tvTags;
	private AlbumGridImageAdapter gridAdapter;
	/**
	 * Backs the grid and its item clicks. An entry whose text contains "default" counts as the add
	 * cell, not a photo.
	 */
	private ArrayList<String> lImageDatas = new ArrayList<String>();
	/**
	 * Stays true while the post request is in flight, so a second publish is ignored until
	 * onSuccess or onFailed clears it.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.scenery_publish_layout);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, true);
		setTitleBarText("", "发布风景", "发布");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		etContent = (EditText) view.findViewById(R.id.scenery_publish_content);
		tvTags = (TextView) view.findViewById(R.id.scenery_publish_tags);
		tvTags.setOnClickListener(this);
		// 末尾的 "camera_default" 是添加图片的格子
		lImageDatas.add("camera_default");
		gridAdapter = new AlbumGridImageAdapter(this, lImageDatas);
		MyGrideView grid = (MyGrideView) view.findViewById(R.id.scenery_publish_pic);
		grid.setNumColumns(4);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only the add cell reacts to a tap. The picker gets the current photos without
				// the marker, plus the limit, under request code 0.
				if (lImageDatas.get(position).contains("default")) {
					Intent intent = new Intent(SceneryPublishActivity.this, AlbumMultiSelectActivity.class);
					intent.putStringArrayListExtra("dataList", getImages());
					intent.putExtra("PhotoCount", MAX_IMAGES);
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume because tags are picked on another screen. For example, tags A
		// and B give "A B", and no tags give the 添加标签 prompt.
		StringBuilder names = new StringBuilder();
		for (MciHvTag tag : SceneryTagManagerActivity.selTagList)
			names.append(tag.getFName()).append(' ');
		tvTags.setText(names.length() == 0 ? "添加标签" : names.toString().trim());
	}

	/**
	 * Drops every entry whose text contains "default", so only photo paths are returned.
	 */
	private ArrayList<String> getImages() {
		ArrayList<String> images = new ArrayList<String>();
		for (String s : lImageDatas)
			if (!s.contains("default"))
				images.add(s);
		return images;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			// A returned list gets the add cell appended when it holds fewer than MAX_IMAGES
			// paths, then goes to the grid adapter. For example, 5 photos give 6 cells and 9
			// photos give 9.
			ArrayList<String> list = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (list != null) {
				if (list.size() < MAX_IMAGES)
					list.add("camera_default");
				gridAdapter.addList(list);
			}
		}
	}

	private void publish() {
		// A text that is empty after trimming stops here with a toast, before any image work.
		String content = etContent.getText().toString().trim();
		if (content.length() == 0) {
			showToast("请输入风景描述");
			return;
		}
		ArrayList<String> imgData = new ArrayList<String>();
		// Each photo is decoded and encoded to a string. A missing file is logged and skipped, and
		// so is a null encoding, so at least one photo must encode for the post to go out.
		for (String path : getImages()) {
			try {
				String img = BitmapUtils.bitmapToString(BitmapUtils.decodeUri(path));
				if (img != null)
					imgData.add(img);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (imgData.isEmpty()) {
			showToast("请至少添加一张图片");
			return;
		}
		// The guard sits after validation, so a repeated tap while posting does no network work.
		if (isLoading)
			return;
		isLoading = true;
		showDialogByStr("正在发布...");
		MciHvSceneryList body = new MciHvSceneryList();
		body.setFContent(content);
		// The body gets its own copy of the static tag list, so later clears of selTagList don't
		// reach this object.
		body.setFTags(new ArrayList<MciHvTag>(SceneryTagManagerActivity.selTagList));
		String url = RequestHelper.appendNewApiUrl(SceneryWebInterface.METHOD_POST_HvAddScenery);
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		// The parameter names come from paraPostHvAddScenery, and the values are given in the same
		// order: the body first, then the image strings.
		String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraPostHvAddScenery,
				new Object[] { body, imgData });
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, token,
				MciResult.class, mWebService, mWebService);
		// onSuccess and onFailed compare against this action name to tell the publish response
		// from other responses.
		mRequest.setActionName(SceneryWebInterface.METHOD_POST_HvAddScenery);
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals(SceneryWebInterface.METHOD_POST_HvAddScenery)) {
			dimissDialog();
			isLoading = false;
			showToast("发布成功");
			// The score request reports back under a different tag, so its own result skips this
			// branch. The tags are then cleared and list screens are told by local broadcast to
			// reload.
			KLApplication.getInstance_2().doRequest(this, SceneryWebInterface.METHOD_PostSysUpdateUserScore,
					SceneryWebParams.paraPostSysUpdateUserScore, new Object[] { SCORE_RULE, 1 }, mWebService,
					mWebService);
			SceneryTagManagerActivity.selTagList.clear();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("scenery.refresh"));
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals(SceneryWebInterface.METHOD_POST_HvAddScenery)) {
			dimissDialog();
			isLoading = false;
		}
		// Any error text is shown whatever the tag, including errors from the score request.
		if (errorMsg != null)
			showToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scenery_publish_tags)
			startKLActivity(SceneryTagManagerActivity.class, new Intent());
	}

	@Override
	public void onLeftClick() {
		// Going back also discards the picked tags, because the list is static and shared with the
		// tag screen.
		SceneryTagManagerActivity.selTagList.clear();
		HideInputToken(etContent);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
		publish();
	}
}
