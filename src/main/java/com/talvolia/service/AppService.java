package com.talvolia.service;

/**
 * Service marker interface used for sub-service classes for the ServiceFactory.
 */
public interface AppService {}
