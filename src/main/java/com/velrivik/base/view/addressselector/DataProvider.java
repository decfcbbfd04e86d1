package com.velrivik.base.view.addressselector;

import java.util.List;

/**
 * Supplies the entries of a level: currentDeep is the level (0 first), preId the id chosen on the level above
 * (0 for the first level). The entries are handed back through the receiver.
 */
public interface DataProvider {
    /**
     * Send on the main thread, because Selector updates views with the data. null counts as empty.
     */
    void provideData(int currentDeep, int preId, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
