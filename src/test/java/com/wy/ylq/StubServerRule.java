package com.wy.ylq;

import org.junit.rules.ExternalResource;

import selmeren.common.SelmeRenMConst;
import ylqserver.YlqServer;

/** Starts the stand-in backend (stubs/ylqserver) on a free loopback port and points the app at it, on a fresh install. */
public class StubServerRule extends ExternalResource
{
	public YlqServer server;

	@Override
	protected void before()
	{
		server = YlqServer.start(0);
		SelmeRenMConst.baseUrl = server.url() + "/ylq";
		SelmeRenMConst.serviceUrl = server.url() + "/wyservice";
		// Robolectric keeps static fields between tests: each test starts as a fresh install.
		SquareFixture.freshInstall();
		DetailJobFixture.clearLocalData();
	}

	@Override
	protected void after()
	{
		server.stop();
	}
}
