#!/bin/bash
# aapt.sh <AndroidManifest.xml> <app res dir> <framework-res.apk> <R.java out dir> <resources.ap_ out> <app extra packages a:b:c> [<dir of unpacked AARs>...]
# One aapt (v1) call: app resources first (they win), then every unpacked AAR's res/ (overlays),
# R.java (constant ids) for the app package, the extra packages and each AAR's package,
# and the resource APK that Robolectric loads (android_resource_apk).
set -euo pipefail
manifest=$1 res=$2 framework=$3 rout=$4 apk=$5 extra=$6
shift 6
args=(-S "$res")
for aars in "$@"; do
  [ -d "$aars" ] || continue
  for d in "$aars"/*/; do
    d=${d%/}
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    has_res=0
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 refuses a library's redeclaration of a framework attribute with a format
      # (<attr format="float" name="android:alpha"/>): the framework's own format stands
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
      args+=(-S "$d/res"); has_res=1
    fi
    if [ -n "$pkg" ] && { [ $has_res = 1 ] || [ -s "$d/R.txt" ]; }; then extra="$extra:$pkg"; fi
  done
done
# the app's assets (src/main/assets beside the manifest) go into the resource APK too
assets=$(dirname "$manifest")/assets
[ -d "$assets" ] && args+=(-A "$assets")
mkdir -p "$rout" "$(dirname "$apk")"
exec aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${args[@]}" \
  --extra-packages "${extra#:}" \
  -J "$rout" -F "$apk"
