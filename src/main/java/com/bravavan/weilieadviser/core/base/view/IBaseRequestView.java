/*
 * View contract that receives loaded data as a list of T.
 */
package com.bravavan.weilieadviser.core.base.view;

import java.util.List;

public interface IBaseRequestView<T> extends IBaseView {

    void onLoadData(List<T> data);
}
