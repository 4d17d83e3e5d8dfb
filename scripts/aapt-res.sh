#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin (target/aar/*.aar) into
#  - library classes (classes.jar, libs/*.jar) unzipped into target/classes
#  - R.java for the app package and every library package (target/generated-sources/r)
#  - target/android/resources.ap_ : compiled resources + binary manifest + assets (for Robolectric)
set -euo pipefail
BASE="${1:-.}"; cd "$BASE"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAPT=${AAPT:-aapt}
T=target
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p $T/classes $T/generated-sources/r $T/android
RES_ARGS=(-S src/main/res)
[ -d stubs/libs/res ] && RES_ARGS+=(-S stubs/libs/res)
PKGS=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax -> aapt 1: <id name=x/> shorthand; format= on android: attrs inside declare-styleable
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# aapt 1 rejects forward references (@id/x used above the @+id/x that defines it): declare every @+id up front.
# (ids that only code uses are not generated: they belong in the layouts)
mkdir -p $T/android/ids/values
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { for ((i=1; i<${#RES_ARGS[@]}; i+=2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${RES_ARGS[$i]}" || true; done \
    | sed 's#@+id/##'
  } | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > $T/android/ids/values/ids.xml
RES_ARGS+=(-S $T/android/ids)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/android/resources.ap_
