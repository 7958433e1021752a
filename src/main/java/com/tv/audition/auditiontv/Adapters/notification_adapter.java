/*
 * Feeds a notification ListView from parallel lists. For each position it inflates a row showing
 * the id, title, subtitle and data string from that index, and loads a circular image from the
 * matching URI. The image load tries Picasso's cache first and goes to the network only when that
 * fails, falling back to the launcher icon.
 */
package com.tv.audition.auditiontv.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tv.audition.auditiontv.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class notification_adapter extends ArrayAdapter {

    List<String> listeViewStrings;

    List<Long> IDs;

    List<Integer> imageIDs;

    List<String> subs;

    List<String> imageURI;

    List<String> dataURI;

    Context context;


    /**
     * IDs, texts, subtitles, dataURI and imgURI are all read at the same index. The row count
     * comes from texts, so each other list needs at least as many entries or getView throws
     * IndexOutOfBoundsException.
     */
    public notification_adapter(Activity context, List<Long> IDs, List<Integer> imageIDs, List<String> texts, List<String> subtitles,List<String> dataURI,List<String> imgURI) {

        super(context, R.layout.notif_listview_design, texts);

        this.IDs = IDs;

        this.listeViewStrings = texts;

        this.imageIDs = imageIDs;

        this.context = context;

        this.subs = subtitles;

        this.dataURI = dataURI;

        imageURI = imgURI;
    }

    @Override

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflate a new row layout for every item.

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Because the parent is null, attachToRoot is ignored and the inflated root itself is
        // returned.
        final View viewRow = layoutInflater.inflate(R.layout.notif_listview_design, null, true);

        TextView itemID = (TextView)viewRow.findViewById(R.id.itemID);

        TextView mtextView = (TextView) viewRow.findViewById(R.id.text_view);

        TextView subTitleView = (TextView) viewRow.findViewById(R.id.subtitle);

        TextView positionValueHolder = (TextView) viewRow.findViewById(R.id.positionValueHolder);

        final CircleImageView mimageView = (CircleImageView) viewRow.findViewById(R.id.image_view);

        // The position is copied to a final local so the anonymous retry callback can index
        // imageURI.
        final int pos = i ;

        // NetworkPolicy.OFFLINE limits this first attempt to cached images, so an uncached URI
        // always goes through onError to the online retry.
        Picasso.with(getContext())
                .load(imageURI.get(i))
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(mimageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        //Try again online if cache failed
                        Picasso.with(getContext())
                                .load(imageURI.get(pos))
                                .error(R.mipmap.ic_launcher)
                                .into(mimageView, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Log.v("Picasso","Could not fetch image");
                                    }
                                });
                    }
                });



        itemID.setText(String.valueOf(IDs.get(i)));

        mtextView.setText(listeViewStrings.get(i));

        subTitleView.setText(subs.get(i));

        positionValueHolder.setText(dataURI.get(i));


        return viewRow;
    }
}
