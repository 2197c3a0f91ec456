// Stand-in for the maker's class: finds a dependency through a class loader and its jar manifest.
package com.zalviren.cover.commons.dependency.check;

import com.zalviren.cover.commons.dependency.Dependency;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Checks that a class loader sees a dependency: a resource of it must be found, and the manifest
 * of the jar (or class directory) holding that resource must have the given main attributes.
 */
public final class ManifestDependencyCheck {
  private static final String MANIFEST = "META-INF/MANIFEST.MF";

  private final Dependency dependency;
  private final String resource;
  private final String[] attributes;

  /**
   * @param dependency the dependency checked for
   * @param resource a resource of the dependency, e.g. {@code "a/b/C.class"}
   * @param attributes names of the manifest main attributes the dependency's manifest must have
   */
  public ManifestDependencyCheck(
      final Dependency dependency, final String resource, final String[] attributes) {
    this.dependency = dependency;
    this.resource = resource;
    this.attributes = attributes.clone();
  }

  /**
   * @param classLoader the class loader to probe; null for the system class loader
   * @throws MissingDependencyException if the resource, its manifest or an attribute is missing
   */
  public void check(final ClassLoader classLoader) throws MissingDependencyException {
    final ClassLoader loader =
        classLoader != null ? classLoader : ClassLoader.getSystemClassLoader();
    final URL found = loader.getResource(resource);
    if (found == null) {
      throw new MissingDependencyException(dependency, resource + " not found");
    }
    final Manifest manifest;
    try {
      manifest = manifestOf(found);
    } catch (IOException e) {
      throw new MissingDependencyException(dependency, "cannot read the manifest: " + e);
    }
    if (manifest == null) {
      throw new MissingDependencyException(dependency, "no manifest beside " + found);
    }
    final Attributes main = manifest.getMainAttributes();
    for (String attribute : attributes) {
      if (main.getValue(attribute) == null) {
        throw new MissingDependencyException(dependency, "manifest has no " + attribute);
      }
    }
  }

  private Manifest manifestOf(final URL found) throws IOException {
    final URLConnection connection = found.openConnection();
    if (connection instanceof JarURLConnection) {
      // Not cached: the jar file opened here is this check's own and is closed after reading.
      connection.setUseCaches(false);
      try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
        return jar.getManifest();
      }
    }
    // A class directory: the manifest sits under its root, the resource path above the match.
    final String url = found.toString();
    if (!url.endsWith(resource)) {
      return null;
    }
    final URL manifestUrl = new URL(url.substring(0, url.length() - resource.length()) + MANIFEST);
    try (InputStream in = manifestUrl.openStream()) {
      return new Manifest(in);
    } catch (IOException missing) {
      return null;
    }
  }
}
