package com.google.android.gms.analytics.ecommerce;

/**
 * Stand-in for the Google Analytics e-commerce product action (see GoogleAnalytics): the app
 * passes none yet.
 */
public class ProductAction {
}
