/*
 * Carries requests from this process to a remote service in serverPackage and brings their results
 * back to per-request callbacks. execute checks and fills a request and files its callback by
 * kind: general requests in requestCallbacks and pendingRequests, sendMessage in messageCallbacks,
 * and channel registrations in the two channel maps. It then either runs the request at once or
 * queues it and starts a bind, which HybridServiceConnection completes by draining the queue.
 * Results come from the IHybridCallback registered in registerClient, from local checks or from
 * timeouts. All of them pass through notifyCallback and are posted to the main looper, where the
 * callback maps are read and emptied. initialize must run before any handler is used; execute and
 * getPlatformInfo both call it.
 */
package com.vivo.gamerecommend.sdk.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.gamerecommend.remote.hybrid.IHybridCallback;
import com.vivo.gamerecommend.remote.hybrid.IHybridServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Conduct SDK interface calling config, protocol generation and analysis, callback and interface invoking. Trigger to bind the service.
 */
final class HybridManager {
    /**
     * Prefix for the client key when no context is available yet.
     */
    private static String defaultClientName = "hybridClient";

    /**
     * Set once by initialize, preferring the application context; later context arguments are
     * ignored.
     */
    Context context;
    /**
     * Built lazily as process or package name, "@", and a random UUID, then reused for every
     * request and the bind intent.
     */
    private String clientKey; // A unique identifier assigned by each client
    /**
     * Main-looper handler for delivering results; until initialize runs it is null, and the
     * dispatch methods then log and drop the result.
     */
    Handler callbackHandler;
    /**
     * Main-looper handler whose messages use the request id as what; one that fires reports the
     * request as failed with -1.
     */
    Handler timeoutHandler;
    /**
     * Can be replaced in initialize by the "com.vivo.hybrid.ServerPackage" meta-data of the client
     * app.
     */
    String serverPackage; // Server package name
    private String serviceAction; // Action of the service combination
    IHybridServer hybridServer; // Used after binding the service

    /**
     * Filled from the first registerMessageChannel request with a non-empty channelId and kept
     * from then on.
     */
    private String channelId = null;

    /**
     * HybridServiceConnection sets 2 on connect; disconnect and binder death both reset it to 0 so
     * the next execute binds again.
     */
    int bindStatus = 0; // Service binding state (0 - Unbound, 1 - Binding, 2 - Bound)
    ServiceConnection serviceConnection;
    /**
     * Membership follows Request's own equality; a request still in this set is rejected with -5
     * until its final result is dispatched.
     */
    Set<Request> pendingRequests = new HashSet<>(); // Pending requests
    /**
     * Holds only requests other than sendMessage and channel registration; a -300 result leaves
     * the entry in place.
     */
    private Map<Request, Hybrid.AbsCallback> requestCallbacks = new HashMap<>(); // Requests waiting for the callback

    Map<Request, Hybrid.AbsCallback> messageCallbacks = new HashMap<>(); // Callbacks of sent messages
    /**
     * Keyed by target channel id; incoming receiveMessage results are matched against it by their
     * sourceChannelId.
     */
    Map<String, Hybrid.AbsCallback> channelCallbacks = new HashMap<>(); // Register message channel monitoring
    /**
     * Filled while not bound; HybridServiceConnection replays and clears it on connect,
     * failPendingRequests fails and clears it if the bind cannot start.
     */
    List<Request> pendingConnectRequests = new ArrayList<>(); // Requests waiting for the service to be bound
    /**
     * Flushed by dispatchMessageCallback when a registerMessageChannel result arrives.
     */
    private Map<String, Hybrid.AbsCallback> pendingChannelCallbacks = new HashMap<>(); // Channel callbacks waiting for the registration result

    /**
     * Created lazily in execute and linked to the server binder on connect; on death it clears the
     * server and resets the status.
     */
    IBinder.DeathRecipient deathRecipient;

    /**
     * The package is only a default and may be replaced by meta-data in initialize.
     */
    HybridManager(String pkg, String action) {
        this.serverPackage = pkg;
        this.serviceAction = action;
    }

    /**
     * Execute
     */
    final void execute(Context context, Request request, Hybrid.AbsCallback callback, long timeout) {
        /************ First step, check errors ************/
        int resultCode = 0;
        // The checks run in order and the first match wins; for example, a null context gives -6
        // even when the request is null too.
        if (context == null) {
            resultCode = -6;
        } else if (request == null || TextUtils.isEmpty(request.getRequestKey())) {
            resultCode = -4;
        } else if (pendingRequests.contains(request)) {
            // If the request exists, it is forbidden to execute the request again
            resultCode = -5;
        }

        // A failed check calls back at once on the caller's thread, and neither binding nor
        // queuing takes place.
        if (resultCode != 0) {
            LogUtils.e("SDK.HybridManager", "execute check failed! resultCode = " + resultCode);
            invokeCallback(callback, resultCode, null, null);
            return;
        }

        /************ Second step, fill in the request ************/
        initialize(context);
        request.setClientPkg(this.context.getPackageName());
        request.setTimeout(timeout);
        // Every request from this manager carries the same client key.
        request.setClientKey(getClientKey());

        /************ Third Step, save the callback method ************/
        if (callback != null) {
            LogUtils.d("SDK.HybridManager", "saveRequests request key=" + request.getRequestKey());
            // A registration first displaces any earlier callback for the same target, which gets
            // -601. If other channels are already registered, the new callback is stored and
            // answered with 201 at once. Otherwise it waits in pendingChannelCallbacks for the
            // remote result.
            if ("registerMessageChannel".equals(request.getRequestKey())) {
                String chId = request.getString("channelId");
                String targetChId = request.getString("targetChannelId");
                if (!TextUtils.isEmpty(chId) && !TextUtils.isEmpty(targetChId)) {
                    LogUtils.i("SDK.HybridManager", "put Message Callback " + targetChId);
                    Hybrid.AbsCallback oldCallback = channelCallbacks.remove(targetChId);
                    if (oldCallback != null) {
                        invokeCallback(oldCallback, -601, "channel died", null);
                    } else {
                        LogUtils.d("SDK.HybridManager", "no old callback");
                    }
                    // Example: with "A" registered, registering target "B" stores B and calls it
                    // back with 201 right away, while the request still goes on to the steps
                    // below.
                    if (channelCallbacks.size() > 0) {
                        channelCallbacks.put(targetChId, callback);
                        invokeCallback(callback, 201, "", null);
                    } else {
                        pendingChannelCallbacks.put(targetChId, callback);
                    }
                } else {
                    // With either id missing only the callback is failed with -600; the request
                    // itself still continues to the binding step.
                    invokeCallback(callback, -600, "lack of params channel id or target channel id", null);
                    LogUtils.e("SDK.HybridManager", "fail for no target channel id");
                }
            } else if ("sendMessage".equals(request.getRequestKey())) {
                // Message callbacks are not added to pendingRequests, so the -5 duplicate check
                // never applies to them.
                messageCallbacks.put(request, callback);
            } else {
                // Only these requests count for the duplicate check above.
                requestCallbacks.put(request, callback);
                pendingRequests.add(request);
            }

        } else {
            // Without a callback the request is still sent, but its result has nowhere to go.
            LogUtils.d("SDK.HybridManager", "saveRequests callback is null.");
        }


        /************ Fourth Step, operation after binding service ************/
        if (bindStatus != 2) { // Not bound
            // A request is queued whenever the manager is not bound, including while a bind is in
            // progress (status 1); only status 0 starts a new bind.
            pendingConnectRequests.add(request);
            if (serviceConnection == null) {
                serviceConnection = new HybridServiceConnection(this);
            }
            if (deathRecipient == null) {
                deathRecipient = new IBinder.DeathRecipient() {

                    @Override
                    public void binderDied() {
                        LogUtils.i("SDK.HybridManager", "binderDied");
                        hybridServer = null;
                        bindStatus = 0;
                    }
                };
            }
            LogUtils.i("SDK.HybridManager", "connectToServer -- mBindStatus = " + bindStatus);
            if (bindStatus == 0) {
                // The status moves to 1 before bindService so that further execute calls queue
                // instead of binding again.
                bindStatus = 1; // Binding service
                Intent service = new Intent(serviceAction);
                service.setPackage(serverPackage);
                service.putExtra("client_key", this.getClientKey());
                // The client key also travels as an intent extra, so the server sees it before
                // registerClient.
                boolean bindService = this.context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT); // Start and bind the server side
                LogUtils.i("SDK.HybridManager", "connectToServer -- bindService = " + bindService);
                // On failure the status drops back to 0 so a later execute retries, and every
                // queued request is failed.
                if (!bindService) {
                    bindStatus = 0;
                    failPendingRequests(); // Failure callback of the pending request
                } else {
                    // Wait for 3 seconds to check the service
                    callbackHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            LogUtils.d("SDK.HybridManager", "delay 3s to check pendingConnectRequests");
                            if (hybridServer != null) {
                                LogUtils.d("SDK.HybridManager", "hybridServer is not null. return.");
                                return;
                            }
                            LogUtils.d("SDK.HybridManager", "hybridServer is null. try rebind.");
                        }
                    }, 3000);
                }
            }
        } else {
            /************ Fifth Step, Perform request operation ************/
            executeRequest(request);
        }
    }

    /**
     * Execute the request on server side or locally
     */
    void executeRequest(Request request) {
        // Called from execute once bound, and from HybridServiceConnection for registerClient and
        // for each queued request.
        LogUtils.i("SDK.HybridManager", "execute request = " + request);
        int resultCode;

        if (hybridServer != null) {
            LogUtils.d("SDK.HybridManager", "executeRemote()");

            if ("registerClient".equals(request.getRequestKey())) {
                resultCode = registerClient();


            } else if ("registerMessageChannel".equals(request.getRequestKey())) {

                resultCode = registerMessageChannel(request);

            } else if ("unregisterMessageChannel".equals(request.getRequestKey())) {
                String targetChId = request.getString("targetChannelId");
                channelCallbacks.remove(targetChId);
                if (channelCallbacks.isEmpty()) {
                    LogUtils.d("SDK.HybridManager", "unregister message channel from remote");
                    resultCode = executeRemote2(request);
                } else {
                    LogUtils.d("SDK.HybridManager", "unregister message channel from local");
                    notifyCallback(request, 0, null);
                    return;
                }
            } else {
                if ("sendMessage".equals(request.getRequestKey())) {
                    // The size limit is 524288 bytes (512 × 1024). The count check includes this
                    // request's own entry, added in execute, so 51 entries already in
                    // messageCallbacks give -603.
                    HybridMessage msg = request.getHybridMessage("message");
                    if (msg == null) {
                        LogUtils.e("SDK.HybridManager", "find no message.");
                        resultCode = -600;
                    } else if (msg.getSize() > 524288L) {
                        resultCode = -602;
                    } else if (messageCallbacks.size() > 50) {
                        resultCode = -603;
                    } else {
                        LogUtils.d("SDK.HybridManager", "message size is normal");
                        resultCode = executeRemote2(request);
                    }
                } else {
                    LogUtils.d("SDK.HybridManager", "normal request");
                    resultCode = executeRemote2(request);
                }

            }
        } else {
            // -7 applies whenever the server reference is null, for example after binder death and
            // before the next connect.
            resultCode = -7; // Failed to bind the server
            LogUtils.e("SDK.HybridManager", "execute request failed! mHybridServer = " + hybridServer);
        }

        // A 0 here only means the call was issued; the real result comes later through
        // IHybridCallback or the timeout.
        if (resultCode != 0) {
            notifyCallback(request, resultCode, null); // The initiation of the request failed, and the callback failed immediately
        }
    }

    /**
     * Registers the callback through which the server returns results for this client key. Each
     * result names its request as JSON, so the rebuilt Request finds its map entry only if it
     * matches the stored one under Request's equality.
     */
    private int registerClient() {
        int resultCode = 0;
        try {
            hybridServer.registerCallback(getClientKey(), Hybrid.generateParamsBundle(context), new IHybridCallback.Stub() {

                @Override
                public void onResult(String requestJson, int resultCode, String responseJson) {
                    Request request = Request.fromJsonString(requestJson);
                    if (request == null) {
                        LogUtils.e("SDK.HybridManager", "callback data exception, requestJson = " + requestJson);
                        return;
                    }
                    // The timeout is cancelled by the rebuilt request's id before dispatch, so a
                    // late -1 does not follow a real result.
                    cancelTimeout(request);
                    notifyCallback(request, resultCode, responseJson);
                }

                @Override
                public void onResultWithData(String requestJson, int resultCode, Bundle data) {
                    Request request = Request.fromJsonString(requestJson);
                    if (request == null) {
                        LogUtils.e("SDK.HybridManager", "callback data exception, requestJson = " + requestJson);
                        return;
                    }
                    cancelTimeout(request);
                    // Results carrying a Bundle skip the message routing and go straight to
                    // dispatchCallback, where invokeCallback pulls file descriptors from the
                    // bundle.
                    dispatchCallback(request, resultCode, null, data);
                }
            }, 135);

        } catch (RemoteException e) {
            resultCode = -8; // RemoteException
            LogUtils.e("SDK.HybridManager", "executeRemote exception: ", e);
        }
        return resultCode;
    }

    /**
     * Registers a second server callback under "@@@" plus the channel id; its results go through
     * notifyCallback and so reach the message dispatch. A 0 return sends no callback from here.
     */
    private int registerMessageChannel(final Request request) {
        int resultCode = 0;
        scheduleTimeout(request);
        try {
            // Once set, the channel id stays fixed, so a later request's different channelId is
            // ignored.
            if (TextUtils.isEmpty(channelId)) {
                channelId = request.getString("channelId");
            } else {
                LogUtils.d("SDK.HybridManager", "using channelId " + channelId);
            }

            String targetChId = request.getString("targetChannelId");

            // Missing ids are reported as -8, and the timeout scheduled above is withdrawn first.
            if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(targetChId)) {
                LogUtils.e("SDK.HybridManager", "channel id can not be none while register MessageChannel");
                cancelTimeout(request);
                return -8;
            }

            hybridServer.registerCallback("@@@" + channelId, null, new IHybridCallback.Stub() {
                @Override
                public void onResult(String requestJson, int resultCode, String responseJson) {
                    Request request = Request.fromJsonString(requestJson);
                    if (request == null) {
                        LogUtils.e("SDK.HybridManager", "callback data exception, requestJson = " + requestJson);
                        return;
                    }
                    notifyCallback(request, resultCode, responseJson);
                }

                @Override
                public void onResultWithData(String requestJson, int resultCode, Bundle data) {
                }
            }, 135);

            cancelTimeout(request);
        } catch (RemoteException e) {
            resultCode = -8;
            LogUtils.e("SDK.HybridManager", "executeRemote exception: ", e);

            cancelTimeout(request);
        }
        return resultCode;
    }

    /**
     * Execute remote request
     */
    private int executeRemote2(Request request) {
        // The timeout starts before the remote call, so it runs until the reply's onResult cancels
        // it or it fires with -1.
        int resultCode = 0;
        scheduleTimeout(request);
        try {
            hybridServer.execute(request.getClientKey(), request.toJsonString());
        } catch (RemoteException e) {
            resultCode = -8;
            LogUtils.e("SDK.HybridManager", "executeRemote exception: ", e);
            // A failed call cancels its timeout, so the caller receives -8 only and not a second
            // -1.
            cancelTimeout(request);
        }
        return resultCode;
    }

    /**
     * Dispatch the callback
     */
    private void dispatchCallback(final Request request, final int responseCode, final String responseJson, final Bundle data) {
        // Delivery is posted to the main looper, so map updates for results happen there.
        if (callbackHandler != null) {
            callbackHandler.post(new Runnable() {

                public void run() {
                    Hybrid.AbsCallback callback = null;

                    if (responseCode == -300) { // Intermediate callback, keep the callback registered
                        callback = requestCallbacks.get(request);
                    } else {
                        // Any final code removes both entries, after which the same request may be
                        // executed again.
                        callback = requestCallbacks.remove(request);
                        pendingRequests.remove(request);
                    }

                    LogUtils.i("SDK.HybridManager", "executeCallback, request = " + String.valueOf(request) + ", responseCode = " + responseCode
                            + ", callback = " + callback);
                    // A missing callback is skipped. For example, a timeout delivers -1 and
                    // removes the entry, and a reply arriving afterwards finds nothing.
                    if (callback != null) {
                        invokeCallback(callback, responseCode, responseJson, data);
                    }
                }
            });
        } else {
            LogUtils.i("SDK.HybridManager", "executeCallback fail,mHandler is null");
        }

    }

    /**
     * Picks the delivery by callback subtype: Callback gets the JSON, SingleFileCallback the
     * "response_params" string and one descriptor, and MultiFilesCallback a descriptor array. Null
     * data yields null arguments, and other AbsCallback subtypes receive nothing.
     */
    static void invokeCallback(Hybrid.AbsCallback callback, int responseCode, String responseJson, Bundle data) {
        if (callback != null) {
            if (callback instanceof Hybrid.Callback) {
                ((Hybrid.Callback) callback).callback(responseCode, responseJson);
            } else if (callback instanceof Hybrid.SingleFileCallback) {
                ParcelFileDescriptor pfd = null;
                String params = null;
                if (data != null) {
                    pfd = (ParcelFileDescriptor) data.getParcelable("parcel_file_desc");
                    params = data.getString("response_params");
                }
                ((Hybrid.SingleFileCallback) callback).callback(responseCode, params, pfd);
            } else
            if (callback instanceof Hybrid.MultiFilesCallback) {
                ParcelFileDescriptor[] files = null;
                if (data != null) {
                    // Elements are copied one by one because the bundle returns a Parcelable[]
                    // array, which cannot itself be cast to ParcelFileDescriptor[].
                    Parcelable[] pfds = data.getParcelableArray("parcel_file_descs");
                    if (pfds != null) {
                        int length = pfds.length;
                        files = new ParcelFileDescriptor[length];
                        for (int i = 0; i < length; i++) {
                            files[i] = (ParcelFileDescriptor) pfds[i];
                        }
                    }
                }
                ((Hybrid.MultiFilesCallback) callback).callback(responseCode, files);
            }
        } else {
            LogUtils.w("SDK.HybridManager", "Callback is null.");
        }
    }

    /**
     * Dispatch the result of a request to its callback, message requests separately
     */
    private void notifyCallback(Request request, int respCode, String respJson) {
        // Common entry for remote results, local results and timeouts; the three message-related
        // keys go to message dispatch and all others to dispatchCallback.
        LogUtils.i("SDK.HybridManager", "executeCallback, request = " + request + ", responseCode = " + respCode);
        if ("sendMessage".equals(request.getRequestKey()) ||
                "receiveMessage".equals(request.getRequestKey()) ||
                "registerMessageChannel".equals(request.getRequestKey())) {
            dispatchMessageCallback(request, respCode, respJson);
        } else {
            dispatchCallback(request, respCode, respJson, null);
        }

    }

    private void dispatchMessageCallback(final Request request, final int responseCode, final String responseJson) {
        if ("sendMessage".equals(request.getRequestKey())) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the entry answers each sendMessage once; a second result for
                        // the same request finds a null callback and is only logged.
                        Hybrid.AbsCallback callback = messageCallbacks.remove(request);
                        invokeCallback(callback, responseCode, responseJson, null);
                    }
                });
            } else {
                LogUtils.i("SDK.HybridManager", "sendMessage fail,mHandler is null");
            }
        } else if ("receiveMessage".equals(request.getRequestKey())) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Incoming messages are routed by their source channel to a callback that
                        // stays registered for later messages.
                        String channelId = request.getString("sourceChannelId");
                        if (!TextUtils.isEmpty(channelId)) {
                            Hybrid.AbsCallback callback = channelCallbacks.get(channelId);
                            if (callback != null) {
                                invokeCallback(callback, responseCode, responseJson, null);
                            } else {
                                LogUtils.e("SDK.HybridManager", "no such channel : " + channelId);
                            }
                        } else {
                            LogUtils.d("SDK.HybridManager", "request has no source channel id");
                        }

                    }
                });
            } else {
                LogUtils.i("SDK.HybridManager", "receiveMessage fail,mHandler is null");
            }
        } else if ("registerMessageChannel".equals(request.getRequestKey())) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With more than 15 waiting registrations, all of them are discarded
                        // without invoking any callback.
                        if(pendingChannelCallbacks.size() > 15){
                            pendingChannelCallbacks.clear();
                            return;
                        }

                        // Every waiting callback gets the same result, and only 201 moves them
                        // into channelCallbacks. For example, with A and B waiting, 201 registers
                        // and notifies both, while -8 notifies both and registers neither.
                        Iterator<String> it = pendingChannelCallbacks.keySet().iterator();
                        while (it.hasNext()) {
                            String channelId = it.next();
                            Hybrid.AbsCallback callback = pendingChannelCallbacks.get(channelId);
                            it.remove();
                            if (responseCode == 201) {
                                channelCallbacks.put(channelId, callback);
                            }
                            invokeCallback(callback, responseCode, responseJson, null);
                        }
                    }
                });
            } else {
                LogUtils.i("SDK.HybridManager", "registerMessageChannel fail,mHandler is null");
            }
        } else {
            LogUtils.e("SDK.HybridManager", "unknown message request");
        }
    }

    /**
     * Timeout mechanism
     *
     * @param request The timeout of the request is in milliseconds. A negative timeout disables the timeout mechanism
     */
    private void scheduleTimeout(Request request) {
        // Requires initialize to have created timeoutHandler. A timeout of 0 fires on the next
        // main-loop pass.
        if (request.getTimeout() < 0) {
            return; // No timeout mechanism
        }
        Message msg = timeoutHandler.obtainMessage(request.getId());
        msg.obj = request;
        timeoutHandler.sendMessageDelayed(msg, request.getTimeout());
    }

    private void cancelTimeout(Request request) {
        if (request.getTimeout() < 0) {
            return;
        }
        // Removal is by id, so every pending timeout message with that id is withdrawn.
        timeoutHandler.removeMessages(request.getId());
    }

    /**
     * Acts only on the first call; it fixes the context and server package and creates both
     * main-looper handlers.
     */
    final void initialize(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            if (this.context == null) {
                this.context = context;
            }

            // Server package name
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = this.context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e("SDK.HybridManager", "getContext -- NameNotFoundException: ", e);
            }
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    String pkg = metaData.getString("com.vivo.hybrid.ServerPackage", null);
                    if (!TextUtils.isEmpty(pkg)) {
                        serverPackage = pkg;
                    }
                }
            }
            callbackHandler = new Handler(this.context.getMainLooper());

            // A fired timeout goes through notifyCallback like a real reply, so its -1 consumes a
            // general request's callback entry.
            timeoutHandler = new Handler(this.context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof Request) {
                        Request request = (Request) msg.obj;
                        notifyCallback(request, -1, null);
                    }
                }
            };
        }
    }

    final void failPendingRequests() {
        LogUtils.e("SDK.HybridManager", "Bind service failed.");
        // Queued requests get -3 when getPlatformInfo reports a positive version code for
        // serverPackage, and -2 otherwise.
        int verCode = getPlatformInfo(context).getPkgVersionCode();
        int size = pendingConnectRequests.size();
        for (int i = 0; i < size; i++) {
            Request request = pendingConnectRequests.get(i);
            notifyCallback(request, verCode > 0 ? -3 : -2, null);
        }
        // Clearing stops these failed requests from being replayed on a later connect.
        pendingConnectRequests.clear();
    }

    final String getClientKey() {
        if (!TextUtils.isEmpty(clientKey)) {
            return clientKey;
        }
        // It is recommended to include at least the process name or pkg name for easy troubleshooting
        String processName = null;
        // Called before initialize, the key falls back to the default prefix and keeps it for
        // good, since it is built only once.
        if (context != null) {
            processName = Utils.getCurrentProcessName(context);
            if (!TextUtils.isEmpty(processName)) {
                clientKey = processName + "@" + UUID.randomUUID().toString();
            } else {
                clientKey = context.getPackageName() + "@" + UUID.randomUUID().toString();
            }
        } else {
            clientKey = defaultClientName + "@" + UUID.randomUUID().toString();
        }

        LogUtils.i("SDK.HybridManager", "get ClientKey = " + clientKey);
        return clientKey;
    }

    /**
     * Calls initialize first, then fills the info from serverPackage's package data and its
     * "platformVersion" and "platformVersionName" meta-data. If the package is not found, the info
     * is returned unfilled.
     */
    final HybridPlatformInfo getPlatformInfo(Context context) {
        initialize(context);
        HybridPlatformInfo hybridPlatformInfo = new HybridPlatformInfo();
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = this.context.getPackageManager();
            if (pm != null) {
                packageInfo = pm.getPackageInfo(serverPackage, PackageManager.GET_META_DATA);
            } else {
                LogUtils.e("SDK.HybridManager", "Null of PackageManager.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("SDK.HybridManager", "getHybridPlatformInfo -- NameNotFoundException: ", e);
        }
        if (packageInfo != null) {
            hybridPlatformInfo.setPkgVersionName(packageInfo.versionName);
            hybridPlatformInfo.setPkgVersionCode(packageInfo.versionCode);
            Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                Object platformVersion = metaData.get("platformVersion");
                Object platformVersionName = metaData.get("platformVersionName");
                if (platformVersion != null) {
                    // The meta-data value is read through its string form, so both a stored int
                    // and a numeric string are accepted.
                    hybridPlatformInfo.setPlatformVersionCode(Integer.valueOf(platformVersion.toString()));
                }
                if (platformVersionName != null) {
                    hybridPlatformInfo.setPlatformVersionName(platformVersionName.toString());
                }
            }
        } else {
            LogUtils.e("SDK.HybridManager", "Null of PackageInfo.");
        }
        return hybridPlatformInfo;
    }

    public void unlinkDeathRecipient() {
        if (hybridServer != null && deathRecipient != null) {
            // Detaches the manager's death recipient from the current server binder with flags 0;
            // the result is only logged.
            boolean result = hybridServer.asBinder().unlinkToDeath(deathRecipient, 0);
            LogUtils.i("SDK.HybridManager", "unlinkToDeath result = " + result);
            return;
        } else {
            LogUtils.d("SDK.HybridManager", "unlinkToDeath fail, mHybridServer is null");
        }
    }
}
