#!/bin/sh
# unpack-aars.sh <dir holding *.aar> <classes dir>
# Maven puts no AAR on a class path: for each AAR, extract it to <dir>/<name>/ (keeps res/, R.txt,
# AndroidManifest.xml for aapt) and merge its classes.jar (and libs/*.jar) into <classes dir>,
# which kotlinc, javac and surefire all already have on their class path.
set -e
[ -d "$1" ] || exit 0
src=$(cd "$1" && pwd)
mkdir -p "$2"
dest=$(cd "$2" && pwd)
for aar in "$src"/*.aar; do
  [ -f "$aar" ] || continue
  work="$src/$(basename "$aar" .aar)"
  rm -rf "$work" && mkdir -p "$work"
  (cd "$work" && jar xf "$aar")
  for j in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -f "$j" ] && (cd "$dest" && jar xf "$j")
  done
  rm -rf "$dest/META-INF/MANIFEST.MF"
done
