#!/usr/bin/env bash
# Android resource/AAR step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
# Input : target/aars/main/*.aar (compile+runtime AAR closure), target/aars/all/*.aar (with test scope),
#         target/webjars (jQuery and Bootstrap, unpacked from their webjars)
# Output: AAR classes unpacked into target/classes (main) or target/test-classes (test-only AARs),
#         target/generated-sources/r/**/R.java (app + every library package that has resources),
#         target/assets (src/main/assets + bootstrap4.1.3/, the web libraries under the names the pages use),
#         target/resources.ap_ (compiled resources + assets + manifest, for Robolectric),
#         target/test-classes/com/android/tools/test_config.properties (read by Robolectric).
set -euo pipefail
BASE=$(cd "$(dirname "$0")" && pwd)
T=$BASE/target
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.selvofen.calendariolunarbiodinamico
if { ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; } && [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
  echo "build-android.sh: installing aapt + android-framework-res (Debian packages)" >&2
  apt-get update -qq >&2 && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >&2
fi
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "build-android.sh: need aapt + framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

U=$T/aar-unpacked; GEN=$T/generated-sources/r
rm -rf "$U" "$GEN"
mkdir -p "$U" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(); pkgs=()
shopt -s nullglob
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  d=$U/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$T/aars/main/$name.aar" ]; then dest=$T/classes; main=1; else dest=$T/test-classes; main=0; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; }  # 11 = 'excluded name not matched'
  done
  # test-only AARs contribute classes only
  if [ $main = 1 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # resources for API >= 30 cannot link against the API-29 framework-res.apk
    rm -rf "$d"/res/*-v3[0-9]
    # aapt v1 compatibility of aapt2-era values
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e '
      s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g;
      s{<attr name="(android:[^"]*)" format="[^"]*"}{<attr name="$1"}g;
      s{<dimen name="([^"]*)">([0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;' {} +
    # aapt v1 does not see forward references to ids declared later in a layout
    find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

A=$T/assets; W=$T/webjars/META-INF/resources/webjars
rm -rf "$A"; mkdir -p "$A/bootstrap4.1.3/css" "$A/bootstrap4.1.3/js"
cp -r "$BASE/src/main/assets/." "$A/"
cp "$W/jquery/3.4.1/jquery.min.js" "$A/bootstrap4.1.3/jquery-3.4.1.min.js"
cp "$W/bootstrap/4.1.3/css/bootstrap.min.css" "$A/bootstrap4.1.3/css/"
cp "$W/bootstrap/4.1.3/js/bootstrap.min.js" "$A/bootstrap4.1.3/js/"

# -S order = priority (app first); --auto-add-overlay lets library-only resources in;
# --extra-packages writes the same R for each library package (AARs ship no R.class).
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$A" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$A
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "build-android.sh: ${#pkgs[@]} library R packages, $(ls "$T"/aars/all/*.aar | wc -l) AARs"
