/*
 * Completes the binding that HybridManager starts, writing straight into its shared fields. On
 * connect it marks the manager bound, stores the server interface and links the manager's death
 * recipient. It then sends registerClient, replays every queued request in arrival order and calls
 * bindClient with a new Binder and the client key. On disconnect it clears the server and resets
 * the status to unbound, so the next execute binds again.
 */
package com.vivo.gamerecommend.sdk.hybrid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.gamerecommend.remote.hybrid.IHybridServer;

final class HybridServiceConnection implements ServiceConnection {

    private final HybridManager manager;

    HybridServiceConnection(HybridManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        manager.bindStatus = 2; // Bound
        manager.hybridServer = IHybridServer.Stub.asInterface(service);
        try {
            service.linkToDeath(manager.deathRecipient, 0);
        } catch (RemoteException e) {
            LogUtils.e("SDK.HybridManager", "linkToDeath exception: ", e);
        }
        LogUtils.i("SDK.HybridManager", "onServiceConnected -- mHybridServer = " + manager.hybridServer);
        // registerClient goes ahead of the queued requests, so the result callback is registered
        // before they are sent.
        Request request = new Request("registerClient");
        request.setClientPkg(manager.context.getPackageName());
        manager.executeRequest(request);
        int size = manager.pendingConnectRequests.size();
        for (int i = 0; i < size; i++) {
            Request r = manager.pendingConnectRequests.get(i);
            manager.executeRequest(r);
        }
        // Clearing after the loop keeps these requests from being replayed on a later reconnect.
        manager.pendingConnectRequests.clear();
        try {
            manager.hybridServer.bindClient(new Binder(), manager.getClientKey());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtils.i("SDK.HybridManager", "onServiceDisconnected");
        manager.hybridServer = null;
        manager.bindStatus = 0;
    }
}
