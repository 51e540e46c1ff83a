/*
 * View contract fed by PublicPresenterCompl, which passes it update info that has a URL and
 * notices that pass their show check.
 */
package com.bravavan.weilieadviser.core.base.view;

import com.bravavan.weilieadviser.model.MessageInfo;
import com.bravavan.weilieadviser.model.UpdateInfo;

public interface IBasePublicView extends IBaseView {

    void onLoadData(UpdateInfo updateInfo);

    public void onHasMustReadMsg(MessageInfo msgInfo);


}
