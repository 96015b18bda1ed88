/*
 * Holds what a feature handler shares with the service: the keys it sets and queries, the 0 and 1
 * status codes, and resultStatus, which MxUsbMgrCSPService returns as the whole response when a
 * query reports errorCode.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

/**
 * Base of a feature handler: the features it can set and query, and the status of its last call.
 */
public abstract class CspBaseHandler {

    protected static final int successCode = 0;
    protected static final int errorCode = 1;

    //Keys of the settable and queryable features; a key's position selects its handling
    protected List<String> settableFeatures;
    protected List<String> queryableFeatures;

    //Status or answer of the last set or query
    protected String resultStatus;

    protected void setSettableFeatures(String[] keys)
    {
        // Arrays.asList keeps the array as its backing store, so later writes to the array show in
        // the list, and add or remove throw.
        settableFeatures = Arrays.asList(keys);
    }

    protected void setQueryableFeatures(String[] keys)
    {
        queryableFeatures = Arrays.asList(keys);
    }

    /**
     * Sets a feature.
     * @return true if the feature was set
     */
    public abstract boolean setFeature(String paramName, String paramValue) throws RemoteException;
}
