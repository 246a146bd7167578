/*
 * Maps each tip type to a fixed prompt string, and keeps a static list of four waiting prompts
 * filled in the static block; types with no case, such as tip_random and tip_lvjing, yield an
 * empty string.
 */
package com.cylatix.mm.model.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 这个类存放与界面完全没有关系的逻辑，帮助Fragment或Activity中的代码瘦身喔
 * 
 */
public class CommonTipUtils {
	
	
	public static ArrayList<String> tips = new ArrayList<>();
	static{
		tips.add("主人，请不要着急");
		tips.add("主人，请耐心等一下");
		tips.add("主人，喵喵马上就好了");
		tips.add("主人，喵喵正在努力干活儿");
	}

	/**
	 * 获取提示语
	 * 
	 * @param type
	 * @return
	 */
	public static String getTip(CommonTipType type) {
		String tip = "";
		// A null type throws NullPointerException here, since switching on an enum reads its
		// ordinal.
		switch (type) {
		case facedetected_eyes:
			tip = "主人，喵喵正在检测您的双眼";
			break;
		case facedetected_xiaba:
			tip = "主人，喵喵正在检测您的下巴";
			break;
		case facedetected_bizi:
			tip = "主人，喵喵正在检测您的鼻子";
			break;
		case facedetected_face:
			tip = "主人,喵喵正在检测您的脸";
			break;
		case facedetected_eyecorner:
			tip = "主人，喵喵正在检测您的眼角";
			break;
		case tip_random:
			break;
		}
		return tip;
	}
	
	/**
	 * 获取随机提示语
	 * @return
	 */
	private static String getRandomTip(){
		Random r = new Random();
		r.setSeed(new Date().getTime());
		int num = r.nextInt(tips.size());
		return tips.get(num);
	}
}
