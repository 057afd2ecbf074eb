/*
 * Base class for tests that talk to a StubServer started on port 0 before each test. Its URL is
 * published through the "solvalor.server" system property before the test body builds any request.
 * After each test, the server stops and the property is cleared so neither carries over into the
 * next test. await drives the Robolectric main looper while it polls a condition, so callbacks
 * posted to the main thread are delivered. loggedInUser uses await and Result to log in through
 * the app's own request and save the session the server returns.
 */
package com.solvalor.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;
import com.solvalor.stubserver.StubServer;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.manager.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Runs each test against a fresh replacement server that the app is pointed at. */
public abstract class ServerTest {

    /**
     * Set in startServer; subclasses read its users, sessions, orders and other state directly to
     * check what requests changed.
     */
    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("solvalor.server", server.getUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("solvalor.server");
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds from the call; once it passes, the assertion fails the test
        // with "timed out" instead of spinning forever.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the tasks already posted to the main looper, and the 5 ms sleep gives
            // background request threads time to advance.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle after the condition holds, so tasks posted together with the result also
        // run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user on the server, logged in through the app's login request with the session stored. */
    protected StubServer.User loggedInUser() throws Exception {
        // The user is written straight into the server's state, then logged in through the real
        // request so the server issues a session for it.
        StubServer.User user = server.addUser("alice", "secret1", "alice@example.com", "13800000001");
        AccountApi api = new AccountApi(context);
        AccountApi.LoginResult request = new AccountApi.LoginResult();
        request.username = "alice";
        request.password = "secret1";
        Result result = new Result();
        api.login(request, result);
        await(result::done);
        // Reuses the saved account config when one exists, otherwise starts a new one, then stores
        // the login flag, user name, and the session id and user code parsed from the reply, so
        // later requests carry this session.
        ConfigManager.AccountConfig config = new ConfigManager(context).loadAccountConfig();
        config = config == null ? new ConfigManager.AccountConfig() : config;
        config.login = true;
        config.userName = "alice";
        AccountApi.LoginResult login = api.parseLogin(result.config);
        config.sessionId = login.sessionId;
        config.userCode = login.userCode;
        new ConfigManager(context).saveAccountConfig(config);
        return user;
    }

    /** Records how a download ended. */
    public static class Result implements ResponseCallback {
        /**
         * Filled by onSuccess with the finished request; done() treats a non-null value here or in
         * failure as the end of the download.
         */
        public RequestConfig config;
        public Exception failure;

        /**
         * Progress reports are ignored, so this turns true only on the first success or failure
         * callback.
         */
        public boolean done() {
            return config != null || failure != null;
        }

        @Override
        public void onProgress(RequestConfig request, long current, long total) {
        }

        @Override
        public void onSuccess(RequestConfig request) {
            config = request;
        }

        @Override
        public void onFailure(RequestConfig request, Exception exception) {
            failure = exception;
        }
    }
}
