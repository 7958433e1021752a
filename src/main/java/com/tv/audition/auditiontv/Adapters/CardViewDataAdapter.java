/*
 * Shows a list of fieldOfInterests as rows with the field name, field id and a checkbox, and
 * writes each checkbox tap straight back into that item's selected flag. The constructor keeps the
 * caller's list by reference, so getFoiList returns the same objects with the user's selections
 * applied.
 */
package com.tv.audition.auditiontv.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tv.audition.auditiontv.R;
import com.tv.audition.auditiontv.Serializable.fieldOfInterests;

import java.util.List;

public class CardViewDataAdapter extends RecyclerView.Adapter<CardViewDataAdapter.ViewHolder> {

    private List<fieldOfInterests> foiList;

    public CardViewDataAdapter(List<fieldOfInterests> foi) {
        this.foiList = foi;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        final int pos = i;
        viewHolder.tvField.setText(foiList.get(i).getField());
        viewHolder.tvFieldId.setText(foiList.get(i).getFieldId());
        // setChecked does not fire the click listener, so restoring state on a recycled holder
        // never writes back to the list.
        viewHolder.chkSelected.setChecked(foiList.get(i).isSelected());
        // The tag carries the bound item, so the click handler updates the row's current item even
        // after the holder is recycled.
        viewHolder.chkSelected.setTag(foiList.get(i));

        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                fieldOfInterests foi = (fieldOfInterests) cb.getTag();

                foi.setSelected(cb.isChecked());
                // The tag and foiList.get(pos) are the same object as bound above, so both writes
                // set one flag.
                foiList.get(pos).setSelected(cb.isChecked());


            }
        });

    }

    @Override
    public int getItemCount() {
        return foiList.size();
    }

    public List<fieldOfInterests> getFoiList() {
        return foiList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvField, tvFieldId;
        public CheckBox chkSelected;
        public fieldOfInterests singlefieldOfInterest;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvField = (TextView) itemLayoutView.findViewById(R.id.tvField);
            tvFieldId = (TextView) itemLayoutView.findViewById(R.id.tvFieldId);

            chkSelected = (CheckBox) itemLayoutView.findViewById(R.id.chkSelected);

        }

    }

}
