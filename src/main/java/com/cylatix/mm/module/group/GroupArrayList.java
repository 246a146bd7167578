/*
 * Keeps an ordered list of floors without repeats, with a top floor at index 0 and batches tagged
 * by a temporary page index. addTopFloor and removeTopFloor manage the head slot. The addAll
 * overloads skip floors already present, tag the rest and insert them in one call. replace drops
 * every floor carrying a page index, then appends the new batch through addAll.
 */
package com.cylatix.mm.module.group;

import com.cylatix.mm.database.entry.ITieziFloor;

import java.util.ArrayList;

/**
 * @description 直播间自定义 ArrayList
 */
public class GroupArrayList extends ArrayList<ITieziFloor> {
    private static final long serialVersionUID = 1L;


    /**
     * @description 添加顶楼
     */
    public void addTopFloor(ITieziFloor topTieziFloor) {
        // Removing an equal floor first keeps the top floor from appearing twice once it is put at
        // index 0.
        if (contains(topTieziFloor)) {
            this.remove(topTieziFloor);
        }
        this.add(0, topTieziFloor);
    }

    /**
     * @description 删除顶楼
     */
    public void removeTopFloor() {
        if (size() > 0) {
            ITieziFloor tieziFloor = get(0);
            // Only a floor flagged as top is removed, so calling this when no top floor is set
            // leaves the first ordinary floor in place.
            if (tieziFloor.isTopFloor()) {
                this.remove(0);
            }
        }
    }


    /**
     * @description 添加集合，添加的时候，给楼层添加一个临时的页码
     */
    public void addAll(int index, ArrayList<ITieziFloor> array, int tempPageIndex) {
        if (array == null || array.size() == 0) {
            return;
        }
        ArrayList<ITieziFloor> addAll = new ArrayList<ITieziFloor>();
        for (int i = 0; i < array.size(); i++) {// 添加数据的时候，做个判断，
            ITieziFloor tieziFloor = array.get(i);
            // contains checks this list only, not the batch being built in the loop.
            if (contains(tieziFloor)) {// 要添加的数据在已经存在的时候，不添加
                continue;
            }
            tieziFloor.setTempPageIndex(tempPageIndex);
            addAll.add(tieziFloor);
        }

        if (addAll.size() > 0) {
            addAll(index, addAll);
        }

    }

    /**
     * @description 添加集合，添加的时候，给楼层添加一个临时的页码
     */
    public void addAll(ArrayList<ITieziFloor> array, int tempPageIndex) {
        if (array == null || array.size() == 0) {
            return;
        }
        ArrayList<ITieziFloor> addAll = new ArrayList<ITieziFloor>();
        for (int i = 0; i < array.size(); i++) {// 添加数据的时候，做个判断，
            ITieziFloor tieziFloor = array.get(i);
            if (contains(tieziFloor)) {// 要添加的数据在已经存在的时候，不添加
                continue;
            }
            tieziFloor.setTempPageIndex(tempPageIndex);
            addAll.add(tieziFloor);
        }

        if (addAll.size() > 0) {
            addAll(addAll);
        }
    }

    /**
     * @description 替换出临时页码相同的楼层，再添加新的楼层集合
     */
    public void replace(ArrayList<ITieziFloor> array, int tempPageIndex) {
        if (array == null || array.size() == 0) {
            return;
        }
        // 清除临时的PageIndex相同的楼层
        ArrayList<ITieziFloor> delAll = new ArrayList<ITieziFloor>();
        for (int i = 0; i < size(); i++) {// 删除数据的时候，做个判断，
            ITieziFloor tieziFloor = get(i);
            if (tieziFloor.getTempPageIndex() == tempPageIndex) {// 要删除的数据
                delAll.add(tieziFloor);
            }
        }
        // Floors are collected first and removed after the loop, so removing never shifts the
        // indices being scanned. For example, with tags [1,2,2,3] and tempPageIndex 2, both tag-2
        // floors go and the new batch is appended after the tag-3 floor, not at the old position.
        removeAll(delAll);
        if (array.size() > 0) {
            addAll(array, tempPageIndex);
        }
    }


}
