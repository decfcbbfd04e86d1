package com.velrivik.base.view.addressselector;

import java.util.ArrayList;

/**
 * Each call gets a new list. It is shorter than deep when a level came back empty.
 */
public interface SelectedListener {
    /**
     * @param selectAbles the entry chosen on each level, from the first level down
     */
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}
