#!/bin/bash
# Run by exec-maven-plugin in generate-sources: copies src/main/java into
# target/selected-sources, leaving out the files that README.md lists under
# "Files kept out of the build" (lines "- `src/main/java/...`: why").
# Both compilers (kotlinc, then javac) read only the copy.
set -euo pipefail
BASE=$1; OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
LIST=$(mktemp)
sed -n 's#^- `src/main/java/\([^`]*\)`.*#\1#p' "$BASE/README.md" > "$LIST"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | grep -vxF -f "$LIST" \
  | tar -cf - -T -) | tar -xf - -C "$OUT"
rm -f "$LIST"
