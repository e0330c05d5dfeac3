#!/usr/bin/env bash
# Quick compile check outside Maven (run `mvn -q generate-sources` once first).
# Makes R into a private folder, then compiles the given files (or every .java under the given folders);
# the classes they use are taken from src/main/java and stubs/java as needed (-sourcepath).
# Usage: build/check.sh NAME path...     (output in /tmp/check-NAME)
set -u
cd "$(dirname "$0")/.."
name="$1"; shift
out="/tmp/check-$name"; rm -rf "$out"; mkdir -p "$out/classes"
GEN_DIR="$out/r" APK_OUT="$out/res.ap_" bash build/android-prep.sh "$PWD" "$PWD/target" >"$out/aapt.log" 2>&1 \
  || { echo "aapt failed:"; cat "$out/aapt.log"; }
find "$@" -name '*.java' > "$out/files.txt"
javac -proc:none -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -implicit:class \
  -sourcepath "src/main/java:stubs/java:$out/r" -d "$out/classes" \
  -cp "target/classes:$(cat target/cp.txt)" @"$out/files.txt"
