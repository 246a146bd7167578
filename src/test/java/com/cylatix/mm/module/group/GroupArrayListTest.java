package com.cylatix.mm.module.group;

import static org.junit.Assert.*;

import com.cylatix.mm.database.entry.ITieziFloor;

import java.util.ArrayList;

import org.junit.Test;

/** The post page's floor list: each floor stamped with its page (shown here as id@page), the top floor first. */
public class GroupArrayListTest {

	private final GroupArrayList list = new GroupArrayList();

	private static ArrayList<ITieziFloor> page(String... ids) {
		ArrayList<ITieziFloor> page = new ArrayList<ITieziFloor>();
		for (String id : ids) {
			ITieziFloor floor = new ITieziFloor();
			floor.setFloorId(id);
			page.add(floor);
		}
		return page;
	}

	private String ids() {
		StringBuilder ids = new StringBuilder();
		for (ITieziFloor floor : list) {
			ids.append(floor.getFloorId()).append('@').append(floor.getTempPageIndex()).append(' ');
		}
		return ids.toString().trim();
	}

	/** A page goes after or before the others, stamped; a floor already listed is not added again. */
	@Test
	public void pagesAddedOnceEach() {
		list.addAll(page("f21", "f22"), 2);
		list.addAll(0, page("f1", "f2"), 1);
		list.addAll(page("f22", "f23"), 2);
		assertEquals("f1@1 f2@1 f21@2 f22@2 f23@2", ids());
	}

	/** The top floor stays first and once; removing it leaves the floors. */
	@Test
	public void topFloorFirstAndOnce() {
		list.addAll(page("f1"), 1);
		ITieziFloor top = page("top").get(0);
		top.setTopFloor(true);
		list.addTopFloor(top);
		list.addTopFloor(top);
		assertEquals("top@0 f1@1", ids());
		list.removeTopFloor();
		list.removeTopFloor();
		assertEquals("f1@1", ids());
	}

	/** A reloaded page replaces that page's floors, stamped again, so a second reload repeats none. */
	@Test
	public void reloadedPageReplacesItsFloors() {
		list.addAll(page("f1", "f2"), 1);
		list.addAll(page("f21"), 2);
		list.replace(page("f21", "f22"), 2);
		list.replace(page("f21", "f22", "f23"), 2);
		assertEquals("f1@1 f2@1 f21@2 f22@2 f23@2", ids());
	}
}
