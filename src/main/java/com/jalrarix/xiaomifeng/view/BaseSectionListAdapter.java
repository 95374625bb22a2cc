/*
 * Groups a flat list of SectionListItem into sections and serves them to a PinnedHeaderListView.
 * addAll recounts the runs of equal consecutive section values, fills the section names and sizes,
 * and wraps them in MySectionIndexer, which answers the position and section lookups. getView asks
 * the subclass's initView for a SectionView, telling it whether the row starts its section, and
 * wires header clicks to the registered listener. Pinned-header state and text come from the same
 * indexer, so items must arrive already grouped by section.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import com.jalrarix.xiaomifeng.adapter.BaseListAdapter;
import com.jalrarix.xiaomifeng.app.CorePreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分区列表的通用adapter，适配PinnedHeaderListView视图
 */
public abstract class BaseSectionListAdapter extends BaseListAdapter<SectionListItem> implements AdapterView.OnItemClickListener, PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {

    /**
     * Kept for subclasses to inflate row views.
     */
    protected final LayoutInflater inflater;

    //总共分类的个数
    private int mSectionCounts = 0;
    /**
     * Null until the first addAll; until then the lookups return -1 and the pinned header stays
     * hidden.
     */
    private MySectionIndexer mIndexer;
    /**
     * Runs parallel to mSections: entry i holds the number of items in section i.
     */
    private int[] mCounts;
    private String[] mSections;

    private View transparentSectionView;
    private SectionListItemClickListener linkedListener;

    private final Map<String, View> currentViewSections = new HashMap<String, View>();


    public BaseSectionListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean addAll(List<? extends SectionListItem> items) {
        super.addAll(items);
        // updateTotalCount only increments, so without this reset a second addAll would size the
        // arrays too large.
        mSectionCounts = 0;
        updateTotalCount();
        mIndexer = new MySectionIndexer(mSections, mCounts);
        return true;
    }

    private boolean isTheSame(String section1, String section2) {
        return section1 == null ? section2 == null : section1.equals(section2);
    }

    private void fillSections() {
        // Sized from the count that updateTotalCount computed with the same run scan, so
        // sectionIndex never passes the end.
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];

        int count = getCount();

        String previousSection = null;
        int sectionIndex = -1;
        int countInSection = 1;
        for (int i = 0; i < count; i++) {
            countInSection++;
            String currentSection = getItem(i).section;
            // Trace for sections A, A, B: item 0 starts A with count 1, item 1 raises it to 2, and
            // item 2 starts B with 1, giving [A, B] and [2, 1].
            if (!isTheSame(previousSection, currentSection)) {
                previousSection = currentSection;

                sectionIndex++;
                mSections[sectionIndex] = currentSection;
                mCounts[sectionIndex] = countInSection = 1;
            } else {
                mCounts[sectionIndex] = countInSection;
            }
        }
    }

    /**
     * Counts runs rather than distinct names; for example A, A, B, A gives 3 sections.
     */
    private synchronized void updateTotalCount() {

        int count = getCount();

        String previousSection = null;
        for (int i = 0; i < count; i++) {
            SectionListItem item = getItem(i);

            if (!isTheSame(previousSection, item.section)) {
                mSectionCounts++;

                previousSection = item.section;
            }
        }

        fillSections();
    }

    /**
     * Returns null here; subclasses can override it.
     */
    public synchronized String getSectionName(int position) {
        return null;
    }

    public abstract SectionView initView(int position, View convertView, ViewGroup parent, boolean showHeader);

    /**
     * Hook that lets subclasses remap a list position before it reaches onSubItemClick; by default
     * the position is passed unchanged.
     */
    protected Integer getLinkedPosition(int pos) {
        return pos;
    }

    protected synchronized void replaceSectionViewsInMaps(String sectionName, View newSectionView) {
        if (currentViewSections.containsKey(newSectionView)) {
            currentViewSections.remove(newSectionView);
        }
        // put replaces any view stored earlier under the same section name.
        currentViewSections.put(sectionName, newSectionView);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // A row is a section header when it is the first position of its section, or when it is
        // the list's only row.
        int currentSectionPosition = getSectionForPosition(position);
        boolean currentSectionHeader = false;
        if (getCount() == 1) {
            //if we have only 1 element in the list we should show it as first
            currentSectionHeader = true;
        } else if (getPositionForSection(currentSectionPosition) == position) {
            currentSectionHeader = true;
        }
        SectionView sectionView = initView(position, convertView, parent, currentSectionHeader);
        if (currentSectionHeader) {
            // The range is captured at bind time; a click reports its start and end, or this
            // position and -1 when the indexer returns no range.
            final MySectionIndexer.IndexerRanger indexerRanger = mIndexer.getIndexerRanger(currentSectionPosition);
            View header = sectionView.header;
            // Subclasses that leave header null get no click handling for that header.
            if (header != null) {
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // receives clicks.
                        if (linkedListener == null) {
                            return;
                        }
                        if (indexerRanger != null) {
                            // Passes the clicked header view.
                            linkedListener.onHeaderItemClick(v, indexerRanger.start, indexerRanger.end);
                        } else
                            linkedListener.onHeaderItemClick(v, position, -1);
                    }
                });
            }

        }
        return sectionView.view;
    }

    public int getRealPosition(int pos) {
        // For example pos 1 gives 0.
        return pos - 1;
    }

    public synchronized View getTransparentSectionView() {

        if (transparentSectionView == null) {
        }
        return transparentSectionView;
    }

    protected void sectionClicked(String sectionName) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long duration) {
        // getLinkedPosition runs first, and nothing happens when no listener is set.
        if (linkedListener != null) {
            linkedListener.onSubItemClick(parent, view, getLinkedPosition(pos), duration);
        }
    }

    public void setOnItemClickListener(SectionListItemClickListener linkedListener) {
        this.linkedListener = linkedListener;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        if (mIndexer == null || realPosition < 0) {
            //header gone
            return 0;
        }

        int section = getSectionForPosition(realPosition);
        // For example, with sections starting at 0 and 3, position 2 finds next 3 and 2 == 3 - 1,
        // so the header is pushed up; a -1 result means no next section, so it stays visible.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 &&
                realPosition == nextSectionPosition - 1) {
            //header pushed up
            return 2;
        }

        //header visible
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        // Any exception here, such as section -1 indexing out of range, falls back to the first
        // section's title and logs the bad index.
        try {
            String title = (String) mIndexer.getSections()[section];
            setHeaderViewText(header, title);
        } catch (Exception e) {
            String title = (String) mIndexer.getSections()[0];
            CorePreferences.ERROR("section e:" + section + ",title:" + title);
            setHeaderViewText(header, title);
            e.printStackTrace();
        }
    }

    public abstract void setHeaderViewText(View header, String text);

    /**
     * 每个item的视图及其分区头
     */
    public class SectionView {
        public View header;
        public View view;
    }

    @Override
    public Object[] getSections() {
        // Before the first addAll, SectionIndexer callers get a single empty name instead of null.
        if (mIndexer == null) {
            return new String[]{""};
        } else {
            return mIndexer.getSections();
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mIndexer == null) {
            return -1;
        }

        return mIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mIndexer == null) {
            // Logs and returns -1 before any addAll.
            CorePreferences.ERROR("mIndexer is null");
            return -1;
        }

        return mIndexer.getSectionForPosition(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs only when this adapter is registered as the list's scroll listener; it keeps the
        // pinned header matched to the first visible row.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    public interface SectionListItemClickListener {
        void onHeaderItemClick(View view, int sectionIndex, int countInSection);

        void onSubItemClick(AdapterView<?> parent, View view, final int position, long duration);

    }
}
