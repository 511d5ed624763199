/*
 * Renders the EPG grid as a RecyclerView adapter. Item count, view types and binding come from an
 * EpgAdapterModel, which maps each adapter position to a program, channel, timebar or hairline
 * item, while the EpgDataSource creates view holders by type. The model is built in the
 * constructor and holds all item state. The reminder methods walk every position, change
 * EpgProgram objects in place and notify only the positions they changed.
 */
package tv.accedo.telstratv.ui.widget.epg.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.widget.epg.EpgAttributeHolder;
import tv.accedo.telstratv.ui.widget.epg.EpgDataSource;

/**
 * EpgAdapter is the main class used for the rendering of the complete EPG. It is a
 * {@link RecyclerView.Adapter} backed by an {@link EpgAdapterModel}.
 */
public class EpgAdapter<Channel, Program> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by the items; onCreateViewHolder maps 1, 2 and 3 to their holders
     * and sends any other value, including 0, to the program holder.
     */
    public static final int ITEMTYPE_PROGRAM = 0;
    public static final int ITEMTYPE_CHANNEL = 1;
    public static final int ITEMTYPE_TIMEBAR = 2;
    public static final int ITEMTYPE_HAIRLINE = 3;

    private EpgAdapterModel model;

    private EpgDataSource<Channel, Program> epgDataSource = null;


    public EpgAdapterModel getModel() {
        return this.model;
    }
    // Reset the list items and draw the complete epg again.
    public void clear() {
        model.clear();
        // Every position may be gone after clearing, so the whole list is redrawn rather than
        // single items.
        notifyDataSetChanged();
    }

    public EpgAdapter(Context context, EpgAttributeHolder attrs, EpgDataSource<Channel, Program> epgDataSource) {
        this.epgDataSource = epgDataSource;
        model = new EpgAdapterModel<Channel, Program>(context, attrs, epgDataSource);
    }

    public void swapEpgAttributeHolder(EpgAttributeHolder attrs) {
        // Only the model's attrs are replaced; items already built keep the coordinates computed
        // from the old attrs until setData or updateData rebuilds them, and no redraw is requested
        // here.
        model.swapEpgAttributeHolder(attrs);
    }

    // Basic implementations

    @Override
    public int getItemCount() {
        return model.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return model.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EpgItem item = model.getItem(position);
        item.onBindViewHolder(viewHolder);
        // Stores the adapter position on the view under R.id.position so it can be read back from
        // the view itself.
        viewHolder.itemView.setTag(R.id.position, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == this.ITEMTYPE_CHANNEL) {
            return epgDataSource.onCreateChannelViewHolder(viewGroup);
        }
        else if(viewType == this.ITEMTYPE_TIMEBAR) {
            return epgDataSource.onCreateTimeBarViewHolder(viewGroup);
        }
        else if(viewType == this.ITEMTYPE_HAIRLINE) {
            return epgDataSource.onCreateHairlineHolder(viewGroup);
        }
        else {
            return epgDataSource.onCreateProgramViewHolder(viewGroup);
        }
    }

    // Epg-specific methods

    /**
     * Set or remove the reminder on the program matching the given reminder.
     *
     * @param reminder
     */
    public void updateProgramReminder(ReminderItem reminder, boolean isNewReminder) {
        if (getItemCount() == 0 || model == null || reminder == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            EpgItem item = model.getItem(i);
            if ((item instanceof EpgItemProgram)) {
                EpgItemProgram epgProgramItem = (EpgItemProgram) item;
                EpgProgram program = (EpgProgram) epgProgramItem.getProgram();
                // Matches on channel triplet id and event id, ignoring case; the loop does not
                // stop at a match, so every matching program item is updated.
                if (program != null
                        && program.getChannelTripletId().equalsIgnoreCase(reminder.getChannelTripletId())
                        && program.getEventId().equalsIgnoreCase(reminder.getProgramEventId())) {
                    // A false isNewReminder clears the reminder instead of setting it.
                    program.setReminder(isNewReminder ? reminder : null);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Remove all the user reminder from the program reminder.
     */
    public void removeAllProgramReminder() {
        if (getItemCount() == 0 || model == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            EpgItem item = model.getItem(i);
            if ((item instanceof EpgItemProgram)) {
                EpgItemProgram epgProgramItem = (EpgItemProgram) item;
                EpgProgram program = (EpgProgram) epgProgramItem.getProgram();
                // Only programs that currently hold a reminder are cleared and notified, so
                // untouched rows are not rebound.
                if (program != null && program.getReminder() != null) {
                    program.setReminder(null);
                    notifyItemChanged(i);
                }
            }
        }
    }
}
