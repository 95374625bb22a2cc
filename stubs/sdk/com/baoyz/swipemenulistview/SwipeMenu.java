/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenu (the SwipeMenuListView library is not
 * served): the items a row shows when it is swiped to the left.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
