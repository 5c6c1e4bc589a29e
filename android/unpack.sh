#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in target/aars/{main,test} into target/aar/<kind>/<name>
# (res/ and AndroidManifest.xml for aapt), and its classes.jar and libs/*.jar into target/classes (main)
# or target/test-classes (test). META-INF/*.kotlin_module stays: Kotlin needs it for top-level functions.
set -euo pipefail
cd "$(dirname "$0")/target"
for kind in main test; do
  out=classes; [ "$kind" = test ] && out=test-classes
  mkdir -p "$out"
  for aar in aars/"$kind"/*.aar; do
    dir=aar/$kind/$(basename "$aar" .aar)
    if [ -d "$dir" ] || { [ "$kind" = test ] && [ -e "aars/main/$(basename "$aar")" ]; }; then continue; fi
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 'META-INF/versions/*'; fi
    done
  done
done
