// Stand-in for the maker's class: builds the class index of a class path into a directory.
package com.zalviren.index;

import com.zalviren.cover.project.ProjectClasspath;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Lists the classes of every directory and jar of a class path ({@link #build()}) and writes
 * them as the index of a directory ({@link #commit()}). Entries that do not exist are skipped.
 */
public class IndexBuilder implements AutoCloseable {
  private static final String CLASS_SUFFIX = ".class";

  private final ProjectClasspath classpath;
  private final File directory;
  private final SortedSet<String> classNames = new TreeSet<>();

  public IndexBuilder(final ProjectClasspath classpath, final File directory) {
    this.classpath = classpath;
    this.directory = directory;
  }

  /**
   * Collects the class names of the class path.
   */
  public void build() throws IOException {
    for (final String entry : classpath.getEntries()) {
      final File file = new File(entry);
      if (file.isDirectory()) {
        final Path root = file.toPath();
        try (Stream<Path> paths = Files.walk(root)) {
          paths.map(path -> root.relativize(path).toString().replace(File.separatorChar, '/'))
              .forEach(this::addClassFile);
        }
      } else if (file.isFile()) {
        try (JarFile jar = new JarFile(file)) {
          for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
            addClassFile(entries.nextElement().getName());
          }
        }
      }
    }
  }

  private void addClassFile(final String relativePath) {
    if (!relativePath.endsWith(CLASS_SUFFIX) || relativePath.startsWith("META-INF/")
        || relativePath.endsWith("module-info.class")
        || relativePath.endsWith("package-info.class")) {
      return;
    }
    classNames.add(relativePath
        .substring(0, relativePath.length() - CLASS_SUFFIX.length())
        .replace('/', '.'));
  }

  /**
   * Writes the collected class names as the index of the directory.
   */
  public void commit() throws IOException {
    IndexFile.write(directory, classNames);
  }

  @Override
  public void close() {
    classNames.clear();
  }
}
