/*
 * Checks push registration across launches. The first launch gets an id from GCMRegistrar and
 * hands the game an empty token. A later launch hands over the id and sends it to a local
 * RegisterServer. With no server, the device ends up unregistered.
 */
package com.beldator.monster.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldator.server.RegisterServer;
import com.google.android.gcm.GCMRegistrar;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTokenTest extends MonsterTestBase {
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchRegistersWithGcmAndNextLaunchSendsIdToAppServer() throws Exception {
		launch();
		assertTrue(game().contains("nativeSetDeviceToken \n"));
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());

		RegisterServer server = new RegisterServer(8765);
		try {
			launch();
			assertTrue(game().contains("nativeSetDeviceToken " + regId + "\n"));
			await(() -> GCMRegistrar.isRegisteredOnServer(app));
			assertEquals(regId, server.ids.get(0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void serverDownUnregistersDevice() throws Exception {
		GCMRegistrar.register(app, "sender");
		launch();

		await(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, or about 5 s, for work that finishes off the main
		// thread. The final assert reports a timeout.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
