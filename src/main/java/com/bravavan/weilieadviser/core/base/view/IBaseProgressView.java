/*
 * View contract that receives one loaded value of type T.
 */
package com.bravavan.weilieadviser.core.base.view;

public interface IBaseProgressView<T> extends IBaseView {

    public void onLoadData(T data);
}
