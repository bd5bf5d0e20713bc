/*
 * Covers the scenery feature on the test server. It walks the three-card waterfall, search,
 * paging, per-tag lists, the detail screen's text size, link copy, like toggling and owner-only
 * deletion, the comment screen, the three "my" pages, publishing with a photo and tag, and the tag
 * manager. openScenery and openDetails open a screen and wait until its data has shown, so each
 * test starts from a loaded state. cards() reads the text of every R.id.news_title view under the
 * window, so it counts cards on whatever page the screen has loaded. Server tables are checked
 * after UI actions to prove the request reached the server.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.AlbumMultiSelectActivity;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallRemarkListActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryMainActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryMyActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryPublishActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.ScenerySpecialActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryTagManagerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 乡间足迹: waterfall, search, tag pages, details, likes, deleting, comments, my scenery, publishing, tags. */
public class SceneryTest extends CountryTestBase {

	private SceneryMainActivity openScenery() {
		// Area 330106 is the area whose seeded data gives three cards.
		SceneryMainActivity main = open(SceneryMainActivity.class, new Intent().putExtra("AreaId", "330106"));
		waitFor("the waterfall", () -> cards(main).size() == 3);
		return main;
	}

	private static java.util.List<String> cards(android.app.Activity screen) {
		// Reads from the decor view rather than one list, so it works for any screen whose cards
		// use R.id.news_title.
		return texts(screen.getWindow().getDecorView(), R.id.news_title);
	}

	private SceneryDetailsActivity openDetails(String id, String uid) {
		// The uid extra is the publisher that the detail screen compares with the signed-in user.
		// deleteOnlyMyOwn passes 1002 for another user's item and 1001 for its own.
		SceneryDetailsActivity details = open(SceneryDetailsActivity.class, new Intent().putExtra("id", id)
				.putExtra("title", "风景").putExtra("pubTime", "2016-06-01 10:00:00").putExtra("uid", uid));
		// Non-empty content text marks the detail response as applied.
		waitFor("the details", () -> ((TextView) details.findViewById(R.id.scenery_detail_content)).length() > 0);
		return details;
	}

	@Test
	public void browseSearchAndPage() {
		SceneryMainActivity main = openScenery();
		assertEquals("稻田里的秋天，田园风光。", cards(main).get(0));
		waitFor("the special banner", () -> "田园风光".equals(((TextView) main.findViewById(R.id.scenery_main_List_header_title)).getText().toString()));

		main.onLoadMore();
		later(2100);
		// With three cards already shown, loading more finds no next page, and the screen reports
		// that in a toast.
		waitFor("no next page", () -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));

		((TextView) main.findViewById(R.id.media_search_find_et)).setText("田园");
		later(2100);
		waitFor("search results", () -> cards(main).size() == 1);
		assertEquals("稻田里的秋天，田园风光。", cards(main).get(0));
	}

	@Test
	public void oneTagAndTheTagMenu() {
		SceneryMainActivity main = openScenery();
		// Clicks the first card's first tag label, which opens that tag's list.
		views(main.getWindow().getDecorView(), R.id.news_lable1).get(0).performClick();
		ScenerySpecialActivity special = openNext(main, ScenerySpecialActivity.class);
		later(600);
		waitFor("the tag's sceneries", () -> cards(special).size() == 2);
		assertEquals("2个风景", ((TextView) special.findViewById(R.id.scenery_special_tv_num)).getText().toString());
		assertEquals("田园", ((TextView) special.findViewById(R.id.scenery_special_tv_bq)).getText().toString());

		special.onMiddleClick();
		// popupWindow is a private field, read by reflection to reach the tag list it shows.
		PopupWindow popup = ReflectionHelpers.getField(special, "popupWindow");
		ListView tags = (ListView) popup.getContentView().findViewById(R.id.popupwindow_lv);
		waitFor("the tag menu", () -> tags.getAdapter().getCount() == 8);
		// Item 0 of the eight-tag menu narrows the list to one scenery, and the count label
		// follows with 1.
		tags.performItemClick(null, 0, 0);
		later(600);
		waitFor("花海", () -> cards(special).size() == 1);
		assertEquals("1个风景", ((TextView) special.findViewById(R.id.scenery_special_tv_num)).getText().toString());
	}

	@Test
	public void detailsTextSizeAndLink() {
		login();
		SceneryMainActivity main = openScenery();
		((android.view.View) views(main.getWindow().getDecorView(), R.id.news_title).get(0).getParent()).performClick();
		SceneryDetailsActivity details = openNext(main, SceneryDetailsActivity.class);
		waitFor("the details", () -> "稻田里的秋天，田园风光。".equals(((TextView) details.findViewById(R.id.scenery_detail_content)).getText().toString()));
		// The pager text shows the image total, one here.
		assertEquals("/1", ((TextView) details.findViewById(R.id.scenery_detail_pager)).getText().toString());

		details.findViewById(R.id.scenery_detail_item_details_gd).performClick();
		details.findViewById(R.id.scenery_detail_more_function_txt_size_lagrge).performClick();
		TextView content = (TextView) details.findViewById(R.id.scenery_detail_content);
		// getTextSize returns pixels, so the 20sp large size is 20 times scaledDensity. For
		// example, at a scaledDensity of 1.5 that is 30px.
		assertEquals(20 * details.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01);

		details.findViewById(R.id.scenery_detail_item_details_fx).performClick();
		details.findViewById(R.id.scenery_detail_more_function_copy_url).performClick();
		ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the end of the link is checked, so the test holds whatever base address the share
		// link uses. The Id shows the first card is sc-3.
		assertTrue(clipboard.getText().toString().endsWith("shareSceneryScan?Id=sc-3"));
	}

	@Test
	public void likeAndUnlike() {
		login();
		SceneryDetailsActivity details = openDetails("sc-3", "1002");
		details.findViewById(R.id.scenery_detail_item_details_attention).performClick();
		waitFor("liked", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// filter takes field/value pairs, here the item id and the signed-in user. Exactly one row
		// means one like.
		assertEquals(1, server.db().filter("hvAttentions", "FID", "sc-3", "FUID", 1001).size());
		// A second click on the same button toggles the like off and deletes the row.
		details.findViewById(R.id.scenery_detail_item_details_attention).performClick();
		waitFor("unliked", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.db().filter("hvAttentions", "FID", "sc-3", "FUID", 1001).isEmpty());
	}

	@Test
	public void deleteOnlyMyOwn() {
		login();
		SceneryDetailsActivity others = openDetails("sc-1", "1002");
		others.findViewById(R.id.scenery_detail_del).performClick();
		waitFor("refused", () -> "只能删除自己发布的风景".equals(ShadowToast.getTextOfLatestToast()));

		SceneryDetailsActivity mine = openDetails("sc-2", "1001");
		mine.findViewById(R.id.scenery_detail_del).performClick();
		// Deletion closes the screen, so waiting on isFinishing also waits for the server's reply.
		waitFor("deleted", mine::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.db().find("sceneries", "Id", "sc-2"));
	}

	@Test
	public void readAndWriteComments() {
		login();
		SceneryDetailsActivity details = openDetails("sc-1", "1002");
		details.findViewById(R.id.scenery_detail_item_details_pl).performClick();
		CulturalHallRemarkListActivity remarks = openNext(details, CulturalHallRemarkListActivity.class);
		waitFor("the comments", () -> rows(remarks.getWindow().getDecorView()).toString().contains("真美！"));
		assertEquals("1条评论", ((TextView) remarks.findViewById(R.id.culturalhall_remark_count)).getText().toString());

		remarks.findViewById(R.id.culturalhall_remark_send).performClick();
		// The empty-content toast is asserted without waiting, so this check runs before any
		// request.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) remarks.findViewById(R.id.culturalhall_remark_et)).setText("好看");
		remarks.findViewById(R.id.culturalhall_remark_send).performClick();
		waitFor("the new comment", () -> "2条评论".equals(((TextView) remarks.findViewById(R.id.culturalhall_remark_count)).getText().toString()));
		// The count label and the server both go from one comment to two.
		assertEquals(2, server.db().filter("hvRemarks", "FBID", "sc-1").size());
	}

	@Test
	public void myOriginalsLikedAndCommented() {
		login();
		// Seeds a like on sc-1 and a comment on sc-3 by user 1001, so the 喜欢 and 评论 pages each
		// have one item.
		server.db().insert("hvAttentions", null, byMe("FID", "sc-1"));
		server.db().insert("hvRemarks", "Id", byMe("FBID", "sc-3"));
		SceneryMyActivity my = open(SceneryMyActivity.class, new Intent());
		// 原创, 喜欢 and 评论 pages load together
		waitFor("my originals", () -> cards(my).contains("小溪清清，绕村而过。"));
		waitFor("liked", () -> cards(my).contains("三墩的油菜花开了，一片金黄。"));
		waitFor("commented", () -> cards(my).contains("稻田里的秋天，田园风光。"));
		// Three cards in all means each of the three pages shows exactly its one item.
		assertEquals(3, cards(my).size());
	}

	/** A like or comment row of 张三's on the item. */
	private static JsonObject byMe(String field, String id) {
		// FUID 1001 is the user login() signs in. FTime gives the row a time.
		JsonObject row = new JsonObject();
		row.addProperty(field, id);
		row.addProperty("FUID", 1001);
		row.addProperty("FTime", "2016-06-05 10:00:00");
		return row;
	}

	@Test
	public void publishWithPhotoAndTag() throws Exception {
		login();
		SceneryMainActivity main = openScenery();
		main.onRightClick();
		SceneryPublishActivity publish = openNext(main, SceneryPublishActivity.class);
		publish.onRightClick();
		// The empty-description check comes first. The missing-picture check is only reached once
		// text is set.
		assertEquals("请输入风景描述", ShadowToast.getTextOfLatestToast());
		((TextView) publish.findViewById(R.id.scenery_publish_content)).setText("村口的老樟树");
		publish.onRightClick();
		assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) publish.findViewById(R.id.scenery_publish_pic);
		grid.performItemClick(null, 0, 0);
		// Tapping grid cell 0 launches the album picker for a result. The test then plays the
		// picker's part.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(AlbumMultiSelectActivity.class.getName(), pick.getComponent().getClassName());
		File photo = new File(publish.getFilesDir(), "tree.jpg");
		// Writes a real 40×30 JPEG so the publish screen gets a readable image file at the
		// returned path.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The picker's reply is a RESULT_OK intent with the path list under "dataList".
		shadowOf(publish).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().putExtra("dataList", new ArrayList<>(Arrays.asList(photo.getPath()))));

		publish.findViewById(R.id.scenery_publish_tags).performClick();
		SceneryTagManagerActivity tags = openNext(publish, SceneryTagManagerActivity.class);
		GridView system = (GridView) tags.findViewById(R.id.SysTagGV);
		waitFor("system tags", () -> system.getAdapter().getCount() == 8);
		// getView builds a fresh view for position 3 and clicks its name, choosing that system tag
		// even though the view is not in the grid. The assertion below shows it is 古村.
		system.getAdapter().getView(3, null, system).findViewById(R.id.tagName_tv).performClick();
		tags.findViewById(R.id.scenery_select_ensure).performClick();

		publish.onRightClick();
		waitFor("published", publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject row = server.db().find("sceneries", "FContent", "村口的老樟树");
		assertEquals(1, row.getAsJsonArray("FImgData").size());
		assertEquals("古村", row.getAsJsonArray("FTags").get(0).getAsJsonObject().get("FName").getAsString());
		// Publishing also raises the user's FScore, asserted here as 130. The test waits for it
		// separately, since it is checked apart from the publish reply.
		waitFor("points for publishing", () -> server.db().find("users", "FUID", 1001).get("FScore").getAsInt() == 130);
	}

	@Test
	public void changeStartsOverAfterAFullLastPage() {
		// Adds six system tags (FUID 0). chooseAddAndDeleteTags sees 8 then 2 system tags, which
		// suggests pages of eight. If so, these six rows make page 2 full at 8 and leave page 3
		// empty.
		for (int i = 1; i <= 6; i++)
			server.db().insert("sceneryTags", null, JsonParser.parseString("{\"FTID\":\"t-x" + i + "\",\"FName\":\"新" + i + "\",\"FUID\":0}").getAsJsonObject());
		login();
		SceneryTagManagerActivity tags = open(SceneryTagManagerActivity.class, new Intent());
		GridView system = (GridView) tags.findViewById(R.id.SysTagGV);
		GridView mine = (GridView) tags.findViewById(R.id.MyTagGV);
		// The wait also covers the custom-tag grid, so both first loads have finished before the
		// first page change.
		waitFor("page 1", () -> "花海".equals(((MciHvTag) system.getAdapter().getItem(0)).getFName()) && mine.getAdapter().getCount() == 1);
		tags.findViewById(R.id.scenery_select_text_change).performClick();
		waitFor("page 2", () -> "湖泊".equals(((MciHvTag) system.getAdapter().getItem(0)).getFName()));
		// page 3 is empty: the grid stays, and the next click starts over
		tags.findViewById(R.id.scenery_select_text_change).performClick();
		// Lets the empty third page's reply be handled before the next click. Otherwise that click
		// could land while the request is still pending.
		settle(500);
		tags.findViewById(R.id.scenery_select_text_change).performClick();
		waitFor("page 1 again", () -> "花海".equals(((MciHvTag) system.getAdapter().getItem(0)).getFName()));
	}

	@Test
	public void chooseAddAndDeleteTags() {
		login();
		SceneryTagManagerActivity tags = open(SceneryTagManagerActivity.class, new Intent());
		GridView system = (GridView) tags.findViewById(R.id.SysTagGV);
		GridView mine = (GridView) tags.findViewById(R.id.MyTagGV);
		waitFor("both grids", () -> system.getAdapter().getCount() == 8 && mine.getAdapter().getCount() == 1);
		// Four taps against a limit of three. The fourth is refused with a toast and the selection
		// stays at three.
		for (int i = 0; i < 4; i++)
			system.getAdapter().getView(i, null, system).findViewById(R.id.tagName_tv).performClick();
		assertEquals("最多添加3个标签", ShadowToast.getTextOfLatestToast());
		// selTagList is static, so the selection is read from the class rather than the screen.
		assertEquals(3, SceneryTagManagerActivity.selTagList.size());

		tags.findViewById(R.id.scenery_select_text_change).performClick();
		// The second page of system tags holds the remaining two.
		waitFor("the next batch", () -> system.getAdapter().getCount() == 2);

		tags.findViewById(R.id.scenery_select_add).performClick();
		android.app.Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.addScenery_tagName)).setText("abc");
		add.findViewById(R.id.mycustomdialog_next).performClick();
		assertEquals("标签为2-4个汉字", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.addScenery_tagName)).setText("油菜花田");
		add.findViewById(R.id.mycustomdialog_next).performClick();
		waitFor("the new tag", () -> mine.getAdapter().getCount() == 2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// Deleting custom tag 0 brings the custom grid back to one.
		mine.getAdapter().getView(0, null, mine).findViewById(R.id.tagDel_ib).performClick();
		waitFor("deleted", () -> mine.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		tags.onLeftClick();
		// Leaving through the left button clears the static selection, so it does not carry into
		// the next screen that reads it.
		assertTrue(SceneryTagManagerActivity.selTagList.isEmpty());
	}
}
