/*
 * Process-wide singleton that binds to DownloadService and forwards download start and stop calls
 * to it over the AIDL interface. Until the binder arrives, builders wait in pendingTasks.
 * onServiceConnected enqueues and removes them in order, and a disconnect drops the binder and any
 * tasks still waiting.
 */
package com.zenvafen.luckygold.http.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenvafen.luckygold.IDownloadAidlInterface;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.service.DownloadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadServiceConnection implements ServiceConnection {

    private static DownloadServiceConnection INSTANCE = new DownloadServiceConnection();

    public List<DownloadTaskBuilder> pendingTasks = new ArrayList<>();

    private DownloadServiceConnection(){

    }

    private IDownloadAidlInterface service;

    public IDownloadAidlInterface getService(){
        return service;
    }

    public static DownloadServiceConnection getInstance(){
        return INSTANCE;
    }

    /**
     * Needs a connected service: with service still null this call throws NullPointerException. A
     * RemoteException is turned into a false result.
     */
    public boolean startDownload(DownloadModel model){
        boolean result = true;
        try {
            service.startDownload(model);
        } catch (RemoteException e) {
            result = false;
        }
        return result;
    }

    /**
     * Unlike startDownload, this does nothing when not connected. It also ignores a
     * RemoteException.
     */
    public void stopDownload(int downloadId){
        try {
            if (service != null) {
                service.stopDownload(downloadId);
            }
        } catch (RemoteException e) {
        }
    }

    public DownloadTaskBuilder createTask(){
        return new DownloadTaskBuilder();
    }

    /**
     * bindService delivers the connection callbacks to this object, and startService also starts
     * the service. Needs AppContextHolder to hold a context first, or this throws.
     */
    public void bindAndStart(){
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, DownloadService.class);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        context.startService(intent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = IDownloadAidlInterface.Stub.asInterface(service);
        Iterator<DownloadTaskBuilder> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            DownloadTaskBuilder task = iterator.next();
            // enqueue calls back into startDownload, which now sees the binder set just above.
            task.enqueue();
            iterator.remove();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        // Tasks that were queued but not yet sent are dropped here and must be built again after a
        // reconnect.
        pendingTasks.clear();
    }
}
