/*
 * Checks the app's blocking API calls against the test backend, running each one off the main
 * thread through off. One test covers success, a failed list call and an expired session in that
 * order, because each later case changes backend or app state.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.api.BbListApi;
import com.bu.buboo.api.BhListApi;
import com.bu.buboo.api.StringListApi;
import com.bu.buboo.api.StringSubmitApi;
import com.bu.buboo.bean.DetailParam;
import com.bu.buboo.bean.QueryParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.core.PreferenceUtils;
import chat.ChatSession;
import server.BackendServer;

/** The blocking calls that no screen makes yet, answered by the server from its state. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {
    private final BackendServer backend = TestApp.backend();

    /**
     * Runs the call on a new single thread and blocks until its value arrives. An exception from
     * the call is rethrown wrapped in an ExecutionException.
     */
    private static <T> T off(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void callsGiveTheServersDataOrNullAndAnExpiredSessionLogsOut() throws Exception {
        MainActivity main = TestApp.startMain();
        // getStringList should return the second of the backend's string lists.
        assertEquals(backend.getState().stringLists.get(1), off(StringListApi::getStringList));
        String invitation = backend.getState().createInvitation();
        // An invitation the backend has just created is accepted, and an unknown one is refused.
        assertTrue(off(() -> StringSubmitApi.submitString(invitation)));
        assertFalse(off(() -> StringSubmitApi.submitString("no-such-invitation")));
        assertEquals(backend.getState().goods().size(), off(() -> BhListApi.getBhList(main, new DetailParam(true))).size());
        assertEquals(6, off(() -> BbListApi.getBbList(main, new QueryParam())).size());
        // The list call also stores its six items in the chat session's roomItems.
        assertEquals(6, ChatSession.getInstance().roomItems.size());

        // A 500 on listQueryItems must make the call return null and show the default prompt
        // toast. The finally clears the failure so later calls reach the backend again.
        backend.failWith("listQueryItems", 500);
        try {
            assertNull(off(() -> BbListApi.getBbList(main, new QueryParam())));
            TestApp.waitFor(() -> main.getString(R.string.bb_list_default_prompt).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.failWith("listQueryItems", null);
        }
        // Expiring the user's sessions makes the next call return null, start the splash and clear
        // has_login.
        backend.getState().expireSessions(ChatSession.getInstance().userInfo.getUserId());
        assertNull(off(() -> BbListApi.getBbList(main, new QueryParam())));
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(PreferenceUtils.getBoolean("has_login", true));
    }
}
