#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project dir.
#  - unpacks the AARs that maven-dependency-plugin copied to <target>/aar/{main,test}
#  - puts their classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes
#  - runs aapt1 over src/main/res + every main AAR's res against API-29 framework-res:
#    R.java for the app package and every library package, and <target>/resources.ap_
# usage: android-res.sh <target-dir> <framework-res.apk>
set -euo pipefail
T="$1"; FW="$2"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# aapt2-era syntax that aapt1 rejects, rewritten in the unpacked copy:
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="float" name="android:y"/> -> <attr name="android:y"/> (format on a framework attr)
#  "@id/x" in layouts/xml                  -> "@+id/x" (forward references)
aapt1_fixup() {
  local f
  for f in "$1"/res/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
  # forward references to ids declared later (aapt2 accepts @id/x before @+id/x, aapt1 does not)
  for f in "$1"/res/*/*.xml; do
    case "$f" in */res/values*) continue;; esac
    [ -f "$f" ] || continue
    sed -i 's#"@id/#"@+id/#g' "$f"
  done
}

unpack() { # <aar dir> <classes dest>
  local src="$1" dest="$2" aar d
  mkdir -p "$dest"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      aapt1_fixup "$d"; touch "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

res=(-S src/main/res)
pkgs=(app res)
for d in "$T"/aar/main/*/; do
  d="${d%/}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  # an R class only for libraries that can see resources (non-empty R.txt)
  [ -s "$d/R.txt" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
echo "aapt: $(( ${#res[@]} / 2 )) res dirs, ${#pkgs[@]} library packages -> $T/resources.ap_"
