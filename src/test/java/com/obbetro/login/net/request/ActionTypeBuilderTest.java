/*
 * Checks that a builder's JSON keeps the user it was built with: after a second builder is made
 * with another user, the first must still send "userToken" as "first".
 */
package com.obbetro.login.net.request;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionTypeBuilderTest {
    @Test
    public void eachBuilderSendsItsOwnUser() throws Exception {
        User first = new User();
        first.setUserToken("first");
        User second = new User();
        second.setUserToken("second");
        ActionTypeBuilder builder = new ActionTypeBuilder(first, null, null);
        new ActionTypeBuilder(second, null, null);
        assertEquals("first", new JSONObject(builder.toJson()).getJSONObject("user").getString("userToken"));
    }
}
