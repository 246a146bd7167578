package com.cylatix.mm.umeng;

/**
 * 友盟统计事件类 {@link UEventCode} <br />
 * 功能:管理所有参与统计的事件Code
 */
public class UEventCode {
	/**
	 * The string value, not the field name, identifies the event. Renaming a field only affects
	 * the code, while editing a value changes the recorded key.
	 */
	public final static String i_app_baibaoxiang = "i_app_baibaoxiang";
	/**
	 * Here the field name equals its value; most event_ fields below carry a different prefix in
	 * their value, such as module_ or lvjing_.
	 */
	public final static String i_message_tixing = "i_message_tixing";
	/**
	 * 美儿设置
	 */
	public final static String i_app_setting = "i_app_setting";
	/**
	 * 美儿点子
	 */
	public final static String i_app_idea = "i_app_idea";
	/**
	 * App首页模块点击率及点击量 资讯
	 */
	public final static String event_zixun = "module_zixun";
	/**
	 * App首页模块点击率及点击量 基础
	 */
	public final static String event_jichu = "module_jichu";
	/**
	 * App首页模块点击率及点击量 美拍
	 */
	public final static String event_meipai = "module_meipai";
	/**
	 * App首页模块点击率及点击量 贺卡
	 */
	public final static String event_heka = "module_heka";
	/**
	 * App首页模块点击率及点击量 发现
	 */
	public final static String event_faxian = "module_faxian";
	/**
	 * App首页模块点击率及点击量 微整圈
	 */
	public final static String event_weizhengquan = "module_weizhengquan";
	/**
	 * App首页模块点击率及点击量 生宝宝
	 */
	public final static String event_shengbaobao = "module_shengbaobao";
	/**
	 * App首页模块点击率及点击量 微整形
	 */
	public final static String event_weizhengxing = "module_weizhengxing";
	/**
	 * App首页模块点击率及点击量 设置
	 */
	public final static String event_setting = "module_setting";
	/**
	 * App首页模块点击率及点击量 我
	 */
	public final static String event_me = "module_me";
	/****
	 * 首页女神约 begin
	 ***************/
	public final static String event_nvshen = "lvjing_nvshen_1";
	/****
	 * 首页海滨日系 begin
	 ***************/
	public final static String event_rixi = "lvjing_rixi_1";
	/**
	 * Same lvjing_ prefix and _1 suffix as the other filter codes; it has no doc comment of its
	 * own.
	 */
	public final static String event_shiguang = "lvjing_shiguang_1";
	public final static String event_roufu = "lvjing_roufu_1";
	/****
	 * 首页轻快青春 begin
	 ***************/
	public final static String event_qingchun = "lvjing_qingchun_1";
	/**
	 * Uses the same lvjing_…_1 pattern as its neighbours, so values stay unique only by their
	 * middle word.
	 */
	public final static String event_fugu = "lvjing_fugu_1";
	/****
	 * 首页清新热恋 begin
	 ***************/
	public final static String event_qingxin = "lvjing_qingxin_1";
	/**
	 * Same lvjing_…_1 pattern; keep each middle word distinct from every other filter code.
	 */
	public final static String event_fennen = "lvjing_fennen_1";
	/****
	 * 首页文艺青年 begin
	 ***************/
	public final static String event_wenyi = "lvjing_wenyi_1";
	/****
	 * 首页暖意浓浓 begin
	 ***************/
	public final static String event_nuanyi = "lvjing_nuanyi_1";
	/****
	 * 美拍界面模块 去皱 begin
	 *********/
	public final static String event_quzhou = "jichu_quzhou_1";
	/*** 美拍界面模块 开眼角 begin ***********/
	public final static String event_kaiyanjiao = "wzx_kaiyanjiao_1";
	/*** 美拍界面模块 垫下巴 begin ***********/
	public final static String event_dianxiaba = "wzx_dianxiaba_1";
	/*** 美拍界面模块 鱼尾纹 begin ***********/
	public final static String event_yuweiwen = "wzx_yuweiwen_1";
	/*** 美拍界面模块 去痘祛痣 begin ***********/
	public final static String event_qudouquzhi = "jichu_qudouquzhi_1";
	/*** 美拍界面模块 去黑眼圈 begin ***********/
	public final static String event_quheiyanquan = "jichu_quheiyanquan_1";
	/****
	 * 美拍界面模块 隆鼻 begin
	 *********/
	public final static String event_longbi = "wzx_longbi_1";
	/****
	 * 美拍界面模块 修眉 begin
	 *********/
	public final static String event_xiumei = "wzx_xiumei_1";
	/****
	 * 美拍界面模块 双眼皮 begin
	 *********/
	public final static String event_shuangyanpi = "wzx_shuangyanpi_1";
	/****
	 * 美拍界面模块 瘦脸 begin
	 *********/
	public final static String event_shoulian = "wzx_shoulian_1";
	/****
	 * 美拍界面模块 美肤 begin
	 *********/
	public final static String event_meifu = "jichu_meifu_1";
	/****
	 * 美拍界面模块 亮眼 begin
	 *********/
	public final static String event_liangyan = "jichu_liangyan_1";
	/****
	 * 美拍界面模块 大眼 begin
	 *********/
	public final static String event_dayan = "jichu_dayan_1";
	/****
	 * 美拍界面 帖子进入次数 begin
	 *********/
	public final static String mxq_group = "mxq_group";
	/**
	 * 微整形 话题编号
	 */
	public final static String event_wzx_help = "wzx_help_2.1.1";
	/**
	 * 微整形 话题编号
	 */
	public final static String event_wzx_sulian = "wzx_sulian_2.1.1";
	/**
	 * 微整形 话题编号
	 */
	public final static String event_wzx_meifu = "wzx_meifu_2.1.1";
	/**
	 * 微整形 话题编号
	 */
	public final static String event_wzx_shuangyanpi = "wzx_shuangyanpi_2.1.1";
	/**
	 * 微整形 话题编号
	 */
	public final static String event_wzx_longbi = "wzx_longbi_2.1.1";

	/**
	 * 发现 电话
	 */
	public final static String fx_telphone = "fx_telphone";
	/**
	 * 发现 优惠
	 */
	public final static String fx_youhui = "fx_youhui";
	/***
	 * 友盟统计事件 begin 
	 ******************/
	//统计帖子的分享量
	public final static String share_sina = "share_sina";
	/**
	 * One code per share target. The wzx_…_2.1.1 values above differ from the wzx_…_1 values by
	 * suffix only, e.g. wzx_longbi_1 versus wzx_longbi_2.1.1, so both suffixes must be kept.
	 */
	public final static String share_qq = "share_qq";
	public final static String share_qq_zone = "share_qq_zone";
	public final static String share_weixin = "share_weixin";
	public final static String share_pengyouquan = "share_pengyouquan";
	public final static String share_renren = "share_renren";
	/**
	 * The field name and the value differ: event_wzq_pinglun reports wzq_tiezipinglun.
	 */
	public final static String event_wzq_pinglun = "wzq_tiezipinglun";
	public final static String event_wzq_creator_tiezi = "wzq_creator_tiezi";
	/**
	 * As with the other wzq_ fields, the value drops the event_ prefix of the field name.
	 */
	public final static String event_wzq_user_ziliao = "wzq_user_ziliao";
	//用户登录
	public final static String event_user_login = "user_login";
	/***友盟统计事件 end *************************/
}
