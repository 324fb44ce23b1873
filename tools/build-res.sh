#!/usr/bin/env bash
# Android resource step for the Maven build (called by exec-maven-plugin in generate-sources).
# usage: build-res.sh <project.basedir> <project.build.directory>
# - unpacks every AAR that dependency:copy-dependencies put in target/aars
# - unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (=> on compile + test classpath)
# - runs Debian's aapt: R.java for the app + every library package with res/, and target/resources.ap_
set -euo pipefail
base=$1; out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }
ex=$out/aar; gen=$out/generated-sources/r; classes=$out/classes
mkdir -p "$ex" "$gen" "$classes"
resargs=(); pkgs=()
for a in "$out"/aars/*.aar; do
  d=$ex/$(basename "$a" .aar)
  if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    if [ -d "$d/res" ]; then
      # resources qualified for API 30+ may use framework symbols the API 29 framework-res.apk lacks
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
      # aapt1: <id name=x/> -> <item type="id"/>; no format= on re-declared android: attrs; 30% dimens -> fraction
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # aapt1 has no forward references to ids declared later in the same file
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$classes" && jar xf "$j"); fi
    done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$classes/META-INF"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -J "$gen" -F "$out/resources.ap_" ${extra:+--extra-packages "$extra"}
