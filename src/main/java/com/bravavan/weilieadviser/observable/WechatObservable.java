/*
 * Sends an int code to registered observers; setChanged must come first or notifyObservers sends
 * nothing.
 */
package com.bravavan.weilieadviser.observable;

import java.util.Observable;

public class WechatObservable extends Observable{

    public void sendStateChange(int errCode) {
        setChanged();
        notifyObservers(errCode);
    }
}
