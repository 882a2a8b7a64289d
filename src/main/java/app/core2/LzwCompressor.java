/*
 * Compresses a string by dictionary coding. The longest known phrase is matched, each phrase's
 * code is written at a bit width that grows with the dictionary, and each new phrase is added as
 * the match plus the next character. A character's first use goes out as a literal, not as its
 * code. Bits are packed six at a time into ALPHABET symbols, an end code closes the stream, and
 * the last symbol is zero-padded before one space is appended.
 */
package app.core2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * LZW-style string compressor. Codes of growing bit width are packed into 6-bit symbols taken
 * from {@link #ALPHABET}; the result ends with a single space.
 */
public abstract class LzwCompressor {
  private static final HashMap<String, String> valueTable = new HashMap<>();
  /**
   * Indexed by each 6-bit group, so only the first 64 entries can be reached.
   */
  public static final char[] ALPHABET =
      "aKAmRIHjBy37LlMCTzxtpgVQb0DfU98wkdPJecYGFNhu6-so2+Er$S15viOZqn4XW".toCharArray();

  /**
   * Returns an empty string for null. An empty input still yields one padded end-code symbol and
   * the trailing space.
   */
  public static String compress(String raw) {
    String stringToAdd = "";
    if (raw == null) {
      return "";
    }
    StringBuilder compressed = new StringBuilder();
    HashMap<String, Integer> dictionary = new HashMap<>();
    // single characters that are in the dictionary but have not been written out literally yet
    HashSet<String> pendingCharacters = new HashSet<>();
    // Codes 0, 1 and 2 are reserved for an 8-bit literal, a 16-bit literal and the end marker, so
    // dictionary codes start at 3.
    int nextCode = 3;
    StringBuilder encodedCharacterBuffer = new StringBuilder(raw.length() / 3);
    char[] chars = raw.toCharArray();
    // Current code width in bits, starting at 2.
    int characterLength = 2;
    // Number of codes that can still be written before the width grows by one bit. It is a double
    // because it is reset from Math.pow.
    double codesUntilWiden = 2.0;
    // Count of bits already in the group being built, from 0 to 5.
    int characterCount = 0;
    // Partial 6-bit group; each new bit is shifted in from the right.
    int characterBufferLength = 0;
    int charValue;

    for (int i = 0; i < chars.length; i++) {
      final String initialValue = String.valueOf(chars[i]);

      // A new character gets a code at first sight but is marked pending, because its first
      // appearance must be written as a literal.
      if (!dictionary.containsKey(initialValue)) {
        dictionary.put(initialValue, nextCode);
        pendingCharacters.add(initialValue);
        nextCode++;
      }

      final String appendedString = stringToAdd + initialValue;
      // Greedy matching: keep extending the current phrase while the dictionary knows it.
      if (dictionary.containsKey(appendedString)) {
        stringToAdd = appendedString;
      } else {
        // The phrase is a single character not yet written, so it goes out as a literal instead of
        // its code.
        if (pendingCharacters.contains(stringToAdd)) {
          // Characters below 256 take the 8-bit literal; all others take 16 bits.
          if (stringToAdd.charAt(0) < 256) {
            // code 0 followed by the 8-bit character
            for (int j = 0; j < characterLength; j++) {
              // Writes code 0 as width zero bits.
              characterBufferLength <<= 1;
              // When the sixth bit arrives the group becomes one symbol and the buffer restarts
              // from zero.
              if (characterCount == 5) {
                encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
                characterCount = 0;
                characterBufferLength = 0;
              } else {
                characterCount++;
              }
            }
            charValue = stringToAdd.charAt(0);
            for (int j = 0; j < 8; j++) {
              // Bits go out least significant first: 'A' (65, binary 1000001) contributes
              // 1,0,0,0,0,0,1,0.
              characterBufferLength = characterBufferLength << 1 | charValue & 1;
              if (characterCount == 5) {
                encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
                characterCount = 0;
                characterBufferLength = 0;
              } else {
                characterCount++;
              }
              charValue >>= 1;
            }
          } else {
            // code 1 followed by the 16-bit character
            for (int j = 0, value = 1; j < characterLength; j++, value = 0) {
              // The first pass writes a 1 and the rest write 0s, producing code 1 least
              // significant bit first.
              characterBufferLength = characterBufferLength << 1 | value;
              if (characterCount == 5) {
                encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
                characterCount = 0;
                characterBufferLength = 0;
              } else {
                characterCount++;
              }
            }
            charValue = stringToAdd.charAt(0);
            for (int j = 0; j < 16; j++) {
              characterBufferLength = characterBufferLength << 1 | charValue & 1;
              if (characterCount == 5) {
                encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
                characterCount = 0;
                characterBufferLength = 0;
              } else {
                characterCount++;
              }
              charValue >>= 1;
            }
          }
          // A literal uses one extra step of the widening countdown on top of the shared step
          // below.
          codesUntilWiden -= 1.0;
          if (codesUntilWiden == 0.0) {
            // With width 2 and 2 codes left, two codes raise the width to 3 with 4 left, then to 4
            // with 8 left.
            codesUntilWiden = Math.pow(2.0, characterLength);
            characterLength++;
          }
          // After this literal, later uses of the character emit its dictionary code.
          pendingCharacters.remove(stringToAdd);
        } else {
          // A known phrase or an already written character: emit its dictionary code at the
          // current width.
          charValue = dictionary.get(stringToAdd);
          for (int j = 0; j < characterLength; j++) {
            characterBufferLength = characterBufferLength << 1 | charValue & 1;
            if (characterCount == 5) {
              encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
              characterCount = 0;
              characterBufferLength = 0;
            } else {
              characterCount++;
            }
            charValue >>= 1;
          }
        }
        codesUntilWiden -= 1.0;
        if (codesUntilWiden == 0.0) {
          codesUntilWiden = Math.pow(2.0, characterLength);
          characterLength++;
        }

        // The new phrase is the match plus the next character; matching then restarts from that
        // character.
        dictionary.put(appendedString, nextCode++);
        stringToAdd = initialValue;
      }
    }

    // Flushes the last matched phrase with the same literal-or-code rule used inside the loop.
    if (!stringToAdd.isEmpty()) {
      if (pendingCharacters.contains(stringToAdd)) {
        if (stringToAdd.charAt(0) < 256) {
          for (int j = 0; j < characterLength; j++) {
            characterBufferLength <<= 1;
            if (characterCount == 5) {
              encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
              characterCount = 0;
              characterBufferLength = 0;
            } else {
              characterCount++;
            }
          }
          charValue = stringToAdd.charAt(0);
          for (int j = 0; j < 8; j++) {
            characterBufferLength = characterBufferLength << 1 | charValue & 1;
            if (characterCount == 5) {
              encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
              characterCount = 0;
              characterBufferLength = 0;
            } else {
              characterCount++;
            }
            charValue >>= 1;
          }
        } else {
          for (int j = 0, value = 1; j < characterLength; j++, value = 0) {
            characterBufferLength = characterBufferLength << 1 | value;
            if (characterCount == 5) {
              encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
              characterCount = 0;
              characterBufferLength = 0;
            } else {
              characterCount++;
            }
          }
          charValue = stringToAdd.charAt(0);
          for (int j = 0; j < 16; j++) {
            characterBufferLength = characterBufferLength << 1 | charValue & 1;
            if (characterCount == 5) {
              encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
              characterCount = 0;
              characterBufferLength = 0;
            } else {
              characterCount++;
            }
            charValue >>= 1;
          }
        }
        codesUntilWiden -= 1.0;
        if (codesUntilWiden == 0.0) {
          codesUntilWiden = Math.pow(2.0, characterLength);
          characterLength++;
        }
        pendingCharacters.remove(stringToAdd);
      } else {
        charValue = dictionary.get(stringToAdd);
        for (int j = 0; j < characterLength; j++) {
          characterBufferLength = characterBufferLength << 1 | charValue & 1;
          if (characterCount == 5) {
            encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
            characterCount = 0;
            characterBufferLength = 0;
          } else {
            characterCount++;
          }
          charValue >>= 1;
        }
      }
      codesUntilWiden -= 1.0;
      if (codesUntilWiden == 0.0) {
        codesUntilWiden = Math.pow(2.0, characterLength);
        characterLength++;
      }
    }

    // end-of-stream marker is code 2
    charValue = 2;
    // The end code is written at the width reached after the last phrase.
    for (int j = 0; j < characterLength; j++) {
      characterBufferLength = characterBufferLength << 1 | charValue & 1;
      if (characterCount == 5) {
        encodedCharacterBuffer.append(ALPHABET[characterBufferLength]);
        characterCount = 0;
        characterBufferLength = 0;
      } else {
        characterCount++;
      }
      charValue >>= 1;
    }

    // fill remaining bits of final character with zeros
    while (true) {
      // Pads with zero bits until a sixth bit is placed, then emits the last symbol. If a group
      // had just been emitted, a full all-zero symbol is still appended.
      characterBufferLength <<= 1;
      if (characterCount == 5) {
        // compressed is still empty here, so the result is the encoded symbols followed by one
        // space.
        return compressed
            .append(encodedCharacterBuffer.append(ALPHABET[characterBufferLength]).toString())
            .append(" ")
            .toString();
      }
      characterCount++;
    }
  }
}
