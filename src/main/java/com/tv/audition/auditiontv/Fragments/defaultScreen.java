/*
 * Builds the home tab: a banner slider whose slides open web pages, and a grid of talent category
 * icons. onAttach requires the host activity to implement Listener, tabListenerDefaultScreen and
 * TabChangeOnTCAgree. A grid tap passes the category label to the first and asks the second to
 * switch to tab 1. Slides are built in onCreateView from an ordered map of images paired by index
 * with page URLs; each URL is stored in the slide's bundle and read back in onSliderClick to open
 * FinestWebView. onStop halts the slider's auto cycling.
 */
package com.tv.audition.auditiontv.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.thefinestartist.finestwebview.FinestWebView;
import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Methods.Methods;
import com.tv.audition.auditiontv.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class defaultScreen extends Fragment implements AdapterView.OnItemClickListener,
        BaseSliderView.OnSliderClickListener {
    static final String EXTRA_MAP = "map";
    public SliderLayout sliderShow;
    private View mContainerHeader;
    /**
     * Receives the label of the tapped category, such as "Dancing Kids".
     */
    public interface Listener {
        public void clickEventType(String eventType);
    }

    /**
     * Receives the tab index to switch to; grid taps always send 1.
     */
    public interface tabListenerDefaultScreen {
        public void currentTabB(Integer tab);
    }

    /**
     * The host must implement this as well, since onAttach casts to it.
     */
    public interface TabChangeOnTCAgree {
        public void TCAgreed(Boolean agree);
    }

    /**
     * Grid cells index this array by position in both getView and onItemClick, so reordering it
     * changes which label a cell reports. Several entries share one drawable and differ only in
     * their text.
     */
    static final LauncherIcon[] ICONS = {

            new LauncherIcon(R.drawable.t1_1_400, "Singing Kids", "Singing"),
            new LauncherIcon(R.drawable.t1_2_400, "Singing Seniors", "Singing"),
            new LauncherIcon(R.drawable.dancing_175, "Dancing Kids", "Dancing"),
            new LauncherIcon(R.drawable.dancing_175, "Dancing Seniors", "Dancing"),
            new LauncherIcon(R.drawable.other_talent_175, "Special Talent", "sTalent"),
            new LauncherIcon(R.drawable.challenge_175, "Challenge Shows", "chllngShows"),
            new LauncherIcon(R.drawable.comedy_175, "Standup Comedy", "stdupComedy"),
            new LauncherIcon(R.drawable.modeling_175, "Fashion & Modeling", "fnm"),
            new LauncherIcon(R.drawable.casting_175, "Casting for TV/Movies", "cftvmv"),
            new LauncherIcon(R.drawable.casting_175, "Anchoring", "cfan")
    };

    static class LauncherIcon {
        final int imgId;
        final String text;
        final String map;

        public LauncherIcon(int imgId, String text, String map) {
            this.imgId = imgId;
            this.text = text;
            this.map = map;
        }
    }

    Listener mListener;
    tabListenerDefaultScreen tListener;
    TabChangeOnTCAgree tcaListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that lacks any one of the three interfaces fails its cast and gets the rethrown
        // ClassCastException at attach time.
        try {
            mListener = (Listener) activity;
            tListener = (tabListenerDefaultScreen) activity;
            tcaListener = (TabChangeOnTCAgree) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the orientation on the host activity, so it affects the whole activity, not
        // just this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.default_screen, container, false);

        // LinkedHashMap keeps insertion order, which pairs the n-th image with contentURL[n]; for
        // example, the key " " gives a.png and banner1.html. The keys are distinct runs of spaces
        // because map keys must be unique, and they also serve as the visible slide captions.
        HashMap<String, String> url_maps = new LinkedHashMap<String, String>();
        url_maps.put(" ", "http://media.example/banner/a.png");

        url_maps.put("  ", "http://media.example/banner/b.png");
        url_maps.put("   ", "http://media.example/banner/c.png");
        url_maps.put("    ", "http://media.example/banner/d.png");

        String contentURL[] = { "http://www.site.example/banner1.html",
                "http://www.site.example/banner2.html",
                "http://www.site.example/banner3.html",
                "http://www.site.example/banner4.html"
        };

        // i advances once per map entry, so contentURL needs at least as many entries as url_maps
        // or the loop throws ArrayIndexOutOfBoundsException.
        int i = 0;

        sliderShow = (SliderLayout) rootView.findViewById(R.id.slider);

        for (String name : url_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(getActivity());

            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setOnSliderClickListener(this);

            // page opened when this slide is clicked
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", contentURL[i]);

            sliderShow.addSlider(textSliderView);

            i++;
        }

        GridView gridview = (GridView) rootView.findViewById(R.id.dashboard_grid);
        gridview.setAdapter(new ImageAdapter(getActivity()));
        gridview.setOnItemClickListener(this);

        mContainerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_logo, gridview, false)
                .findViewById(R.id.container);

        return rootView;
    }

    /**
     * Being static, it holds no reference to the fragment and reads only ICONS and the context it
     * is given.
     */
    static class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return ICONS.length;
        }

        /**
         * getItem always returns null and getItemId always returns 0, so item lookups must use the
         * position against ICONS, as onItemClick does.
         */
        @Override
        public LauncherIcon getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A null convertView means a fresh cell, which is inflated and has its ImageView
            // cached in a holder tag; recycled cells reuse that holder and only swap the image.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.grid_select_layout, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) v.findViewById(R.id.dashboard_icon_img);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.icon.setImageResource(ICONS[position].imgId);

            return v;
        }

        static class ViewHolder {
            public ImageView icon;
        }

        /**
         * Posts the stored imei in the background and logs the "state" value from the JSON reply.
         */
        private void getUploadState() {
            class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

                private String URL = Config.API_GETSCREENSTATE;
                private HashMap<String, String> map = new HashMap<String, String>();
                private Context mcontext;
                private String serverResponse;

                public SendPostReqAsyncTask(Context context) {
                    this.mcontext = context;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The map is filled here on the UI thread, before doInBackground reads it.
                    map.put("imei", PrefSingleton.getInstance().readPreference("imei"));
                }

                @Override
                protected String doInBackground(String... params) {
                    // The reply is kept in a field and null is returned, so onPostExecute ignores
                    // its result argument and reads serverResponse instead.
                    serverResponse = Methods.performPostCall(Config.API_UPLOADSTATE, map);

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    //this method will be running on UI thread
                    Log.e("state", "--------------------------------" + serverResponse);
                    // A reply with invalid JSON or without a "state" key ends in the empty catch,
                    // so nothing is logged.
                    try {
                        JSONObject jsonObject = new JSONObject(serverResponse);
                        String aJsonString = jsonObject.getString("state");
                        Log.e("JSON-data", aJsonString);
                    } catch (JSONException e) {
                    }
                }
            }
            SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(mContext);
            sendPostReqAsyncTask.execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
        // For example, tapping position 2 sends "Dancing Kids" to the host and then requests tab
        // 1.
        mListener.clickEventType(ICONS[position].text);
        tListener.currentTabB(1);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The "extra" value is the page URL stored on the slide in onCreateView.
        String targetURL = slider.getBundle().get("extra").toString();
        new FinestWebView.Builder(getActivity()).show(targetURL);
    }


    @Override
    public void onStop() {
        // Auto cycling stops whenever the fragment is no longer visible.
        sliderShow.stopAutoCycle();
        super.onStop();
    }
}
