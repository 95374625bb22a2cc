/*
 * Maps between section indexes and flat list positions using a running-sum table built once in the
 * constructor. Lookups by section read the table directly; lookups by position binary-search it,
 * so counts must be non-negative to keep it sorted.
 */
package com.jalrarix.xiaomifeng.view;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 分区索引：由各分区的名字和条数算出分区与位置的对应
 */
public class MySectionIndexer implements SectionIndexer {

    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    /**
     * @param sections 各分区的名字
     * @param counts   各分区的条数，与 sections 一一对应
     */
    public MySectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null || sections.length != counts.length) {
            throw new IllegalArgumentException("sections and counts must have the same length");
        }
        // The caller's array is stored as given and returned by getSections.
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            // Each entry is the first position of its section: counts {3,0,2} give {0,3,3} and a
            // total of 5.
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * 分区的第一条所在位置；没有这个分区时为 -1
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    /**
     * 位置所在的分区；位置超出范围时为 -1
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int index = Arrays.binarySearch(mPositions, position);
        if (index < 0) {
            // When the search misses, -index-1 is the insertion point, and one less is the
            // containing section: for 4 in {0,3,3}, the insertion point 3 gives section 2.
            return -index - 2;
        }
        // 空分区与下一分区起点相同时，取最后一个
        while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
            index++;
        }
        return index;
    }

    /**
     * 分区所占的位置范围（含两端）；没有这个分区时为 null
     */
    public IndexerRanger getIndexerRanger(int section) {
        int start = getPositionForSection(section);
        if (start == -1) {
            return null;
        }
        // An empty section gets end = start - 1, e.g. section 1 of {0,3,3} gives 3 to 2.
        int end = section + 1 < mPositions.length ? mPositions[section + 1] - 1 : mCount - 1;
        return new IndexerRanger(start, end);
    }

    public static class IndexerRanger {
        public final int start;
        public final int end;

        public IndexerRanger(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
