#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources). Unpacks the AARs that Maven copied to
# target/aar-files: classes.jar (and libs/*.jar) into target/classes, res/ to aapt. Debian's aapt
# then links the app's res/ with the libraries' res/ against the API 29 framework, writes R.java
# for the app and every library package, and the resource APK that Robolectric loads
# (target/resources.ap_).
# usage: res.sh <target dir>
set -euo pipefail
target=$1 base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar gen=$target/generated-sources/r classes=$target/classes
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$classes"
args=() pkgs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar) lib=$aars/$name
  unzip -q -o "$aar" -d "$lib" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt 2>/dev/null || true
  for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -n "$jar" -x 'META-INF/*' -d "$classes" >/dev/null
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "$lib/R.txt" ] && pkgs+=("$pkg")
  [ -d "$lib/res" ] || continue
  # Mechanical fixes for Debian's aapt 1: <id> tags, formats on android: attrs, forward @id refs.
  find "$lib/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$lib/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  args+=(-S "$lib/res")
done
# Resources of the stand-ins for outside libraries (stubs/res), after the app's own.
[ -d "$base/stubs/res" ] && args=(-S "$base/stubs/res" "${args[@]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# Library R classes of the stand-ins (stubs/res).
pkgs+=(com.oplus.sauaar com.garberex.appcompat snackbarres themeres)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
