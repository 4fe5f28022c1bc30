#!/bin/sh
# mirror-sources.sh <source dir> <lists dir> <mirror dir>
# Copies the source tree into the mirror that the build compiles, minus the paths named in
# <lists dir>/*.txt (one path relative to the source dir a line; a line ending in / names a
# whole folder; # starts a comment). Those are the files that do not compile yet, one list per part.
set -e
src=$(cd "$1" && pwd)
lists=$(cd "$2" && pwd)
rm -rf "$3" && mkdir -p "$3"
out=$(cd "$3" && pwd)
cd "$src"
cat "$lists"/*.txt 2>/dev/null | sed 's/#.*//; s/[[:space:]]*$//' | grep -v '^$' > "$out.excluded" || true
find . -type f | sed 's|^\./||' | sort | awk '
  NR == FNR { if ($0 ~ /\/$/) dirs[n++] = $0; else files[$0] = 1; next }
  { if ($0 in files) next; for (i = 0; i < n; i++) if (index($0, dirs[i]) == 1) next; print }
' "$out.excluded" - > "$out.kept"
tar -cf - -T "$out.kept" | tar -xf - -C "$out"
echo "mirrored $(wc -l < "$out.kept") source files, $(wc -l < "$out.excluded") exclusion lines"
