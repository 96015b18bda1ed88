/*
 * Drives MxUsbMgrCSPService the way its host does. answer gives each request a freshly created
 * service and one Binder transaction. run is a JUnit test, so Robolectric can start it, and it
 * prints the response to the file named by the doc system property, which must be set.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: starts the service under Robolectric, binds it, hands it the document in the
 * file that -Ddoc names and prints the response.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRunner {

    /** Binds a new service and answers the request through its Binder. */
    static String answer(String request) throws RemoteException
    {
        // create() runs onCreate before onBind, which process needs for its featureManager.
        IBinder binder = Robolectric.buildService(MxUsbMgrCSPService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(request);
        // Binder.transact rewinds both parcels around onTransact, so the request and the reply are
        // read from their start without setDataPosition.
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        return reply.readString();
    }

    @Test
    public void run() throws Exception
    {
        System.out.println(answer(new String(Files.readAllBytes(Paths.get(System.getProperty("doc"))), StandardCharsets.UTF_8)));
    }
}
