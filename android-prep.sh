#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin has
# copied every AAR to target/aars/. Does the Android steps that Maven can't:
#  0. target/sources: links to the .java and .kt files of src/main/java and stubs/, less those that
#     match an argument (sh patterns, relative to those roots); both compilers read this tree;
#  1. AAR classes.jar (and libs/*.jar) -> target/classes, so they are on the compile and test class path;
#  2. a crude manifest merge: the <application> children of each AAR manifest (providers, services,
#     meta-data) are copied into target/AndroidManifest.xml;
#  3. aapt (Debian's, API 29 framework): R.java for the app and for each AAR package whose classes use
#     their own R, and the resource APK target/resources.ap_ (resources.arsc, res/, assets/);
#  4. com/android/tools/test_config.properties, which points Robolectric at the manifest and the APK.
set -e
cd "$(dirname "$0")"
T=target
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

rm -rf $T/sources
for root in src/main/java stubs; do
  [ -d "$root" ] || continue
  find "$root" -name '*.java' -o -name '*.kt' | while read -r f; do
    rel=${f#"$root"/}
    for p in "$@"; do
      case "$rel" in $p) continue 2;; esac
    done
    mkdir -p "$T/sources/$(dirname "$rel")"
    ln -s "$PWD/$f" "$T/sources/$rel"
  done
done

res=""
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt1 (unlike aapt2) rejects <id name=".."/>, a format on an android: attr in a styleable,
    # and an @id/ used before the @+id/ that declares it
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res="$res -S $d/res"
  fi
done

for m in $T/aars/*/AndroidManifest.xml; do
  awk '/<application/ {t=1} t && />/ {t=0; if ($0 !~ /\/>/) a=1; next} /<\/application>/ {a=0} a' "$m"
done | sed -E -e 's/[[:space:]]tools:[a-zA-Z]+="[^"]*"//g' -e "s/\\\$\\{applicationId\\}/$app/g" > $T/lib-components.xml
awk -v f=$T/lib-components.xml '/<\/application>/ {while ((getline l < f) > 0) print l} {print}' \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml

pkgs=$(for d in $T/aars/*; do
  if [ -f "$d/classes.jar" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    if unzip -p "$d/classes.jar" | grep -aq "$(echo "$p" | tr . /)/R\\$"; then echo "$p"; fi
  fi
done | sort -u | paste -sd: -)

assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M $T/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app
EOP
