#!/usr/bin/env bash
# Build step run by Maven before compiling: unpacks the AARs Maven fetched (their classes onto the class path),
# links the app's and the libraries' resources with Debian's aapt into R classes and a resource apk,
# gathers the assets, and tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars gen=$target/generated-sources/aapt assets=$target/assets
mkdir -p "$aars" "$gen" "$assets" "$target/classes" "$target/test-classes/com/android/tools"
packages=() resdirs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar) dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  fi
  classes=$target/classes
  case $name in monitor|espresso-idling-resource) classes=$target/test-classes;; esac
  [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  [ "$classes" = "$target/classes" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$assets"; mkdir -p "$assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
# procguide.db from its SQL source, as the asset parts that DatabaseOpenHelper joins in name order
rm -f "$target/procguide.db"; mkdir -p "$assets/dbfiles"
sqlite3 -bail "$target/procguide.db" < "$base/src/main/sql/procguide.sql"
split -b 1M -d -a 2 "$target/procguide.db" "$assets/dbfiles/procguide.db."
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${resdirs[@]}" --extra-packages "$extra" \
  -A "$assets" -J "$gen" -F "$target/resources.ap_"
rm -f "$gen/jp/qualevel/procguide/jsap2015s/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=jp.qualevel.procguide.jsap2015s
PROPS
