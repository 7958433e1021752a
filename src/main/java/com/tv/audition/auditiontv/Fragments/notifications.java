/*
 * Lists the locally stored records of kind "notif", newest first, and lets the user open or delete
 * them. onCreate copies each record into five parallel lists that feed notification_adapter.
 * onCreateView attaches the adapter and wires tap, long-press and context-menu handling. A tap
 * opens the row's stored URL in an in-app web view, falling back to an external viewer. Deleting
 * from the context menu removes the database row by its id and the same index from each list.
 */
package com.tv.audition.auditiontv.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

public class notifications extends Fragment {
    public List <Integer> image_id;
    public notification_adapter androidListAdapter;
    public ListView androidListView;
    /**
     * These five lists are parallel: index i in each describes one record, so every add or remove
     * must touch all five.
     */
    private List<String> titleItems;
    private List<String> subtitleItems;
    private List<String> dataURI;
    private List<String> imgURI;
    private List<Long>IDs;

    //communiocating with mainactivity
    notifTabListener tListener;
    //interface to interact between main activity, and fragments
    public interface notifTabListener {
        public void currentTabE(Integer tabPosition);
    }

    //method to pass data to parent activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            tListener = (notifTabListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
    }

    @Override
    public void onCreate(Bundle savedBundleInstanceState) {
        super.onCreate(savedBundleInstanceState);

        titleItems = new ArrayList<String>();
        subtitleItems = new ArrayList<String>();
        dataURI = new ArrayList<String>();
        imgURI = new ArrayList<String>();
        IDs=new ArrayList<Long>();

        List<auditvClass> inventories = new auditvClass().getAll("notif");
        // newest entries first
        for (int i = (inventories.size()-1); i >= 0; i--) {
            auditvClass inventory = inventories.get(i);
            IDs.add(inventory.getId());
            titleItems.add(inventory.pushTitle);
            subtitleItems.add(inventory.pushMessage);
            dataURI.add(inventory.pushExtraURI);
            imgURI.add(inventory.pushImgURI);
        }
        // The adapter is built once per fragment instance in onCreate and reused each time
        // onCreateView builds a new view.
        androidListAdapter = new notification_adapter(getActivity(),IDs,image_id, titleItems,subtitleItems,dataURI,imgURI);

    }


    /**
     * onCreateView method takes care of inflating te xml layout for this fragment, handling reference
     * initiation of different componentTypes in layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.notiflayout, container,
                false);
        Log.e("querySize", String.valueOf(titleItems.size()));
        Log.e("dbQuery",
                "ID: "+IDs.toString() + "\r\n" +
                        "title: "+ titleItems.toString() + "\r\n" +
                        "subtitle: "+ subtitleItems.toString()+ "\r\n" +
                        " dataURI: "+ dataURI+ "\r\n" +
                        " imeURI: "+ imgURI);
        // Get listview
        androidListView = (ListView) rootView.findViewById(R.id.notiflistView);
        androidListView.setAdapter(androidListAdapter);
        // Registration makes a long press open the menu built in onCreateContextMenu, whose delete
        // item is handled in onContextItemSelected.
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
                        // The target URL is read back from the row's positionValueHolder view
                        // rather than looked up in dataURI by position.
                        String posValue = tv_positionValue.getText().toString();

                        try{


                             // Any exception while building or showing the in-app web view falls
                             // through to an ACTION_VIEW intent on the same URL, letting another
                             // app open it.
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
                // Returning false leaves the long press unconsumed, so after the adapter's remove
                // the list still opens the registered context menu.
                androidListAdapter.remove(position);
                androidListAdapter.notifyDataSetChanged();
                return false;
            }
        });

        return rootView;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        getActivity().getMenuInflater().inflate(R.menu.cntxtmenu, menu);
        super.onCreateContextMenu(menu, view, menuInfo);
    }






    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row's index in the list equals its index in the five lists, because they were filled
        // in display order.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        switch (item.getItemId()) {
            case R.id.delete:

                TextView tv_ids = (TextView) info.targetView.findViewById(R.id.itemID);
                // The database id comes from the row's itemID text and is parsed as an int;
                // non-numeric text throws here before any list is changed.
                new Delete().from(auditvClass.class).where("id = ?", Integer.parseInt(tv_ids.getText().toString())).execute();

                // Because index is an int, IDs.remove(index) removes by position, not by value,
                // keeping all five lists aligned.
                titleItems.remove(index);
                subtitleItems.remove(index);
                dataURI.remove(index);
                imgURI.remove(index);
                IDs.remove(index);

                androidListView.invalidateViews();

                androidListAdapter.notifyDataSetChanged();
                break;
        }

        // Returns true for every menu item, marking the selection handled even when it is not
        // delete.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // Runs whenever the host changes this fragment's menu visibility: it sets "redirectTo" to
        // the string "null" and refreshes the list. A failure, such as androidListAdapter still
        // being null before onCreate has run, is printed instead of thrown.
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
