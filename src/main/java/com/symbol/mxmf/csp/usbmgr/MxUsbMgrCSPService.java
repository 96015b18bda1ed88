/*
 * Answers one Binder transaction per provisioning document: the Binder from onBind reads the
 * request string, process runs it through the UsbFeatureManager built in onCreate, and the
 * response string goes into the reply. process makes three passes, each ending at the first error:
 * UsbMgr parms are validated and set, selected-access parms are checked against
 * UsbAllAccessDeviceStorageUsage and then set, and each UsbMgr characteristic's names are queried
 * and their values written into the response. onCreate must run before any transaction, since
 * featureManager is assigned only there.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.osx.multiuser.MultiUserManager;
import com.symbol.xml2.CharacteristicObject;
import com.symbol.xml2.ResultHelper;
import com.symbol.xml2.ResultMessage;
import com.symbol.xml2.XmlAttribute;
import com.symbol.xml2.XmlParser;

/**
 * The service that the configuration framework binds to. A transaction hands over a provisioning
 * document's text and gets the response document's text back.
 */
public class MxUsbMgrCSPService extends Service {

    //When set, UsbFeatureManager waits after disabling ADB, MTP or PTP
    public static boolean delayEnabled = false;

    private static final String usbMgrType = "UsbMgr";
    private static final String selectedAccessType = "SelectedAccessDeviceStorageUsage";

    private UsbFeatureManager featureManager;

    @Override
    public void onCreate()
    {
        super.onCreate();
        featureManager = new UsbFeatureManager(this, new MultiUserManager());
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
            {
                // Only FIRST_CALL_TRANSACTION carries a document; other codes get Binder's default
                // handling.
                if (code != FIRST_CALL_TRANSACTION)
                    return super.onTransact(code, data, reply, flags);
                try {
                    reply.writeString(process(data.readString()));
                }
                catch (PackageManager.NameNotFoundException e) {
                    // RemoteException is the only checked exception onTransact may throw, so the
                    // lookup failure is rethrown as one with the same message.
                    throw new RemoteException(e.getMessage());
                }
                return true;
            }
        };
    }

    /**
     * Sets the UsbMgr parms, then the selected-access parms, then answers the queries. The first
     * error ends the processing, and its error response is the answer.
     * @param request The provisioning document
     * @return the response document
     */
    String process(String request) throws PackageManager.NameNotFoundException
    {
        XmlParser parser = new XmlParser(request);
        // The response starts as the request's own text; each answered query below replaces it
        // with a rewritten copy.
        ResultMessage response = new ResultMessage(request);

        for (XmlAttribute parm : parser.getParms(usbMgrType))
        {
            String error = setParm(response, parm, false);
            // Any non-empty string from setParm is already the complete error document.
            if (!error.isEmpty())
                return error;
        }

        // An absent parm gives null here, and parm names match ignoring case.
        String error = featureManager.validateSelectedAccess(response,
                parser.getParmValue(usbMgrType, "UsbAllAccessDeviceStorageUsage"),
                parser.getParmValue(selectedAccessType, "UsbUMSAccessDeviceStorageUsage"),
                parser.getParmValue(selectedAccessType, "UsbMTPAccessDeviceStorageUsage"),
                parser.getParmValue(selectedAccessType, "UsbPTPAccessDeviceStorageUsage"));
        if (!error.isEmpty())
            return error;
        for (XmlAttribute parm : parser.getParms(selectedAccessType))
        {
            error = setParm(response, parm, true);
            if (!error.isEmpty())
                return error;
        }

        for (CharacteristicObject usbMgr : parser.findCharacteristics(usbMgrType))
        {
            for (String name : usbMgr.getAttributeNames())
            {
                // On errorCode, resultStatus holds the error response and becomes the answer;
                // otherwise it holds the queried value.
                if (featureManager.queryFeatureStatus(name, response) == UsbFeatureManager.errorCode)
                    return featureManager.resultStatus;
                String value = featureManager.resultStatus;
                // Reparsing after each name means the next answer is written into text that
                // already holds the earlier ones.
                response = new ResultMessage(new XmlParser(response.toString()).toXml(c -> c.serializeReplacing(name, value)));
            }
            for (String type : usbMgr.getChildNames())
            {
                if (type.equals(selectedAccessType))
                    response = ResultHelper.appendElement(response, selectedAccessType, new ResultMessage(ResultMessage.prefix()
                            + ResultMessage.openTag(selectedAccessType) + featureManager.getAccessUsageSummary()
                            + ResultMessage.closeTag() + ResultMessage.suffix()));
            }
        }
        return response.toString();
    }

    /**
     * Validates a parm's value and sets the feature.
     * @return the error response, or an empty string when the parm was set or has no value
     */
    private String setParm(ResultMessage response, XmlAttribute parm, boolean isSelectedAccess)
    {
        // The answer is read three ways: null skips the parm, a string other than the parm's value
        // is an error response, and the value itself means it passed.
        String value = featureManager.validateParamValue(response, parm.getValue(), parm.getType(), isSelectedAccess);
        if (value == null)
            return "";
        if (!value.equals(parm.getValue()))
            return value;
        return featureManager.applyFeature(response, parm.getType(), value);
    }
}
