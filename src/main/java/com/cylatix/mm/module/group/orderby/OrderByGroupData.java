/*
 * Builds the two sort options for the group list, "0" (last reply) and "1" (newest post), and maps
 * a sort code to its display name.
 */
package com.cylatix.mm.module.group.orderby;

import java.util.ArrayList;

public class OrderByGroupData {

    /**
     * Returns a new list in a fixed order, reply option first and publish option second. Each
     * entry's id and code are the same string. Only the entry whose code equals orderby_code_cur
     * is selected, so a null or unknown code leaves none selected.
     */
    public static ArrayList<OrderByBase> getOrderByBases(String orderby_code_cur) {
        ArrayList<OrderByBase> orderByBases = new ArrayList<OrderByBase>();

        // 0：最后回复，1：最新发表
        OrderByBase orderByBase = new OrderByBase();
        orderByBase.setOrderId(OrderByGroupParam.orderby_code_huifu);
        orderByBase.setOrderCode(OrderByGroupParam.orderby_code_huifu);
        orderByBase.setOrderName(OrderByGroupParam.orderby_code_huifu_name);
        if (OrderByGroupParam.orderby_code_huifu.equals(orderby_code_cur))
            orderByBase.setOrderSelected(true);
        else
            orderByBase.setOrderSelected(false);
        orderByBases.add(orderByBase);

        orderByBase = new OrderByBase();
        orderByBase.setOrderId(OrderByGroupParam.orderby_code_fabiao);
        orderByBase.setOrderCode(OrderByGroupParam.orderby_code_fabiao);
        orderByBase.setOrderName(OrderByGroupParam.orderby_code_fabiao_name);
        if (OrderByGroupParam.orderby_code_fabiao.equals(orderby_code_cur))
            orderByBase.setOrderSelected(true);
        else
            orderByBase.setOrderSelected(false);
        orderByBases.add(orderByBase);

        return orderByBases;
    }

    /**
     * An unrecognised code falls back to the "last reply" name, but a null argument throws
     * NullPointerException because equals is called on it.
     */
    public static String getName(String orderby_code_cur) {
        if (orderby_code_cur.equals(OrderByGroupParam.orderby_code_huifu))
            return OrderByGroupParam.orderby_code_huifu_name;
        else if (orderby_code_cur.equals(OrderByGroupParam.orderby_code_fabiao))
            return OrderByGroupParam.orderby_code_fabiao_name;
        else
            return OrderByGroupParam.orderby_code_huifu_name;
    }
}
