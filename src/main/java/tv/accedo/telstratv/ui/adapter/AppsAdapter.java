/*
 * Feeds a list of App entries to an AdapterView as image tiles with a 1.3 aspect ratio, each
 * loading that app's icon through Glide from a URL built on the given host.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import tv.accedo.telstratv.model.App;
import tv.accedo.telstratv.ui.widget.RatioImageView;

/**
 * Adapter to populate app list
 */
public class AppsAdapter extends android.widget.BaseAdapter {
    private final Context context;
    private final List<App> appList;
    private final String rokuHost;


    public AppsAdapter(Context context, String rokuHost, List<App> appList) {
        this.context = context;
        this.rokuHost = rokuHost;
        this.appList = appList;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no tiles.
        return (this.appList == null) ? 0 : this.appList.size();
    }

    @Override
    public App getItem(int position) {
        return (this.appList == null) ? null : this.appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; only a freshly created RatioImageView needs its
        // aspect ratio set.
        if (convertView == null) {
            convertView = new RatioImageView(context);
            ((RatioImageView) convertView).resetAspectRatio(1.3f);
        }
        // The icon URL is rokuHost, then "query/icon/", then the app id, joined with no separator
        // added, so rokuHost must already end where the path begins.
        Glide.with(context).load(rokuHost + "query/icon/" + getItem(position).getId()).centerCrop().into((ImageView) convertView);
        return convertView;
    }

}
