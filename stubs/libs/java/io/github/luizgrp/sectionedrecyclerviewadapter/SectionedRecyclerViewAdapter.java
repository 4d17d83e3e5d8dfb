// Stand-in for SectionedRecyclerViewAdapter (2.x API): a RecyclerView adapter over tagged sections
// in insertion order; it inflates each section's header/item layouts and hands the views to the
// section's view holder methods.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    // Each added section gets its own pair of view types: key * 2 + VIEW_TYPE_HEADER / VIEW_TYPE_ITEM.
    private final HashMap<Section, Integer> sectionKeys = new HashMap<>();
    private final HashMap<Integer, Section> sectionsByKey = new HashMap<>();
    private int nextKey = 0;

    public void addSection(String tag, Section section) {
        Section previous = sections.put(tag, section);
        if (previous != null && previous != section) {
            sectionsByKey.remove(sectionKeys.remove(previous));
        }
        if (!sectionKeys.containsKey(section)) {
            int key = nextKey++;
            sectionKeys.put(section, key);
            sectionsByKey.put(key, section);
        }
    }

    /** Returns null when no section has this tag. */
    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeAllSections() {
        sections.clear();
        sectionKeys.clear();
        sectionsByKey.clear();
    }

    /** positionStart is counted within the section's items, the header excluded. */
    public void notifyItemRangeChangedInSection(String tag, int positionStart, int itemCount) {
        Section section = sections.get(tag);
        if (section == null) {
            throw new IllegalArgumentException("Invalid tag: " + tag);
        }
        int start = getSectionPosition(section) + (section.hasHeader() ? 1 : 0);
        notifyItemRangeChanged(start + positionStart, itemCount);
    }

    @Override
    public int getItemCount() {
        // Every section counts here, since this stub has no section visibility or footer rows; the
        // library skips sections set invisible and counts footers.
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                boolean header = section.hasHeader() && position == start;
                return sectionKeys.get(section) * 2 + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sectionsByKey.get(viewType / 2);
        if (section == null) {
            throw new IllegalStateException("No section for view type " + viewType);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % 2 == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.headerResourceId, parent, false);
            return section.getHeaderViewHolder(view);
        }
        // An item layout is required in this stub; the library can instead take an item view that
        // the section builds itself.
        if (section.itemResourceId == null) {
            throw new IllegalStateException("Section has no item layout");
        }
        View view = inflater.inflate(section.itemResourceId, parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (section.hasHeader()) {
                    if (offset == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    offset--;
                }
                section.onBindItemViewHolder(holder, offset);
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private int getSectionPosition(Section target) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            if (entry.getValue() == target) {
                return start;
            }
            start += entry.getValue().getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Section is not in this adapter");
    }
}
