package com.google.android.gms.analytics.ecommerce;

/**
 * Stand-in for the Google Analytics e-commerce product (see GoogleAnalytics): the app passes
 * none yet.
 */
public class Product {
}
