/*
 * Plain data holder that describes a right-hand title-bar button; @Keep stops code shrinkers from
 * removing or renaming its public fields.
 */
package com.template.webview.title;

import android.support.annotation.Keep;

@Keep
public class RightBtnInfo {
	//item唯一值
	public int identifier;
	public int icon;
	public String title;
	//item角标提示
	public String badge;
	//判断是否可以点击
	public boolean enable = true;
	//是否隐藏
	public boolean hidden = false;
	//是否选中
	public boolean selected;
	//是否显示 选中
	public boolean selectable;
	//文字颜色
	public String textColor;
	//icon的宽度
	public int width;
	public boolean changeColor = false;

	//当前button的图片
	public String img;
	public int rightBarItemImgStyle;

	/**
	 * These two are mutable static fields shared by every instance, not per-button values.
	 */
	public static String STYLE_TASK = "task";
	public static String STYLE_TASK_DEFAULT = "task_default";
	public String style;
	//文字 color
	public int color;
	@Override
	public String toString() {
		// Lists only some fields; color, textColor, width, enable, hidden and several others are
		// left out.
		return "[ identifier = " + identifier + ", icon = " + icon
				+ ", title = " + title
				+ ", badge = " + badge
				+ ", selected =" + selected
				+ ", selectable =" + selectable
				+ ", img =" + img
				+ ", stype" + style
				+ "]";
	}
}
