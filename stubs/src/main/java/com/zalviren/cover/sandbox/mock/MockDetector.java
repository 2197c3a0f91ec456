// Stand-in for the maker's mock detector (plain): asks Mockito, else knows mock class names.
package com.zalviren.cover.sandbox.mock;

/**
 * Recognises mock objects: through Mockito's own {@code mockingDetails} when the value's class
 * loader sees Mockito (its inline mocks keep the mocked class), else by the names of the classes
 * that mocking libraries generate.
 */
public final class MockDetector {
  /** Parts of the names of classes that mocking libraries generate. */
  private static final String[] MOCK_CLASS_MARKERS = {
    "$MockitoMock$", "$$EnhancerByMockitoWithCGLIB$$", "$$EnhancerByCGLIB$$", "$ByteBuddy$"
  };

  private MockDetector() {}

  /**
   * @param sandbox the sandbox the value comes from (not used by this stand-in)
   * @param value a value
   * @return whether the value is a mock
   */
  public static boolean isMock(final Object sandbox, final Object value) {
    if (value == null) {
      return false;
    }
    if (isMockitoMock(value)) {
      return true;
    }
    final String name = value.getClass().getName();
    for (String marker : MOCK_CLASS_MARKERS) {
      if (name.contains(marker)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isMockitoMock(final Object value) {
    try {
      final ClassLoader loader = value.getClass().getClassLoader();
      final Object details = Class.forName("org.mockito.Mockito", false, loader)
          .getMethod("mockingDetails", Object.class).invoke(null, value);
      return (Boolean) Class.forName("org.mockito.MockingDetails", false, loader)
          .getMethod("isMock").invoke(details);
    } catch (ReflectiveOperationException | LinkageError | RuntimeException notMockito) {
      return false;
    }
  }
}
