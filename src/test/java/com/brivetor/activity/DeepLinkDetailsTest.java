package com.brivetor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.brivetor.server.StubServer;
import com.mitario.libplayer.activity.player.PlayerDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A course code link goes through the login and ARouter to the course's details (a class of its own: ARouter keeps its first Application). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkDetailsTest {
    @Test
    public void aCourseCodeLogsInThenOpensItsDetails() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("kxxq.server", server.url());
        try {
            Intent next = DeepLinkTest.open("kxxq://?code=3002");
            assertEquals(PlayerDetailsActivity.class.getName(), next.getComponent().getClassName());
            Bundle bundle = next.getParcelableExtra("bundle");
            assertEquals("3002", bundle.getString("elementValue"));
        } finally {
            server.stop();
        }
    }
}
