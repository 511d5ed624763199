package com.branovex.android.utils;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.branovex.utils.Log;

import java.util.Collection;
import java.util.Collections;

/**
 * Helper for scanning and creating UI components.
 */
public class ViewScanner {

    private ViewScanner() {}

    /**
     * Scans the view for a component with viewId -> viewClass.
     * @return An {@link Pair<>} containing found viewId and Component if found. An empty {@link Collection}
     * if not found.
     */
    public static Collection<Pair<Integer, View>> scanComponentView(@NonNull ViewGroup view, @IdRes int viewId,
            @NonNull Class viewClass) {
        View component = view.findViewById(viewId);
        if (component == null) {
            Log.i("ViewScanner", viewClass.getSimpleName() + " not found");
            return Collections.emptyList();
        }
        if (!viewClass.isInstance(component)) {
            throw new IllegalArgumentException("ViewScanner: Expected View with id "+viewId+" to be a "+viewClass.getSimpleName());
        }
        Log.i("ViewScanner", "Found " + component.getClass().getSimpleName() + ": " + component);
        return Collections.singletonList(new Pair<Integer, View>(viewId, component));
    }
}
