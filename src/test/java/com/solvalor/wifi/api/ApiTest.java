/*
 * Exercises each API class of the app against the stub server. Each test sends requests, waits for
 * the callback, parses the reply with the API's own parse method, and checks both the parsed
 * values and the server's state. run wraps the common pattern: create a Result, start the request,
 * wait with await, and require that no transport failure occurred. Text captures replies for calls
 * that use the string callback, and the test waits on its reply field instead. envelopeRules
 * checks ResultParser.BaseResult against hand-built JSON and makes no requests.
 */
package com.solvalor.wifi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.TextCallback;
import com.galbelix.toolkit.util.StorageUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.solvalor.stubserver.StubServer;
import com.solvalor.wifi.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApiTest extends ServerTest {

    /**
     * Ends with the response body on success or the literal "failure" on failure, so a non-null
     * reply means the request finished either way.
     */
    private static class Text implements TextCallback {
        String reply;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> resp) {
            reply = resp.result;
        }

        @Override
        public void onFailure(HttpException exception, String message) {
            reply = "failure";
        }
    }

    /**
     * Only transport failures fail here; refusals sent by the server still arrive through
     * onSuccess and are checked through the parsed result, as with the wrong-password login.
     */
    private Result run(java.util.function.Consumer<Result> request) throws Exception {
        Result result = new Result();
        request.accept(result);
        await(result::done);
        assertNull(result.failure);
        return result;
    }

    @Test
    public void accountRegistersLogsInAndChangesPassword() throws Exception {
        AccountApi api = new AccountApi(context);
        AccountApi.RegisterInfo info = new AccountApi.RegisterInfo();
        info.username = "bob";
        info.password = "secret1";
        info.email = "bob@example.com";
        info.phone = "13900000002";
        // Registration carries the email and phone, which the test finds stored on the server as
        // mail and mobile.
        ResultParser.BaseResult registered = api.parseRegister(run(r -> api.register(info, r)).config);
        assertTrue(registered.isSuccessful() && registered.valid);
        assertEquals("bob@example.com", server.users.get("bob").mail);
        assertEquals("13900000002", server.users.get("bob").mobile);

        AccountApi.LoginResult wrong = new AccountApi.LoginResult();
        wrong.username = "bob";
        wrong.password = "nope123";
        // A wrong password still completes as a successful request; the refusal and the server's
        // message show up only in the parsed result.
        AccountApi.LoginResult refused = api.parseLogin(run(r -> api.login(wrong, r)).config);
        assertFalse(refused.isSuccessful());
        assertEquals("wrong user name or password", refused.getDisplayMessage());

        // This stores a session for the other test user, whose password is secret1, so the
        // password change applies to that user, as the check on the server's stored password
        // shows.
        loggedInUser();
        AccountApi.Credentials credentials = new AccountApi.Credentials();
        credentials.oldPassword = "secret1";
        credentials.newPassword = "secret2";
        Text text = new Text();
        api.changePassword(credentials, text);
        await(() -> text.reply != null);
        assertTrue(api.parseChangePassword(text.reply).isSuccessful());
        assertEquals("secret2", server.users.get("alice").password);

        // The reset request names an email that differs from the one stored for that user, and the
        // parsed result is unsuccessful.
        ResultParser.BaseResult reset = api.parseResetPassword(run(r -> api.resetPassword("alice", "x@example.com", r)).config);
        assertFalse(reset.isSuccessful());
    }

    @Test
    public void requestsWithoutSessionAreRefusedWithCode21() throws Exception {
        MemberApi api = new MemberApi(context);
        // No session has been stored in this test, so the member info parses to null and
        // checkSpecialCode recognises the reply.
        Result result = run(api::requestMemberInfo);
        assertNull(api.parseMemberInfo(result.config));
        assertTrue(ResultParser.checkSpecialCode(context, result.config));
    }

    @Test
    public void memberInfoAndExchange() throws Exception {
        loggedInUser();
        MemberApi member = new MemberApi(context);
        // The server starts the user with a bonus of 100.
        assertEquals(100, member.parseMemberInfo(run(member::requestMemberInfo).config).bonus);

        ExchangeApi api = new ExchangeApi(context);
        ArrayList<ExchangeApi.ExchangeItem> items = api.parseExchangeItems(run(api::requestExchangeItems).config);
        assertEquals(3, items.size());
        // Trace: the first item succeeds and the third is refused with "too few points"; the
        // balance ends at 50, so the one successful exchange cost 100 - 50 = 50 and the refused
        // one changed nothing.
        assertTrue(api.parseExchangeResult(run(r -> api.exchangeItem(items.get(0).id, r)).config).isSuccessStrict(true));
        ResultParser.BaseResult tooFew = api.parseExchangeResult(run(r -> api.exchangeItem(items.get(2).id, r)).config);
        assertFalse(tooFew.isSuccessStrict(true));
        assertEquals("too few points", tooFew.getDisplayMessage());
        assertEquals(50, server.users.get("alice").bonus);
    }

    @Test
    public void rechargeOrdersAPackage() throws Exception {
        loggedInUser();
        RechargeApi api = new RechargeApi(context);
        ArrayList<RechargeApi.RechargeItem> items = api.parseRechargeList(run(api::downloadRechargeList).config);
        assertEquals(2, items.size());
        // Ordering the second package returns an order with total 20 and subject "Week pass", and
        // the server records exactly one order.
        RechargeApi.RechargeOrder order = api.parseRechargeOrder(run(r -> api.downloadRechargeOrder(items.get(1).id, r)).config);
        assertEquals(20f, order.totalFee, 0.001);
        assertEquals("Week pass", order.subject);
        assertEquals(1, server.orders.size());
    }

    @Test
    public void gamesSpendChances() throws Exception {
        StubServer.User user = loggedInUser();
        // The dice count is set directly on the server's user record before any game request.
        user.diceTimes = 1;
        RouletteApi api = new RouletteApi(context);
        assertEquals(3, api.parseRoulettePrizes(run(api::requestRoulettePrizes).config).size());
        RequestConfig dice = run(api::rollDice).config;
        assertEquals(1, api.parseDiceResult(dice).times);
        RouletteApi.RouletteResult none = api.parseRouletteResult(run(api::rollRoulette).config);
        assertEquals(0, none.times);
        // Parsing the earlier dice reply again gives the same value, so parseDiceResult reads only
        // the stored reply and is not affected by the roulette request in between.
        assertEquals(1, api.parseDiceResult(dice).times);
    }

    @Test
    public void hotspotsNearTheQueryComeBackAtTheirPlace() throws Exception {
        loggedInUser();
        HotspotApi api = new HotspotApi(context);
        // A query near two spots returns both, and each carries its own latitude rather than the
        // query's; a query at (10, 10) returns none.
        ArrayList<HotspotApi.Hotspot> spots = api.parseHotspots(run(r -> api.requestNearbyHotspots(39.91, 116.40, r)).config);
        assertEquals(2, spots.size());
        assertEquals(39.9087, spots.get(0).latitude, 1e-6);
        assertEquals(0, api.parseHotspots(run(r -> api.requestNearbyHotspots(10, 10, r)).config).size());
    }

    @Test
    public void wlanDataIsDecrypted() throws Exception {
        StubServer.User user = loggedInUser();
        WlanApi api = new WlanApi(context);
        // The parsed connect info must hold the user's mobile as phone and a connect URL on this
        // server's portal login path with that mobile as user name.
        WlanApi.WlanConnectInfo info = api.parseWlanConnect(run(api::downloadWlanConnect).config);
        assertTrue(info.isValid());
        assertEquals(user.mobile, info.phone);
        assertTrue(info.connUrl.startsWith(server.getUrl() + "/portal/login?username=" + user.mobile));
        assertTrue(api.parseWlanDisconnect(run(api::downloadWlanDisconnect).config).isLoggedOut());
        // Heartbeat for a fresh session: more than 30 minutes are left and no login from another
        // device is reported.
        WlanApi.WlanHeartbeatInfo beat = api.parseHeartbeat(run(r -> api.downloadHeartbeat(0, r)).config);
        assertTrue(beat.minsLeave > 30);
        assertFalse(beat.loginOtherDevice);
    }

    @Test
    public void upgradeSplashShareAndFeedback() throws Exception {
        loggedInUser();
        UpgradeApi upgrade = new UpgradeApi(context);
        // Asking with version code 1 yields upgrade info for version 2 with an .apk download URL.
        UpgradeApi.UpgradeInfo info = upgrade.parseUpgradeData(run(r -> upgrade.downloadUpgradeData(1, r)).config);
        assertEquals(2, info.versionCode);
        assertTrue(info.downUrl.endsWith(".apk"));

        SplashApi splash = new SplashApi(context);
        // This request takes no callback, so the test polls parseSplashData until a record exists,
        // then separately polls until the image file is readable in the cache path.
        splash.downloadSplashData("480x800");
        await(() -> splash.parseSplashData() != null);
        SplashApi.SplashInfo record = splash.parseSplashData();
        String image = com.solvalor.wifi.manager.CachesManager.getPathName(context, 0) + "splash-1.png";
        await(() -> StorageUtils.isFileReadable(image));
        assertTrue(record.url.endsWith("splash-1.png"));

        ShareApi share = new ShareApi(context);
        assertTrue(share.parseShareData(run(share::downloadShareData).config).isSuccessful());
        // The share request raises the user's bonus from 100 to 110.
        assertEquals(110, server.users.get("alice").bonus);

        FeedbackApi feedback = new FeedbackApi(context);
        Text text = new Text();
        feedback.submitFeedback("Works well", text);
        await(() -> text.reply != null);
        assertTrue(feedback.parseFeedbackResult(text.reply).isSuccessful());
        // The server stores feedback prefixed with the sender's user name.
        assertEquals("alice: Works well", server.feedback.get(0));
    }

    @Test
    public void envelopeRules() throws Exception {
        // An envelope without a code passes isSuccessful but fails isSuccessStrict(true).
        ResultParser.BaseResult noCode = new ResultParser.BaseResult();
        noCode.parseFrom(new JSONObject("{\"message\":\"m\"}"));
        assertTrue(noCode.isSuccessful());
        assertFalse(noCode.isSuccessStrict(true));
        ResultParser.BaseResult failed = new ResultParser.BaseResult();
        // Code 5 with one sub-error: the display message comes from the sub-error ("detail")
        // instead of the top-level "top", and the message field is still filled.
        failed.parseFrom(new JSONObject("{\"code\":5,\"message\":\"top\",\"subErrors\":[{\"code\":\"x\",\"message\":\"detail\"}]}"));
        assertFalse(failed.isSuccessful());
        assertEquals("detail", failed.getDisplayMessage());
        assertNotNull(failed.message);
    }
}
