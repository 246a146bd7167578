/*
 * Builds every server endpoint URL by joining a base URL with a fixed path, once, when the class
 * first loads. The base comes from the "mm.server" system property, or a built-in default when the
 * property is absent. Changing the property after the class has loaded has no effect on these
 * strings.
 */
package com.cylatix.mm.module.common;

public class IWebConst {
	
	/**
	 * Endpoint paths are added with no leading slash, so a value given through "mm.server" must
	 * end with "/" for the joined URLs to be well formed.
	 */
	public static final String BASIC_URL = System.getProperty("mm.server", "http://203.0.113.10/");	
	/**
	 * Same base with a single trailing slash removed by the regex, for share links that add their
	 * own path separator.
	 */
	public static final String BASIC_SHARE_URL = System.getProperty("mm.server", "http://203.0.113.10").replaceAll("/$", "");

	public static final String LOGIN_URL = BASIC_URL + "f/identity/login";
	public static final String SUBMIT_LOG = BASIC_URL + "f/identity/insertOperation";
	public static final String MODIFY_URL = BASIC_URL + "f/identity/updateUser";
	public static final String DAREN_INDEX = BASIC_URL + "f/message/getMessages";
	public static final String DAREN_INDEX_2 = BASIC_URL + "f/message/getMessages2";

	public static final String GET_TEAMS = BASIC_URL + "f/team/getTeams";
	public static final String TEAM_DETAIL = BASIC_URL + "f/team/detailTeamById";
	public static final String APPLY_TEAM = BASIC_URL + "f/userTeam/applyTeam";
	public static final String QIUT_TEAM = BASIC_URL + "f/userTeam/quitTeam";
	public static final String Group_getTeamByUser = BASIC_URL + "f/team/getTeamsByUser";
	public static final String TEAM_UPDATE = BASIC_URL + "f/team/updateTeam";
	public static final String OPEN_TEAM = BASIC_URL + "f/team/openTeam";

	public static final String TIEZI_SHOUCANG = BASIC_URL + "f/topic/getCollectTopicByUser";
	public static final String TIEZI_FABIAO = BASIC_URL + "f/topic/getTopicByUser";
	public static final String TIEZI_HUIFU = BASIC_URL + "f/topic/getReviewTopicByUser";
	public static final String OPEN_TOPIC = BASIC_URL + "f/topic/getTopicById";
	public static final String COLLECT_TOPIC = BASIC_URL + "f/topic/insertCollectTopicById";
	public static final String DELETE_COLLECT_TOPIC = BASIC_URL + "f/topic/deleteCollectTopicById";
	public static final String DELETE_TOPIC = BASIC_URL + "f/topic/deleteTopicById";
	public static final String INSERT_TOPIC = BASIC_URL + "f/topic/insertTopic";
	public static final String INSERT_REVIEW = BASIC_URL + "f/topic/insertReview";

	public static final String NOTICE_SYS = BASIC_URL + "f/notice/getNoticeData";
	public static final String XIAOXI_AGREE = BASIC_URL + "f/userTeam/agreeJoinTeam";
	public static final String GET_XIAOXI_CLEAR = BASIC_URL + "f/notice/clearNotice";
	public static final String TEAM_NOTICE = BASIC_URL + "f/notice/getTeamNoticeData";
	public static final String TOPIC_NOTICE = BASIC_URL + "f/notice/getTopiceNoticeData";
	public static final String GET_XIAOXI_NUMBER = BASIC_URL + "f/notice/selectNoticeTotal";
	/**
	 * Resolves to the same endpoint as GET_XIAOXI_NUMBER. Likewise, UPLOAD_NVLANG_INFO below and
	 * MODIFY_URL share one path.
	 */
	public static final String NOTICE_TOTAL = BASIC_URL + "f/notice/selectNoticeTotal";

	public static final String INSERT_REPORT = BASIC_URL + "f/report/insertReport";
	public static final String FREE_APP = BASIC_URL + "f/freeApp/getApps";
	public static final String SUBMIT_SUGGESTION = BASIC_URL + "f/app/getFeedbackData";
	public static final String CHECK_UPDATEVERSION = BASIC_URL + "f/updteFacial/getAppUpdateVersion";

	/** 上传用户头像 */
	public static final String UPLOAD_USER_TOUXIANG = BASIC_URL + "f/identity/uploadUserImage";

	/** 获取昵称 */
	public static final String GET_NVLANG_INFOS = BASIC_URL + "f/identity/getNickNameTotal";
	
	/**获取个人信息+积分接口**/
	public static final String getUserInfoWithScore = BASIC_URL + "f/identity/pInfo";
	
	/**分享上报接口**/
	public static final String shareToReport = BASIC_URL + "f/identity/dealScore";

	/** 上传女郎信息 */
	public static final String UPLOAD_NVLANG_INFO = BASIC_URL + "f/identity/updateUser";

}
