#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
# Runs after maven-dependency-plugin:build-classpath has written the paths of every AAR
# dependency, in Maven's resolution order, to target/aars.txt.
#   1. unzips each AAR into target/aar/<artifactId-version>/ (classes.jar, libs/, res/,
#      AndroidManifest.xml, R.txt) and rewrites the few aapt2-only constructs aapt v1 rejects;
#   2. unzips every AAR's classes.jar (and libs/*.jar) into target/classes, where javac,
#      kotlinc, kapt and surefire all find them (the output directory is on every classpath);
#   3. compiles app + library resources with aapt v1 against API 29's framework-res.apk into
#      target/resources.ap_ and the app's R.java, and writes a small R.java for every library
#      package (its nested classes extend the app's);
#   4. writes target/test-classes/com/android/tools/test_config.properties, through which
#      Robolectric (binary resources mode) finds the manifest and resources.ap_.
# Needs: bash, unzip, sed, and Debian's aapt + android-framework-res packages.
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
EXTRA_R_PACKAGES=${4:-}   # optional, ':'-separated: more packages that get an R class (e.g. android.support.v4)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

AAR_LIST=$TARGET/aars.txt
AAR_DIR=$TARGET/aar
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
IDS_RES=$TARGET/generated-res/ids
APK=$TARGET/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

mkdir -p "$AAR_DIR" "$CLASSES"

# Maven's order puts a library before the libraries it depends on: keep it, so that in
# aapt's -S list a library's resources take precedence over its dependencies' (as in Gradle).
mapfile -t AARS < <(tr ':' '\n' < "$AAR_LIST" | grep '\.aar$' || true)

# 1. unzip the AARs
lib_dirs=()
for aar in "${AARS[@]}"; do
  dir=$AAR_DIR/$(basename "$aar" .aar)
  lib_dirs+=("$dir")
  if [ -d "$dir" ] && [ "$dir" -nt "$aar" ]; then continue; fi
  rm -rf "$dir"; mkdir -p "$dir"
  # exit code 11: a pattern matched nothing (no libs/, no res/ ...), which is fine
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  if [ -d "$dir/res" ]; then
    # aapt2-only syntax that aapt v1 rejects:
    #   <id name="x"/>                        -> <item type="id" name="x"/>  (lifecycle 2.6, savedstate 1.2)
    #   <attr format="..." name="android:x"/> -> <attr name="android:x"/>     (constraintlayout 2.1)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  fi
done

# 2. AAR classes -> target/classes (again whenever the dependency list changes)
if ! cmp -s "$AAR_LIST" "$CLASSES/.aars.txt"; then
  for dir in "${lib_dirs[@]}"; do
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # keep META-INF/*.kotlin_module (kotlinc finds top-level functions through them)
      unzip -qo "$jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || [ $? -eq 11 ]
    done
  done
  cp "$AAR_LIST" "$CLASSES/.aars.txt"
fi

# 3. resources: the app's res/ first (highest precedence), then the libraries'
res_dirs=("$BASEDIR/src/main/res")
packages=()
for dir in "${lib_dirs[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=("$dir/res")
  fi
  # every library with resources (non-empty R.txt) references its own R class, which
  # is not in its classes.jar: it is generated below
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# aapt v1 resolves "@id/x" only when x already exists; aapt2 also accepts a reference to an
# id that a later "@+id/x" creates (material 1.4 layouts do that). Declare every referenced
# id up front, in a generated values file with the lowest precedence.
mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE '"@id/[A-Za-z0-9_.]+"|>@id/[A-Za-z0-9_.]+<' "${res_dirs[@]}" || true; } \
    | sed -E 's/^[">]@id\/([A-Za-z0-9_.]+)[<"]$/\1/' | sort -u \
    | sed 's/.*/    <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$IDS_RES/values/ids.xml"

res_args=()
for d in "${res_dirs[@]}" "$IDS_RES"; do res_args+=(-S "$d"); done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" \
  -F "$APK"

# Library R classes. aapt's --extra-packages would write a full copy of the app's R.java
# (45k lines) per library: ~30 copies made kapt and javac 4x slower. Instead each library
# gets an R whose nested classes extend the app's (hence made non-final): the JVM resolves
# getstatic androidx/appcompat/R$id.x through superclasses, javac and kotlinc do the same.
app_r=$GEN/${APP_PACKAGE//.//}/R.java
sed -i -E 's/^( *)public static final class ([A-Za-z_]+) \{/\1public static class \2 {/' "$app_r"
types=$(sed -n -E 's/^    public static class ([A-Za-z_]+) \{.*/\1/p' "$app_r")
[ -n "$EXTRA_R_PACKAGES" ] && IFS=: read -r -a extra_pkgs <<< "$EXTRA_R_PACKAGES" && packages+=("${extra_pkgs[@]}")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$APP_PACKAGE"); do
  mkdir -p "$GEN/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "/** Generated by tools/android-resources.sh: this library's ids are the app's ids. */"
    echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $APP_PACKAGE.R.$t {}"; done
    echo "}"
  } > "$GEN/${pkg//.//}/R.java"
done

# 4. Robolectric's build-system API (RobolectricTestRunner reads this classpath resource)
cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
