/*
 * Base class for this app's presenters, adding the app's config interfaces to the anybox presenter
 * and an empty, overridable loadData().
 */
package com.bravavan.weilieadviser.core.base.presenter;

import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.bravavan.weilieadviser.utils.UrlConfig;

public abstract class BasePresenterCompl<T> extends AnyboxBasePresenterCompl<T> implements BaseConfig, UrlConfig,IBasePresenter {

    @Override
    public void loadData() {

    }
}
