#!/usr/bin/env bash
# Builds the resource table with Debian's aapt (Android 10's): the app's ../src/main/res over the res/ of
# every unpacked library AAR (../android/target/aar/main), ids fixed by res/values/public.xml. Writes
# target/app.ap_, the R classes of the library packages (the committed R.java files stay the R classes of
# theirs), and the test_config.properties through which Robolectric reads the table.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
src=$app/../src/main
out=$app/target
libs=$app/../android/target/aar/main
rm -rf "$out/aapt-res" "$out/generated-sources/aapt"
mkdir -p "$out/aapt-res" "$out/generated-sources/aapt" "$out/test-classes/com/android/tools"
args=() pkgs=()
for aar in "$libs"/*/; do
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -d "$aar/res" ] || continue
  [ -n "$(ls -A "$aar/res")" ] || continue
  # aapt 10 does not know android:lStar (API 31) nor <id name=".."/> in values
  cp -r "$aar/res" "$out/aapt-res/$name"
  find "$out/aapt-res/$name" -name '*.xml' -path '*/values*' -exec sed -i \
    -e '/android:lStar/d' -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  args+=(-S "$out/aapt-res/$name")
  pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay \
  -M "$src/AndroidManifest.xml" -S "$src/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/app.ap_" -J "$out/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# packages whose R.java is committed keep that one
(cd "$app/../src/main/java" && find . -name R.java) | while read -r r; do
  rm -f "$out/generated-sources/aapt/$r"
done
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.ap_
android_merged_manifest=$src/AndroidManifest.xml
android_custom_package=com.ixtelix.app
PROPS
