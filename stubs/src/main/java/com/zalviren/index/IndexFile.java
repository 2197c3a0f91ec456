// Stand-in for the maker's storage: the one-file format of the class index.
package com.zalviren.index;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The index file in the index directory: a header line, one class name a line, and a closing
 * line with the number of classes, so that a truncated file is seen as such.
 */
final class IndexFile {
  static final String FILE_NAME = "classes.index";
  private static final String HEADER = "class-index 1";
  private static final String FOOTER = "end ";

  private IndexFile() {}

  static Path in(final File directory) {
    return directory.toPath().resolve(FILE_NAME);
  }

  /**
   * Writes the class names into the directory, replacing any earlier index at once.
   */
  static void write(final File directory, final Collection<String> classNames) throws IOException {
    Files.createDirectories(directory.toPath());
    final List<String> lines = new ArrayList<>();
    lines.add(HEADER);
    lines.addAll(classNames);
    lines.add(FOOTER + classNames.size());
    final Path temp = Files.createTempFile(directory.toPath(), FILE_NAME, ".tmp");
    Files.write(temp, lines, StandardCharsets.UTF_8);
    Files.move(temp, in(directory), StandardCopyOption.REPLACE_EXISTING,
        StandardCopyOption.ATOMIC_MOVE);
  }

  /**
   * Reads the class names of the index in the directory.
   *
   * @throws IOException when the file is missing, unreadable or not a complete index
   */
  static SortedSet<String> read(final File directory) throws IOException {
    final List<String> lines = Files.readAllLines(in(directory), StandardCharsets.UTF_8);
    final int last = lines.size() - 1;
    if (last < 1 || !HEADER.equals(lines.get(0))
        || !(FOOTER + (last - 1)).equals(lines.get(last))) {
      throw new IOException("Corrupt class index in " + directory);
    }
    return new TreeSet<>(lines.subList(1, last));
  }
}
