package com.torlafen;

import org.junit.After;
import org.junit.Before;

import surveyserver.SurveyServer;

/** Runs each test against a fresh survey server stand-in, logged in as the seed scout. */
public abstract class LoggedInTest {
    protected SurveyServer server;

    @Before
    public void login() throws Exception {
        server = TestSupport.startServer();
        // Login needs the server to answer, so it runs after the server has started.
        TestSupport.loginAs("scout@torlafen.test", "fieldwork");
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
