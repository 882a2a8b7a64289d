package app.transport;

import app.config.ConfigHelpers;

// Switch lookup table from ordinals to case numbers
public abstract
class ModeIndexMap {
  /**
   * Sized from a helper, and each entry is guarded against NoSuchFieldError so a missing constant
   * leaves its slot as 0.
   */
  public static final int[] indexMap = new int[ConfigHelpers.copyPrefix(2).length];
  
  static  {
    try {
      indexMap[1] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {}
    try {
      // Slot 0 maps to case 2 and slot 1 to case 1; any other slot stays 0.
      indexMap[0] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {}
  }
}
