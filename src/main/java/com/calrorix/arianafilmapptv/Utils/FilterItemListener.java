/*
 * Callback for applying a filter, carrying the selected server string.
 */
package com.calrorix.arianafilmapptv.Utils;

public interface FilterItemListener {
    public void onFilterApplyClick(String filterServer);
}
