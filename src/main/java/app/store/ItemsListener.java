/*
 * Callback that receives the list of download items once loading finishes.
 */
package app.store;

import java.util.List;

public interface ItemsListener {
    void onItemsLoaded(List<DownloadItem> downloadItems);
}
