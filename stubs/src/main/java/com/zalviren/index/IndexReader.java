// Stand-in for the maker's class: reads the class index from its directory.
package com.zalviren.index;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Opens the index in a directory. The file is read on first access to the store, so opening an
 * index never fails; a missing or corrupt index shows on {@link #getStore()} and
 * {@link #isValid()}.
 */
public class IndexReader implements ClassIndex {
  private final File directory;
  private IndexStore store;

  public IndexReader(final File directory) {
    this.directory = directory;
  }

  /**
   * The stored index; reading it may fail on a corrupt index.
   */
  public synchronized IndexStore getStore() {
    if (store == null) {
      try {
        store = new IndexStore(IndexFile.read(directory));
      } catch (IOException e) {
        throw new UncheckedIOException("Cannot read the index in " + directory, e);
      }
    }
    return store;
  }

  /**
   * Whether the index is complete and readable.
   */
  public boolean isValid() {
    try {
      getStore();
      return true;
    } catch (UncheckedIOException e) {
      return false;
    }
  }

  @Override
  public void close() {
    store = null;
  }
}
