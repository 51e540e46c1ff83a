/*
 * Contract for requesting public info for a view, given a device token.
 */
package com.bravavan.weilieadviser.core.base.presenter;

import com.bravavan.weilieadviser.core.base.view.IBasePublicView;

public interface IPublicPresenter  {
    public void getPublicInfo(IBasePublicView view, String device_token);
}
