/*
 * Header operations that ModifierDataSource applies to non-HTTP delegates such as
 * ExtendedDataSource.
 */
package com.branovex.android.network;

interface HeaderModifier {

    void setHeader(String key, String value);

    void clearAllHeaders();

}
