/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (the library is not served): a
 * ListView whose rows each carry a menu made by the SwipeMenuCreator. A swipe to the left on a row
 * slides its content aside and shows the menu at the right; a swipe to the right, a touch on
 * another row or smoothCloseMenu() closes it. A tap on a menu item calls the
 * OnMenuItemClickListener with the row's adapter position, the row's menu and the item's index;
 * when the listener returns false the menu closes.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private boolean swiping;
    /** The current gesture only closed an open menu, so it goes no further. */
    private boolean swallowing;
    private Row openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * The menu shuts at once, by hiding it and putting the content back in place; the library's
     * smoothCloseMenu instead scrolls the row shut with an animation.
     */
    public void smoothCloseMenu() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            swallowing = false;
            touchPosition = pointToPosition((int) downX, (int) downY);
            if (openRow != null && !(rowAt(touchPosition) == openRow
                    && openRow.onMenu(downX - openRow.getLeft()))) {
                smoothCloseMenu();
                swallowing = true;
            }
        }
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            swiping = true;
            // The list itself stops treating this gesture as a tap or a scroll.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            // Nothing moves while the finger is down: the row only changes on the lift, and any
            // lift to the left of the down point opens the whole menu at once, however short the
            // swipe. The library instead drags the row along with the finger and, on the lift,
            // animates it open only past half the menu's width or on a fling, and otherwise
            // scrolls it back.
            if (action == MotionEvent.ACTION_UP) {
                Row row = rowAt(touchPosition);
                if (row != null) {
                    if (ev.getX() < downX) {
                        smoothCloseMenu();
                        row.open();
                        openRow = row;
                    } else if (row == openRow) {
                        smoothCloseMenu();
                    }
                }
                swiping = false;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return touchPosition != INVALID_POSITION && dx > touchSlop && dx > dy;
    }

    private Row rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    /** One row: the adapter's view, and its menu at the right, hidden until opened. */
    private class Row extends FrameLayout {
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int position;

        Row(Context context, View content, SwipeMenu menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            menuView.setVisibility(GONE);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(itemView(context, menu.getMenuItems().get(i), i));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
        }

        private View itemView(Context context, SwipeMenuItem item, final int index) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setText(item.title);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            view.setTextColor(item.titleColor);
            view.setBackground(item.background);
            view.setLayoutParams(new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener == null
                            || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        if (openRow == Row.this) {
                            smoothCloseMenu();
                        } else {
                            close();
                        }
                    }
                }
            });
            return view;
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.width;
            }
            return width;
        }

        boolean isOpen() {
            return menuView.getVisibility() == VISIBLE;
        }

        /** Whether x (in this row) falls on the shown menu. */
        boolean onMenu(float x) {
            return isOpen() && x >= getWidth() - menuWidth();
        }

        void open() {
            menuView.setVisibility(VISIBLE);
            content.setTranslationX(-menuWidth());
        }

        void close() {
            menuView.setVisibility(GONE);
            content.setTranslationX(0);
        }
    }

    /** Hands each row of the app's adapter over inside a Row that carries its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new Row(parent.getContext(), content, menu);
            }
            if (row.position != position || row != openRow) {
                if (row == openRow) {
                    openRow = null;
                }
                row.close();
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
