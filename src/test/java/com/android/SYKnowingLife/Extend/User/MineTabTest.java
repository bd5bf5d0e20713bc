package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.User.ui.FeedbackActivity;
import com.android.SYKnowingLife.Extend.User.ui.JoinSiteVerifyActivity;
import com.android.SYKnowingLife.Extend.User.ui.MyOrdersActivity;
import com.android.SYKnowingLife.Extend.User.ui.RecomendVillageAndSocial;
import com.android.SYKnowingLife.Extend.User.ui.SettingAtivity;
import com.android.SYKnowingLife.Extend.User.ui.UserCenterActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserGradeMainActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserHeadUrlTsActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserSocializeShareActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab: profile, points and the sections it opens; the head picture reminder it raises. */
public class MineTabTest extends UserTestBase {

	private AppMainActivity mineTab() {
		AppMainActivity main = start(AppMainActivity.class);
		click(main, R.id.bottomBar_content5);
		idle();
		return main;
	}

	private String opened(AppMainActivity main, int listId, int position) {
		ListView list = (ListView) main.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = next(main);
		return intent.getComponent().getClassName();
	}

	@Test
	public void showsProfileAndOpensSections() {
		loginAs("shop");
		AppMainActivity main = mineTab();
		waitFor("the user info and merchant flag", () -> "shop".equals(text(main, R.id.fragment_user_phoneNumber))
				&& ((ListView) main.findViewById(R.id.list_business)).getAdapter().getCount() == 3);
		while (next(main) != null) {
		}
		assertEquals(" 860", text(main, R.id.main_fragment_app_center_grades_count));
		assertEquals("Lv9", text(main, R.id.main_fragment_app_center_grades_name));
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("isBussiness", false));

		assertEquals(UserSocializeShareActivity.class.getName(), opened(main, R.id.list, 0));
		assertEquals(FeedbackActivity.class.getName(), opened(main, R.id.list, 1));
		assertEquals(RecomendVillageAndSocial.class.getName(), opened(main, R.id.list, 2));
		assertEquals(SettingAtivity.class.getName(), opened(main, R.id.list, 3));
		assertEquals(MyOrdersActivity.class.getName(), opened(main, R.id.list_business, 0));
		assertEquals(JoinSiteVerifyActivity.class.getName(), opened(main, R.id.list_business, 2));

		click(main, R.id.fragment_user_image);
		assertEquals(UserCenterActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.main_fragment_app_center_grades);
		Intent points = next(main);
		assertEquals(UserGradeMainActivity.class.getName(), points.getComponent().getClassName());
		assertEquals(" 860", points.getStringExtra("coin"));
		assertEquals(1, points.getIntExtra("UnTaskCount", 0));
		assertTrue(points.getStringExtra("gradeInfo").contains("Lv9"));
	}

	@Test
	public void userWithoutHeadPictureIsRemindedOnce() {
		loginAs("13800000000");
		AppMainActivity main = mineTab();
		waitFor("the reminder", () -> {
			Intent intent = next(main);
			return intent != null && UserHeadUrlTsActivity.class.getName().equals(intent.getComponent().getClassName());
		});
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("UserHeadUrlShow", false));
		// not a merchant: the business list holds only the join review
		assertEquals(1, ((ListView) main.findViewById(R.id.list_business)).getAdapter().getCount());
	}
}
