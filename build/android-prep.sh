#!/usr/bin/env bash
# 1) Unzips every AAR that Maven copied to <build-dir>/aar-files/ into <build-dir>/aars/<name>/ and
#    extracts its classes.jar (+ libs/*.jar) into <build-dir>/classes (Maven never puts an AAR on the classpath).
# 2) Runs Debian's aapt (v1) over the app's res/ + every unpacked AAR's res/ and assets/.
# Produces: R.java for the app package and every library package (--extra-packages),
#           and the compiled resources apk that Robolectric loads (android_resource_apk).
# Usage: android-prep.sh <basedir> <build-dir>
set -euo pipefail
base="$1"; target="$2"
fw="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }
unz() { # unz <zip> <dest-dir> [patterns...]
  local z="$1" d="$2"; shift 2
  mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qq -o "$z" "$@" -d "$d"
  else (cd "$d" && jar xf "$z" "$@"); fi
}
shopt -s nullglob
classes="$target/classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; unz "$aar" "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$classes"; done
    touch "$dir/.done"
  fi
done

gen="${GEN_DIR:-$target/generated-sources/r}"   # build/check.sh passes its own
rm -rf "$gen"; mkdir -p "$gen"
res=(-S "$base/src/main/res")          # first -S wins on conflicts (app overrides libraries)
assets=()
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
pkgs=(com.torbeno.android.agm.lib.ui)   # R packages the code names beside the app and the AARs
for d in "$target"/aars/*/; do
  d="${d%/}"
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  if [ -d "$d/assets" ] && [ -n "$(find "$d/assets" -type f -print -quit)" ]; then
    assets+=(-A "$d/assets")
  fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$gen" \
  -F "${APK_OUT:-$target/resources.ap_}"
