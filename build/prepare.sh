#!/usr/bin/env bash
# Build step run by Maven at generate-sources: takes each AAR's classes.jar onto the class path,
# links the app's res/ with every AAR's res/ through Debian's aapt (R.java for every package and the
# resource apk Robolectric loads), generates the view bindings and writes Robolectric's test config.
# Its argument is the build folder (target/ by default). OUT=dir writes the generated files elsewhere
# (build/check.sh), reusing the build folder's unpacked AARs.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$top/target}
out=${OUT:-$target}
fw=/usr/share/android-framework-res/framework-res.apk
if [ -z "${OUT:-}" ] && { [ ! -f "$target/aar-x/.done" ] || [ "$top/pom.xml" -nt "$target/aar-x/.done" ]; }; then
  rm -rf "$target/aar-x" "$target/aar-jars"
  mkdir -p "$target/aar-x" "$target/aar-jars" "$target/classes"
  for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    unzip -qq -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      case "$name" in refresh-layout-kernel-*) java -cp "$target/tools/asm.jar:$target/tools/asm-commons.jar:$target/tools/asm-tree.jar" \
        "$top/build/Jetify.java" "$dir/classes.jar" ;; esac
      cp "$dir/classes.jar" "$target/aar-jars/$name.jar"
      # test-only AARs stay off the main output; surefire adds them
      case "$name" in monitor-*) rm -rf "$dir" ;; *) unzip -qq -o "$dir/classes.jar" -d "$target/classes" ;; esac
    fi
    if [ -d "$dir/res" ]; then
      # aapt1 rejects <id>, android: attrs redefined with a format, and forward @id references
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/(<attr)\s+format="[^"]*"([^>]*name="android:)/$1$2/g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
  done
  rm -rf "$target/classes/META-INF"
  touch "$target/aar-x/.done"
fi
res_args=(-S "$top/src/main/res")
pkgs=com.nbnb.app
for dir in "$target"/aar-x/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
rm -rf "$out/generated-sources/r" "$out/generated-sources/binding"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$fw" --extra-packages "$pkgs" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
java "$top/build/BindingGen.java" "$top/src/main/res/layout" "$top/src/main/java" \
  "$out/generated-sources/binding"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.nbnb.xkrjl1
CFG
