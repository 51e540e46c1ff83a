/*
 * Base observer that unboxes the notified argument to int for handleStateChange, so the argument
 * must be a non-null Integer, as WechatObservable sends.
 */
package com.bravavan.weilieadviser.observable;

import java.util.Observable;
import java.util.Observer;

public abstract class WechatObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        handleStateChange((int) arg);
    }

    public abstract void handleStateChange(int errCode);
}
