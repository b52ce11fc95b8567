/*
 * Stand-in for the ConvenientBanner library (not served by any registry here): makes the holder of
 * each banner page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<T> {
    T createHolder();
}
