package com.mivaren.context;

/**
 * Listener for the native engine's diagnostic log, as taken by ContextEngine.RegisterDiagListener.
 */
public interface LogLstnr {
}
