/*
 * Builds a fixed catalogue of ten IYuleInfo entries and stores a per-entry number in
 * SharedPreferences. getYuleInfos creates every entry from constants: a drawable, a YuleParam
 * value, a display name, a web code, a background color and three tip strings. It also attaches
 * the number read under the keys "yule_nvlang_item1" to "yule_nvlang_item10". setYuleNumber writes
 * a number back under the key chosen by the YuleParam, and the next getYuleInfos call reads it.
 * getIYuleInfo and get9YuleInfos rebuild the whole list on each call, so repeated calls return new
 * objects, and getRandomTip picks one tip from a given entry.
 */
package com.cylatix.mm.module.yule;

import android.content.Context;
import android.graphics.Color;

import com.cylatix.mm.R;
import com.cylatix.mm.module.yule.IYuleInfo.YuleParam;
import com.cylatix.mm.utils.ICommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class YuleDataUtils {

    /**
     * Each call makes a new list and reads preferences again, always adding ten entries in a fixed
     * order. Index i holds YuleParam yule_item_(i+1) and reads key "yule_nvlang_item(i+1)"; for
     * example, index 2 is the entry named 白富美喵, which uses yule_item_3 and key
     * "yule_nvlang_item3". The value 10000 is passed with every key, so all ten reads use the same
     * third argument.
     */
    public static ArrayList<IYuleInfo> getYuleInfos(Context context) {

        ArrayList<IYuleInfo> yuleInfos = new ArrayList<IYuleInfo>();

        // 优雅公主喵 00005 0
        IYuleInfo yuleInfo = new IYuleInfo(R.drawable.yule_nvlang_item_1, -1,
                YuleParam.yule_item_1);
        // This key string must match the yule_item_1 case in setYuleNumber exactly, or numbers
        // saved there would never be read back here.
        int yule_nvlang_item1 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item1", 10000);
        yuleInfo.setYuleNumber(yule_nvlang_item1);
        yuleInfo.setYuleNDK("youyagongzhumiao");
        yuleInfo.setYuleName("优雅公主喵");
        yuleInfo.setYuleWebCode("00005");
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so an
        // edited color literal that is malformed would make the whole list fail to build.
        yuleInfo.setBgColor(Color.parseColor("#ffe747"));

        String[] yule_nvlang_item1_tips = {"你天生就是一位高贵优雅的公主！",
                "你就是从城堡里走出的公主，低调华丽！", "你有与生俱来的皇室公主的高贵气质哦~"};
        // getRandomTip indexes this array with nextInt(length), so each entry needs at least one
        // tip; every entry here has three.
        yuleInfo.setYuleTips(yule_nvlang_item1_tips);
        yuleInfos.add(yuleInfo);

        // 名门淑女00006 1
        IYuleInfo yuleInfo1 = new IYuleInfo(R.drawable.yule_nvlang_item_2, -1,
                YuleParam.yule_item_2);
        int yule_nvlang_item2 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item2", 10000);
        yuleInfo1.setYuleNumber(yule_nvlang_item2);
        // The names set on lines like this are what getIYuleInfo compares against, so renaming an
        // entry changes which lookups succeed.
        yuleInfo1.setYuleNDK("mingmenshunvmiao");
        yuleInfo1.setYuleName("名门淑女喵");
        yuleInfo1.setYuleWebCode("00006");
        yuleInfo1.setBgColor(Color.parseColor("#ffd9a1"));

        String[] yule_nvlang_item2_tips = {"关关雎鸠，在河之洲。窈窕淑女，君子好逑。",
                "今天你是一位轻语细步的名门淑媛，要注意笑不漏齿哦~",
                "你这么美好的女子，才称得上是名门淑女~"};
        yuleInfo1.setYuleTips(yule_nvlang_item2_tips);
        yuleInfos.add(yuleInfo1);

        // 白富美喵 00001 2
        IYuleInfo yuleInfo2 = new IYuleInfo(R.drawable.yule_nvlang_item_3, -1,
                YuleParam.yule_item_3);
        int yule_nvlang_item3 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item3", 10000);
        yuleInfo2.setYuleNumber(yule_nvlang_item3);
        yuleInfo2.setYuleNDK("baifumeimiao");
        yuleInfo2.setYuleName("白富美喵");
        yuleInfo2.setYuleWebCode("00001");
        yuleInfo2.setBgColor(Color.parseColor("#ffaba3"));

        String[] yule_nvlang_item3_tips = {"今天的你是一个十足的白富美哦！喵~",
                "喵觉得，你莞尔一笑的样子，甚美！", "一杯香浓的咖啡，可伴你度过今日的美好时光哦！"};
        yuleInfo2.setYuleTips(yule_nvlang_item3_tips);
        yuleInfos.add(yuleInfo2);

        // 智慧美女喵智慧美女00002 3
        IYuleInfo yuleInfo3 = new IYuleInfo(R.drawable.yule_nvlang_item_4, -1,
                YuleParam.yule_item_4);
        int yule_nvlang_item4 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item4", 10000);
        yuleInfo3.setYuleNumber(yule_nvlang_item4);
        yuleInfo3.setYuleNDK("zhihuimeinvmiao");
        yuleInfo3.setYuleName("智慧美女喵");
        yuleInfo3.setYuleWebCode("00002");
        yuleInfo3.setBgColor(Color.parseColor("#d2d2fe"));

        String[] yule_nvlang_item4_tips = {"今天的你看起来充满了智慧…", "让一本好书陪伴你吧！",
                "自信、大度、聪明、睿智就是你的代名词！"};
        yuleInfo3.setYuleTips(yule_nvlang_item4_tips);
        yuleInfos.add(yuleInfo3);

        // 粉嫩桃花喵 00003 4
        IYuleInfo yuleInfo4 = new IYuleInfo(R.drawable.yule_nvlang_item_5, -1,
                YuleParam.yule_item_5);
        int yule_nvlang_item5 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item5", 10000);
        yuleInfo4.setYuleNumber(yule_nvlang_item5);
        yuleInfo4.setYuleNDK("fennentaohuamiao");
        yuleInfo4.setYuleName("粉嫩桃花喵");
        yuleInfo4.setYuleWebCode("00003");
        yuleInfo4.setBgColor(Color.parseColor("#ffccd0"));

        String[] yule_nvlang_item5_tips = {"粉粉嫩嫩的你会走桃花运哦~", "今天是你约会的幸运日，赶紧行动起来吧！",
                "粉面含春威不露，丹唇未启笑先闻。"};
        yuleInfo4.setYuleTips(yule_nvlang_item5_tips);
        yuleInfos.add(yuleInfo4);

        // 清新萝莉喵 00004 5
        IYuleInfo yuleInfo5 = new IYuleInfo(R.drawable.yule_nvlang_item_6, -1,
                YuleParam.yule_item_6);
        // As with the other entries, the key here pairs with the yule_item_6 case below; adding an
        // eleventh entry needs a new key here and a new case in setYuleNumber.
        int yule_nvlang_item6 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item6", 10000);
        yuleInfo5.setYuleNumber(yule_nvlang_item6);
        yuleInfo5.setYuleNDK("qingxinluolimiao");
        yuleInfo5.setYuleName("清新萝莉喵");
        yuleInfo5.setYuleWebCode("00004");
        yuleInfo5.setBgColor(Color.parseColor("#adf589"));

        String[] yule_nvlang_item6_tips = {"唯美清新的你，像是被净化了一般的纯净！",
                "你就像童话里的森林精灵，乘着风飘然而至~", "因为纯、真的你，一天变得那么美妙~"};
        yuleInfo5.setYuleTips(yule_nvlang_item6_tips);
        yuleInfos.add(yuleInfo5);

        // 风情万种喵 00007 6
        IYuleInfo yuleInfo6 = new IYuleInfo(R.drawable.yule_nvlang_item_7, -1,
                YuleParam.yule_item_7);
        int yule_nvlang_item7 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item7", 10000);
        yuleInfo6.setYuleNumber(yule_nvlang_item7);
        yuleInfo6.setYuleNDK("fengqingwanzhongmiao");
        yuleInfo6.setYuleName("风情万种喵");
        yuleInfo6.setYuleWebCode("00007");
        yuleInfo6.setBgColor(Color.parseColor("#f3a3ff"));

        String[] yule_nvlang_item7_tips = {"你的摇曳多姿，你的风情万种谁能懂？",
                "热情的吉普赛女郎，跳起你的弗拉明戈吧！", "今天的你热情奔放落落大方，阳光也会因你而失色！"};
        yuleInfo6.setYuleTips(yule_nvlang_item7_tips);
        yuleInfos.add(yuleInfo6);

        // 妩媚伊人喵 00008 7
        IYuleInfo yuleInfo7 = new IYuleInfo(R.drawable.yule_nvlang_item_8, -1,
                YuleParam.yule_item_8);
        int yule_nvlang_item8 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item8", 10000);
        yuleInfo7.setYuleNumber(yule_nvlang_item8);
        yuleInfo7.setYuleNDK("wumeiyirenmiao");
        yuleInfo7.setYuleName("妩媚伊人喵");
        yuleInfo7.setYuleWebCode("00008");
        yuleInfo7.setBgColor(Color.parseColor("#ffbfea"));

        String[] yule_nvlang_item8_tips = {"看你的青春逼人，看你含烟笼雾的眼神~",
                "绝世佳人无其风韵，楚楚谡谡~", "蒹葭苍苍，白露为霜。所谓伊人，在水一方！"};
        yuleInfo7.setYuleTips(yule_nvlang_item8_tips);
        yuleInfos.add(yuleInfo7);

        // 时尚女王喵 00009 8
        IYuleInfo yuleInfo8 = new IYuleInfo(R.drawable.yule_nvlang_item_9, -1,
                YuleParam.yule_item_9);
        int yule_nvlang_item9 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item9", 10000);
        yuleInfo8.setYuleNumber(yule_nvlang_item9);
        yuleInfo8.setYuleNDK("shishangnvwangmiao");
        yuleInfo8.setYuleName("时尚女王喵");
        // Here the color is set before the web code, the reverse of earlier entries; the setters
        // are independent, so the order has no effect on the result.
        yuleInfo8.setBgColor(Color.parseColor("#99e5ff"));
        yuleInfo8.setYuleWebCode("00009");

        String[] yule_nvlang_item9_tips = {"时尚又霸气，这叫女王范儿！", "气场，这就是气场！",
                "走在时尚的尖端，你就是时尚女王！"};
        yuleInfo8.setYuleTips(yule_nvlang_item9_tips);
        yuleInfos.add(yuleInfo8);

        // 白领丽人喵 00010 9
        IYuleInfo yuleInfo9 = new IYuleInfo(R.drawable.yule_nvlang_item_10, -1,
                YuleParam.yule_item_10);
        int yule_nvlang_item10 = ICommonUtils.getValueOfSharedPreferences(
                context, "yule_nvlang_item10", 10000);
        yuleInfo9.setYuleNumber(yule_nvlang_item10);
        yuleInfo9.setYuleNDK("bailinglirenmiao");
        yuleInfo9.setYuleName("白领丽人喵");
        yuleInfo9.setBgColor(Color.parseColor("#96faca"));
        yuleInfo9.setYuleWebCode("00010");

        String[] yule_nvlang_item10_tips = {"简单掩饰不了你的天生丽质哦~", "干练的OL风范，工作将会一帆风水哦！",
                "今天的你美丽与智慧兼备，是好运的开始哦~"};
        yuleInfo9.setYuleTips(yule_nvlang_item10_tips);
        yuleInfos.add(yuleInfo9);
        // The caller receives the list in insertion order, so list positions and YuleParam values
        // correspond one to one as described above.
        return yuleInfos;
    }

    /**
     * Returns the unchanged ten-entry list from getYuleInfos, with no filtering or trimming, and
     * it reads preferences again on each call.
     */
    public static ArrayList<IYuleInfo> get9YuleInfos(Context context) {

        ArrayList<IYuleInfo> yuleInfos = getYuleInfos(context);
        return yuleInfos;
    }

    /**
     * Returns one tip from the entry's array. A null tips array throws NullPointerException, and
     * an empty one makes nextInt(0) throw IllegalArgumentException.
     */
    public static String getRandomTip(IYuleInfo yuleInfo) {
        String[] yuleTips = yuleInfo.getYuleTips();
        // The generator is seeded with the current time in milliseconds, so two calls in the same
        // millisecond give the same seed and pick the same tip.
        Random random = new Random(Calendar.getInstance().getTimeInMillis());
        // nextInt(length) yields an index from 0 to length - 1; with three tips it picks index 0,
        // 1 or 2.
        String tips = yuleTips[random.nextInt(yuleTips.length)];
        return tips;
    }

    /**
     * A linear search over a newly built list that returns the first entry whose name equals
     * yuleName exactly, or null when none matches. For example, "白富美喵" returns the entry at index
     * 2, while a null yuleName matches nothing, because equals(null) is false.
     */
    public static IYuleInfo getIYuleInfo(Context context, String yuleName) {
        ArrayList<IYuleInfo> yuleInfos = getYuleInfos(context);
        IYuleInfo iYuleInfo = null;
        for (int i = 0; i < yuleInfos.size(); i++) {
            // The comparison is case- and character-exact with no trimming, so a name with extra
            // whitespace is not found.
            if (yuleInfos.get(i).getYuleName().equals(yuleName)) {
                iYuleInfo = yuleInfos.get(i);
                break;
            }
        }
        // Callers must handle a null return; the entry returned also carries the number read from
        // preferences at the time of this call.
        return iYuleInfo;
    }

    /**
     * Stores yuleNumber under the preference key for the given YuleParam, using the same key
     * strings that getYuleInfos reads. The value is not checked here.
     */
    public static void setYuleNumber(Context context, YuleParam yuleItem,
            int yuleNumber) {
        // Switching on a null enum throws NullPointerException, so yuleItem must not be null.
        switch (yuleItem) {
            case yule_item_1:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item1", yuleNumber);
                break;
            case yule_item_2:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item2", yuleNumber);
                break;
            case yule_item_3:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item3", yuleNumber);
                break;
            case yule_item_4:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item4", yuleNumber);
                break;
            case yule_item_5:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item5", yuleNumber);
                break;
            case yule_item_6:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item6", yuleNumber);
                break;
            case yule_item_7:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item7", yuleNumber);
                break;
            case yule_item_8:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item8", yuleNumber);
                break;
            case yule_item_9:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item9", yuleNumber);
                break;
            case yule_item_10:
                ICommonUtils.addToSharedPreferences(context,
                        "yule_nvlang_item10", yuleNumber);
                break;
            // Any YuleParam value other than these ten falls through to here and writes nothing,
            // so the numbers that getYuleInfos reads stay unchanged.
            default:
                break;
        }

    }

}
