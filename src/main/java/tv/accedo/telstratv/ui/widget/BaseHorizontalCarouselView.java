/*
 * An abstract titled horizontal carousel. Construction inflates the shared module layout, styles
 * the left title from getLeftTitle, hides the right title and sets up a horizontal RecyclerView
 * with dividers, a preloader and the adapter from createAdapter. setDataList refills mDataList in
 * place and then refreshes the adapter. Both abstract methods run from the superclass constructor,
 * before subclass fields are initialized, so implementations cannot rely on those fields.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.adapter.BaseHorizontalCarouselAdapter;

public abstract class BaseHorizontalCarouselView<T> extends RelativeLayout{

    protected TextView leftTitle;
    protected  TextView rightTitle;
    protected RecyclerView recyclerViewList;
    protected BaseHorizontalCarouselAdapter mAdapter;
    /**
     * Always the same list object; setDataList only clears and refills it, so anything holding
     * this reference sees the new items.
     */
    protected List<T> mDataList = new ArrayList<>();


    public BaseHorizontalCarouselView(Context context) {
        super(context);
        init(context);
    }

    public BaseHorizontalCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseHorizontalCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.common_module_item_horizontal, this, true);
        leftTitle = (TextView) view.findViewById(R.id.text_title_left);
        leftTitle.setTypeface(Typeface.SANS_SERIF);
        leftTitle.setTextSize(14);
        // This second call replaces the sans-serif face set just before, leaving the default bold
        // face; the size 14 is in sp.
        leftTitle.setTypeface(Typeface.DEFAULT_BOLD);
        leftTitle.setText(getLeftTitle());

        // Inflating with attachToRoot returns this layout itself, so searching this or view covers
        // the same tree.
        rightTitle = (TextView) findViewById(R.id.text_title_right);
        rightTitle.setVisibility(View.GONE);

        recyclerViewList = (RecyclerView)view.findViewById(R.id.recycler_horizontal);
        recyclerViewList.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that adapter updates never change its own size, which avoids
        // relayouts of the parent on each refresh.
        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.addItemDecoration(new LinearDividerItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewList.setLayoutManager(layoutManager);

        mAdapter = createAdapter();
        recyclerViewList.setAdapter(mAdapter);

        recyclerViewList.addOnScrollListener(new RecyclerViewPreloader<>(mAdapter, 6));
    }

    public void setDataList(List<T> data, BaseHorizontalCarouselAdapter.CarouselItemSelectedListener<T> listener) {
        // Replaces rather than appends. A null data list throws at addAll after the old items have
        // already been cleared.
        mDataList.clear();
        mDataList.addAll(data);
        // Each call replaces the previous selection listener before the adapter redraws.
        mAdapter.setItemSelectListener(listener);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Called from the constructor, so the returned text must not depend on subclass fields.
     */
    protected abstract String getLeftTitle();

    /**
     * Called once, from the constructor, before any data is set; the returned adapter stays for
     * the life of the view.
     */
    protected abstract BaseHorizontalCarouselAdapter createAdapter();


}
