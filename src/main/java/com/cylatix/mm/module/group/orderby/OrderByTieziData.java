/*
 * Builds the three view options for a post's comments, "0" (all), "1" (reverse order) and "2"
 * (owner only), and marks which one is current.
 */
package com.cylatix.mm.module.group.orderby;

import java.util.ArrayList;

public class OrderByTieziData {

    /**
     * The owner-only flag takes priority: when isOnlyOwner is true, only the third entry is
     * selected. Otherwise the first two are compared with orderby_code_parent. For example, ("1",
     * false) selects "reverse order", ("1", true) selects only "owner only", and ("2", false)
     * selects none.
     */
    public static ArrayList<OrderByBase> getOrderByBases(String orderby_code_parent, boolean isOnlyOwner) {
        ArrayList<OrderByBase> orderByBases = new ArrayList<OrderByBase>();

        // 0：全部评论，1：倒序查看，2：只看楼主
        OrderByBase orderByBase = new OrderByBase();
        orderByBase.setOrderId(OrderByTieziParam.orderby_code_huifu);
        orderByBase.setOrderCode(OrderByTieziParam.orderby_code_huifu);
        orderByBase.setOrderName(OrderByTieziParam.orderby_code_huifu_name);
        if (OrderByTieziParam.orderby_code_huifu.equals(orderby_code_parent) && !isOnlyOwner)
            orderByBase.setOrderSelected(true);
        else
            orderByBase.setOrderSelected(false);
        orderByBases.add(orderByBase);

        orderByBase = new OrderByBase();
        orderByBase.setOrderId(OrderByTieziParam.orderby_code_fabiao);
        orderByBase.setOrderCode(OrderByTieziParam.orderby_code_fabiao);
        orderByBase.setOrderName(OrderByTieziParam.orderby_code_fabiao_name);
        if (OrderByTieziParam.orderby_code_fabiao.equals(orderby_code_parent) && !isOnlyOwner)
            orderByBase.setOrderSelected(true);
        else
            orderByBase.setOrderSelected(false);
        orderByBases.add(orderByBase);

        orderByBase = new OrderByBase();
        orderByBase.setOrderId(OrderByTieziParam.orderby_code_louzhu);
        orderByBase.setOrderCode(OrderByTieziParam.orderby_code_louzhu);
        orderByBase.setOrderName(OrderByTieziParam.orderby_code_louzhu_name);
        // This entry's selection depends only on isOnlyOwner and never on orderby_code_parent.
        if (isOnlyOwner)
            orderByBase.setOrderSelected(true);
        else
            orderByBase.setOrderSelected(false);
        orderByBases.add(orderByBase);

        return orderByBases;
    }
}
