/*
 * Loads emoji definitions from two parallel string arrays into static caches, then uses those
 * caches to turn bracketed tokens in text into inline images. The caches are a list of CCPEmoji
 * entries, a map from a bracketed name such as "[name]" to a bitmap read from the assets folder
 * "Expression/", and a map from the same key to the file name. emoji2CharSequence looks matches up
 * in the bitmap map, so initEmoji or initEmojiIcons must run first; until then no tokens are
 * replaced. The other helpers find drawable resources by an "emoji_" prefix, either directly or
 * through an Html img tag and its ImageGetter. All caches are static and shared, and the singleton
 * instance holds no state of its own.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.FileService;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.KLApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtil {

	private static EmoticonUtil mEmojiUtils;
	private static ArrayList<CCPEmoji> emojis = new ArrayList<CCPEmoji>(); // emoji表情
	private static HashMap<String, Drawable> emojiMap = new HashMap<String, Drawable>();
	public static HashMap<String, String> emojiIdMap = new HashMap<String, String>();
	
	public static EmoticonUtil getInstace(){
		if(mEmojiUtils == null){
			mEmojiUtils = new EmoticonUtil();
		}
		return mEmojiUtils;
	}
	/**
	 * 根据emotion名称获取emoticonid
	 * @param faceName
	 * @param c
	 * @return
	 */
	public static Integer getEmoticonResId(String faceName, Context c){
		// getIdentifier returns 0 when no drawable has that name, so callers must treat 0 as "not
		// found".
		Integer resID = c.getResources().getIdentifier("emoji_"+faceName, "drawable", c.getPackageName());
		return resID;
	}
	/**格式化faces unicode
	 * @param strUnicode
	 * @return
	 */
	public static String formatFaces(String strUnicode)
	{
		StringBuffer html = new StringBuffer();
		html.append("<img src=\"");
		html.append("emoji_");
		html.append(strUnicode);
		html.append("\">");
		return html.toString();
	}
	
	/**
	 * html中的img ，获取图片会执行的draw
	 * @return
	 */
	public static Html.ImageGetter getImageGetter(final Context c){
		return new Html.ImageGetter()
		{
			public Drawable getDrawable(String source)
			{
				Integer resID =  c.getResources().getIdentifier(source, "drawable", c.getPackageName());
				if (resID == 0) {
					return null;
				}
				Drawable d = c.getResources().getDrawable(resID);
				// Every image from this getter gets a fixed 24 by 24 pixel box, whatever its
				// natural size.
				d.setBounds(0, 0, 24, 24);
				return d;
			}
		};
	}
	
	/**
	 * 初始化Emoji表情
	 */
	public static  void initEmoji() {
		String[] faces = KLApplication.getInstance_2().getApplicationContext().getResources().getStringArray(R.array.arr_emoji);
		String[] faceText = KLApplication.getInstance_2().getApplicationContext().getResources().getStringArray(R.array.arr_emoji_text);
		if (faces != null) {
			initEmojiIcons( faces, faceText);
		}
	}
	
	/**
	 * 初始化emoji缓存和Map
	 *
	 * @param fileNames
	 * @param emojiNames
	 *            void
	 */
	public static void initEmojiIcons(String[] fileNames, String[] emojiNames) {
		// emojiNames is read at the same index as fileNames, so it must be at least as long or the
		// loop throws.
		if (fileNames == null || emojiNames == null)
			return;
		// Clearing makes a second call replace the list and bitmap map rather than append;
		// emojiIdMap is not cleared, so its earlier keys remain.
		emojiMap.clear();
		emojis.clear();
		for (int i = 0; i <fileNames.length; i++) {
			String fileName = fileNames[i];
			String emojiName = emojiNames[i];
			CCPEmoji emojEentry = new CCPEmoji();
			emojEentry.setEmojiDesc(fileName);
			emojEentry.setEmojiName("["+emojiName+"]");
			emojis.add(emojEentry);
			// The first six characters of the file name are dropped to build the asset path, e.g.
			// "abcdefxyz" becomes "Expression/xyz.png"; names shorter than six characters throw.
			String flieName = "Expression/"+fileName.substring(6) + ".png";
			Bitmap bmp = FileService.getImageFromAssetsFile(KLApplication.getInstance_2(), flieName);
			emojiMap.put("["+emojiName+"]", new BitmapDrawable(bmp));
			emojiIdMap.put("["+emojiName+"]", fileName);
		}
	}

	/**
	 * 通过emojiIndex得到emoji的drawable资源id
	 *
	 * @param index
	 * @return int
	 */
	public static int getEmojiResid(int index) {
		// Pads the index to three digits for 0 to 99, e.g. 5 gives "emoji_005" and 42 gives
		// "emoji_042"; 100 and up get one leading zero, e.g. "emoji_0100".
		return getEmoticonResId((index<10)?"00"+index:"0"+index, KLApplication.getInstance_2().getApplicationContext());
	}

	/**
	 * emoji表情过滤
	 * @param source
	 * @return
	 * boolean
	 */
	public boolean emojiFilter(String source) {
		// Empty names and the five selector or background drawables are rejected; every other name
		// passes.
		if (TextUtils.isEmpty(source) || "emoji_custom_bg".equals(source)
				|| "emoji_del_selector".equals(source)
				|| "emoji_icon_selector".equals(source)
				|| "emoji_item_selector".equals(source)
				|| "emoji_press".equals(source)) {
			return false;
		}
		return true;
	}

	/**
	 * 获取表情
	 *
	 * @return ArrayList<CCPEmoji>
	 */
	public ArrayList<CCPEmoji> getEmojiCache() {
		return emojis;
	}

	/**
	 * 获取表情数量
	 *
	 * @return int
	 */
	public static int getEmojiSize() {
		return emojis.size();
	}
	
	public static SpannableString emoji2CharSequence(Context context, String content, final int textSize , boolean isReplaceLine){
		
		SpannableString spanString = new SpannableString(content);
		
		// Matches "[/" followed by one to three characters and "]", e.g. "[/ab]", so only keys
		// registered in that form can be replaced.
		Pattern mPattern = Pattern.compile("\\[\\/.{1,3}\\]");
		Matcher mMatcher = mPattern.matcher(content);
		while (mMatcher.find()) {
			String faceName = mMatcher.group();
			
			Drawable drawable = EmoticonUtil.getEmoticonDrawable(faceName);
			if (drawable != null) {
				// Each image is a square one fourteenth of the screen width, e.g. 77 pixels on a
				// 1080-pixel-wide screen.
				drawable.setBounds(0, 0, MobileUtils.getWidth(context)/14, (MobileUtils.getWidth(context)/14));
				spanString.setSpan(new ImageSpan(drawable), mMatcher.start(), mMatcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			
		}
		
		return spanString;
	}
	
	/**
	 * SpannableString为空时返回false，否则判断表情资源是否存在
	 * @param context
	 * @param spannableString
	 * @param textSize
	 * @return
	 */
	public static boolean containsKeyEmoji(Context context, SpannableString spannableString, final int textSize) {
		if (TextUtils.isEmpty(spannableString)) {
			return false;
		}
		// Beyond the emptiness check, the result depends only on whether the drawable for index 1
		// ("emoji_001") exists, not on the string's content.
		return EmoticonUtil.getEmojiResid(1) == 0 ? false :true;
			
	}
	private static Drawable getEmoticonDrawable(String key){
		return emojiMap.get(key);
	}
}
