/*
 * Contract for loading expandable data from a parameter map with a flag.
 */
package com.bravavan.weilieadviser.core.base.presenter;

import java.util.TreeMap;

public interface IBaseExpandablePrecenter {

    public void loadData(TreeMap<String, String> initParams, boolean isAdd);
}
