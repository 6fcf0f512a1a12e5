package com.baidu.news;

import newsserver.NewsServer;

import org.junit.rules.ExternalResource;

/** Starts the news server stand-in with the test data and points the app's server setting at it. */
public class NewsServerRule extends ExternalResource {

    private final String data;
    private NewsServer server;

    public NewsServerRule() {
        this("/newsserver/news.json");
    }

    /** Serves the data of the given test resource (a JSON file in the server's data format). */
    public NewsServerRule(String data) {
        this.data = data;
    }

    @Override
    protected void before() throws Throwable {
        server = NewsServer.start(getClass().getResourceAsStream(data));
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        ServerConfig.initEnvironment();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public NewsServer server() {
        return server;
    }
}
