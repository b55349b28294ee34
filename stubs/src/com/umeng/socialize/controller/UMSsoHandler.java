/*
 * Stand-in for the Umeng share SDK's SSO handler under its older package name; the same as
 * com.umeng.socialize.sso.UMSsoHandler.
 */
package com.umeng.socialize.controller;

public class UMSsoHandler extends com.umeng.socialize.sso.UMSsoHandler {
}
