#!/usr/bin/env bash
# Runs Debian's aidl over src/main/aidl (Java interfaces into the R source root), then Debian's aapt (v1) over the app's res + the res of every unpacked library AAR:
#  - writes R.java for the app package and (via --extra-packages) for every library package
#    whose code reads its own R (library classes.jar files ship without R classes),
#  - writes the binary resource APK (resources.arsc + compiled xml + manifest + assets) that
#    Robolectric loads (android_resource_apk in test_config.properties).
# Also unpacks the AARs listed by dependency:build-classpath (target/aar-compile.txt, aar-test.txt)
# and extracts their classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes.
# usage: android-prep.sh <basedir> <builddir>
set -euo pipefail
base="$1"; out="$2"
AAPT="${AAPT:-aapt}"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AIDL="${AIDL:-aidl}"
if ! command -v "$AAPT" >/dev/null 2>&1 || ! command -v "$AIDL" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  # Debian/Ubuntu (amd64 and arm64): install them when we are root, else explain.
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "android-prep: installing aapt + aidl + android-framework-res" >&2
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt aidl android-framework-res >&2
  fi
  if ! command -v "$AAPT" >/dev/null 2>&1 || ! command -v "$AIDL" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
    echo "ERROR: need Debian's aapt, aidl + framework-res.apk: apt-get update && apt-get install -y aapt aidl android-framework-res" >&2
    exit 1
  fi
fi
manifest="$base/src/main/AndroidManifest.xml"
gen="$out/generated-sources/r"
assets="$out/merged-assets"
rm -rf "$gen" "$assets"; mkdir -p "$gen" "$assets"

extract() { # extract <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
unpack_aars() { # unpack_aars <list-file> <aar-dir> <classes-dir>
  local list="$1" dir="$2" classes="$3" i=0 f name
  rm -rf "$dir"; mkdir -p "$dir" "$classes"
  [ -s "$list" ] || return 0
  for f in $(tr ':' ' ' < "$list"); do      # keeps Maven's resolution order
    i=$((i+1)); name=$(printf '%03d-%s' "$i" "$(basename "$f" .aar)")
    extract "$f" "$dir/$name"
    for j in "$dir/$name/classes.jar" "$dir/$name"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack_aars "$out/aar-compile.txt" "$out/aars" "$out/classes"
unpack_aars "$out/aar-test.txt" "$out/test-aars" "$out/test-classes"

pkg_of() { grep -o 'package="[^"]*"' "$1" | head -1 | sed 's/package="\(.*\)"/\1/'; }
app_pkg=$(pkg_of "$manifest")

args=(package -f -m --auto-add-overlay -M "$manifest" -I "$FRAMEWORK" -J "$gen" -F "$out/resources.ap_")
[ -d "$base/src/main/res" ] && args+=(-S "$base/src/main/res")   # app first = highest priority
extra=()
# every unpacked AAR root = dir with an AndroidManifest.xml (skip the aapt/ copy some AARs carry)
while IFS= read -r m; do
  d=$(dirname "$m")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$assets/"; fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" -a -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && extra+=("$p")
  fi
done < <(find "$out/aars" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)
# app assets last so they win
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
args+=(-A "$assets")
if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)")
fi
if [ -d "$base/src/main/aidl" ]; then
  find "$base/src/main/aidl" -name 'I*.aidl' | while read -r f; do
    "$AIDL" --lang=java -I"$base/src/main/aidl" -o"$gen" "$f"
  done
fi
echo "$AAPT ${args[*]}" > "$out/aapt-command.txt"
"$AAPT" "${args[@]}"
