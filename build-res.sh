#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun in the initialize phase, after the
# AAR dependencies were copied to target/aar-files):
#  - unpacks each AAR and puts its classes on the class path (target/classes);
#  - stages the app's and the libraries' resources in a form Debian's aapt v1 accepts;
#  - runs aapt: R sources for the app and each library package (target/generated-sources/r) and
#    the resource APK that Robolectric reads (target/resources.ap_), plus Robolectric's
#    test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res-staged" "$T/generated-sources/r" "$T/generated-sources/r-app"
mkdir -p "$T/aar" "$T/res-staged" "$T/generated-sources/r" "$T/generated-sources/r-app/com/zaldezo/mobile" "$T/classes" "$T/test-classes/com/android/tools"

lib_res=()
packages=()
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$f" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -n "$dir/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -n "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || true; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    staged="$T/res-staged/$name"
    mkdir -p "$staged"
    for sub in "$dir"/res/*/; do
      sub=$(basename "$sub")
      # API 30+ folders use attributes and system colours that aapt's API 29 framework lacks.
      [[ "$sub" =~ -v3[0-9]$ ]] && continue
      cp -r "$dir/res/$sub" "$staged/"
    done
    lib_res+=(-S "$staged")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Fixes for what aapt v1 rejects in library resources.
find "$T/res-staged" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
  -e 's#<dimen name="([^"]*)">(-?[0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
  -e '/<attr name="android:lStar"\s*\/>/d'
find "$T/res-staged" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'

# The app's resources: aapt v1 knows no navigation folder, so graphs are staged as xml.
app="$T/res-staged/app"
rm -rf "$app"; cp -r src/main/res "$app"
for nav in "$app"/navigation*; do [ -d "$nav" ] && mv "$nav" "$app/xml${nav##*/navigation}"; done
find "$app" -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#@navigation/#@xml/#g' -e 's#"@id/#"@+id/#g'

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S "$app" "${lib_res[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# core reads ColorStateListItem_android_lStar (dropped above, unknown to API 29): same index as lStar.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 sed -i -E \
  's#^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#'
# R.navigation: the graphs keep their ids under the name the code uses.
# The app's R goes to its own source root, the only one Kotlin needs to read.
r_app="$T/generated-sources/r-app/com/zaldezo/mobile/R.java"
mv "$T/generated-sources/r/com/zaldezo/mobile/R.java" "$r_app"
nav_ids=$(sed -n '/public static final class xml {/,/}/p' "$r_app" | grep 'public static final int' || true)
if [ -n "$nav_ids" ]; then
  printf '    public static final class navigation {\n%s\n    }\n}\n' "$nav_ids" > "$T/nav.txt"
  sed -i '$ d' "$r_app" && cat "$T/nav.txt" >> "$r_app"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zaldezo.mobile
EOF
echo "build-res: ${#packages[@]} library R packages, resources in $T/resources.ap_"
