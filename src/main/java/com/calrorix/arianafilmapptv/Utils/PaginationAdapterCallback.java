/*
 * Single callback asking its owner to load a page again.
 */
package com.calrorix.arianafilmapptv.Utils;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
