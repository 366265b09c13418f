/*
 * Holds one eagerly created client and returns that same instance from every getClient call.
 */
package com.yy.abtest;

import com.yy.abtest.client.ABTestClientImpl;

public class ABTestFactory
{
  private static ABTestClientImpl instance = new ABTestClientImpl();

  private ABTestFactory()
  {
  }

  public static ABTestClient getClient()
  {
    return instance;
  }
}
