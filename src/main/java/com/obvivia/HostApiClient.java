/*
 * Fixes the base URL for ApiClient subclasses to one constant; subclasses cannot override getHost.
 */
package com.obvivia;

public abstract class HostApiClient<T> extends ApiClient<T> {
   public HostApiClient() {
      this(true);
   }

   public HostApiClient(boolean init) {
      super(init);
   }

   @Override
   protected final String getHost() {
      return "http://service.example";
   }
}
