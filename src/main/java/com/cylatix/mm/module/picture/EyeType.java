package com.cylatix.mm.module.picture;

/**
 * Declaration order fixes ordinal(), so reordering changes every stored ordinal.
 */
public enum EyeType {
	eyeType_left,	//左眼
	eyeType_right, 	//右眼
	eyeType_double, //双眼
	eyeType_none 	//未定义
}
