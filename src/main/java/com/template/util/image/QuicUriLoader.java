/*
 * Lets Glide load Uris over a Cronet-forced HTTPS request. It claims any Uri with the quic scheme
 * and, while the goog_url_force_quic config flag is on, http or https Uris whose host contains
 * images.example. buildLoadData rewrites the scheme to https, attaches the ForceClient header and
 * hands the request to the wrapped GlideUrl loader. The flag is read once at construction and
 * refreshed by a config change listener.
 */
package com.template.util.image;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import tv.athena.config.manager.AppConfig;

public class QuicUriLoader implements ModelLoader<Uri, InputStream> {

  private static final Headers HEADERS_CRONET = new LazyHeaders.Builder()
        .addHeader("ForceClient", "Cronet")
        .build();
  private ModelLoader<GlideUrl, InputStream> mLoader;
  /**
   * The initial true is overwritten by the config read in the constructor.
   */
  private boolean forceQuicForGoog = true;

  QuicUriLoader(ModelLoader<GlideUrl, InputStream> loader) {
    mLoader = loader;
    // Registering before the first read means a change landing between the two is still picked up.
    AppConfig.INSTANCE.registerKeyChanged("goog_url_force_quic", event -> {
      forceQuicForGoog = AppConfig.INSTANCE.getBoolean("goog_url_force_quic", false);
    });
    forceQuicForGoog = AppConfig.INSTANCE.getBoolean("goog_url_force_quic", false);
  }

  @Nullable
  @Override
  public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height,
                                             @NonNull Options options) {
    GlideUrl newModel = new GlideUrl(model.buildUpon().scheme("https").toString(), HEADERS_CRONET);
    return mLoader.buildLoadData(newModel, width, height, options);
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    final String host = model.getHost();

    // Because && binds tighter than ||, a quic Uri is accepted whatever the flag or host; only
    // http and https depend on the flag and the host check.
    return "quic".equalsIgnoreCase(model.getScheme()) ||
        forceQuicForGoog && ("https".equalsIgnoreCase(model.getScheme()) || "http".equalsIgnoreCase(model.getScheme()))
              && host != null && host.contains("images.example");
  }
}
