/*
 * Binds EpgProgram entries to cards in a horizontal live carousel and supplies image preload
 * requests for them. The poster size is fixed at construction from a dimension resource with a
 * 16:9 width, and that size drives the resized image URL, the poster crop and the preload size.
 * bind fills the text and accessibility descriptions and loads the channel logo and poster through
 * one Glide request manager. It shows a progress bar only for a program airing now, using the clip
 * drawable that each view holder caches.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemLiveCarouselBinding;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.ImageUtil;

public class LiveCarouselAdapter extends BaseAdapter<EpgProgram> implements RecyclerViewPreloader.Preloader<String> {

    private RequestManager requestManager;
    private int imageHeight;
    private int imageWidth;

    public LiveCarouselAdapter(Context context, AdapterListener l, int type) {
        super(context, l, type);
        imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_landscape_poster_height);
        // Width follows a 16:9 ratio with integer division: a height of 180 px gives 180 * 16 / 9
        // = 320 px.
        imageWidth = imageHeight * 16 / 9;
        requestManager = Glide.with(context.getApplicationContext());
    }

    @Override
    protected void bind(SimpleViewHolder h, int pos, EpgProgram item) {
        ProgramViewHolder holder = (ProgramViewHolder) h;
        ListItemLiveCarouselBinding binding = holder.mBinding;
        binding.programTitle.setText(item.getTitle());
        binding.programTitle.setContentDescription(String.format("%s on %s.", item.getTitle(), item.getChannelName()));
        String dateTime = EpgUtil.getStartToEndTimeStr(item);
        binding.programTime.setText(dateTime);
        // The spoken time description appends the device's current clock time, so the slot can be
        // related to the present moment.
        binding.programTime.setContentDescription(String.format("%s. Current time is %s", dateTime, getCurrentTime()));
        requestManager.load(item.getChannelLogo()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(binding.providerLogo);
        String url = ImageUtil.getResizeUrl(item.getImageUrl(), imageWidth);
        requestManager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.poster_placeholder_program)
                .transform(new ProgramPosterTransformation(context))
                .into(binding.poster);
        if (EpgUtil.isCurrentProgram(item)) {
            binding.progress.setVisibility(View.VISIBLE);
            // ClipDrawable levels run from 0 to 10000, so the progress value is scaled by 10000; a
            // value of 0.25 gives level 2500 and reveals a quarter of the bar.
            holder.mProgressDrawable.setLevel((int) (EpgUtil.getCurrentProgramProgress(item) * 10000));
        } else {
            binding.progress.setVisibility(View.GONE);
        }
        binding.executePendingBindings();
    }

    private String getCurrentTime() {
        // Formats the time as hour, minute and AM/PM marker in English in the device time zone,
        // for example 7:05PM.
        SimpleDateFormat format = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramViewHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.list_item_live_carousel, parent, false));
    }

    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener listener) {

    }

    @Override
    public List<String> getPreloadItems(int position) {
        EpgProgram item = getItem(position);
        // Returns null when there is no item at the position or the poster width is not positive,
        // so nothing is preloaded for that position.
        if (item != null && imageWidth > 0) {
            return Arrays.asList(ImageUtil.getResizeUrl(item.getImageUrl(), imageWidth));
        }
        return null;
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String item) {
        // Preloads use fitCenter with full disk caching, unlike bind, which caches only the source
        // and applies the poster transform.
        return requestManager.load(item).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        return new int[] {imageWidth, imageHeight};
    }

    private class ProgramViewHolder extends SimpleViewHolder {

        private ListItemLiveCarouselBinding mBinding;
        private ClipDrawable mProgressDrawable;

        ProgramViewHolder(ListItemLiveCarouselBinding binding) {
            super(binding.getRoot(), LiveCarouselAdapter.this);
            this.mBinding = binding;
            // The progress view's background must be a layer list holding a clip layer with this
            // id; otherwise the casts fail when the holder is created.
            mProgressDrawable = (ClipDrawable) ((LayerDrawable) binding.progress.getBackground()).findDrawableByLayerId(R.id.progressDrawable);
        }
    }

    /**
     * Scales the bitmap to the poster width while keeping its aspect ratio, then keeps only the
     * top imageHeight rows; the outWidth and outHeight that Glide requests are not used.
     */
    private class ProgramPosterTransformation extends BitmapTransformation {

        private ProgramPosterTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int scaledHeight = imageWidth * toTransform.getHeight() / toTransform.getWidth();
            // With a 320 by 180 poster, a 1280 by 500 source scales to a height of 125 and is
            // returned untouched, while a 640 by 480 source scales to 320 by 240 and is cropped to
            // the top 320 by 180.
            if (scaledHeight < imageHeight) return toTransform;
            Bitmap resized = Bitmap.createScaledBitmap(toTransform, imageWidth, scaledHeight, false);
            Bitmap result = Bitmap.createBitmap(resized, 0, 0, imageWidth, imageHeight);
            // The framework may hand back the source bitmap itself, which must not be recycled
            if (resized != result) {
                resized.recycle();
            }
            // Glide owns the source bitmap and returns it to its pool, so it is not recycled here.
            return result;
        }

        @Override
        public String getId() {
            return "programPoster";
        }
    }
}
