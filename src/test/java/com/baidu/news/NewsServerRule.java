package com.baidu.news;

import newsserver.NewsServer;

import org.junit.rules.ExternalResource;

/** Starts the news server stand-in with the test data and points the app's server setting at it. */
public class NewsServerRule extends ExternalResource {

    private NewsServer server;

    @Override
    protected void before() throws Throwable {
        server = NewsServer.start(getClass().getResourceAsStream("/newsserver/news.json"));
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
