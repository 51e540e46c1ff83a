// Stand-in for servDroid (org.servDroid), a small web server library, written from this project's
// callers: connect() makes the in-process server controller, startServer starts it with the given
// parameters, and the added listeners hear when it runs and stops.
package org.servDroid.helper;

import android.content.Context;
import android.os.RemoteException;

import org.servDroid.server.service.ServiceController;
import org.servDroid.server.service.params.ServerParams;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceHelper implements IServiceHelper {

    private final Context context;
    private final List<ServerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private ServiceController controller;

    public ServiceHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addServerStatusListener(ServerStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void connect() {
        if (controller == null) {
            controller = new ServiceController(context, listeners);
        }
    }

    /** Starts serving; fails when connect() has not run or the port cannot be opened. */
    public void startServer(ServerParams params) throws RemoteException {
        if (controller == null) {
            throw new RemoteException("servDroid: not connected");
        }
        try {
            controller.start(params);
        } catch (IOException e) {
            throw new RemoteException("servDroid: cannot listen on port " + params.getPort() + ": " + e);
        }
    }

    public ServiceController getServiceController() {
        return controller;
    }
}
