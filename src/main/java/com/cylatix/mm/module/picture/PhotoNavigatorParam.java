package com.cylatix.mm.module.picture;

/**
 * Declaration order sets ordinal(); inserting or moving a constant shifts the ordinal of every
 * later one.
 */
public enum PhotoNavigatorParam {
	//滤镜参数,滤镜，白皮，美白，磨皮，瘦脸，下巴，大眼，五官，范围，天花板，暗疮，狐臭
    //Lake		白净		清新		红润		淡雅		浪漫		霓虹		柔美
    // MM   	黑白		复古		暖色		冷色		青青		天蓝
    //怀旧		电影		华丽		彩虹		白皙		果冻		甘美

    //滤镜 参数,包括道具素材
    param_item_default,//默认
    param_item_1, //补妆
    param_item_2,
    param_item_3,
    param_item_4,
    param_item_5,
    param_item_6,
    param_item_7,
    param_item_8,
    param_item_9,
    param_item_10,
    param_item_11,
    param_item_12,
    param_item_13,
    param_item_14,
    param_item_15,
    param_item_16,
    param_item_17,
    param_item_18,
    param_item_19,
    param_item_20,
    param_item_21,
    param_item_22,
    param_item_23,
    param_item_24,
    param_item_25,
    param_item_26,
    param_item_27,
    param_item_28,
    param_item_29,
    /**
     * There is no param_item_30, so from here each ordinal is one below the name's number:
     * param_item_31 is 30, param_item_lj_101 is 38.
     */
    param_item_31,
    param_item_32,
    param_item_33,
    param_item_34,
    param_item_35,
    param_item_36,
    param_item_37,
    param_item_38,
    
    //时光相机
    param_item_lj_101,//青春
    param_item_lj_102,
    param_item_lj_103,
    param_item_lj_104,
    param_item_lj_105,
    param_item_lj_106,
    param_item_lj_107,
    param_item_lj_108,
    param_item_lj_109,
    param_item_lj_110,
    param_item_lj_111,//瓶中花
    param_item_lj_112,//灿灿如春
    param_item_lj_113,//秋水
    param_item_lj_114;//唯爱你
}
