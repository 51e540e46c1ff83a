/*
 * Minimal presenter contract made of one loadData() call with no arguments.
 */
package com.bravavan.weilieadviser.core.base.presenter;

public interface IBasePresenter {
    public void loadData();
}
