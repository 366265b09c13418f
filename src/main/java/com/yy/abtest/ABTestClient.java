/*
 * Client type handed out by ABTestFactory, adding nothing to ABTestApi.
 */
package com.yy.abtest;

public interface ABTestClient extends ABTestApi {

}
