/*
 * Callbacks for search gallery item clicks, tagged with their source gallery, and for back-to-top
 * footer clicks.
 */
package tv.accedo.telstratv.ui.adapter;

public interface SearchGalleryItemClickListener {
    enum EventSource {
        GALLERY_ASSET, GALLERY_CAST_CREW
    }
    void onSearchGalleryItemClicked(Object item, EventSource source);
    void onToTopClicked(boolean isRefineSearch);
}
