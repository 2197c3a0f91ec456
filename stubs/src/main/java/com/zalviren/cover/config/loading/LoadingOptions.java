// Stand-in for the maker's class: options for loading proxies; the defaults are the only ones used.
package com.zalviren.cover.config.loading;

/**
 * Options for {@link com.zalviren.cover.proxy.loader.ProxyLoader}; only the defaults exist here.
 */
public final class LoadingOptions {
}
