/*
 * Drives the app's gateway and user-data managers against a local bank server over HTTP. Each
 * manager callback is put on a queue so the test thread can wait for it. The server starts once
 * per class, and its base URL is published through the bank.server system property. Before each
 * test the core services are created if absent and the session is cleared; a device token is then
 * fetched and exchanged for a session token. The test logs in, skews the session clock, and counts
 * the server's logged requests by path prefix to see how often a summary request went out.
 */
package com.aldania.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.auth.DeviceTokenPacket;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.service.CoreServices;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import bankserver.BankServer;

/**
 * The app's managers against the bank server stand-in: a request whose timestamp the bank
 * refuses (error 230) is resent once.
 */
@RunWith(RobolectricTestRunner.class)
public class BankServerSessionTest
{
    /**
     * Sent by logIn, whose expected code 44 depends on the server accepting this user and password
     * for the remembered device.
     */
    private static final String USER = "pat.doe";
    private static final String PASSWORD = "Summer#2024";

    /**
     * Shared by every test of the class and read by count; it stays null until startBank has run.
     */
    private static BankServer bank;

    /** What the managers report: {id, code, object}. */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(16);

    /**
     * Every callback from either manager lands in results. The queue holds 16 entries and add
     * throws IllegalStateException when it is full, so each request's answer should be drained
     * with next().
     */
    private final ILptServiceListener listener = new ILptServiceListener()
    {
        @Override
        public void onServiceResult(int id, int code, Object object)
        {
            results.add(new Object[] {id, code, object});
        }
    };

    @BeforeClass
    public static void startBank() throws Exception
    {
        bank = BankServer.start(0, BankServer.defaultSeed());
        // The managers find the server through this property, so it is set before any test builds
        // a request, and cleared again in stopBank.
        System.setProperty("bank.server", bank.baseUrl());
    }

    @AfterClass
    public static void stopBank()
    {
        System.clearProperty("bank.server");
        bank.stop();
    }

    @Before
    public void openSession() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // CoreServices keeps a static instance that outlives a single test, so one is created only
        // when none exists yet.
        if (CoreServices.instance == null)
        {
            new CoreServices(app);
        }
        // Each test starts with no session and an unskewed clock; invalidTimestampIsResentOnce
        // leaves timeOffset an hour ahead.
        SessionManager.instance.clearSession();
        SessionManager.instance.timeOffset = 0;

        GatewayAPIManager gateway = GatewayAPIManager.getInstance();
        gateway.addListener(listener);
        DeviceTokenPacket devicePacket = new DeviceTokenPacket(CoreServices.instance.deviceId, 0);
        // The answer comes through the listener queue: code 1 must arrive before the device token
        // is read from the packet's response.
        gateway.sendGatewayPacket(listener, devicePacket, 1, 2);
        assertEquals(1, next()[1]);
        String deviceToken = devicePacket.getGdcGatewayResponse().devicetoken;

        BlockingQueue<RequestTokenPacket> tokens = new ArrayBlockingQueue<>(1);
        // The token callback adds to a one-slot queue; the poll below waits up to 20 seconds and
        // gives null on timeout, which the assertion turns into a failure.
        gateway.requestSessionToken(app, deviceToken, 0, tokens::add);
        RequestTokenPacket tokenPacket = tokens.poll(20, TimeUnit.SECONDS);
        assertNotNull(tokenPacket);
        assertNotNull(SessionManager.instance.sessionToken);
        assertNotNull(SessionManager.instance.sessionEncryptionKey);
    }

    private Object[] next() throws InterruptedException
    {
        // Null after 20 seconds with no callback; the assertion then fails the test instead of
        // letting it hang.
        Object[] result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the manager", result);
        return result;
    }

    private UserDataManager userData()
    {
        // Each caller gets the shared manager with the test's listener attached, so its callbacks
        // reach results.
        UserDataManager userData = CoreServices.getUserDataManager();
        userData.addListener(listener);
        return userData;
    }

    private void logIn() throws InterruptedException
    {
        // The test device is a remembered one, so the login is complete without a challenge.
        bank.rememberDevice(USER, CoreServices.instance.deviceId);
        userData().loginWithAccessToken(listener, USER, PASSWORD, true);
        assertEquals(44, next()[1]);
    }

    @Test
    public void invalidTimestampIsResentOnce() throws Exception
    {
        logIn();
        UserDataManager userData = userData();
        int before = count("v3/rest/Account/Summary/");
        // A clock an hour off gives error 230; the provider resends once.
        SessionManager.instance.timeOffset = 60 * 60 * 1000L;
        // The test needs a fresh summary request here, so the refresh flag is raised and the last
        // summary time zeroed before loading.
        userData.shouldRefreshSummary = true;
        userData.lastSummaryTime = 0;
        userData.loadSummary(listener, userData.getPrimaryAccountId(), SummaryType.Full);
        next();
        // Exactly two summary requests are expected: the refused one and its single resend.
        // Subtracting before ignores any made during the login.
        assertEquals(2, count("v3/rest/Account/Summary/") - before);
    }

    private static int count(String prefix)
    {
        int n = 0;
        // The log is walked under the list's own lock, so adds made under that lock cannot
        // interleave with the loop.
        synchronized (bank.requests)
        {
            for (String request : bank.requests)
            {
                // Each entry is read as a method, a space, then the path. For "GET
                // v3/rest/Account/Summary/7", the text after the first space starts with the
                // prefix. With no space, indexOf gives -1 and the whole entry is compared.
                if (request.substring(request.indexOf(' ') + 1).startsWith(prefix))
                {
                    n++;
                }
            }
        }
        return n;
    }
}
