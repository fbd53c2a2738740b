/*
 * Callbacks for resuming, pausing, removing or retrying a download, each identified by its list
 * position.
 */
package com.calrorix.arianafilmapptv.Utils;

public interface ActionListener {

    public void onResumeDownload(int position);

    public void onPauseDownload(int position);

    public void onRemoveDownload(int position);

    public void onRetryDownload(int position);

}
