/*
 * Holds an emoji's file name and display text. Only setters exist, so this class gives no way to
 * read the values back.
 */
package com.android.SYKnowingLife.Base.Views;

/**
 * 类描述：一个emoji表情 文件名(如emoji_001)和显示名(如[微笑])
 * 
 */
public class CCPEmoji {

	private String emojiDesc;
	private String emojiName;

	public void setEmojiDesc(String emojiDesc) {
		this.emojiDesc = emojiDesc;
	}

	public void setEmojiName(String emojiName) {
		this.emojiName = emojiName;
	}
}
