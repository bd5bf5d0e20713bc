package com.android.SYKnowingLife.Extend.Country.workManager.WebEntity;

/**
 * WorkWebParam.java
 * @description 任务、汇报、流程请求参数
 */
public class WorkWebParam {

	/** 乡镇编号 */
	public static String[] paraGetTownId = {"uid"};
	/** 执行人列表 */
	public static String[] paraGetMemberList = {"uid"};
	/** 新建任务/汇报 */
	public static String[] paraAddMisson = {"uid", "misson"};
	/** 我的任务/汇报列表 */
	public static String[] paraGetMyMissonList = {"uid", "source", "type", "lastGetTime", "serchType", "page", "pageSize"};
	/** 回复、催促、置顶、完成、取消、赞、阅 */
	public static String[] paraPostMisson = {"uid", "postMisson"};
	/** 标记已读 */
	public static String[] paraPostRead = {"mid"};
	/** 任务详情 */
	public static String[] paraGetMissonById = {"id"};
	/** 操作记录 */
	public static String[] paraGetWorkFlowRecord = {"mid"};
}
