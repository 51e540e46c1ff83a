/*
 * Contract for loading recycler-list data from a parameter map with a flag.
 */
package com.bravavan.weilieadviser.core.base.presenter;

import java.util.TreeMap;

public interface IBaseRecyclerListPrecenter {
    public void loadData(TreeMap<String, String> initParams, boolean isAdd);
}
