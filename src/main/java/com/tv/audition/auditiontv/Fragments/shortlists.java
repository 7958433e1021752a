/*
 * Lists the locally stored records of kind "shortlist", newest first, and lets the user open or
 * delete them. onCreate loads the records into five parallel lists that back notification_adapter.
 * onCreateView attaches that adapter and sets up tap, long-press and context-menu handlers. A tap
 * opens the row's stored URL in an in-app web view, or an external viewer if that fails. The
 * context menu's delete removes the database row by id and the same index from each list.
 */
package com.tv.audition.auditiontv.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.thefinestartist.finestwebview.FinestWebView;
import com.tv.audition.auditiontv.Adapters.notification_adapter;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Models.auditvClass;
import com.tv.audition.auditiontv.R;

import java.util.ArrayList;
import java.util.List;

public class shortlists extends Fragment {
    public List <Integer> image_id;
    public notification_adapter androidListAdapter;
    public ListView androidListView;
    private List<Long> IDs;
    /**
     * Parallel lists: position i in each belongs to the same record, so every insert or removal
     * must be done on all five.
     */
    private List<String> titleItems;
    private List<String> subtitleItems;
    private List<String> dataURI;
    private List<String> imgURI;

    //communiocating with mainactivity
   shrtlstTabListener tListener;
    //interface to interact between main activity, and fragments
    public interface shrtlstTabListener {
        public void currentTabF(Integer tabPosition);
    }

    //method to pass data to parent activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            tListener = (shrtlstTabListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleItems = new ArrayList<String>();
        subtitleItems = new ArrayList<String>();
        dataURI = new ArrayList<String>();
        imgURI = new ArrayList<String>();
        IDs=new ArrayList<Long>();
        List<auditvClass> inventories = new auditvClass().getAll("shortlist");
        // newest entries first
        for (int i = (inventories.size()-1); i >= 0; i--) {
            auditvClass inventory = inventories.get(i);
            IDs.add(inventory.getId());
            titleItems.add(inventory.pushTitle);
            subtitleItems.add(inventory.pushMessage);
            dataURI.add(inventory.pushExtraURI);
            imgURI.add(inventory.pushImgURI);
        }

        // Created once per instance in onCreate, so every view built by onCreateView shares this
        // one adapter.
        androidListAdapter = new notification_adapter(getActivity(),IDs, image_id, titleItems,subtitleItems,dataURI,imgURI);
    }
    /**
     * onCreateView method takes care of inflating te xml layout for this fragment, handling reference
     * initiation of different components in layout.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.shortlist_layout, container, false);

        Log.e("querySize", String.valueOf(titleItems.size()));
        Log.e("dbQuery",
                "ID: "+IDs.toString() + "\r\n" +
                        "title: "+ titleItems.toString() + "\r\n" +
                        "subtitle: "+ subtitleItems.toString()+ "\r\n" +
                        " dataURI: "+ dataURI+ "\r\n" +
                        " imeURI: "+ imgURI);
        // Get listview
        androidListView = (ListView) rootView.findViewById(R.id.shortlistView);
        androidListView.setAdapter(androidListAdapter);
        // With the list registered, a long press shows the menu from onCreateContextMenu, and its
        // delete item is handled in onContextItemSelected.
        registerForContextMenu(androidListView);
        androidListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        TextView view1 = (TextView) view.findViewById(R.id.itemID);
                        TextView tv_title = (TextView) view.findViewById(R.id.text_view);
                        TextView tv_subs = (TextView) view.findViewById(R.id.subtitle);
                        TextView tv_positionValue = (TextView) view.findViewById(R.id.positionValueHolder);
                        String title = tv_title.getText().toString();
                        String subs = tv_subs.getText().toString();
                        // The URL to open comes from the row's positionValueHolder text, not from
                        // dataURI at this position.
                        String posValue = tv_positionValue.getText().toString();

                        try{
                            // If the in-app web view throws for any reason, the catch sends the
                            // same URL as an ACTION_VIEW intent so another app can open it.
                            new FinestWebView.Builder(getActivity()).webViewAppCacheEnabled(false).backPressToClose(true).show(posValue);

                        } catch (Exception e) {
                            String url = posValue;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    }
                });

        androidListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long arg3) {
                // Returning false does not consume the long press, so after the adapter's remove
                // the registered context menu still opens.
                androidListAdapter.remove(position);
                androidListAdapter.notifyDataSetChanged();
                return false;
            }
        });

        return rootView;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        getActivity().getMenuInflater().inflate(R.menu.cntxtmenu, menu);
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The list position doubles as the index into the five lists, since they were filled in
        // the order they are shown.
        int index = info.position;
        switch (item.getItemId()) {
            case R.id.delete:
                TextView tv_ids = (TextView) info.targetView.findViewById(R.id.itemID);
                // The id is parsed from the row's itemID text; non-numeric text throws before any
                // list is touched.
                new Delete().from(auditvClass.class).where("id = ?", Integer.parseInt(tv_ids.getText().toString())).execute();
                // Each list drops the same index; IDs.remove(index) takes an int, so it removes by
                // position rather than by matching a Long value.
                titleItems.remove(index);
                subtitleItems.remove(index);
                dataURI.remove(index);
                imgURI.remove(index);
                IDs.remove(index);

                androidListView.invalidateViews();
                androidListAdapter.notifyDataSetChanged();
                break;

        }
        // True is returned for every item id, so every menu selection is treated as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

        @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        // Called whenever the host changes this fragment's menu visibility; it writes the string
        // "null" to "redirectTo" and refreshes the list. An exception, such as a null
        // androidListAdapter before onCreate has run, is printed rather than rethrown.
        super.setMenuVisibility(visible);
        Log.e("fragement","nofiticatons");
        try{
            PrefSingleton.getInstance().writePreference("redirectTo","null");
            androidListAdapter.notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
