package com.android.SYKnowingLife.Base.DataBase;

/**
 * 数据加载完成的来源：defaultType 本地数据，NET 网络同步后的数据
 */
public enum SQLCallBackType {
	defaultType, NET
}
