/*
 * Stand-in for KT in-app billing's API response. The stand-in never makes one; no member is
 * used.
 */
package com.kt.olleh.inapp.net;

public class Response {
}
