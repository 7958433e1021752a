/*
 * Lists the file names of atv_pending rows in a plain ListView. The view is inflated in
 * onCreateView, and the list is refilled from the database each time the fragment resumes. Rows
 * are only read here, never changed.
 */
package com.tv.audition.auditiontv.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.tv.audition.auditiontv.Database.atv_pending;
import com.tv.audition.auditiontv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recordings not uploaded yet (atv_pending rows), newest first.
 */
public class PendingVids extends Fragment {

    public ListView pendingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pending_vids, container, false);
        pendingList = (ListView) rootView.findViewById(R.id.pendingList);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloaded on every resume, so a recording made meanwhile shows up
        List<atv_pending> rows = new Select().from(atv_pending.class).orderBy("Id DESC").execute();
        List<String> fileNames = new ArrayList<String>();
        for (atv_pending row : rows) {
            fileNames.add(row.fileName);
        }
        // Each resume builds a new adapter from a fresh list, so a row removed by camera's replace
        // step also disappears.
        pendingList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, fileNames));
    }
}
