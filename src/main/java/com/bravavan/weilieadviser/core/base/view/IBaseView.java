/*
 * Shared view contract that adds public request parameters, a progress call that carries a
 * message, and an error call with a type code.
 */
package com.bravavan.weilieadviser.core.base.view;

import com.dev.anybox.core.view.IAnyboxBaseView;

import java.util.TreeMap;

public interface IBaseView extends IAnyboxBaseView {

    TreeMap<String, String> onCreatePublicParams();

    void onShowProgress(boolean isProgress, String msg);

    void onError(int typ,String msg);

}
