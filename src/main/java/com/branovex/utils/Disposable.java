package com.branovex.utils;

/**
 * An object shared between owners: each owner calls {@link #keep()} when it takes the object and
 * {@link #dispose()} when it lets it go. Resources are freed when the last owner has let go.
 */
public interface Disposable {

    void keep();

    void dispose();
}
