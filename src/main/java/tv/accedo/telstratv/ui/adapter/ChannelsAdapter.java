/*
 * Supplies a list-style AdapterView with one image row per TV channel, showing the channel logo
 * loaded by Glide. The channel list is fixed at construction and may be null, in which case the
 * adapter reports no rows. Recycled row views are reused, and each row's id is simply its
 * position.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.epg.TVChannel;

/**
 * {@link android.widget.BaseAdapter} for populating the TV channels
 */
public class ChannelsAdapter extends android.widget.BaseAdapter {

    /* ========================================================================================== *
     *                                        Fields                                              *
     * ========================================================================================== */

    private final List<TVChannel> channelList;

    /* ========================================================================================== *
     *                                      Constructor                                           *
     * ========================================================================================== */

    public ChannelsAdapter(List<TVChannel> channelList) {
        // Keeps the given list itself. A null list is allowed and gives a count of 0.
        this.channelList = channelList;
    }

    /* ========================================================================================== *
     *                                     BaseAdapter                                            *
     * ========================================================================================== */

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public TVChannel getItem(int position) {
        // Returns null for a null list; otherwise it indexes the list directly, with no bounds
        // check.
        return channelList == null ? null : channelList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids carry no meaning beyond the row's current place in
        // the list.
        return position;
    }
    @Override
    public View getView(int position, View existingView, ViewGroup parent) {
        Context context = parent.getContext();
        // Reuses the recycled view when the AdapterView provides one and inflates a new row only
        // when it does not.
        View view = existingView;

        // Inflate the channel list view
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item_image, parent, false);
        }

        // Find the image view and set the image
        ImageView channelArt = (ImageView) view.findViewById(R.id.image);
        // The AdapterView only asks for positions below getCount, so the list is non-null whenever
        // this line runs.
        TVChannel tvChannel = getItem(position);
        String logoUrl = tvChannel.getLogoUrl();
        // Glide cancels any earlier load targeting this reused ImageView before starting the new
        // logo load.
        Glide.with(context).load(logoUrl).into(channelArt);

        return view;
    }
}
