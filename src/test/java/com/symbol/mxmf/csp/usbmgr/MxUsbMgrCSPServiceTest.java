/*
 * Runs provisioning documents through the bound service, or straight through UsbFeatureManager,
 * under Robolectric and compares the exact response text. Whole-service tests go through
 * ServiceRunner.answer and so use the in-memory MultiUserManager. The two applyFeature tests
 * instead pass a dynamic proxy that logs each call and refuses or throws on demand. usbMgr and
 * usbMgrError build the expected UsbMgr wrapper and its characteristic-error form.
 */
package com.symbol.mxmf.csp.usbmgr;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.os.RemoteException;

import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.xml2.ResultMessage;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MxUsbMgrCSPServiceTest {

    private static String usbMgr(String content)
    {
        return "<wap-provisioningdoc><characteristic type=\"UsbMgr\">" + content + "</characteristic></wap-provisioningdoc>";
    }

    private static String usbMgrError(String desc, String content)
    {
        return "<wap-provisioningdoc><characteristic-error type=\"UsbMgr\" desc=\"" + desc + "\">" + content
                + "</characteristic-error></wap-provisioningdoc>";
    }

    private static String example(String name) throws Exception
    {
        // The path is relative to the working directory, so the examples folder must be reachable
        // from where the tests run.
        return ServiceRunner.answer(new String(Files.readAllBytes(Paths.get("examples", name))));
    }

    /** A device that logs each call; it refuses the set named refused, or throws on every call where that is null. */
    private static IMultiUserManager device(List<String> calls, String refused)
    {
        // Every interface method returns boolean, so the handler's Boolean result fits each one,
        // getters included.
        return (IMultiUserManager) Proxy.newProxyInstance(IMultiUserManager.class.getClassLoader(),
                new Class<?>[] {IMultiUserManager.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (refused == null)
                        throw new RemoteException("device gone");
                    return !method.getName().equals(refused);
                });
    }

    @Test
    public void setsFeaturesThenAnswersQueries() throws Exception
    {
        String selected = "<characteristic type=\"SelectedAccessDeviceStorageUsage\">"
                + "<parm name=\"usbumsaccessdevicestorageusage\" value=\"1\"/>"
                + "<parm name=\"usbmtpaccessdevicestorageusage\" value=\"2\"/>"
                + "<parm name=\"usbptpaccessdevicestorageusage\" value=\"1\"/></characteristic>";
        assertEquals(usbMgr("<parm name=\"UsbADBUsage\" value=\"2\"/><parm name=\"UsbAllAccessDeviceStorageUsage\" value=\"0\"/>"
                + selected + "<parm name=\"Version\" value=\"1.0\"/><parm name=\"UsbADBUsage\" value=\"2\"/>"
                + "<parm name=\"UsbModuleUsage\" value=\"1\"/>" + selected), example("set-and-query.xml"));
        // A parm-query is answered in place: it comes back as a parm carrying the value, still
        // inside the characteristic-query that was sent.
        assertEquals("<wap-provisioningdoc><characteristic-query type=\"UsbMgr\"><parm name=\"UsbADBUsage\" value=\"1\"/>"
                + "</characteristic-query></wap-provisioningdoc>", ServiceRunner.answer("<wap-provisioningdoc>"
                + "<characteristic-query type=\"UsbMgr\"><parm-query name=\"UsbADBUsage\"/></characteristic-query></wap-provisioningdoc>"));
    }

    @Test
    public void invalidValueIsAnError() throws Exception
    {
        // The error turns the whole UsbMgr characteristic into a characteristic-error and the bad
        // parm into a parm-error that keeps value 7.
        assertEquals(usbMgrError("Invalid parm value",
                "<parm-error name=\"UsbADBUsage\" value=\"7\" desc=\"UsbADBUsage is not valid.\"/>"),
                ServiceRunner.answer(usbMgr("<parm name=\"UsbADBUsage\" value=\"7\"/>")));
    }

    @Test
    public void selectedAccessParmNeedsAllAccessZero() throws Exception
    {
        // UsbAllAccessDeviceStorageUsage is 1, so a selected-access parm is refused, and only that
        // parm becomes a parm-error inside its nested characteristic.
        assertEquals(usbMgrError("Incorrect parm usage", "<parm name=\"UsbAllAccessDeviceStorageUsage\" value=\"1\"/>"
                + "<characteristic type=\"SelectedAccessDeviceStorageUsage\"><parm-error name=\"UsbMTPAccessDeviceStorageUsage\" "
                + "value=\"2\" desc=\"UsbMTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.\"/>"
                + "</characteristic>"), example("misplaced-access.xml"));
    }

    @Test
    public void unsupportedQueryIsAnError() throws Exception
    {
        // The parm-error carries the queried name as its value.
        assertEquals(usbMgrError("invalid", "<parm-error name=\"UsbUMSAccessDeviceStorageUsage\" "
                + "value=\"UsbUMSAccessDeviceStorageUsage\" desc=\"Param query is not supported\"/>"),
                ServiceRunner.answer(usbMgr("<parm-query name=\"UsbUMSAccessDeviceStorageUsage\"/>")));
    }

    @Test
    public void moduleUsageStopsAtTheFirstRefusedSet()
    {
        List<String> calls = new ArrayList<>();
        // Only the named set returns false; every other call succeeds.
        UsbFeatureManager manager = new UsbFeatureManager(RuntimeEnvironment.getApplication(), device(calls, "setMtpPtpUmsMode"));
        assertEquals(usbMgrError("Error in setting a USB feature",
                "<parm-error name=\"UsbModuleUsage\" value=\"1\" desc=\"Proxy API returned false for UsbModuleUsage\"/>"),
                manager.applyFeature(new ResultMessage(usbMgr("<parm name=\"UsbModuleUsage\" value=\"1\"/>")), "UsbModuleUsage", "1"));
        // Just two calls: nothing is tried after the refused set.
        assertEquals(Arrays.asList("setExternalUSBStorageMode", "setMtpPtpUmsMode"), calls);
    }

    @Test
    public void remoteExceptionOnSelectedAccessParm()
    {
        // A null refused name makes every device call throw RemoteException.
        UsbFeatureManager manager = new UsbFeatureManager(RuntimeEnvironment.getApplication(), device(new ArrayList<>(), null));
        String selected = "<characteristic type=\"SelectedAccessDeviceStorageUsage\">%s</characteristic>";
        assertEquals(usbMgrError("Remote exception caught when setting a feature", String.format(selected,
                "<parm-error name=\"UsbPTPAccessDeviceStorageUsage\" value=\"2\" "
                + "desc=\"Remote exception caught when setting UsbPTPAccessDeviceStorageUsage\"/>")),
                manager.applyFeature(new ResultMessage(usbMgr(String.format(selected,
                        "<parm name=\"UsbPTPAccessDeviceStorageUsage\" value=\"2\"/>"))),
                        "UsbPTPAccessDeviceStorageUsage", "2"));
    }

    @Test
    public void beforeKitKatModuleUsageGoesThroughMassStorage() throws Exception
    {
        // SDK_INT 18 is one release below KitKat's API level 19.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        // Both queries are answered in place, and UsbExternalStorageUsage comes back 1 after
        // UsbModuleUsage is set to 2.
        assertEquals(usbMgr("<parm name=\"UsbModuleUsage\" value=\"2\"/><parm name=\"UsbModuleUsage\" value=\"2\"/>"
                + "<parm name=\"UsbExternalStorageUsage\" value=\"1\"/>"),
                ServiceRunner.answer(usbMgr("<parm name=\"UsbModuleUsage\" value=\"2\"/><parm-query name=\"UsbModuleUsage\"/>"
                        + "<parm-query name=\"UsbExternalStorageUsage\"/>")));
    }
}
