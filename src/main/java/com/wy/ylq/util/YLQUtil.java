/*
 * Static helpers shared by the app's screens: login and VIP gates, updates to cached SQL tables,
 * display strings and navigation. Login state lives in SharedPreferences, where a non-empty "name"
 * marks a logged-in user and "MUserMId" holds the user id, read as -1 when absent. Every gate
 * returns false on a null activity or prefs, shows a login prompt when nobody is logged in, and
 * otherwise returns true, some only after starting the target screen. The save, update and remove
 * methods push one changed record into every table that caches it, so the lists stay in step.
 * openHomePage and viewImage put their data into a manager singleton before starting the target
 * screen.
 */
package com.wy.ylq.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.HomePageAty;
import com.wy.ylq.MyPbYlqAty;
import com.wy.ylq.PbCommentAty;
import com.wy.ylq.PublishYBAty;
import com.wy.ylq.PublishYlqAty;
import com.wy.ylq.R;
import com.wy.ylq.data.CareData;
import com.wy.ylq.data.CommentDataShow;
import com.wy.ylq.data.ShopData;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.wysql.BeJoinedAtyDataSqlD;
import com.wy.ylq.wysql.BePraisedDataSqlD;
import com.wy.ylq.wysql.MyCareDataSqlD;
import com.wy.ylq.wysql.MyFransDataSqlD;
import com.wy.ylq.wysql.OthersFransDataSqlD;
import com.wy.ylq.wysql.ViewYbDataSqlD;
import com.wy.ylq.wysql.YbDataHotSqlD;
import com.wy.ylq.wysql.YbDataMineSqlD;
import com.wy.ylq.wysql.YbDataNewSqlD;
import com.wy.ylq.wysql.YbDataOthersSqlD;
import com.wy.ylq.wysql.YbDataPraiseSqlD;
import com.wy.ylq.wysql.YlqAtyDataJoinSqlD;
import com.wy.ylq.wysql.YlqAtyDataMineSqlD;
import com.wy.ylq.wysql.YlqAtyDataSqlD;

import java.util.ArrayList;
import java.util.Iterator;

import selmeren.aty.BaseAty;
import selmeren.common.SelmeRenMConst;
import selmeren.data.WYUserData;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.WYTimeUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;
import selmeren.view.WYInfoDialog;
import selmeren.viewimage.ViewImageAty;
import selmeren.viewimage.ViewImgDataManager;
import selmeren.wysql.WYUserDataSqlD;

public class YLQUtil {
	/**
	 * Four app-wide switches; clearEnabledFlag(n) with n from 0 to 3 leaves only flag n false, and
	 * clearAllEnabledFlags sets all four false.
	 */
	public static boolean enabledFlag0 = false;
	public static boolean enabledFlag1 = false;
	public static boolean enabledFlag2 = false;
	public static boolean enabledFlag3 = false;

	/**
	 * Finds the area record whose name matches the current city reported by WYLocationUtil and
	 * returns its parentId, not the city's own id.
	 */
	public static long getAreaId() {
		return WYAreaUtil.getInstance()
				.findByName(WYLocationUtil.getInstance().getCity()).parentId;
	}

	/**
	 * No name is passed, so resolveAreaName always goes to the lookup by code.
	 */
	public static String getAreaName(long id) {
		return resolveAreaName(null, id);
	}

	/**
	 * Builds the markup for one comment: id, display name, content and createTime formatted by
	 * SelmeRenUtil.formatTime, each wrapped in its own SelmeRenMConst prefix and suffix, with the
	 * whole enclosed by wymPrefix and wymSuffix. A null comment gives an empty string.
	 */
	public static String buildCommentHtml(CommentDataShow data) {
		return data == null ? ""
				: SelmeRenMConst.wymPrefix
						+ SelmeRenMConst.wydPrefix
						+ data.id
						+ SelmeRenMConst.wydSuffix
						+ SelmeRenMConst.wynPrefix
						+ data.getDisplayName()
						+ SelmeRenMConst.wynSuffix
						+ SelmeRenMConst.wycPrefix
						+ data.content
						+ SelmeRenMConst.wycSuffix
						+ SelmeRenMConst.wytPrefix
						+ SelmeRenUtil.formatTime(data.createTime)
						+ SelmeRenMConst.wytSuffix + SelmeRenMConst.wymSuffix;
	}

	/**
	 * An empty image value falls back to the default image under SelmeRenMConst.baseUrl, so a user
	 * without an avatar still gets an address.
	 */
	public static String getAvatarUrl(String image) {
		return SelmeRenUtil.isNotEmpty(image) ? image : SelmeRenMConst.baseUrl
				+ "/dfimg/ic_512.jpg";
	}

	/**
	 * A non-empty name passed in wins; otherwise the full area name is looked up by the code id
	 * through WYAreaUtil.
	 */
	public static String resolveAreaName(String areaName, long id) {
		return SelmeRenUtil.isNotEmpty(areaName) ? areaName
				: WYAreaUtil.getInstance().getFullNameByCode(id);
	}

	/**
	 * Falls back twice: nickname, then fallback, then a fixed not-set label; anything isNotEmpty
	 * rejects counts as missing.
	 */
	public static String getNicknameOrDefault(String nickname, String fallback) {
		if (SelmeRenUtil.isNotEmpty(nickname)) {
			return nickname;
		}
		return SelmeRenUtil.isNotEmpty(fallback) ? fallback : "昵称:未设置";
	}

	/**
	 * Appends each element followed by a semicolon, so ["a", "b"] gives "a;b;" with a trailing
	 * separator, and a list that hasItems rejects gives "". Elements are cast to String.
	 */
	public static String joinStrings(ArrayList list) {
		String str1 = "";
		if (SelmeRenUtil.hasItems(list)) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				str1 += ((String) it.next()) + ";";
			}
		}
		return str1;
	}

	// Sets every flag, then clears only the given one.
	public static void clearEnabledFlag(int flag) {
		setAllEnabledFlags();
		// A value outside 0 to 3, such as 5, matches no case and leaves all four flags true.
		switch (flag) {
		case 0:
			enabledFlag0 = false;
			break;
		case 1:
			enabledFlag1 = false;
			break;
		case 2:
			enabledFlag2 = false;
			break;
		case 3:
			enabledFlag3 = false;
			break;
		}
	}

	/**
	 * An id of -1 counts as no user and nothing happens. The id goes into YlqDataManager as
	 * currentAtyId before HomePageAty is started, and the slide transition is set right after
	 * startActivity.
	 */
	public static void openHomePage(Activity activity, long id) {
		if (activity != null && -1 != id) {
			YlqDataManager.getInstance().setCurrentAtyId(id);
			Intent intent = new Intent(activity, HomePageAty.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.aty_h_in_from_right,
					R.anim.aty_h_out_to_left);
		}
	}

	/**
	 * The listener is attached only when every argument is usable; with a -1 id the view keeps
	 * whatever listener it already had.
	 */
	public static void bindHomeClick(final Activity activity,
			ImageView imageView, final long userId) {
		if (activity != null && imageView != null && -1 != userId) {
			imageView.setOnClickListener(new OpenHomeClickListener(activity,
					userId));
		}
	}

	/**
	 * Shows one image: a one-element list holding the URL, where empty input becomes the default
	 * avatar, is placed in ViewImgDataManager with index 0 before ViewImageAty starts.
	 */
	public static void viewImage(Activity activity, String imageUrl) {
		if (activity != null) {
			ArrayList list = new ArrayList(1);
			list.add(getAvatarUrl(imageUrl));
			ViewImgDataManager.getInstance().setData(list, 0, true);
			activity.startActivity(new Intent(activity, ViewImageAty.class));
			activity.overridePendingTransition(R.anim.aty_h_in_from_right,
					R.anim.aty_h_out_to_left);
		}
	}

	/**
	 * Logs the user out: an empty name makes isLoggedIn false and an MUserMId of -1 makes
	 * getCurrentUserId report no user. Each value goes through its own editor and synchronous
	 * commit. The stored user record is reset even when prefs is null.
	 */
	public static void clearLoginPrefs(SharedPreferences sharedPreferences) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().putString("name", "").commit();
			sharedPreferences.edit().putLong("MUserMId", -1L).commit();
		}
		WYUserDataSqlD.getInstance().reset();
	}

	/**
	 * Writes the post and fan counts on one line joined by "  |  ", each passed through
	 * formatCount; a null view is ignored.
	 */
	public static void setPostAndFansText(TextView textView, long postsCount,
			long fansCount) {
		if (textView != null) {
			textView.setText("鱼博:" + SelmeRenUtil.formatCount(postsCount) + "  |  粉丝:"
					+ SelmeRenUtil.formatCount(fansCount));
		}
	}

	/**
	 * Same layout as setPostAndFansText, with the follow count placed between posts and fans.
	 */
	public static void setPostCareFansText(TextView textView, long postsCount,
			long followCount, long fansCount) {
		if (textView != null) {
			textView.setText("鱼博:" + SelmeRenUtil.formatCount(postsCount) + "  |  关注:"
					+ SelmeRenUtil.formatCount(followCount) + "  |  粉丝:"
					+ SelmeRenUtil.formatCount(fansCount));
		}
	}

	/**
	 * The same CareData record is written to both MyCareDataSqlD and OthersFransDataSqlD.
	 */
	public static void saveCareData(CareData careData) {
		if (careData != null) {
			MyCareDataSqlD.getInstance().saveOrUpdate(careData);
			OthersFransDataSqlD.getInstance().saveOrUpdate(careData);
		}
	}

	/**
	 * Pushes the post's comment count into all five YbData tables (new, hot, praise, mine,
	 * others).
	 */
	public static void saveYbData(YbDataShow ybData) {
		YbDataNewSqlD.getInstance().updateCommentCount(ybData);
		YbDataHotSqlD.getInstance().updateCommentCount(ybData);
		YbDataPraiseSqlD.getInstance().updateCommentCount(ybData);
		YbDataMineSqlD.getInstance().updateCommentCount(ybData);
		YbDataOthersSqlD.getInstance().updateCommentCount(ybData);
	}

	/**
	 * The record is deleted outright from the join table by id, while the mine and main tables
	 * only mark it deleted.
	 */
	public static void saveYlqAtyData(YlqAtyData ylqAtyData) {
		if (ylqAtyData != null) {
			YlqAtyDataJoinSqlD.getInstance().deleteById(ylqAtyData.id);
			YlqAtyDataMineSqlD.getInstance().markDeleted(ylqAtyData);
			YlqAtyDataSqlD.getInstance().markDeleted(ylqAtyData);
		}
	}

	/**
	 * The phone field holds the contact value used by both call and message. When it is
	 * empty, a toast shows instead of the dialog.
	 */
	public static void showContactDialog(BaseAty baseAty, final ShopData data) {
		if (baseAty != null && data != null) {
			if (!SelmeRenUtil.isNotEmpty(data.phone)) {
				baseAty.showToast("未找到联系方式");
			} else {
				// Both listeners get the dialog, so a tap on call or message dismisses it before
				// acting.
				WYDialog dialog = SelmeRenUtil.createDialog(baseAty,
						R.layout.dialog_news_contact);
				((TextView) dialog.findViewById(R.id.tv_title))
						.setText("联络");
				((TextView) dialog.findViewById(R.id.tv_name)).setText(data.name);
				((TextView) dialog.findViewById(R.id.tv_call))
						.setOnClickListener(new ContactCallListener(dialog,
								baseAty, data));
				((TextView) dialog.findViewById(R.id.tv_message))
						.setOnClickListener(new ContactMessageListener(dialog,
								baseAty, data));
				dialog.show();
			}
		}
	}

	/**
	 * Compares the stored MUserMId with id. With no stored user the default -1 is compared, so
	 * isCurrentUser(-1, prefs) is then true; checkLoginForCare skips the check for -1 for that
	 * reason.
	 */
	public static boolean isCurrentUser(long id, SharedPreferences prefs) {
		return prefs != null && (prefs.getLong("MUserMId", -1L) == id);
	}

	/**
	 * Returns true only after starting PublishYBAty; a user who is not logged in gets a login
	 * prompt and false.
	 */
	public static boolean checkLoginForPublishYb(Activity activity,
			SharedPreferences sharedPreferences) {
		boolean bool = false;
		if (activity == null || sharedPreferences == null) {
			return false;
		}

		if (!isLoggedIn(sharedPreferences)) {
			new WYInfoDialog(activity,
					WYDialog.WYInfoDialogType.Type_Normal).setSureText("登录")
					.setMessage("登录后才能发鱼博")
					.setOnSureListener(new LoginRedirectActivityListener(
							activity)).show();
		} else {
			activity.startActivity(new Intent(activity, PublishYBAty.class));
			activity.overridePendingTransition(R.anim.aty_h_in_from_right,
					R.anim.aty_h_out_to_left);
			bool = true;
		}
		return bool;

	}

	/**
	 * A null prefs reports true. Otherwise the stored user id, or -1 when absent, is looked up
	 * together with the post id in BePraisedDataSqlD.
	 */
	public static boolean hasPraised(SharedPreferences prefs, long ybId) {
		return prefs == null ? true
				: BePraisedDataSqlD.getInstance().exists(
						prefs.getLong("MUserMId", -1L), ybId);
	}

	/**
	 * A null prefs or post reports true; otherwise this delegates to hasPraised with the post's
	 * ybId.
	 */
	public static boolean hasPraisedYb(SharedPreferences prefs, YbDataShow ybData) {
		return (prefs == null || ybData == null) ? true
				: hasPraised(prefs, ybData.ybId);
	}

	/**
	 * Same rule as hasPraised, for joins: null input reports true, otherwise the user id and the
	 * record's id are looked up in BeJoinedAtyDataSqlD.
	 */
	public static boolean hasJoined(SharedPreferences prefs,
			YlqAtyData ylqAtyData) {
		return (prefs == null || ylqAtyData == null) ? true
				: BeJoinedAtyDataSqlD.getInstance().exists(
						prefs.getLong("MUserMId", -1L), ylqAtyData.id);
	}

	/**
	 * Only checks login and starts nothing: true when logged in, otherwise a login prompt is shown
	 * and false returned.
	 */
	public static boolean checkLoginForLike(BaseAty baseAty, SharedPreferences sharedPreferences){
		boolean bool = false;
		if ((baseAty == null) || (sharedPreferences == null)){
			return false;
		}

		if (!isLoggedIn(sharedPreferences))
		{
			new WYInfoDialog(baseAty, WYDialog.WYInfoDialogType.Type_Normal).setSureText("登录")
					.setMessage("登录后才能点赞").setOnSureListener(new LoginRedirectBaseAtyListener(baseAty)).show();
		}
		else{
			bool = true;
		}
		return bool;
	}

	/**
	 * Three outcomes: not logged in shows a login prompt; an id equal to the stored user id shows
	 * a "cannot follow yourself" toast; anything else gives true. Example: stored MUserMId 42 with
	 * id 42 gives the toast and false.
	 */
	public static boolean checkLoginForCare(BaseAty baseAty, SharedPreferences sharedPreferences, long id){
		boolean bool = false;
		if ((baseAty == null) || (sharedPreferences == null)){
			return false;
		}

		if (!isLoggedIn(sharedPreferences))
			new WYInfoDialog(baseAty, WYDialog.WYInfoDialogType.Type_Normal).setSureText("登录")
					.setMessage("登录后才能进行关注操作").setOnSureListener(new LoginRedirectBaseAtyAltListener(baseAty)).show();
		else if ((-1L != id) && (isCurrentUser(id, sharedPreferences)))
			baseAty.showToast("不能关注自己");
		else{
			bool = true;
		}
		return bool;
	}

	/**
	 * Passing -1 skips the self-follow check, so only the login part of checkLoginForCare applies.
	 */
	public static boolean checkLoginForCareAction(BaseAty baseAty, SharedPreferences sharedPreferences)
	{
		return checkLoginForCare(baseAty, sharedPreferences, -1L);
	}

	// Null input counts as contained.
	public static boolean containsUser(WYUserData userData, ArrayList users)
	{
		if ((userData == null) || (users == null)) {

			return true;
		}

		Iterator iterator = users.iterator();
		// Walks the list until an element's userId matches; hasNext is checked before each next,
		// so an empty list returns false. Example: users with ids 3 and 7, searching for 7, skips
		// 3, stops at 7 and returns true.
		do{
			if (!iterator.hasNext()){
				return false;
			}
		}
		while (((WYUserData)iterator.next()).userId != userData.userId);

		return true;
	}

	public static void clearAllEnabledFlags()
	{
		enabledFlag0 = false;
		enabledFlag1 = false;
		enabledFlag2 = false;
		enabledFlag3 = false;
	}

	/**
	 * Clears the login name and every table holding the current user's own data. Unlike
	 * clearLoginPrefs it leaves MUserMId in place, so getCurrentUserId still returns the old id
	 * while isLoggedIn reports false.
	 */
	public static void clearUserData(SharedPreferences sharedPreferences)
	{
		if (sharedPreferences != null) {
			sharedPreferences.edit().putString("name", "").commit();
		}
		YbDataMineSqlD.getInstance().reset();
		MyCareDataSqlD.getInstance().reset();
		MyFransDataSqlD.getInstance().reset();
		BePraisedDataSqlD.getInstance().reset();
		BeJoinedAtyDataSqlD.getInstance().reset();
		YlqAtyDataMineSqlD.getInstance().reset();
		YlqAtyDataJoinSqlD.getInstance().reset();
	}

	/**
	 * Pushes the post's praise count into all five YbData tables; a null post does nothing.
	 */
	public static void updateYbData(YbDataShow ybData)
	{
		if (ybData != null) {
			YbDataNewSqlD.getInstance().updatePraiseCount(ybData);
			YbDataHotSqlD.getInstance().updatePraiseCount(ybData);
			YbDataPraiseSqlD.getInstance().updatePraiseCount(ybData);
			YbDataMineSqlD.getInstance().updatePraiseCount(ybData);
			YbDataOthersSqlD.getInstance().updatePraiseCount(ybData);
		}
	}

	/**
	 * Pushes the join count into three tables. It also copies joinCount onto the activity held
	 * by YlqDataManager, if one is held.
	 */
	public static void updateYlqAtyData(YlqAtyData ylqAtyData)
	{
		if (ylqAtyData != null) {
			YlqAtyDataSqlD.getInstance().updateJoinCount(ylqAtyData);
			YlqAtyDataMineSqlD.getInstance().updateJoinCount(ylqAtyData);
			YlqAtyDataJoinSqlD.getInstance().updateJoinCount(ylqAtyData);
			// Only joinCount is copied onto the held record; the held object itself is not
			// replaced.
			if (YlqDataManager.getInstance().getAtyData() != null) {
				YlqDataManager.getInstance().getAtyData().joinCount = ylqAtyData.joinCount;
			}
		}
	}

	/**
	 * Returns true only after starting PbCommentAty; a user who is not logged in gets a login
	 * prompt instead.
	 */
	public static boolean checkLoginForComment(Activity activity, SharedPreferences sharedPreferences)
	{
		boolean bool = false;
		if ((activity == null) || (sharedPreferences == null)) {
			return false;
		}
		if (!isLoggedIn(sharedPreferences)) {
			new WYInfoDialog(activity, WYDialog.WYInfoDialogType.Type_Normal).setSureText("登录")
					.setMessage("登录后才能发表评论").setOnSureListener(new LoginRedirectActivityAltListener(activity)).show();
		} else{
			activity.startActivity(new Intent(activity, PbCommentAty.class));
			activity.overridePendingTransition(R.anim.aty_h_in_from_right, R.anim.aty_h_out_to_left);
			bool = true;
		}
		return bool;
	}

	/**
	 * A null prefs reports true. Otherwise a view record is looked up by the stored user id (-1 if
	 * absent) and the post id.
	 */
	public static boolean hasViewedYb(SharedPreferences sharedPreferences, long ybId)
	{
		return sharedPreferences == null ? true :
			ViewYbDataSqlD.getInstance().existsByCreatorAndYb(sharedPreferences.getLong("MUserMId", -1L), ybId);
	}

	/**
	 * Login means a non-empty "name" value; MUserMId is not consulted, so a stored id with an
	 * empty name still counts as logged out.
	 */
	public static boolean isLoggedIn(SharedPreferences sharedPreferences)
	{
		if (sharedPreferences == null) {
			return false;
		}
		return SelmeRenUtil.isNotEmpty(sharedPreferences.getString("name", ""));
	}

	/**
	 * Like checkLoginForLike, this only checks login and starts nothing.
	 */
	public static boolean checkLoginForJoin(BaseAty baseAty, SharedPreferences sharedPreferences)	{
		boolean bool = false;
		if ((baseAty == null) || (sharedPreferences == null)) {
			return false;
		}
		if (!isLoggedIn(sharedPreferences)) {
			new WYInfoDialog(baseAty, WYDialog.WYInfoDialogType.Type_Normal).setSureText("登录")
					.setMessage("登录后才能参加活动").setOnSureListener(new LoginRedirectFromAty(baseAty)).show();
		}
		else{
			bool = true;
		}
		return bool;
	}
	/**
	 * -1 means no user, both for a null prefs and for a missing key.
	 */
	public static long getCurrentUserId(SharedPreferences sharedPreferences){
		return sharedPreferences != null ? sharedPreferences.getLong("MUserMId", -1L) : -1L;
	}

	/**
	 * Marks the post deleted in all five YbData tables rather than removing its rows.
	 */
	public static void removeYbData(YbDataShow ybData){
		if (ybData != null) {
			YbDataNewSqlD.getInstance().markDeleted(ybData);
			YbDataHotSqlD.getInstance().markDeleted(ybData);
			YbDataPraiseSqlD.getInstance().markDeleted(ybData);
			YbDataMineSqlD.getInstance().markDeleted(ybData);
			YbDataOthersSqlD.getInstance().markDeleted(ybData);
		}
	}

	/**
	 * Needs a login and a stored user record. An isVip of 0 shows the VIP-only dialog. Returns
	 * true only when MyPbYlqAty was started.
	 */
	public static boolean checkVipForMyPbYlq(Activity activity, SharedPreferences sharedPreferences){
		boolean bool = false;
		if ((activity == null) || (sharedPreferences == null)) {
			return false;
		}
		// The user record is loaded before the login check, so a logged-in user with no stored
		// record falls into the login-prompt branch below.
		WYUserData localWYUserData = WYUserDataSqlD.getInstance().loadCurrentUser(sharedPreferences);
		if ((isLoggedIn(sharedPreferences)) && (localWYUserData != null)) {
			// Only an isVip of 0 is refused; any other value, such as 1 or 2, counts as VIP.
			if (localWYUserData.isVip == 0) {
				new WYInfoDialog(activity, WYDialog.WYInfoDialogType.Type_Normal)
						.setMessage("Vip用户才能使用该功能，详细咨询 QQ：12345678")
						.setOnSureListener(new NoOpSureListener()).show();
			}
			else {
				activity.startActivity(new Intent(activity, MyPbYlqAty.class));
				activity.overridePendingTransition(R.anim.aty_h_in_from_right, R.anim.aty_h_out_to_left);
				bool = true;
			}
		}else {
			new WYInfoDialog(activity, WYDialog.WYInfoDialogType.Type_Normal).setSureText("登录")
					.setMessage("Vip用户登录后才能使用该功能，详细咨询 QQ：12345678").setOnSureListener(new LoginRedirectFromActivity(activity)).show();
		}
		return bool;
	}
	/**
	 * Same gate as checkVipForMyPbYlq, but for publishing: true only after PublishYlqAty starts,
	 * with its own dialog texts and NoOpSureAltListener on the non-VIP notice.
	 */
	public static boolean checkVipForPublishYlq(Activity activity, SharedPreferences sharedPreferences){
		boolean bool = false;
		if ((activity == null) || (sharedPreferences == null)) {
			return false;
		}
		WYUserData localWYUserData = WYUserDataSqlD.getInstance().loadCurrentUser(sharedPreferences);
		if ((isLoggedIn(sharedPreferences)) && (localWYUserData != null))
		{
			if (localWYUserData.isVip == 0)
			{
				new WYInfoDialog(activity, WYDialog.WYInfoDialogType.Type_Normal)
						.setMessage("发布活动需要申请Vip用户，详细咨询 QQ：12345678")
						.setOnSureListener(new NoOpSureAltListener()).show();
			}
			else
			{
				activity.startActivity(new Intent(activity, PublishYlqAty.class));
				activity.overridePendingTransition(R.anim.aty_h_in_from_right, R.anim.aty_h_out_to_left);
				bool = true;
			}
		}
		else
		{
			new WYInfoDialog(activity, WYDialog.WYInfoDialogType.Type_Normal).setSureText("登录")
					.setMessage("Vip用户登录后可以发布活动").setOnSureListener(new LoginRedirectActivityVipListener(activity)).show();
		}
		return bool;
}
	/**
	 * Formats both ends with WYTimeUtil; when they render identically, for example the same
	 * timestamp twice, only one is shown, otherwise "start ~ end". A null record gives a not-set
	 * label.
	 */
	public static String formatTimeRange(YlqAtyData ylqAtyData){
		if (ylqAtyData == null) {
			return "时间未设置";
		}

		String startStr = WYTimeUtil.formatTimestamp(ylqAtyData.startTime);
		String endStr = WYTimeUtil.formatTimestamp(ylqAtyData.endTime);

		return startStr.equals(endStr) ? startStr : startStr + " ~ " + endStr;
	}

	/**
	 * Only clearEnabledFlag calls this, as its first step before clearing one flag.
	 */
	private static void setAllEnabledFlags(){
		enabledFlag0 = true;
		enabledFlag1 = true;
		enabledFlag2 = true;
		enabledFlag3 = true;
	}

	/**
	 * Pushes the post's read count into all five YbData tables; a null post does nothing.
	 */
	public static void refreshYbData(YbDataShow ybData){
		if (ybData != null){
			YbDataNewSqlD.getInstance().updateReadCount(ybData);
			YbDataHotSqlD.getInstance().updateReadCount(ybData);
			YbDataPraiseSqlD.getInstance().updateReadCount(ybData);
			YbDataMineSqlD.getInstance().updateReadCount(ybData);
			YbDataOthersSqlD.getInstance().updateReadCount(ybData);
		}
	}
}
