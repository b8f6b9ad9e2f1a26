package com.lanretec.framework.os;

/**
 * The host's handle on the running program: the start makes one and hands it to the
 * Application.
 */
public class AppContext {
}
