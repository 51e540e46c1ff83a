// Stand-in for servDroid (org.servDroid), a small web server library, written from this project's
// callers: the server statuses and the listener told when the server starts and stops running.
package org.servDroid.helper;

public interface IServiceHelper {

    int STATUS_STOPPED = 0;
    int STATUS_RUNNING = 1;

    interface ServerStatusListener {
        /** Called on the main thread with STATUS_RUNNING or STATUS_STOPPED. */
        void onServerStatusChanged(int status);
    }
}
