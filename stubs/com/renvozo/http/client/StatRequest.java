/*
 * Stand-in for the in-house HTTP client's com.renvozo.http.client.StatRequest, outside code that can't be had here:
 * the netstat.report StatRequest (timing and timeouts) under another package name.
 */
package com.renvozo.http.client;

public class StatRequest extends com.renvozo.netstat.report.StatRequest {
}
