/*
 * Holds emoji as UTF-16 strings, and getString returns each constant's stored character sequence
 * unchanged.
 */
package com.sysazo.consts.app;

/**
 * 絵文字コード記号列
 *
 */
public enum Emoji {

	TRUCK("\ud83d\ude9a"),
	SMILE("\u263a\ufe0f"),
	PRESENT("\ud83c\udf81"),
	;

	private String mEmoji;
	private Emoji(String emoji){
		mEmoji = emoji;
	}

	public String getString(){
		return mEmoji;
	}
}
