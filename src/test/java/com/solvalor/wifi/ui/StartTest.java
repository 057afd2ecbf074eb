package com.solvalor.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galbelix.toolkit.util.DigestUtil;
import com.solvalor.wifi.R;
import com.solvalor.wifi.ServerTest;
import com.solvalor.wifi.helper.AccountUtil;
import com.solvalor.wifi.manager.CachesManager;
import com.solvalor.wifi.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void firstRunGoesFromSplashThroughWizardToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String image = CachesManager.getPathName(context, 0) + "splash-1.png";
        await(() -> new File(image).exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(WizardActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        org.taptwo.android.widget.ViewFlow flow = wizard.findViewById(R.id.wizard_layout_view_flow);
        assertEquals(4, flow.getAdapter().getCount());
        flow.setSelection(3);
        flow.getSelectedView().performClick();
        assertEquals(LoginActivity.class.getName(), next(wizard).getComponent().getClassName());
        assertTrue(new ConfigManager(context).loadSettingsConfig().skipWizardEnabled);

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getBackground() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());

        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next(closed.get()));
    }

    @Test
    public void loginChecksInputThenStoresTheAccount() throws Exception {
        server.addUser("alice", "secret1", "alice@example.com", "13800000001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_editor_name, "alice");
        type(login, R.id.login_editor_password, "short");
        login.findViewById(R.id.login_button_login).performClick();
        assertEquals(login.getString(R.string.account_invalid_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_editor_password, "wrong12");
        login.findViewById(R.id.login_button_login).performClick();
        await(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtil.isLoggedIn(context));

        type(login, R.id.login_editor_password, "secret1");
        login.findViewById(R.id.login_button_login).performClick();
        await(() -> AccountUtil.isLoggedIn(context));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        ConfigManager.AccountConfig config = new ConfigManager(context).loadAccountConfig();
        assertEquals("13800000001", config.phone);
        assertEquals("secret1", DigestUtil.decrypt(config.password, DigestUtil.DEFAULT_KEY));

        login.findViewById(R.id.login_button_register).performClick();
        assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void registerSendsWhatWasTyped() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_editor_name, "carol");
        type(register, R.id.register_editor_password_i, "secret1");
        type(register, R.id.register_editor_password_ii, "secret2");
        type(register, R.id.register_editor_phone, "13700000003");
        type(register, R.id.register_editor_mail, "carol@example.com");
        register.findViewById(R.id.register_button_register).performClick();
        assertEquals(register.getString(R.string.account_password_confirm_error), ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_editor_password_ii, "secret1");
        register.findViewById(R.id.register_button_register).performClick();
        await(register::isFinishing);
        assertEquals(register.getString(R.string.account_register_success), ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", server.users.get("carol").password);
        assertEquals("carol@example.com", server.users.get("carol").mail);
        assertEquals("13700000003", server.users.get("carol").mobile);
    }

    @Test
    public void passwordResetAndChange() throws Exception {
        loggedInUser();
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        type(reset, R.id.password_editor_user_name, "alice");
        type(reset, R.id.password_editor_mail, "bob@example.com");
        reset.findViewById(R.id.password_button_reset).performClick();
        await(() -> "no such user with that mail".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.password_editor_mail, "alice@example.com");
        reset.findViewById(R.id.password_button_reset).performClick();
        await(reset::isFinishing);
        String newPassword = server.users.get("alice").password;

        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        type(change, R.id.password_editor_password_old, newPassword);
        type(change, R.id.password_editor_password_i, "changed1");
        type(change, R.id.password_editor_password_ii, "changed1");
        change.findViewById(R.id.password_button_change).performClick();
        await(change::isFinishing);
        assertEquals("changed1", server.users.get("alice").password);
        assertEquals("changed1", DigestUtil.decrypt(new ConfigManager(context).loadAccountConfig().password,
                DigestUtil.DEFAULT_KEY));
        assertNull(next(change));
    }
}
