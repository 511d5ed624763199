package tv.accedo.telstratv.model;

/**
 * Represents the model for UI
 */
public interface UIItem {

    /**
     * Lets a list choose how to render each item.
     */
    String getViewType();
}
