/*
 * Defers a group checkbox change: each state change installs, on the same button, a
 * GroupClickListener carrying the new state, and that listener later uses the position and holder
 * captured here.
 */
package om.photogallery.gallery.adapter2;

import android.widget.CompoundButton;

class GroupCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final int position;
    final GroupAdapter adapter;
    final GroupAdapter.GroupViewHolder holder;

    GroupCheckedListener(GroupAdapter adapter, int position, GroupAdapter.GroupViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override 
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setOnClickListener(new GroupClickListener(this, isChecked));
    }

}
