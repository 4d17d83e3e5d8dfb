// Stand-in for SectionedRecyclerViewAdapter's StatelessSection: a Section that is always in its
// loaded state (header + items).
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
